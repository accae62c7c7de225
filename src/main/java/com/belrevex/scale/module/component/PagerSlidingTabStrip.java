/*
 * Tab bar for a ViewPager: setViewPager builds one equal-width text tab per adapter page and hooks
 * a listener onto the pager. onDraw draws an indicator under the tab at currentPosition, slid
 * toward the next tab by currentPositionOffset. Those two fields, together with scrollToChild, are
 * what the pager's scrolling drives.
 */
package com.belrevex.scale.module.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of its pager, titled by the adapter, with an indicator under the current tab
 * that follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Kept separately because setViewPager puts its own listener on the pager, and a ViewPager
	 * holds only one such listener.
	 */
	ViewPager.OnPageChangeListener delegatePageListener;
	LinearLayout tabsContainer;
	ViewPager pager;
	int currentPosition = 0;
	float currentPositionOffset = 0f;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the tab row at least as wide as the strip, so the weighted tabs share the full
		// width.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this setting lets the indicator be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(0xFF3C9CE6);
		// Converts 3 dp to pixels; for example, a density of 2 gives 6 px.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	/**
	 * The pager must already have its adapter, because getCount and getPageTitle are read at once.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageChangeListener(this));
		// Clearing first lets a second call rebuild the tabs instead of adding to them.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int position = 0; position < adapter.getCount(); position++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(position));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new TabClickListener(this, position));
			// A width of 0 with weight 1 gives each tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Starts the indicator under the page the pager already shows.
		currentPosition = pager.getCurrentItem();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * Scrolls so that the tab at position, moved on by offset pixels, starts at the left edge.
	 */
	void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		// A position past the last tab returns null, and then no scroll happens.
		if (tab != null) {
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		// The last tab has no next tab, so the indicator stays under it whatever the offset.
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null) {
			// Worked example: a current tab spanning 0 to 100 and a next tab spanning 100 to 220,
			// at offset 0.5, give left 50 and right 160.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		// A bar indicatorHeight pixels tall, flush with the bottom of the strip.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
