/*
 * Dismisses the dialog, then reports the tap to the builder's left listener as BUTTON_POSITIVE. It
 * is only attached when that listener exists.
 */
package com.belrevex.scale.core.dialog;

import android.content.DialogInterface;
import android.view.View;

class LeftClickListener implements android.view.View.OnClickListener {

	final DialogBuilder builder;
	private final CustomDialog dialog;

	LeftClickListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
		builder.leftListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
