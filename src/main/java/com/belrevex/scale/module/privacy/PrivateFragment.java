/*
 * Shows a web page inside a fragment with a menu button and back navigation. onCreateView inflates
 * the layout, keeps the hosting activity as the left-menu controller, makes the root clickable and
 * then sets up the web view. The menu button toggles the left menu, and handleBackPressed lets the
 * activity step back through web history first. onResume and onPause report page start and end for
 * analytics.
 */
package com.belrevex.scale.module.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.analytics.agent.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.module.component.ProgressWebView;
import com.belrevex.scale.ui.fragment.LeftScrollListener;

public class PrivateFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private Context context;

	/**
	 * A single shared instance held statically, which getInstance creates on first call.
	 */
	private static Fragment fragment = null;

	/**
	 * 左侧菜单滑动接口
	 */
	private LeftScrollListener navigationHost;
	private ProgressWebView webView;
	private ImageView menuView;

	/**
	 * Returns the same fragment on every call after the first, so it is reused rather than rebuilt
	 * each time.
	 */
	public static Fragment getInstance() {
		if (fragment == null) {
			fragment = new PrivateFragment();
		}

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs a non-null container, since the context is taken from it.
		this.context = container.getContext();

		rootView = inflater.inflate(R.layout.fragment_private, container, false);
		// The hosting activity must implement LeftScrollListener, or this cast throws
		// ClassCastException.
		navigationHost = (LeftScrollListener) this.getActivity();

		bindRootClick();
		initViews();

		return rootView;
	}

	@Override
	public void onResume() {
		// Calls super first, then starts the page timer, which onPause ends.
		super.onResume();
		AnalyticsAgent.onPageStart("PrivateFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd("PrivateFragment");
	}

	/**
	 * Setting a click listener makes the root view clickable, so taps on empty areas are consumed
	 * here.
	 */
	private void bindRootClick() {
		rootView.setOnClickListener(new PrivateClickListener(this));
	}

	/**
	 * Turns on JavaScript and DOM storage for the page, fits it to the screen width and allows
	 * pinch zoom with built-in controls.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		menuView = (ImageView) rootView.findViewById(R.id.private_menu);
		menuView.setOnClickListener(this);

		webView = (ProgressWebView) rootView.findViewById(R.id.private_webview);
		final WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setDomStorageEnabled(true);
		// Uses PrivateWebViewClient, which stops loading on any certificate error.
		webView.setWebViewClient(new PrivateWebViewClient(this));
		
		webView.loadUrl("http://www.scale-vendor.example/sj/scheme.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.private_menu:
			// The host comes from onCreateView, so the check covers clicks before it is set.
			if (navigationHost != null) {
				navigationHost.toggleLeftMenu();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the web view went back a page and false when there is no history left, so
	 * the caller can handle the back press itself. It needs onCreateView to have run first, since
	 * webView is set there.
	 */
	public boolean handleBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return false;
	}

}
