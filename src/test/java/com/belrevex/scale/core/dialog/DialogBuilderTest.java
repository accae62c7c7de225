/*
 * Checks that DialogBuilder shows a CustomDialog with the given message and hides the right button
 * when only a left one is set, and that tapping the left button closes the dialog and calls its
 * listener.
 */
package com.belrevex.scale.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrevex.scale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void leftButtonDismissesAndRunsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {-1};
        new DialogBuilder(activity).setAnimation(DialogAnimation.Shake).setTitle("Warn")
                .setMessage("Save?").setLeftButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clicked[0] = which;
                    }
                }).show();
        // show may post its work, so the main looper is drained before the latest dialog is looked
        // up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Save?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.right).getVisibility());

        dialog.findViewById(R.id.left).performClick();
        assertFalse(dialog.isShowing());
        // The left button reports BUTTON_POSITIVE as its which value; clicked starts at -1, so a
        // listener that was never called fails here.
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
    }
}
