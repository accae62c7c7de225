/*
 * Opens AboutActivity, reads its version text, then presses check update twice. While the server
 * offers version 1, the check ends in a dialog with the no-update message. After serve(2), the
 * check instead starts UpdateTipDialogActivity with the offered AppVersion. Both checks wait on
 * the main looper through waitUntil, because the answer arrives from the server after the click.
 */
package com.belrevex.scale.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.model.setting.AppVersion;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.setting.UpdateTipDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** AboutActivity: the version, and "check update" against the server's newest version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppScreenTest {

    @Test
    public void checkUpdateSaysUpToDateOrOffersTheNewerVersion() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.versionName)).getText().toString());

        click(activity, R.id.btn_check_update);
        // The wait needs both a latest dialog and its msg view, since the assertion reads that
        // view's text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Dialog upToDate = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.common_no_update),
                ((TextView) upToDate.findViewById(R.id.msg)).getText().toString());

        // serve stops the running server, starts one offering version code 2 with name "2.0", not
        // forced, and points the proxy properties at its port.
        serve(2);
        click(activity, R.id.btn_check_update);
        // peek leaves the intent in place so that getNextStartedActivity can take it on the next
        // line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateTipDialogActivity.class.getName(), tip.getComponent().getClassName());
        // The offer travels as a serializable extra under the key "appVersion".
        AppVersion offered = (AppVersion) tip.getSerializableExtra("appVersion");
        assertNotNull(offered);
        assertEquals("2.0", offered.getNewVersion());
    }
}
