/*
 * Click handler for one tab of PagerSlidingTabStrip. It holds the tab's index, fixed at creation,
 * and switches the strip's ViewPager to that page when tapped.
 */
package com.belrevex.scale.module.component;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    private final int position;

    final PagerSlidingTabStrip strip;


    TabClickListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }
}
