/*
 * Holds toolbar menu settings: height, colours as strings, a vesrion string, two selection
 * indexes, a list of item properties and a list of parameter rules. The accessors store and return
 * values with no checks.
 */
package com.lanvelor.model;

import java.util.List;

public class ToolBarMenuProperty{
    private int height;
    private String backgroundColor;
    private String borderColor;
    private String vesrion;
    private int selectIndex;
    /**
     * Stays null until SetItems is called, so GetItems can return null; _ParamsRule below also
     * defaults to null.
     */
    List<ToolBarItemProperty> _item=null;
    List<String>_ParamsRule;
    
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    
    public String getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    
    public String getBorderColor() {
        return borderColor;
    }
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
    
    public String getVesrion() {
        return vesrion;
    }
    public void setVesrion(String vesrion) {
        this.vesrion = vesrion;
    }
    
    public List<ToolBarItemProperty> GetItems()
    {
    	return _item;
    }
    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * GetItems.
     */
    public void SetItems(List<ToolBarItemProperty> items)
    {
    	_item=items;
    }
    
    public List<String> GetParamsRule()
    {
    	return _ParamsRule;
    }
    public void SetParamsRule(List<String> items)
    {
    	_ParamsRule=items;
    }

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	/**
	 * Kept apart from selectIndex and starts at 0, while selectIndex starts at the int default,
	 * also 0.
	 */
	private int nowanselectedIndex=0;
	public void setNoWanSelectIndex(int v)
	{
		nowanselectedIndex=v;
	}
    public int GetNoWanSelectIndex()
    {
    	return nowanselectedIndex;
    }
}
