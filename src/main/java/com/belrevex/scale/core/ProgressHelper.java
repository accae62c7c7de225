/*
 * Keeps at most one progress dialog alive through a static field: each showDialog variant first
 * dismisses the current one, updateMessage changes its text, and dismissDialog closes and forgets
 * it.
 */
package com.belrevex.scale.core;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {

    /**
     * Null means no dialog is showing; every method checks or replaces this one reference.
     */
    static ProgressDialog dialog;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showDialog(int messageId,final Context context) {
        dismissDialog();
        // Indeterminate and not cancelable, so the user cannot close it and a later dismissDialog
        // call is required.
        dialog = ProgressDialog.show(context, null, context.getString(messageId), true, false);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message,boolean indeterminate, boolean cancelable){
        dismissDialog();
        dialog = ProgressDialog.show(context, title, message,indeterminate, cancelable);
    }

    public static void updateMessage(String message) {
        if (dialog != null) {
            LogUtil.info("MCProgress", message);
            dialog.setMessage(message);
        }
    }

    public static void showDialog(String message,final Context context) {
        dismissDialog();
        dialog = ProgressDialog.show(context, null, message, true, false);
    }
}
