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
 * that follows the pager as it scrolls. Its short field names are the ones PageChangeListener and
 * TabClickListener use: a is the page listener the strip passes calls on to, f holds the tabs,
 * g is the pager, i the current position and j its scroll offset.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	ViewPager.OnPageChangeListener a;
	LinearLayout f;
	ViewPager g;
	int i = 0;
	float j = 0f;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		f = new LinearLayout(context);
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(0xFF3C9CE6);
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		g = pager;
		pager.setOnPageChangeListener(new PageChangeListener(this));
		f.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int position = 0; position < adapter.getCount(); position++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(position));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new TabClickListener(this, position));
			f.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		i = pager.getCurrentItem();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		a = listener;
	}

	/**
	 * Scrolls so that the tab at position, moved on by offset pixels, starts at the left edge.
	 */
	void b(int position, int offset) {
		View tab = f.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = f.getChildAt(i);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = f.getChildAt(i + 1);
		if (next != null) {
			left += (next.getLeft() - left) * j;
			right += (next.getRight() - right) * j;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
