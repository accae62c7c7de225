package com.belrevex.scale.core.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose look, with no title bar, comes from its theme (R.style.MCDialog).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
