package com.lanvelor.webviewSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lanvelor.main.R;

import java.util.Locale;

/**
 * WebView with text selection. A long press selects the word under the finger and shows two
 * handles; dragging a handle selects the text between the handles; a tap ends the selection. The
 * selection is made by a script run in the page, which answers through the JS object
 * "TextSelection".
 */
@SuppressWarnings("deprecation")
public class BTWebView extends WebView implements TextSelectionJavascriptInterfaceListener, DragListener, DragSource,
		View.OnLongClickListener {

	static final String JS_SELECT = "javascript:(function(a,b,c,d){try{"
			+ "function path(n){var t=[];while(n&&n!=document.body){var i=0,k=n;while(k=k.previousSibling)i++;t.unshift(i);n=n.parentNode;}return t.join('/');}"
			+ "var p=document.caretRangeFromPoint(a,b),q=document.caretRangeFromPoint(c,d),s=window.getSelection();"
			+ "if(!p||!q)return TextSelection.endSelectionMode();"
			+ "var r=document.createRange();r.setStart(p.startContainer,p.startOffset);r.setEnd(q.startContainer,q.startOffset);"
			+ "if(r.collapsed){r.setStart(q.startContainer,q.startOffset);r.setEnd(p.startContainer,p.startOffset);}"
			+ "s.removeAllRanges();s.addRange(r);"
			+ "if(s.isCollapsed){s.modify('move','backward','word');s.modify('extend','forward','word');}"
			+ "if(s.isCollapsed)return TextSelection.endSelectionMode();"
			+ "r=s.getRangeAt(0);TextSelection.setContentWidth(document.body.scrollWidth);"
			+ "TextSelection.selectionChanged(path(r.startContainer),''+r.startOffset,path(r.endContainer),''+r.endOffset);"
			+ "}catch(e){TextSelection.jsError(''+e);}})(%f,%f,%f,%f);";

	DragController mDragController;
	ImageView mStartHandle, mEndHandle;
	View mDragging;
	boolean mSelecting = false;
	float mDownX, mDownY, mContentWidth;
	long mDownTime;

	public BTWebView(Context context) {
		super(context);
	}

	public BTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup() {
		getSettings().setJavaScriptEnabled(true);
		setOnLongClickListener(this);
		setDragController(new DragController());
		mDragController.setDragListener(this);
		mStartHandle = createHandle();
		mEndHandle = createHandle();
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void endSelectionMode() {
				post(() -> tsjiEndSelectionMode());
			}

			@JavascriptInterface
			public void selectionChanged(final String a, final String b, final String c, final String d) {
				post(() -> tsjiSelectionChanged(a, b, c, d));
			}

			@JavascriptInterface
			public void setContentWidth(final float w) {
				post(() -> tsjiSetContentWidth(w));
			}

			@JavascriptInterface
			public void jsError(final String msg) {
				post(() -> tsjiJSError(msg));
			}
		}, "TextSelection");
	}

	ImageView createHandle() {
		ImageView v = new ImageView(getContext());
		v.setImageResource(R.drawable.selection_handle);
		v.setVisibility(View.GONE);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		addView(v, new AbsoluteLayout.LayoutParams(size, size, 0, 0));
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View h, MotionEvent e) {
				if (e.getActionMasked() == MotionEvent.ACTION_DOWN
						&& !mDragController.startDrag(h, BTWebView.this, h, DragController.DRAG_ACTION_MOVE, e))
					return false;
				return mDragController.onTouchEvent(e);
			}
		});
		return v;
	}

	/** Gets every touch of the view (content coordinates are kept); never consumes it. */
	public boolean onTouch(View v, MotionEvent e) {
		float x = e.getX() + getScrollX(), y = e.getY() + getScrollY();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
			mDownY = y;
			mDownTime = e.getEventTime();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && mSelecting && e.getEventTime() - mDownTime < 300
				&& Math.abs(x - mDownX) < 20 && Math.abs(y - mDownY) < 20) {
			tsjiEndSelectionMode();
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		select(mDownX, mDownY, mDownX, mDownY);
		return true;
	}

	/** Points are in content pixels; the page script takes CSS pixels of the viewport. */
	void select(float x1, float y1, float x2, float y2) {
		float s = getScale();
		loadUrl(String.format(Locale.US, JS_SELECT, (x1 - getScrollX()) / s, (y1 - getScrollY()) / s,
				(x2 - getScrollX()) / s, (y2 - getScrollY()) / s));
	}

	void place(View h, float x, float y) {
		h.setX(x - h.getLayoutParams().width / 2f);
		h.setY(y - h.getLayoutParams().height / 2f);
		h.setVisibility(View.VISIBLE);
	}

	float cx(View h) {
		return h.getX() + h.getLayoutParams().width / 2f;
	}

	float cy(View h) {
		return h.getY() + h.getLayoutParams().height / 2f;
	}

	@Override
	public void tsjiStartSelectionMode() {
		mSelecting = true;
		float d = mStartHandle.getLayoutParams().width;
		place(mStartHandle, mDownX - d, mDownY);
		place(mEndHandle, mDownX + d, mDownY);
	}

	@Override
	public void tsjiEndSelectionMode() {
		if (!mSelecting)
			return;
		mSelecting = false;
		mStartHandle.setVisibility(View.GONE);
		mEndHandle.setVisibility(View.GONE);
		loadUrl("javascript:window.getSelection().removeAllRanges();");
	}

	@Override
	public void tsjiSelectionChanged(String startNode, String startOffset, String endNode, String endOffset) {
		if (!mSelecting)
			tsjiStartSelectionMode();
	}

	@Override
	public void tsjiSetContentWidth(float value) {
		mContentWidth = value * getScale();
	}

	@Override
	public void tsjiJSError(String errorMsg) {
		Log.e("BTWebView", errorMsg);
		tsjiEndSelectionMode();
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		mDragging = (View) info;
		mDragging.bringToFront();
	}

	/** Keeps the dragged handle over the page's width. */
	@Override
	public void onDrag() {
		if (mDragging != null && mContentWidth > 0)
			mDragging.setX(Math.max(-mDragging.getWidth() / 2f, Math.min(mContentWidth - mDragging.getWidth() / 2f, mDragging.getX())));
	}

	@Override
	public void onDragEnd() {
		mDragging = null;
	}

	@Override
	public void setDragController(DragController dragger) {
		mDragController = dragger;
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		if (success)
			select(cx(mStartHandle), cy(mStartHandle), cx(mEndHandle), cy(mEndHandle));
	}

	@Override
	public boolean allowDrag() {
		return mSelecting;
	}
}
