package com.lanvelor.view;

/**
 * Lets a listener react when a web view page has finished loading.
 */
public interface OnWebViewListener {
	public void onPageFinished();
}
