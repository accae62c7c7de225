/*
 * Handles a tap on a left button that has a label but no listener. The tap dismisses the dialog
 * and notifies nobody.
 */
package com.belrevex.scale.core.dialog;

import android.view.View;

class LeftDismissListener implements android.view.View.OnClickListener {

	final DialogBuilder builder;
	private final CustomDialog dialog;

	LeftDismissListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
