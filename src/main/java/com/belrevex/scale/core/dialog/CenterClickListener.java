/*
 * Dismisses the dialog first, then passes the tap to the builder's center listener as the neutral
 * button. DialogBuilder attaches this class only when that listener is set.
 */
package com.belrevex.scale.core.dialog;

import android.content.DialogInterface;
import android.view.View;

class CenterClickListener implements android.view.View.OnClickListener {
	
	final DialogBuilder builder;
	private final CustomDialog dialog;

	CenterClickListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		dialog.dismiss();
		builder.centerListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
	}
}
