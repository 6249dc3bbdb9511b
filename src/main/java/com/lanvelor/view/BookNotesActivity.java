package com.lanvelor.view;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.lanvelor.fragment.BookNotesView;
import com.lanvelor.main.BaseActivity;
import com.lanvelor.main.R;

/**
 * 书签笔记（"index" 为 1）与阅读笔记（2）
 */
public class BookNotesActivity extends BaseActivity {
	BookNotesView mNotes;
	int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_notes);
		InitWidget();
		mNotes = (BookNotesView) getFragmentManager().findFragmentById(R.id.gr_fragment);
		mType = getIntent().getIntExtra("index", 1);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.mRadioGroup_content);
		tabs.check(mType == 2 ? R.id.radio2 : R.id.radio1);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mType = checkedId == R.id.radio2 ? 2 : 1;
				mNotes.initListView(mType);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		mNotes.initListView(mType);
	}
}
