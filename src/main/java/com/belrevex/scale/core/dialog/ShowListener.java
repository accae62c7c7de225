/*
 * Starts the builder's enter animation once the dialog is on screen, using whatever animation the
 * builder holds at that moment.
 */
package com.belrevex.scale.core.dialog;

import android.content.DialogInterface;

class ShowListener implements android.content.DialogInterface.OnShowListener {

	final DialogBuilder builder;

	ShowListener(DialogBuilder builder) {
		this.builder = builder;
	}

	public void onShow(DialogInterface dialog) {
		builder.applyAnimation(builder.animation);
	}
}
