/*
 * Drives the progress bar of a ProgressWebView from page-load progress. The bar is hidden when
 * loading reaches 100, and it is shown again and updated for any lower value. For example, 40
 * makes the bar visible at 40.
 */
package com.belrevex.scale.module.component;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 带进度条的webview的chromeclient
 */
public class ProgressChromeClient extends WebChromeClient {

    final ProgressWebView progressView;
    public ProgressChromeClient(ProgressWebView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            progressView.progressBar.setVisibility(android.view.View.GONE);
        } else {
            if (progressView.progressBar.getVisibility() == android.view.View.GONE) {
                progressView.progressBar.setVisibility(android.view.View.VISIBLE);
            }
            progressView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
