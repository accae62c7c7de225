/*
 * Tests the measurement history activity. signIn clears ProgressHelper's static dialog and
 * registers a user with a profile. Each test saves rows with measure(daysAgo, hour, weight), whose
 * times come from dayOf. Then open() builds the activity and idles until the all-data page's time
 * labels also appear in the date wheel. Checks cover the pager's all-data page (date strip, time
 * list, KPI list) and tendency page (graph points read by reflection), the share dialog shown
 * after a screenshot is written to Constants.SCREENSHOT_PATH, and the intents started for each
 * share target. idleUntil runs the main looper for up to 10 s of real time while AsyncTasks and
 * threads work.
 */
package com.belrevex.scale.module.morescaledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.date.Constants;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.ShareUtil;
import com.belrevex.scale.mediator.BodyDescMediator;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.bodyinfo.BodyInfoDao;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.share.WeiboAuthActivity;
import com.belrevex.scale.ui.tendency.BrokenLineGraphView;
import com.belrevex.scale.ui.tendency.DataPoint;
import com.sina.weibo.sdk.api.a.i;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * History for a user signed in to the backend stand-in (which writes the KPI descriptions), with measurements
 * stored over several days.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScaleDataActivityTest extends AppScreenTest {

    /**
     * 86,400,000 ms. It is declared long, so daysAgo * DAY and 30 * 365 * DAY are computed in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private UserMediator users;
    private BodyInfoMediator bodyInfos;
    private BodyDescMediator bodyDescs;
    private ActivityController<MoreScaleDataActivity> controller;
    private MoreScaleDataActivity activity;

    @Before
    public void signIn() throws Exception {
        // The dialog is held statically, so it is cleared to keep one test's dialog out of the
        // next.
        ReflectionHelpers.setStaticField(ProgressHelper.class, "dialog", null);
        MediatorManager manager = MediatorManager.getInstance(RuntimeEnvironment.getApplication());
        users = (UserMediator) manager.getMediator("UserMediator");
        bodyInfos = (BodyInfoMediator) manager.getMediator("BodyInfoMediator");
        bodyDescs = (BodyDescMediator) manager.getMediator("BodyDescMediator");
        users.registByEmail("history@example.com", "secret1");
        // The birth time is 30 × 365 days back, about 30 years since leap days are ignored.
        users.updateMeasureData(1, System.currentTimeMillis() - 30 * 365 * DAY, 70, 175, "", true);
    }

    @Test
    public void tabsAndSwipesSwitchPagesTitleFollowsAndBackSlidesOut() {
        measure(0, 1, 70.2f);
        open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.result_pager);
        TextView share = (TextView) activity.findViewById(R.id.right_btn);
        TextView allButton = (TextView) activity.findViewById(R.id.all_btn);
        TextView tendencyButton = (TextView) activity.findViewById(R.id.tendency_btn);
        int white = activity.getResources().getColor(R.color.white);

        // The tab is found by its visible label.
        findByText(activity.findViewById(R.id.result_tabs), "Tendency").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, tendencyButton.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.main_title), allButton.getCurrentTextColor());
        // On the tendency page the share button is hidden: not clickable and fully transparent.
        assertFalse(share.isClickable());
        assertEquals(0f, share.getAlpha(), 0.01f);

        // A rightward swipe moves the pager back to page 0, and share comes back.
        swipeRight(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(white, allButton.getCurrentTextColor());
        assertTrue(share.isClickable());
        assertEquals(1f, share.getAlpha(), 0.01f);

        // Back finishes the activity with the slide-out pair of animations.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.slide_out_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void allDataShowsTheLatestFourDaysTheDaysTimesAndKpisWithDescriptions() {
        // Seven measurements fall on days 6, 4, 2, 2, 1, 0 and 0. The strip holds the latest four
        // distinct days, oldest first: 4, 2, 1, 0. It selects day 0, which has two times, and
        // shows the 02:00 reading.
        measure(6, 8, 72f);
        measure(4, 8, 71.5f);
        BodyInfo twoDaysAgoMorning = measure(2, 8, 71f);
        BodyInfo twoDaysAgoEvening = measure(2, 20, 70.8f);
        measure(1, 8, 70.5f);
        measure(0, 1, 70.4f);
        BodyInfo latest = measure(0, 2, 70.2f);
        open();
        AllDataFragment page = allData();
        AdapterView<?> dates = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);
        ListView times = (ListView) activity.findViewById(R.id.time_list);

        assertEquals(4, dates.getAdapter().getCount());
        int[] daysAgo = {4, 2, 1, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(dayOf(daysAgo[i]), dates.getAdapter().getItem(i));
        }
        assertEquals(2, times.getAdapter().getCount());
        assertShows(latest, page);
        // Descriptions are written asynchronously, so the test waits until they are stored in
        // English before reading the row.
        idleUntil(() -> !bodyDescs.getBodyDesc(latest.getUserId(), latest.getTime(), "en").isEmpty());
        assertTrue(rowText(0, R.id.main_item_copywrite_desc).startsWith("Weight 70.2 is within the standard range"));

        // Index 1 is two days ago. The evening reading, the later of its two, is shown.
        dates.performItemClick(null, 1, 1);
        assertEquals(2, times.getAdapter().getCount());
        assertShows(twoDaysAgoEvening, page);

        // The time layout opens the list. Index 1 is the morning reading, so the times run newest
        // first, and picking one closes the list.
        activity.findViewById(R.id.timeLayout).performClick();
        assertEquals(View.VISIBLE, times.getVisibility());
        times.performItemClick(null, 1, 1);
        assertEquals(View.GONE, times.getVisibility());
        assertShows(twoDaysAgoMorning, page);
    }

    @Test
    public void fewerThanFourDaysLeavePlaceholderDaysThatSelectNothing() {
        BodyInfo first = measure(3, 8, 71f);
        BodyInfo latest = measure(0, 1, 70f);
        open();
        AllDataFragment page = allData();
        AdapterView<?> dates = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);

        // Only days 3 and 0 have data. The strip pads the front with days 5 and 4, whose cells are
        // disabled (indices 0 and 1).
        int[] daysAgo = {5, 4, 3, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(dayOf(daysAgo[i]), dates.getAdapter().getItem(i));
            View cell = dates.getAdapter().getView(i, null, dates).findViewById(R.id.record_date);
            assertEquals(i >= 2, cell.isEnabled());
        }
        // Clicking a placeholder keeps the latest reading shown.
        dates.performItemClick(null, 0, 0);
        assertShows(latest, page);

        // Index 2 is day 3, a real day with its single time.
        dates.performItemClick(null, 2, 2);
        assertShows(first, page);
        assertEquals(1, ((ListView) activity.findViewById(R.id.time_list)).getAdapter().getCount());
    }

    @Test
    public void dateWheelOpensAtTheSelectedDateAndSubmitLoadsTheChosenDate() {
        measure(6, 8, 72f);
        BodyInfo fourDaysAgo = measure(4, 8, 71.5f);
        measure(2, 8, 71f);
        measure(0, 1, 70.2f);
        open();
        AllDataFragment page = allData();
        WheelView wheel = (WheelView) activity.findViewById(R.id.data);
        View setData = activity.findViewById(R.id.set_data);
        AdapterView<?> dates = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);

        activity.findViewById(R.id.calendar).performClick();
        assertEquals(View.VISIBLE, setData.getVisibility());
        // The wheel opens on the selected date, index 0. Its dates run newest first (0, 2, 4, 6),
        // so index 2 is four days ago.
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        activity.findViewById(R.id.submit).performClick();
        // After submit, the chosen day becomes the strip's last cell with the earlier day 6 before
        // it, and its reading is shown.
        assertEquals(View.INVISIBLE, setData.getVisibility());
        assertEquals(dayOf(4), dates.getAdapter().getItem(3));
        assertEquals(dayOf(6), dates.getAdapter().getItem(2));
        assertShows(fourDaysAgo, page);

        activity.findViewById(R.id.calendar).performClick();
        wheel.setCurrentItem(3);
        // Cancel discards the wheel move, so reopening still shows index 2.
        activity.findViewById(R.id.cancel).performClick();
        activity.findViewById(R.id.calendar).performClick();
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void tendencyChartsTheChosenKpiForThePeriodAndStepsThroughPeriods() {
        measure(10, 8, 73f);
        measure(2, 8, 71f);
        measure(0, 1, 70.2f);
        open();
        findByText(activity.findViewById(R.id.result_tabs), "Tendency").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View graph = activity.findViewById(R.id.brokenLineGraphView);
        // The week holds days 0 and 2, newest first; day 10 falls outside it.
        assertEquals("[70.2, 71.0]", points(graph));

        click(R.id.layout_fat);
        assertTrue(activity.findViewById(R.id.layout_fat_text).isSelected());
        assertFalse(activity.findViewById(R.id.layout_weight_text).isSelected());
        // Each measure() sets fat to weight − 50, so 70.2 and 71.0 become 20.2 and 21.0.
        assertEquals("[20.2, 21.0]", points(graph));

        click(R.id.btn_time_month);
        assertTrue(activity.findViewById(R.id.btn_time_month).isSelected());
        // The month span also reaches day 10, adding 73 − 50 = 23.0.
        assertEquals("[20.2, 21.0, 23.0]", points(graph));

        click(R.id.btn_time_week);
        // One week back holds only day 10. Going right returns to the current week, and a second
        // right stays there because no later period exists.
        click(R.id.btn_left);
        assertEquals("[23.0]", points(graph));
        click(R.id.btn_right);
        assertEquals("[20.2, 21.0]", points(graph));
        click(R.id.btn_right);
        assertEquals("[20.2, 21.0]", points(graph));

        // Drawing at the laid-out size runs the graph's drawing code on real data; the test passes
        // if nothing throws.
        Bitmap drawn = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(drawn));
    }

    @Test
    public void aGraphWithoutItsTimeRangeStillDrawsForTheMonth() {
        // A graph given empty lists and only a 30-day cycle, with no time range, must still lay
        // out and draw.
        BrokenLineGraphView graph = new BrokenLineGraphView(RuntimeEnvironment.getApplication());
        graph.setBodyResults(new ArrayList<AnalysisBodyResult>());
        graph.setDatas(new ArrayList<DataPoint>());
        graph.setCurrCycle(30);
        graph.layout(0, 0, 400, 300);
        graph.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(shadows = ShadowRgb565Canvas.class)
    public void shareComposesThePageImageAndHandsItToWeChat() throws Exception {
        measure(1, 8, 70.5f);
        measure(0, 1, 70.2f);
        // Registering the package makes the share target count as installed.
        installApp("com.tencent.mm");
        AlertDialog dialog = openShareDialog();
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(Constants.SCREENSHOT_PATH));
        // The saved screenshot is as wide as the KPI list.
        assertEquals(activity.findViewById(R.id.kpis_list).getWidth(), image.getWidth());

        dialog.getListView().performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(Constants.SCREENSHOT_PATH, sent.getStringExtra("imagePath"));
        // Item 0 sends scene 0; item 1, tested later, sends scene 1.
        assertEquals(0, sent.getIntExtra("scene", -1));
        assertNotNull(sent.getByteArrayExtra("thumbData"));
        String text = sent.getStringExtra("description");
        // The text opens with today's full date and ends with the latest weight in kg.
        assertTrue(text, text.startsWith(DateUtils.formatFullDateLong(System.currentTimeMillis())));
        assertTrue(text, text.endsWith("70.2kg"));
    }

    @Test
    @Config(shadows = ShadowRgb565Canvas.class)
    public void eachShareTargetSaysWhenItsAppIsMissingAndElseGetsTheImage() {
        measure(0, 1, 70.2f);
        ListView targets = openShareDialog().getListView();
        // Toast expected per item index: items 0 and 1 share one app, as do items 3 and 4.
        String[] missing = {"WeChat is not installed", "WeChat is not installed", "Weibo is not installed",
                "QQ is not installed", "QQ is not installed"};
        for (int which = 0; which < 5; which++) {
            targets.performItemClick(null, which, which);
            assertEquals(missing[which], ShadowToast.getTextOfLatestToast());
            // No activity is started when the target's app is missing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        installApp("com.tencent.mm");
        installApp("com.tencent.mobileqq");
        targets.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("scene", -1));
        // Items 3 and 4 both go to the same package. Item 3 carries cflag 1; item 4 carries
        // req_type 5 and no cflag.
        targets.performItemClick(null, 3, 3);
        Intent qzone = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qzone.getPackage());
        assertEquals(Constants.SCREENSHOT_PATH, qzone.getStringExtra("imageLocalUrl"));
        assertEquals(1, qzone.getIntExtra("cflag", 0));
        targets.performItemClick(null, 4, 4);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, qq.getIntExtra("req_type", 0));
        assertFalse(qq.hasExtra("cflag"));
    }

    @Test
    @Config(shadows = ShadowRgb565Canvas.class)
    public void weiboAuthorisesOncePostsTheImageAndReportsTheReply() {
        measure(0, 1, 70.2f);
        installApp("com.sina.weibo");
        openShareDialog().getListView().performItemClick(null, 2, 2);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboAuthActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getStringExtra("content").endsWith("70.2kg@Scale"));

        // The auth activity is built from the intent the share dialog started, and it asks the app
        // for authorisation through a result.
        ActivityController<WeiboAuthActivity> weibo = Robolectric.buildActivity(WeiboAuthActivity.class, start).setup();
        ShadowActivity.IntentForResult auth = shadowOf(weibo.get()).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", auth.intent.getPackage());
        // An OK result with uid, token and expiry completes authorisation, which is followed by
        // the post intent.
        shadowOf(weibo.get()).receiveResult(auth.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "42").putExtra("access_token", "token42").putExtra("expires_in", "3600"));
        assertEquals("Weibo authorised", ShadowToast.getTextOfLatestToast());
        Intent post = shadowOf(weibo.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", post.getPackage());
        assertEquals(start.getStringExtra("content"), post.getStringExtra("text"));
        assertNotNull(BitmapFactory.decodeByteArray(post.getByteArrayExtra("image"), 0,
                post.getByteArrayExtra("image").length));
        // The reply arrives as a new intent with result 0, giving the shared toast and finishing
        // the activity.
        weibo.newIntent(new Intent().putExtra(i.EXTRA_RESULT, 0));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());

        // Empties the history activity's queue of started activities.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // A second auth activity starts the send directly and nothing else. The authorisation from
        // the first round is reused, and no new result request is made.
        WeiboAuthActivity again = Robolectric.buildActivity(WeiboAuthActivity.class, start).setup().get();
        assertEquals(Intent.ACTION_SEND, shadowOf(again).getNextStartedActivity().getAction());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void tendencyShowsAnEmptyChartWhenTheHistoryCannotBeRead() {
        measure(0, 1, 70.2f);
        // The DAO is swapped for a proxy whose getBodyInfo throws ApiException(-1), while every
        // other method passes through to the real DAO.
        Object dao = ReflectionHelpers.getField(bodyInfos, "bodyInfoDao");
        ReflectionHelpers.setField(bodyInfos, "bodyInfoDao", Proxy.newProxyInstance(dao.getClass().getClassLoader(),
                new Class<?>[] { BodyInfoDao.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getBodyInfo")) {
                        throw new ApiException(-1);
                    }
                    return method.invoke(dao, args);
                }));
        open();
        // When the history read fails, the graph ends with no points.
        assertEquals("[]", points(activity.findViewById(R.id.brokenLineGraphView)));
    }

    @Test
    public void theSharedListImageDrawsTheRowsBelowTheScreenToo() {
        measure(0, 1, 70.2f);
        open();
        ListView kpis = (ListView) activity.findViewById(R.id.kpis_list);
        List<Integer> drawn = new ArrayList<Integer>();
        // 30 rows, each recording its position when drawn. The capture must draw row 29, which
        // lies beyond the list's visible height.
        kpis.setAdapter(new ArrayAdapter<String>(activity, 0, new String[30]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new TextView(activity) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        drawn.add(position);
                    }
                };
            }
        });
        // Lets the list lay out with its new adapter before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        ShareUtil.captureListView(kpis);
        assertTrue(drawn.toString(), drawn.contains(29));
    }

    /** A measurement taken daysAgo days back, at the given hour of that day. */
    private BodyInfo measure(int daysAgo, int hour, float weight) {
        BodyInfo info = new BodyInfo();
        info.setUserId(users.getCurrentUser().getUserId());
        // The day's start plus the hour in ms. For example, measure(2, 20, …) is two days' start
        // plus 72,000,000 ms.
        info.setTime(dayOf(daysAgo).getTime() + hour * 60 * 60 * 1000L);
        info.setWeight(weight);
        info.setBmi(22);
        // Fat follows the weight (weight − 50), which gives the tendency test a distinct series;
        // the other KPIs are fixed.
        info.setFatContent(weight - 50);
        info.setWaterContent(55);
        info.setMuscleContent(50);
        info.setBoneContent(3);
        info.setVisceralFatContent(5);
        info.setCalorie(1600);
        bodyInfos.saveBodyInfo(info);
        return info;
    }

    private static Date dayOf(int daysAgo) {
        // Midnight of the day daysAgo × DAY before now, as computed by DateUtils.startOfDay.
        return new Date(DateUtils.startOfDay(System.currentTimeMillis() - daysAgo * DAY));
    }

    private void open() {
        controller = Robolectric.buildActivity(MoreScaleDataActivity.class).setup();
        activity = controller.get();
        WheelView wheel = (WheelView) activity.findViewById(R.id.data);
        // Waits until the page has loaded its time labels and the wheel already shows the first
        // one, so both loads are done.
        idleUntil(() -> !allData().timeLabels.isEmpty() && findByText(wheel, allData().timeLabels.get(0)) != null);
    }

    private AllDataFragment allData() {
        // Item 0 of the pager adapter is the all-data page.
        return (AllDataFragment) ((TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.result_pager))
                .getAdapter()).getItem(0);
    }

    private AlertDialog openShareDialog() {
        open();
        activity.findViewById(R.id.right_btn).performClick();
        // The share dialog replaces a progress dialog. The wait lasts until the latest dialog is
        // no longer the progress one.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The measure time and the weight KPI show this measurement. */
    private void assertShows(BodyInfo info, AllDataFragment page) {
        String time = DateUtils.formatTimeSeconds(info.getTime());
        assertEquals(activity.getString(R.string.measure_time, time),
                ((TextView) activity.findViewById(R.id.measure_time)).getText().toString());
        ListView kpis = (ListView) activity.findViewById(R.id.kpis_list);
        // Only the weight KPI is compared; the test fails if the list has none.
        for (int i = 0; i < kpis.getAdapter().getCount(); i++) {
            AnalysisBodyResult kpi = (AnalysisBodyResult) kpis.getAdapter().getItem(i);
            if ("weight".equals(kpi.getType())) {
                assertEquals(info.getWeight(), kpi.getCurrentValue(), 0.01f);
                return;
            }
        }
        throw new AssertionError("no weight KPI");
    }

    private String rowText(int position, int id) {
        ListView kpis = (ListView) activity.findViewById(R.id.kpis_list);
        // The row is built fresh from the adapter rather than taken from the screen, so any
        // position can be read.
        View row = kpis.getAdapter().getView(position, null, kpis);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String points(View graph) {
        List<Float> values = new ArrayList<Float>();
        // Reads the graph's private dataPoints and each point's value, keeping their order.
        for (Object point : (List<?>) ReflectionHelpers.getField(graph, "dataPoints")) {
            values.add((Float) ReflectionHelpers.getField(point, "value"));
        }
        return values.toString();
    }

    private static void swipeRight(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Pressed at x = 20, then ten moves each width/12 further right over 100 ms, then
        // released. At 480 px wide it ends at x = 420.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    20 + step * view.getWidth() / 12f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                20 + 10 * view.getWidth() / 12f, y, 0));
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and threads work. */
    private static void idleUntil(Callable<Boolean> condition) {
        // A 10 s real-time deadline, polled every 10 ms. The "timed out" failure is an Error, so
        // it passes the catch unchanged; only exceptions from the condition are wrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly. Returns null when
     * there is none.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
