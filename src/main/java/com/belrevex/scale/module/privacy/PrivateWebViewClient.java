/*
 * Web view client for PrivateFragment that cancels loading whenever the page has a certificate
 * error.
 */
package com.belrevex.scale.module.privacy;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivateWebViewClient extends WebViewClient {
	final PrivateFragment fragment;
	
	PrivateWebViewClient(PrivateFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Cancelling means a page with a certificate error is not shown.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

}
