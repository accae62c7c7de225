package com.belrevex.scale.module.component;

import android.support.v4.view.ViewPager;

/**
 * Updates the strip first, then forwards each call to strip.a when it is set.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    PageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageSelected(int position) {
        if (strip.a != null) {
            strip.a.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.i = position;
        strip.j = positionOffset;
        // Passes the child's width times the fraction, for example a 200 px tab at 0.25 gives 50.
        strip.b(position, (int) (strip.f.getChildAt(position).getWidth() * positionOffset));
        strip.invalidate();
        if (strip.a != null) {
            strip.a.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When state is 0, b is called with the current item and zero offset.
        if (state == 0) {
            strip.b(strip.g.getCurrentItem(), 0);
        }
        if (strip.a != null) {
            strip.a.onPageScrollStateChanged(state);
        }
    }
}
