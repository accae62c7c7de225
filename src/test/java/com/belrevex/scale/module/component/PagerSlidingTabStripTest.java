/*
 * Registers an account named Ann, opens MoreScaleDataActivity and checks that its two-tab strip
 * and its pager follow each other. Clicking the second tab turns the pager to page 1, and setting
 * the pager to page 0 moves the strip's currentPosition back. The title bar's share button is
 * clickable only on page 0. After each change, scrollToEnd finishes the smooth scroll that the
 * change started.
 */
package com.belrevex.scale.module.component;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrevex.scale.R;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.morescaledata.MoreScaleDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest extends AppScreenTest {

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        // register leaves a current user with the nickname Ann in the mediator before the activity
        // opens.
        register("ann@example.com", "Ann");
        MoreScaleDataActivity activity = Robolectric.buildActivity(MoreScaleDataActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.result_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.result_pager);
        View share = activity.findViewById(R.id.right_btn);
        // One child of tabsContainer per pager page, so two tabs.
        assertEquals(2, strip.tabsContainer.getChildCount());

        strip.tabsContainer.getChildAt(1).performClick();
        scrollToEnd(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, strip.currentPosition);
        assertEquals(false, share.isClickable());

        pager.setCurrentItem(0);
        scrollToEnd(pager);
        assertEquals(0, strip.currentPosition);
        assertEquals(true, share.isClickable());
    }

    /** What the frames of a smooth page scroll do: the pager scrolls as it draws. */
    private void scrollToEnd(ViewPager pager) {
        // Moving the looper clock on by one second lets the scroll's time run out, and
        // computeScroll then applies its end position as a drawn frame would.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }
}
