/*
 * Keeps a PagerSlidingTabStrip aligned with its ViewPager. It writes the strip's position fields
 * and scrolls its tab row as pages move.
 */
package com.belrevex.scale.module.component;

import android.support.v4.view.ViewPager;

/**
 * Updates the strip first, then forwards each call to strip.delegatePageListener when it is set.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    PageChangeListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageSelected(int position) {
        // Selection changes only go to the delegate. The strip itself follows through
        // onPageScrolled.
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.currentPositionOffset = positionOffset;
        // The scroll distance is the current tab's width times the page fraction. For example, a
        // 200 px tab at offset 0.25 scrolls 50 px past that tab.
        strip.scrollToChild(position, (int) (strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));
        strip.invalidate();
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When state is 0, scrollToChild is called with the current item and zero offset.
        if (state == 0) {
            // 0 equals ViewPager.SCROLL_STATE_IDLE, so this runs once paging comes to rest.
            strip.scrollToChild(strip.pager.getCurrentItem(), 0);
        }
        if (strip.delegatePageListener != null) {
            strip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
