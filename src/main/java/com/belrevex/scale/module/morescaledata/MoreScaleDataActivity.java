/*
 * Screen that shows scale data in two tabs, with a title bar and a back and share button. onCreate
 * removes the window title, loads the layout, wires the views and the pager, then binds a page
 * listener to the tab strip. The pager gets its pages from TabPagerAdapter, and the tab strip
 * follows it. Back presses and the left button both finish with slide animations. The right button
 * asks the first page to share a screenshot. Pause and resume are reported to the analytics agent.
 */
package com.belrevex.scale.module.morescaledata;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.sdk.AnalyticsAgent;
import com.belrevex.scale.R;
import com.belrevex.scale.module.component.PagerSlidingTabStrip;

public class MoreScaleDataActivity extends FragmentActivity implements View.OnClickListener {

    private final static String logTag = MoreScaleDataActivity.class.getSimpleName();

    TextView allBtn;
    TextView tendencyBtn;

    int allDataPage = 0;

    int tendencyPage = 1;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    private TabPagerAdapter adapter;

    private ImageView leftBtn;

    private final int allPageIndex = 0;

    private final int tendencyPageIndex = 1;

    int selectedPage = 0;

    TextView rightBtn;

    /**
     * overridePendingTransition must run right after finish so these animations replace the
     * default transition.
     */
    private void finishWithTransition(int enterAnim, int exitAnim) {
        this.finish();
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    private void bindPageListener() {
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
    }

    RelativeLayout titleLayout;

    private void exitWithAnimation() {
        finishWithTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    public void initViews() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        allBtn = (TextView) findViewById(R.id.all_btn);
        tendencyBtn = (TextView) findViewById(R.id.tendency_btn);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.result_tabs);
        pager = (ViewPager) findViewById(R.id.result_pager);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current display. At density 2.0 this gives 8 px, and the
        // int cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabStrip.setViewPager(pager);

    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                exitWithAnimation();
                break;
            case R.id.right_btn:
                ((AllDataFragment) adapter.getItem(allPageIndex)).shareScreenshot();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scale_kpis);
        initViews();
        // Must follow initViews, because tabStrip is only assigned there.
        bindPageListener();
        AnalyticsAgent.setActivityTracking(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

}
