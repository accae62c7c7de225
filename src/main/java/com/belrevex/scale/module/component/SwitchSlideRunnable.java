package com.belrevex.scale.module.component;

import android.os.Message;

class SwitchSlideRunnable implements Runnable {
	final SwitchButton switchButton;
	SwitchSlideRunnable(SwitchButton switchButton) {
		this.switchButton = switchButton;
	}

	/**
	 * One slide step per run. When offset has already reached ±maxSlide, this run ends the
	 * animation and puts offset back to 0, which draws the same as the new state at rest.
	 */
	@Override
	public void run() {
		if (Math.abs(switchButton.offset) == switchButton.maxSlide) {
			switchButton.offset = 0;
			Message msg = new Message();
			msg.what = 1001;
			switchButton.handler.sendMessage(msg);
		} else {
			// The last step is clamped to the edge. For example, with maxSlide 42 the offsets go
			// 40, then 42.
			if (Math.abs(switchButton.offset + switchButton.speed) >= switchButton.maxSlide) {
				// 偏移量+速度超过最大偏移量时，直接取边界值
				switchButton.offset = switchButton.speed > 0 ? switchButton.maxSlide : -switchButton.maxSlide;
			} else {
				switchButton.offset += switchButton.speed;
			}
			// 调用onDraw方法
			switchButton.invalidate();
			// The next step is queued as message 1000 instead of looping, so the UI thread is not
			// held for the whole slide.
			Message msg = switchButton.handler.obtainMessage();
			msg.what = 1000;
			msg.obj = this;
			msg.sendToTarget();
		}
	}
}
