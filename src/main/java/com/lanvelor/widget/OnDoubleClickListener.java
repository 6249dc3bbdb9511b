/*
 * Callbacks for double and single clicks, each given the View.
 */
package com.lanvelor.widget;

import android.view.View;

public interface OnDoubleClickListener {
	void OnDoubleClick(View v);

	void OnSingleClick(View v);
}
