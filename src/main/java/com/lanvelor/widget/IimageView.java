/*
 * Operations for a page image view in the reader: setting the bitmap along with its reader
 * callback, zoom and restore, orientation change, eye mode, bookmark refresh and recycling.
 */
package com.lanvelor.widget;

import android.graphics.Bitmap;

import com.lanvelor.view.IBookReadView;

public interface IimageView{
	public void setEyeType(boolean value);
	public void ChangeOrientation();
	public void setBmpScale();
	public float GetScaler();
	public void minZoom();
	public void Restore();
	public void RefreshBookMark();	
	public void setImageBitmap(Bitmap bitmap_in, IBookReadView ibv,int ConfigChanges, boolean InTwoPageFlip);
	public void recycle();
	public void isContentPage(boolean value);
	
}
