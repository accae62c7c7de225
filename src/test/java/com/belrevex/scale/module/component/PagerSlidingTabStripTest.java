package com.belrevex.scale.module.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void stripFollowsThePagerAndItsTabsTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
        ViewPager pager = new ViewPager(activity);
        pager.setId(1);
        root.addView(strip, new LinearLayout.LayoutParams(400, 40));
        root.addView(pager, new LinearLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public CharSequence getPageTitle(int position) {
                return position == 0 ? "all_data" : "tendency_img";
            }

            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        final List<Integer> selected = new ArrayList<Integer>();
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        assertEquals("tendency_img", ((TextView) strip.f.getChildAt(1)).getText().toString());

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1);
        scrollToEnd(pager);
        assertEquals(1, strip.i);

        strip.f.getChildAt(0).performClick();
        scrollToEnd(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, strip.i);
        assertEquals("[1, 0]", selected.toString());
    }

    /** What the frames of a smooth page scroll do: the pager scrolls as it draws. */
    private void scrollToEnd(ViewPager pager) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }
}
