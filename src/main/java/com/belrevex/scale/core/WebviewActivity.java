/*
 * Activity that shows a fixed web page inside a ProgressWebView, chosen by the intent's flags
 * value: 0, 1 and 4 each load one page and set a matching title. onCreate inflates the layout and
 * configures the view. onDestroy detaches and destroys the view, and pause and resume report to
 * the analytics agent.
 */
package com.belrevex.scale.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.module.component.ProgressWebView;

public class WebviewActivity extends Activity {
    protected static final String TAG = WebviewActivity.class.getSimpleName();

    private TextView titleView;

	private ProgressWebView webView;

	private Activity activity = this;

	private String linkUrl;

    /**
     * Has the View-argument signature that a layout onClick attribute expects; it simply closes
     * the activity.
     */
    public void onClickComplete(View v) {
        finish();
    }

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView(){
	    // Must run after setContentView, otherwise findViewById returns null and the settings
	    // calls below throw.
	    webView = (ProgressWebView) findViewById(R.id.webview);
        titleView = (TextView)findViewById(R.id.title);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Overview mode plus wide viewport fit the page width to the screen, and the zoom settings
        // let users enlarge it.
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);

        // the page to show is passed in the intent flags
        int type = getIntent().getFlags();
        linkUrl = getIntent().getStringExtra("LINK_URL");

        // Any flags value other than 0, 1 or 4 matches no case, so no title is set and no page is
        // loaded.
        switch (type) {
            case 0:
                // terms of use
                titleView.setText(R.string.register_clause);
                webView.loadUrl("http://www.appsite.example/use_confer.html");
                break;
            case 1:
                // privacy policy
                titleView.setText(R.string.register_privacy);
                webView.loadUrl("http://www.appsite.example/privacy_confer.html");
                break;
            case 4:
                // app download page
                titleView.setText(R.string.app_download);
                webView.loadUrl("http://www.appsite.example/download-section.html");
                break;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
        setUpWebView();
	}

    @Override
	protected void onDestroy() {
        if (webView != null) {
            // The layout must contain a LinearLayout with this id or the cast fails; removing the
            // view from its parent before destroy takes it out of the window first.
            LinearLayout webviewRootLayout =  (LinearLayout) findViewById(R.id.webview_root_layout);
            webviewRootLayout.removeView(webView);
            webView.clearCache(true);
            webView.destroy();
        }
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The action bar's home button closes the screen, the same as the complete button.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
        AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsAgent.onResume(this);
	}
}
