/*
 * Reacts to page selection in the activity's pager by restyling its title bar and two tab buttons,
 * fading its right button and storing the chosen page in selectedPage. It reads and writes these
 * activity fields directly, so they must exist before the pager reports a selection.
 */
package com.belrevex.scale.module.morescaledata;

import android.support.v4.view.ViewPager;

import com.belrevex.scale.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MoreScaleDataActivity activity;

    PageChangeListener(MoreScaleDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onPageSelected(int position)
    {
        // tendencyPage hides and disables rightBtn and sets selectedPage to 1. allDataPage shows
        // it again and sets selectedPage to 0. Any other position changes nothing.
        if (activity.tendencyPage == position) {
			activity.titleLayout.setBackgroundResource(R.drawable.btn_all_data);
			activity.tendencyBtn.setTextColor(activity.getResources().getColor(R.color.white));
			activity.allBtn.setTextColor(activity.getResources().getColor(R.color.main_title));
			// Cancelling first stops a fade left running by an earlier switch; the new fade starts
			// from the current alpha.
			activity.rightBtn.animate().cancel();
			activity.rightBtn.animate().alpha(0.0f).start();
			// Fading alone leaves the button clickable, so clicks are switched off separately.
			activity.rightBtn.setClickable(false);
			activity.selectedPage = 1;
		} else if (activity.allDataPage == position) {
			activity.titleLayout.setBackgroundResource(R.drawable.btn_tendency);
			activity.titleLayout.invalidate();
			activity.allBtn.setTextColor(activity.getResources().getColor(R.color.white));
			activity.tendencyBtn.setTextColor(activity.getResources().getColor(R.color.main_title));
			activity.rightBtn.animate().cancel();
			activity.rightBtn.animate().alpha(1.0f).start();
			activity.rightBtn.setClickable(true);
			activity.selectedPage = 0;
		}
    }

    /**
     * Scroll progress and scroll state changes are ignored.
     */
    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
	public void onPageScrollStateChanged(int state) {
    }

}
