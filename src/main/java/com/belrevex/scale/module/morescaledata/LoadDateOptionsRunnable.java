/*
 * On a worker thread, fetches the user's date labels into the fragment and copies them into
 * wheelItems when non-empty. It then posts message 3 so the wheel updates.
 */
package com.belrevex.scale.module.morescaledata;

class LoadDateOptionsRunnable implements Runnable {
	final AllDataFragment fragment;

	LoadDateOptionsRunnable(AllDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.timeLabels = fragment.bodyInfoMediator.getValidDataList(fragment.userId);
		if (fragment.timeLabels.size() > 0) {
			fragment.wheelItems = fragment.timeLabels.toArray(fragment.wheelItems);
		}
		fragment.handler.sendEmptyMessage(3);
	}
}
