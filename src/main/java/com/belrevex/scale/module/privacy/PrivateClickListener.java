/*
 * Click listener for the root view of PrivateFragment; its switch has only a default case, so
 * every click is ignored.
 */
package com.belrevex.scale.module.privacy;

import android.view.View;

class PrivateClickListener implements View.OnClickListener {

	final PrivateFragment fragment;

	PrivateClickListener(PrivateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
