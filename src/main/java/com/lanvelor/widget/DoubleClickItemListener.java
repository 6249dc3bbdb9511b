/*
 * Tells single item clicks from double ones with a toggling flag. The first click clears
 * waitDouble and starts a delay thread; a second click before that thread fires sets the flag back
 * and reports a double click at once. If no second click comes, the delay thread sets the flag
 * back and posts the single click through the handler.
 */
package com.lanvelor.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

/**
 * 双击监听器，这里是使用了onItemClick事件进行模拟。
 */
class DoubleClickItemListener implements AdapterView.OnItemClickListener {
	private static final int DOUBLE_CLICK_TIME =350;// 双击要发生时间间隔，单位ms
	private final OnDoubleClickListener listener;	// 使用者监听器
	boolean waitDouble;// 等待双击状态，当状态为true时将会启动延迟线程进行单击处理；为false时认定本次点击为双击；
	/**
	 * Volatile because the delay thread reads it from its own thread to check that it is still the
	 * newest one.
	 */
	volatile DoubleClickDelayThread latestDelay;// 最近一次创建的延迟线程
	@SuppressLint("HandlerLeak")
	Handler handler;
	/**
	 * 构造函数，初始化产生双击监听器
	 * 
	 * @param listener 使用者提供的双击监听器，该listener的onDoubleClick方法会在双击某个View组件时调用
	 */
	DoubleClickItemListener(OnDoubleClickListener listener) {
		this.listener = listener;
		waitDouble = true;// 双击等待状态初始值为true，也就是初始化状态就绪
		handler = new DoubleClickHandler(DoubleClickItemListener.this,this.listener);
	}

	/**
	 * GridView中项被单击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (waitDouble) {// 初始状态启动延迟线程等双击，350毫秒内无事情发生单击
			waitDouble = false;
			latestDelay = new DoubleClickDelayThread(DoubleClickItemListener.this, view);
			latestDelay.start();
		} else {// 如果点击间隔小于350毫秒认为是双击
			// 单击2次，在350毫秒间隔内，因此修改标志位
			waitDouble = true;// 双击操作完成置true，以便处理下次双击
			listener.OnDoubleClick(view);
		}
	}
}
