/*
 * Shows short Android toasts from a string resource id or plain text, with showCentered placing a
 * resource-id toast in the middle of the screen.
 */
package com.belrevex.scale.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster {
	public static void show(final int textid,Context context) {
		Toast.makeText(context, textid, Toast.LENGTH_SHORT).show();
	}
	public static void show(final String text,Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	public static void showCentered(int textId,Context context) {
		Toast toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
		// Zero offsets keep it exactly centered.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
