/*
 * WebView that adds a horizontal ProgressBar as a child pinned to the top of the visible area.
 * ProgressChromeClient hides and shows the bar as pages load.
 */
package com.belrevex.scale.module.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.belrevex.scale.date.DensityUtils;

/**
 * 带进度条的webview.
 */
public class ProgressWebView extends WebView {

    /**
     * Bar height in px after scaling by density. For example, 5 becomes 10 at density 2.
     */
    private int progressHeight = 5;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置进度条高度
        progressHeight *= DensityUtils.getDensity(context);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.FILL_PARENT, progressHeight, 0, 0));
        addView(progressBar);
        // 设置setWebChromeClient对象
        setWebChromeClient(new ProgressChromeClient(this));
    }

    /**
     * Package-private so ProgressChromeClient can update it.
     */
    ProgressBar progressBar;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // WebView's LayoutParams here is AbsoluteLayout.LayoutParams. Moving x and y to the scroll
        // position keeps the bar at the top-left of what is on screen.
        AbsoluteLayout.LayoutParams lp = (LayoutParams) progressBar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
