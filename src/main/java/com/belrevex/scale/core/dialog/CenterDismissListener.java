/*
 * Handles a tap on a center button that has a label but no listener. The tap only dismisses the
 * dialog and reports nothing.
 */
package com.belrevex.scale.core.dialog;

import android.view.View;

class CenterDismissListener implements android.view.View.OnClickListener {

	final DialogBuilder builder;
	private final CustomDialog dialog;

	CenterDismissListener(DialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}

}
