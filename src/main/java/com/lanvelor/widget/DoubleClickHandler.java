/*
 * Forwards delayed single clicks to the user's listener, running the callback on the looper thread
 * the handler was created on rather than on the delay thread.
 */
package com.lanvelor.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 单击事件通知Handler类
 */
class DoubleClickHandler extends Handler {
	final DoubleClickItemListener owner;
	private final OnDoubleClickListener listener;
	
	/**
	 * 构造函数
	 * @param owner onItemClick事件的监听器对象
	 * @param listener 使用者监听器对象
	 */
	DoubleClickHandler(DoubleClickItemListener owner, OnDoubleClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	/**
	 * 调用使用者OnDoubleClickListener.onSingleClick方法，通知单击事件
	 */
	@Override
	public void handleMessage(Message msg) {
		// msg.obj is the clicked View that the delay thread put into the message.
		listener.OnSingleClick((View) msg.obj);
	}
}
