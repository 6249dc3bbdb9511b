/*
 * Holds three reader settings: the isSystemLinght flag, linghtValue and scrollType, which starts
 * at 0; the accessors store and return values without checking them.
 */
package com.lanvelor.model;

public class ReadSetting {

	private boolean isSystemLinght;
	
	private int linghtValue;
	
	private int scrollType=0;
	
	
	public boolean isSystemLinght() {
		return isSystemLinght;
	}

	public void setSystemLinght(boolean isSystemLinght) {
		this.isSystemLinght = isSystemLinght;
	}

	public int getLinghtValue() {
		return linghtValue;
	}

	public void setLinghtValue(int linghtValue) {
		this.linghtValue = linghtValue;
	}
	
	public int getScrollType() {
		return scrollType;
	}

	public void setScrollType(int scrollType) {
		this.scrollType = scrollType;
	}
	
}
