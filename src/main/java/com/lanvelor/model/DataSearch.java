package com.lanvelor.model;

/** One full-text search hit: a page of a book with a text snippet. */
public class DataSearch {
	/** bk_content row id, used as the paging bound */
	public long id;
	private String _bid;
	private String _title;
	private int _pnum;
	private String _content;

	public String getBid() {
		return _bid;
	}
	public void setBid(String value) {
		_bid = value;
	}
	public String GeTitle() {
		return _title;
	}
	public void setTitle(String value) {
		_title = value;
	}
	public int GetPnum() {
		return _pnum;
	}
	public void SetPnum(int value) {
		_pnum = value;
	}
	public String GetContent() {
		return _content;
	}
	public void SetContent(String value) {
		_content = value;
	}
	/** Page label for display. */
	public CharSequence GetPindex() {
		return "第 " + _pnum + " 页";
	}
}
