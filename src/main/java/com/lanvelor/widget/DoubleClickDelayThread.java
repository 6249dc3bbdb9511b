package com.lanvelor.widget;

import android.os.Message;
import android.view.View;

/**
 * 辅助单击事件延迟发送线程
 * 是GridView适配器形式实现双击方法的辅助类 
 */
class DoubleClickDelayThread extends Thread {

	final DoubleClickItemListener owner;
	private final View view;
	
	/**
	 * 构造函数
	 * @param owner onItemClick事件的监听器对象
	 * @param view 被点击的View组件
	 */
	DoubleClickDelayThread(DoubleClickItemListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	/**
	 * 延迟一段时间，当延迟过后没有状态变更将发送单击事件。
	 */
	@Override
	public void run() {
		try {
			// Must stay equal to DOUBLE_CLICK_TIME in DoubleClickItemListener; the two values are
			// written separately.
			Thread.sleep(350);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A later click on the same listener owns the pending single click.
		if (owner.latestDelay != this) {
			return;
		}

		// A second click sets waitDouble back to true, so no single click is sent.
		if (!owner.waitDouble) {
			owner.waitDouble = true;
			Message msg = owner.handler.obtainMessage();
			msg.obj = this.view;
			owner.handler.sendMessage(msg);
		}
	}
}
