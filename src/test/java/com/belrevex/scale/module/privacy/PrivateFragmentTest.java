/*
 * Checks that showing the privacy fragment makes its web view load one fixed page, read back from
 * the Robolectric web view shadow as the last URL it was asked to load.
 */
package com.belrevex.scale.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.belrevex.scale.R;
import com.belrevex.scale.module.AppScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's privacy page loads the vendor's scheme page in its web view. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFragmentTest extends AppScreenTest {

    @Test
    public void privacyPageLoadsTheSchemePage() throws Exception {
        register("privacy@example.com", "Dan");

        View page = show(PrivateFragment.getInstance());

        WebView webView = page.findViewById(R.id.private_webview);
        // getLastLoadedUrl keeps only the latest load, so a second load in the fragment would
        // replace the URL compared here.
        assertEquals("http://www.scale-vendor.example/sj/scheme.html", shadowOf(webView).getLastLoadedUrl());
    }
}
