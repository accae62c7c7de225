/*
 * For message 0, calls the fragment's refreshGraph and then redrawGraph so queued changes repaint
 * the graph; other codes are ignored.
 */
package com.belrevex.scale.module.morescaledata;

import android.os.Handler;
import android.os.Message;

class TendencyHandler extends Handler {

	final TendencyFragment fragment;

	TendencyHandler(TendencyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			fragment.refreshGraph();
			fragment.redrawGraph();
			break;
		}
	}
}
