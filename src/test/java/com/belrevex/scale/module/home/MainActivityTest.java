/*
 * Drives the home screen in a Robolectric test: each test logs a user in through UserMediator,
 * stores readings or descriptions through the mediators, opens MainActivity, and then checks the
 * drawer, the result list, navigation and the back key. AsyncTask work goes into the background
 * queue, and settle() drains it together with the main looper. That makes a test's order fixed: it
 * saves data, calls settle(), calls open() and then settle(), and for the list usually calls
 * userChanged() and settle() once more. The helpers rows(), resultOf() and holder() read the list
 * through MainFragment.getInstance(), which is static state that tearDown() and setUp() reset
 * between tests.
 */
package com.belrevex.scale.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.WebviewActivity;
import com.belrevex.scale.mediator.BodyDescMediator;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.OrderBodyInfoMediator;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.morescaledata.MoreScaleDataActivity;
import com.belrevex.scale.module.privacy.PrivateFragment;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;
import com.belrevex.scale.module.settingmain.SettingFragment;
import com.belrevex.scale.module.usermanager.UserManageFragment;
import com.belrevex.scale.ui.fragment.LeftView;
import com.belrevex.scale.ui.fragment.SlideMenu;
import com.belrevex.scale.ui.numbertextview.NumberTextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs, each from MainActivity with a user logged in on the backend stand-in in stubs/server.
 * Background tasks wait in a queue until the test runs them, so each step happens in a known order.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppScreenTest {
    /**
     * One year in milliseconds. The 365L keeps the product in long arithmetic, because 365 ×
     * 86,400,000 = 31,536,000,000 is far beyond the int limit of 2,147,483,647; 30 * YEAR is then
     * 946,080,000,000 ms.
     */
    private static final long YEAR = 365L * 86400000L;

    /**
     * Holds every AsyncTask that the app starts, in submission order. Nothing in it runs until
     * settle() polls it, so a test decides when background results land.
     */
    private final Queue<Runnable> background = new ArrayDeque<Runnable>();
    private UserMediator users;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Swaps the AsyncTask executor for the queue's add method. From here on an execute call
        // only enqueues its task.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // selectedMenu is static and survives between tests; resetting it here and in tearDown
        // keeps a drawer choice from leaking into the next test.
        HomeDrawerFragment.selectedMenu = 0;
        users = (UserMediator) mediator("UserMediator");
    }

    /** The app keeps its pages in statics; the next test starts without them. */
    @After
    public void tearDown() throws Exception {
        freshInstall();
        HomeDrawerFragment.selectedMenu = 0;
    }

    private static Object mediator(String name) {
        // Looks a mediator up by its registered string name on the application-wide
        // MediatorManager. Callers cast the result to the class they expect, and some names, such
        // as "OrderBIMediator", differ from the class name.
        return MediatorManager.getInstance(RuntimeEnvironment.getApplication()).getMediator(name);
    }

    /** Registers and logs in a 30-year-old man of 175 cm with that nickname; returns his id. */
    private int logIn(String email, String nickname) {
        // Registration makes this email the current user, so the calls below and the getUserId()
        // at the end all act on the new account.
        users.registByEmail(email, "secret1");
        // The true flag makes this data reach the server as well; aProfileTheServerLacksIsUploaded
        // passes false to keep it on the install only.
        users.updateMeasureData(1, System.currentTimeMillis() - 30 * YEAR, 70, 175, "", true);
        users.updateNickname(nickname, true);
        return users.getCurrentUser().getUserId();
    }

    /**
     * Builds an unsaved reading that varies only weight, fat, water and BMI; bone, muscle,
     * visceral fat and calorie are fixed, so face levels differ between tests only through the
     * four varied values.
     */
    private static BodyInfo reading(int userId, long time, float weight, float fat, float water, float bmi) {
        BodyInfo info = new BodyInfo();
        info.setUserId(userId);
        info.setTime(time);
        info.setWeight(weight);
        info.setFatContent(fat);
        info.setWaterContent(water);
        info.setBoneContent(3f);
        info.setMuscleContent(50f);
        info.setVisceralFatContent(5f);
        info.setCalorie(1600);
        info.setBmi(bmi);
        return info;
    }

    /** Runs the queued background work and the main-thread work it posts, until both are done. */
    private void settle() {
        // The loop repeats because main-thread work posted by a finished task can start new
        // AsyncTasks; it ends only when one 20 ms idle leaves the queue empty.
        do {
            while (!background.isEmpty()) {
                background.poll().run();
            }
            frames(20);
        } while (!background.isEmpty());
    }

    private static void frames(long millis) {
        // Advances the paused main looper's clock by millis and runs everything that falls due.
        // Robolectric's SystemClock moves with it, which later gives touch events distinct
        // timestamps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainActivity open() {
        // setup() takes the activity through create, start, resume and visible. The following 50
        // ms runs the posted work that places the fragments.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(50);
        return activity;
    }

    private void userChanged() {
        // The app refreshes the nickname, drawer and results on this broadcast. The 50 ms idle
        // delivers it, but background fetches it starts stay queued until settle().
        activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));
        frames(50);
    }

    private MainFragment home() {
        // MainFragment keeps its instance in a static, so this returns whatever instance the
        // current activity created.
        return (MainFragment) MainFragment.getInstance();
    }

    /** The result rows on screen, in list order. */
    private List<View> rows() {
        // Only laid-out children are visited, so rows below the visible area are missed; the KPI
        // test raises the screen height for that reason.
        ListView list = home().listView;
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without an ItemViewHolder tag are skipped, so non-result views in the list,
            // such as a header, never appear in the returned rows.
            if (list.getChildAt(i).getTag() instanceof ItemViewHolder) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private AnalysisBodyResult resultOf(View row) {
        ListView list = home().listView;
        // getPositionForView and getItemAtPosition both count in the list's own positions, header
        // views included, so the pair maps a child back to its AnalysisBodyResult without offset
        // arithmetic.
        return (AnalysisBodyResult) list.getItemAtPosition(list.getPositionForView(row));
    }

    private static ItemViewHolder holder(View row) {
        return (ItemViewHolder) row.getTag();
    }

    /** The stored description of one KPI of a reading. */
    private static String descOf(int userId, long time, String type) {
        // Reads the English descriptions stored for that user and reading time, then matches the
        // KPI by its name field; null means nothing was stored for that type.
        for (BodyDesc desc : ((BodyDescMediator) mediator("BodyDescMediator")).getBodyDesc(userId, time, "en")) {
            if (desc.getName().equals(type)) {
                return desc.getDesc();
            }
        }
        return null;
    }

    private static int drawableOf(ImageView view) {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
        // tests compare R.drawable ids instead of bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private View content() {
        return activity.findViewById(R.id.main_frame);
    }

    /** Lets the drawer's slide run to its end. */
    private void slide() {
        // computeScroll is called by hand after 600 ms so the scroller's final position is applied
        // to the view without waiting for a draw pass.
        frames(600);
        ((SlideMenu) activity.findViewById(R.id.homeMenu)).computeScroll();
    }

    private static MotionEvent at(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0. Each
        // event is built at the moment it is dispatched.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = at(action, x, y);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatch returns, so views must not keep it. The 30 ms idle
        // that follows spaces the next event's timestamp, which gives the swipe a finite speed.
        event.recycle();
        frames(30);
    }

    @Test
    public void openingHomePlacesTheDrawerAndResultsAndSyncs() {
        int userId = logIn("ann@example.com", "Ann");
        BodyInfoMediator readings = (BodyInfoMediator) mediator("BodyInfoMediator");
        // The reading is saved and settled before open(), so it counts as new and unsent when the
        // activity's sync starts.
        readings.saveBodyInfo(reading(userId, 1700000000000L, 70f, 15f, 60f, 22.9f));
        settle();

        open();
        settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.left_frame) instanceof HomeDrawerFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MainFragment);
        assertEquals("Ann", home().nickNameText.getText().toString());
        // The session was good, so the sync ran and the new reading reached the server.
        assertTrue(readings.getNewBodyInfo(userId).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPasswordChangedElsewhereSendsTheUserToLogIn() {
        logIn("ann@example.com", "Ann");
        // Changing the password only on the local user makes the stored credentials disagree with
        // the server's, which the sync on open detects.
        users.getCurrentUser().setPassword("an old password");

        open();
        settle();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.exception_password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProfileTheServerLacksIsUploaded() {
        users.registByEmail("ann@example.com", "secret1");
        // Saved on this install only: the server still has no height for this user.
        users.updateMeasureData(1, System.currentTimeMillis() - 30 * YEAR, 70, 175, "", false);
        // checkUser returns 3 while the height exists only locally. After open() and settle() it
        // returns 1, which shows the sync uploaded the profile.
        assertEquals(3, users.checkUser(users.getCurrentUser()));

        open();
        settle();

        assertEquals(1, users.checkUser(users.getCurrentUser()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDrawerOpensAndClosesByMenuIconMenuKeyAndSwipe() {
        logIn("ann@example.com", "Ann");
        open();
        settle();
        // The drawer's width is the scroll distance. When it is open, the content view's scrollX
        // equals minus this width; when it is closed, it is 0.
        int width = activity.findViewById(R.id.left_frame).getWidth();
        assertTrue(width > 0);

        activity.findViewById(R.id.main_menu).performClick();
        slide();
        assertEquals(-width, content().getScrollX());

        // The menu key toggles the drawer, so after the icon opened it this press closes it.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        slide();
        assertEquals(0, content().getScrollX());

        // A swipe to the right over the home page pulls the drawer open.
        View menu = activity.findViewById(R.id.homeMenu);
        // The swipe runs from x 20 to 220 in two 100 px steps, while y drifts only 10 px, so the
        // gesture reads as horizontal.
        touch(menu, MotionEvent.ACTION_DOWN, 20, 600);
        touch(menu, MotionEvent.ACTION_MOVE, 120, 605);
        touch(menu, MotionEvent.ACTION_MOVE, 220, 610);
        touch(menu, MotionEvent.ACTION_UP, 220, 610);
        slide();
        assertEquals(-width, content().getScrollX());

        // A swipe to the left low in the drawer closes it.
        View drawer = activity.findViewById(R.id.leftView);
        // This left swipe of 100 px starts at y 700, low in the drawer, where the drawer view
        // itself takes the gesture.
        touch(drawer, MotionEvent.ACTION_DOWN, 200, 700);
        touch(drawer, MotionEvent.ACTION_MOVE, 100, 705);
        touch(drawer, MotionEvent.ACTION_UP, 100, 705);
        slide();
        assertEquals(0, content().getScrollX());
    }

    @Test
    public void aTapThatJittersAPixelStaysWithTheDrawerRows() {
        logIn("ann@example.com", "Ann");
        open();
        settle();
        LeftView drawer = (LeftView) activity.findViewById(R.id.leftView);

        drawer.onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 200, 700));
        // A 1 px move must not be intercepted; the LeftView leaves it to its child rows, so a
        // shaky tap still selects a row.
        assertFalse(drawer.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 201, 700)));
    }

    @Test
    public void aTapOnTheClosedHomePageLeavesItsLeftwardDragsToThePage() {
        logIn("ann@example.com", "Ann");
        open();
        settle();
        SlideMenu menu = (SlideMenu) activity.findViewById(R.id.homeMenu);
        // This tap goes straight to onTouchEvent on the closed menu, and slide() then lets any
        // movement it caused finish before the check below.
        menu.onTouchEvent(at(MotionEvent.ACTION_DOWN, 300, 600));
        menu.onTouchEvent(at(MotionEvent.ACTION_UP, 300, 600));
        slide();

        menu.onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 300, 600));
        // A 100 px leftward move on the closed menu is not intercepted, because the drawer cannot
        // close any further, so the page keeps the drag.
        assertFalse(menu.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 200, 600)));
    }

    @Test
    @Config(fontScale = 1.3f)
    public void aResultNumberScrollsByLinesOfItsScaledTextSize() {
        NumberTextView number = new NumberTextView(RuntimeEnvironment.getApplication());
        // setTextSize takes sp, so fontScale 1.3 applies. At mdpi density 18 sp becomes 23.4 px,
        // and 1.1 × 23.4 = 25.74 truncates to 25.
        number.setTextSize(18);
        number.setIntNumber(5);
        final List<Float> baselines = new ArrayList<Float>();
        // The canvas overrides drawText to record each text baseline y, so the test reads the line
        // spacing NumberTextView uses without rendering pixels.
        number.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        });
        // The delta is 0, so the gap between the first two baselines must equal the truncated int
        // exactly; with 25.74 it must be 25, not 25.74.
        assertEquals((int) (1.1 * number.getTextSize()), baselines.get(1) - baselines.get(0), 0);
    }

    @Test
    public void eachDrawerRowShowsItsPage() {
        logIn("ann@example.com", "Ann");
        open();
        settle();
        ListView rows = (ListView) activity.findViewById(R.id.menu_list);
        // The last row is the page already shown: it stays.
        Class<?>[] pages = {UserManageFragment.class, PrivateFragment.class, SettingFragment.class, MainFragment.class, MainFragment.class};
        // Each position pairs with the page at the same index. Positions 1 to 3 switch pages, 0
        // returns home, and the repeated 0 leaves the home page as it is.
        int[] positions = {1, 2, 3, 0, 0};

        for (int i = 0; i < pages.length; i++) {
            // The arguments are the row view, the adapter position, and an id equal to the
            // position.
            rows.performItemClick(rows.getChildAt(positions[i]), positions[i], positions[i]);
            settle();
            assertEquals(pages[i], activity.getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass());
            // selectedMenu tracks each click, including the repeated 0, so it always equals the
            // row just clicked.
            assertEquals(positions[i], HomeDrawerFragment.selectedMenu);
        }
    }

    @Test
    public void theDrawerHeaderShowsTheUserAndItsAvatarOpensTheProfile() {
        logIn("ann@example.com", "Ann");
        open();
        settle();

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        assertEquals(activity.getString(R.string.drawer_tip), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        // A user who has not set an avatar gets the default drawable, identified by its resource
        // id.
        assertEquals(R.drawable.avatar_default_green, drawableOf((ImageView) activity.findViewById(R.id.avatar)));

        activity.findViewById(R.id.avatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetNickAvatarActivity.class.getName(), profile.getComponent().getClassName());
        // The intent's flags must equal exactly 2, so an added or changed flag breaks this check.
        assertEquals(2, profile.getFlags());
    }

    @Test
    public void withoutAUserTheDrawerAsksToLogIn() {
        open();
        settle();

        assertEquals(activity.getString(R.string.drawer_visitor), ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        assertEquals(activity.getString(R.string.drawer_visitor_tip), ((TextView) activity.findViewById(R.id.tip)).getText().toString());
        ListView rows = (ListView) activity.findViewById(R.id.menu_list);
        // Row 1 opens user management for a logged-in user; with no user the page stays on home
        // and a toast asks to log in.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MainFragment);
        assertEquals(activity.getString(R.string.usermanage_login), ShadowToast.getTextOfLatestToast());

        // With no user the avatar leads to LoginActivity instead of the profile screen.
        activity.findViewById(R.id.avatar).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough for every row
    public void theLatestReadingShowsItsKpisInTheChosenOrderWithLevels() {
        int userId = logIn("ann@example.com", "Ann");
        BodyInfoMediator readings = (BodyInfoMediator) mediator("BodyInfoMediator");
        // Two readings are stored; the one at time 1,700,000,000,000 is later than
        // 1,600,000,000,000, so the list must show the second reading's values.
        readings.saveBodyInfo(reading(userId, 1600000000000L, 90f, 12f, 60f, 29.4f));
        readings.saveBodyInfo(reading(userId, 1700000000000L, 70f, 30f, 50f, 22.9f));
        // The order chosen in settings: body fat, water, weight, BMI; the rest hidden.
        OrderBodyInfoMediator orders = (OrderBodyInfoMediator) mediator("OrderBIMediator");
        // defaultSaveOrderBodyInfo creates the order rows first, so getOrderBodyInfo has items to
        // rewrite.
        orders.defaultSaveOrderBodyInfo(userId);
        List<String> chosen = Arrays.asList("FAT", "WATER", "WEIGHT", "BMI");
        List<OrderBodyInfo> order = orders.getOrderBodyInfo(userId);
        for (OrderBodyInfo item : order) {
            int index = chosen.indexOf(item.getBodyItem());
            // Chosen items take their index in the list as their order and are shown; any other
            // item gets -1, becomes hidden and gets order 10, after all chosen ones. For example,
            // "WATER" gets index 1 and is shown at position 1.
            item.setIsShow(index < 0 ? 0 : 1);
            item.setBodyInfoOrder(index < 0 ? 10 : index);
        }
        orders.saveBodyInfos(order);
        open();
        settle();

        // The list is checked after a user-changed broadcast and settle(), the same refresh path
        // the other result tests use.
        userChanged();
        settle();

        List<View> rows = rows();
        // Result types are the lowercase field names, not the upper-case order keys used above, so
        // types and chosen line up only by position.
        String[] types = {"fatContent", "waterContent", "weight", "bmi"};
        // The expected faces follow from fat 30, water 50, weight 70 and BMI 22.9 in the later
        // reading.
        int[] faces = {R.drawable.face_level_2, R.drawable.face_level100, R.drawable.face_level2, R.drawable.face_level2};
        String[] titles = {activity.getString(R.string.kpis_fat), activity.getString(R.string.kpis_water),
                activity.getString(R.string.kpis_weight), activity.getString(R.string.kpis_bmi)};
        // Matching the count to the four chosen items shows that every hidden KPI stays off the
        // list.
        assertEquals(types.length, rows.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], resultOf(rows.get(i)).getType());
            assertEquals(titles[i], holder(rows.get(i)).titleView.getText().toString());
            assertEquals(faces[i], drawableOf(holder(rows.get(i)).faceView));
        }
        // Row 2 is weight in the chosen order, and 70f prints with one decimal as "70.0".
        assertEquals("70.0", holder(rows.get(2)).valueView.getText().toString());
        // timeText belongs to the list view and is filled from the reading's time, so a non-empty
        // value shows that the header was bound.
        assertTrue(home().listView.timeText.getText().length() > 0);
    }

    @Test
    public void descriptionsFetchedLaterReachTheRowsOnScreenAndARowExpands() {
        int userId = logIn("ann@example.com", "Ann");
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(userId, 1700000000000L, 70f, 30f, 50f, 22.9f));
        open();
        settle();

        activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));
        frames(50);
        // The rows show while the descriptions are still being fetched; the first is opened meanwhile.
        // The list already fills its space, so opening a row does not resize it and rebind the rows.
        View first = rows().get(0);
        assertEquals(View.GONE, holder(first).bottomContainer.getVisibility());
        holder(first).container.performClick();
        // The bottom part opens synchronously on the click, before any queued description fetch
        // has run.
        assertEquals(View.VISIBLE, holder(first).bottomContainer.getVisibility());
        // settle() now delivers the fetched descriptions; the 600 ms idle lets the rows' text
        // updates finish.
        settle();
        frames(600);

        for (View row : rows()) {
            String expected = descOf(userId, 1700000000000L, resultOf(row).getType());
            // assertNotNull requires a stored description for every shown type, so the following
            // equality cannot pass by comparing two missing values.
            assertNotNull(expected);
            assertEquals(expected, holder(row).statusView.getText().toString());
        }
    }

    @Test
    public void anEmptyOrMissingDescriptionKeepsTheShownText() {
        int userId = logIn("ann@example.com", "Ann");
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(userId, 1700000000000L, 70f, 30f, 50f, 22.9f));
        open();
        settle();
        userChanged();
        settle();
        frames(600);
        View row = rows().get(0);
        String shown = holder(row).statusView.getText().toString();
        BodyDesc empty = new BodyDesc();
        empty.setName(resultOf(row).getType());
        empty.setDesc("");
        BodyDesc none = new BodyDesc();
        // Unlike empty, this second description never has its text set; both share the first row's
        // type.
        none.setName(empty.getName());

        // Both descriptions arrive in one call, the empty one first. The 1,200 ms idle gives any
        // delayed text update time to run.
        home().adapter.setDescs(Arrays.asList(empty, none));
        frames(1200);
        assertEquals(shown, holder(row).statusView.getText().toString());
    }

    @Test
    public void aLinkInADescriptionOpensTheWebPageAndMoreDataOpensTheHistory() {
        int userId = logIn("ann@example.com", "Ann");
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(userId, 1700000000000L, 70f, 30f, 50f, 22.9f));
        BodyDesc stored = new BodyDesc();
        stored.setUserId(userId);
        stored.setTime(1700000000000L);
        stored.setName("weight");
        stored.setLanguage("en");
        // The description embeds an app string that the row turns into a link; the test asserts
        // exactly one ClickableSpan.
        stored.setDesc("Keep it up with the " + RuntimeEnvironment.getApplication().getString(R.string.common_lepao_air) + ".");
        ((BodyDescMediator) mediator("BodyDescMediator")).saveBodyDesc(Arrays.asList(stored));
        open();
        settle();
        userChanged();
        settle();

        TextView desc = null;
        for (View row : rows()) {
            if ("weight".equals(resultOf(row).getType())) {
                // If no row has type weight, desc stays null and the next assertion fails with a
                // NullPointerException rather than a message.
                desc = holder(row).statusView;
            }
        }
        assertEquals(stored.getDesc(), desc.getText().toString());
        // The status text must be Spanned; the lookup covers its whole length.
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(desc);
        // The start is read from the application's shadow rather than the activity's, because the
        // link and the more-data button start their screens on the application.
        assertEquals(WebviewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_layout_more_data).performClick();
        assertEquals(MoreScaleDataActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserChangeRefreshesTheNicknameDrawerResultsAndMeasureTip() {
        int first = logIn("ann@example.com", "Ann");
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(first, 1700000000000L, 70f, 15f, 60f, 22.9f));
        open();
        settle();
        userChanged();
        settle();
        // With the default order, the weight result is row 0 in this test, so the first value
        // shows the first user's 70 kg.
        assertEquals("70.0", holder(rows().get(0)).valueView.getText().toString());
        SettingMediator settings = (SettingMediator) mediator("SettingMediator");
        // Turning the measure tip off here tests that a user change turns it back on, which the
        // last assertion checks.
        settings.disableTipMeasure();

        // Another user logs in on this install, as user management does.
        int second = logIn("bob@example.com", "Bob");
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(second, 1700000100000L, 82.5f, 15f, 60f, 26.9f));
        // The second logIn switched the current user without telling the screen; this broadcast is
        // what makes the home page reload.
        userChanged();
        settle();

        assertEquals("Bob", home().nickNameText.getText().toString());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        View weight = rows().get(0);
        assertEquals("82.5", holder(weight).valueView.getText().toString());
        frames(1200);
        // After the 1,200 ms idle, the text shown is the description stored for the second user's
        // reading time, not the first user's.
        assertEquals(descOf(second, 1700000100000L, "weight"), holder(rows().get(0)).statusView.getText().toString());
        assertTrue(settings.isTipMeasure());
    }

    private void pressBack() {
        // Both the down and the up event are sent, because the activity may act on either one; the
        // 20 ms idle then shows any toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(20);
    }

    @Test
    public void backTwiceWithinTheIntervalLeavesTheApp() {
        logIn("ann@example.com", "Ann");
        open();
        settle();

        pressBack();
        assertEquals(activity.getString(R.string.common_tip_click_again), ShadowToast.getTextOfLatestToast());
        // 3,100 ms is meant to outlast the double-press interval, so the next press starts a new
        // warning instead of exiting.
        frames(3100);
        // The interval passed: this press only warns again.
        pressBack();
        assertFalse(activity.isFinishing());

        // This press comes only 20 ms after the warning, well inside the interval, so the activity
        // finishes.
        pressBack();
        assertTrue(activity.isFinishing());
    }
}
