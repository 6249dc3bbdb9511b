/*
 * Declares what a book reading view offers its host: its view type and isEyeType queries,
 * enabling, tool visibility, tap and long-press gestures, bookmarks, page changes and script
 * callbacks.
 */
package com.lanvelor.view;

public interface IBookReadView {

	public int GetCurrentViewType();

	public boolean isEyeType();

	public void SetEnable(boolean bl_yes);

	public boolean GetShowTool();

	public void DoubleClick();

	public void SetMark(int indx, boolean book_ismark);

	public void OnDownClick();

	public void OnClick(int x, int y);

	public void OnLongPress(float fx, float fy);

	public void PageChange(int pageIndex);

	public void ChangeViewPage(int pageIndex, int oldIndex);
	
	public void jsCallBack(String cbname,String arg);
}
