/*
 * Runs the fragment's load sequence on the handler's thread. Message 1 refreshes the data and
 * queues 2, message 2 starts the background label query, and message 3, posted by the runnable,
 * rebuilds the wheel adapter from wheelItems.
 */
package com.belrevex.scale.module.morescaledata;

import android.os.Handler;
import android.os.Message;

import com.belrevex.scale.module.component.wheel.adapter.ArrayWheelAdapter;

class AllDataHandler extends Handler {
	final AllDataFragment fragment;

	AllDataHandler(AllDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.refresh();
			fragment.handler.sendEmptyMessage(2);
			break;
		case 2:
			fragment.loadDateOptions();
			break;
		case 3:
			fragment.dataWheel.setViewAdapter(new ArrayWheelAdapter<String>(
					fragment.activity, fragment.wheelItems));
			break;
		}
	}
}
