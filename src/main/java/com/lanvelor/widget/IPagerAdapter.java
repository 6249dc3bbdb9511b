/*
 * Lets a pager-like view expose its PagerAdapter through a setter and getter.
 */
package com.lanvelor.widget;

import android.support.v4.view.PagerAdapter;

public interface IPagerAdapter {
	public void setAdapter(PagerAdapter adapter);
	public PagerAdapter getAdapter();
}
