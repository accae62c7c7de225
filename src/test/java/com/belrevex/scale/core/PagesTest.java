/*
 * Starts WebviewActivity with each of three flag values, then checks the URL its WebView last
 * loaded, the title it shows, and that tapping the title finishes it. HelpActivity is checked to
 * show text in two of its items and to finish when its left button is tapped.
 */
package com.belrevex.scale.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.module.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help page and the web page viewer, whose intent flags choose the page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void webviewFlagsChooseTermsPrivacyOrDownloadPage() {
        // Each row pairs an intent flag value with the page it must load; titles holds the
        // matching title strings in the same order.
        String[][] pages = {
                {"0", "http://www.appsite.example/use_confer.html"},
                {"1", "http://www.appsite.example/privacy_confer.html"},
                {"4", "http://www.appsite.example/download-section.html"}};
        int[] titles = {R.string.register_clause, R.string.register_privacy, R.string.app_download};
        for (int i = 0; i < pages.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
            // The page is chosen by the intent's flags rather than by an extra, so setFlags
            // carries the choice.
            intent.setFlags(Integer.parseInt(pages[i][0]));
            WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

            assertEquals(pages[i][1], shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(activity.getString(titles[i]),
                    ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // Tapping the title view itself acts as the back control.
            activity.findViewById(R.id.title).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void helpShowsTheKpiIntroductionsAndGoesBack() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        assertFalse(((TextView) activity.findViewById(R.id.second_item_content)).getText().toString().isEmpty());
        assertFalse(((TextView) activity.findViewById(R.id.five_item_content)).getText().toString().isEmpty());
        activity.findViewById(R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
