package com.lanvelor.model;

/** One tab of the bottom menu, as read from the menu JSON. */
public class ToolBarItemProperty {
	/** position in the menu bar, set by ToolBarMenu */
	public int index;
	private String text, icon, sicon, color, scolor, url, activity, filePack, filePackUrl;
	private float size1, size2;
	private boolean refresh, ishide, selected, preLoading;
	private ToolBarTopProperty _top;

	public String getText() {
		return text;
	}
	public void setText(String v) {
		text = v;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String v) {
		icon = v;
	}
	public String getSicon() {
		return sicon;
	}
	public void setSicon(String v) {
		sicon = v;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String v) {
		color = v;
	}
	public String getScolor() {
		return scolor;
	}
	public void setScolor(String v) {
		scolor = v;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String v) {
		url = v;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String v) {
		activity = v;
	}
	public String getFilePack() {
		return filePack;
	}
	public void setFilePack(String v) {
		filePack = v;
	}
	public String getFilePackUrl() {
		return filePackUrl;
	}
	public void setFilePackUrl(String v) {
		filePackUrl = v;
	}
	public void setSize1(float v) {
		size1 = v;
	}
	public float getSize2() {
		return size2;
	}
	public void setSize2(float v) {
		size2 = v;
	}
	public boolean isRefresh() {
		return refresh;
	}
	public void setRefresh(boolean v) {
		refresh = v;
	}
	public boolean isIshide() {
		return ishide;
	}
	public void setIshide(boolean v) {
		ishide = v;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean v) {
		selected = v;
	}
	public boolean isPreLoading() {
		return preLoading;
	}
	public void setPreLoading(boolean v) {
		preLoading = v;
	}
	public ToolBarTopProperty get_top() {
		return _top;
	}
	public void set_top(ToolBarTopProperty v) {
		_top = v;
	}
}
