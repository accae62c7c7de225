/*
 * show() attaches this to the dialog's root layout, so a tap on that layout dismisses the dialog
 * without calling any button listener.
 */
package com.belrevex.scale.core.dialog;

import android.view.View;

class OutsideTouchListener implements android.view.View.OnClickListener {

	final DialogBuilder builder;
	private final CustomDialog dialog;

	OutsideTouchListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
