package com.lanvelor.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Number field between a minus and a plus button (page jump); the number does not go below 1. */
public class AddAndSubView extends LinearLayout {
	private final EditText mEdit;

	public AddAndSubView(Context context) {
		this(context, null);
	}

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final Button sub = new Button(context);
		sub.setText("-");
		Button add = new Button(context);
		add.setText("+");
		mEdit = new EditText(context);
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEdit.setSingleLine();
		mEdit.setGravity(Gravity.CENTER);
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = getNum() + (v == sub ? -1 : 1);
				setNum(n < 1 ? 1 : n);
			}
		};
		sub.setOnClickListener(click);
		add.setOnClickListener(click);
		addView(sub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(add, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setNum(int num) {
		mEdit.setText(String.valueOf(num));
		mEdit.setSelection(mEdit.length());
	}

	/** The typed number, 0 when the field holds none. */
	public int getNum() {
		try {
			return Integer.parseInt(mEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		mEdit.setOnEditorActionListener(listener);
	}
}
