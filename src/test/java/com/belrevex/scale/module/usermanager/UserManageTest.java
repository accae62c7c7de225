/*
 * Tests the user-management list: switching, adding, deleting and logging out users, with accounts
 * made through AppScreenTest's register. Rows are read by building them from the list adapter
 * rather than from the laid-out list. Edit mode is entered by clicking the next view. Checks go
 * through users(), SharedPrefs and the started activities.
 */
package com.belrevex.scale.module.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.home.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserManageTest extends AppScreenTest {

    /** The row of the list showing this nickname, as the adapter binds it. */
    private static View row(View page, String nickname) {
        ListView list = (ListView) page.findViewById(R.id.userList);
        // Each row is built fresh with a null convert view, so clicks reach the listeners the
        // adapter binds, not a row on screen. Returns null when no nickname matches, which makes
        // the caller's findViewById throw.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.nickname)).getText().toString().equals(nickname)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up at the same instant and point (5, 5). A view that handles raw touch
     * events then sees a whole tap, which performClick would not deliver.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void switchingUserLogsThatUserInAgain() throws Exception {
        int ann = register("ann@example.com", "Ann").getDefaultUserId();
        register("bob@example.com", "Bob");
        // Bob registered last, so this is his token; switching to Ann must replace it.
        String bobToken = SharedPrefs.getString("token", "");
        View page = show(UserManageFragment.getInstance());
        assertEquals(2, ((ListView) page.findViewById(R.id.userList)).getAdapter().getCount());

        assertEquals("ann@example.com", ((TextView) row(page, "Ann").findViewById(R.id.account)).getText().toString());
        tap(row(page, "Ann").findViewById(R.id.select_user));
        // Switching ends with a broadcast, so the assertions wait until any broadcast has been
        // sent.
        waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(ann, users().getDefaultUserId());
        assertEquals("Ann", users().getCurrentUser().getNickname());
        assertNotEquals(bobToken, SharedPrefs.getString("token", ""));
    }

    @Test
    public void addedAccountBecomesTheCurrentUser() throws Exception {
        register("cat@example.com", "Cat");
        // Cat's account is made before freshInstall, and afterwards only Ann is registered. Cat is
        // then added by logging in from the add screen, which must finish and leave Cat as the
        // default among two users.
        freshInstall();
        register("ann@example.com", "Ann");
        View page = show(UserManageFragment.getInstance());
        assertTrue(page.findViewById(R.id.add_user_layout).performClick());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class, next).setup().get();
        type(add, R.id.login_account, "cat@example.com");
        type(add, R.id.login_password, "secret12");
        add.onClickLogin(null);
        waitUntil(add::isFinishing);
        assertEquals("Cat", users().getUser(users().getDefaultUserId()).getNickname());
        assertEquals(2, users().getAllUsers().size());
    }

    @Test
    public void deletingTheLastUserLogsOut() throws Exception {
        int ann = register("ann@example.com", "Ann").getDefaultUserId();
        register("bob@example.com", "Bob");
        View page = show(UserManageFragment.getInstance());
        // Clicking next turns on edit mode, where the delete views act.
        assertTrue(page.findViewById(R.id.next).performClick());
        assertTrue(row(page, "Ann").findViewById(R.id.user_delete).performClick());
        assertNull(users().getUser(ann));
        assertEquals(1, ((ListView) page.findViewById(R.id.userList)).getAdapter().getCount());

        assertTrue(row(page, "Bob").findViewById(R.id.user_delete).performClick());
        // Deleting the only remaining user clears the stored userId (read here with -1 as the
        // fallback) and starts the login screen.
        assertEquals(-1, SharedPrefs.getInt("userId", -1));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addUserRowShowsAgainWhenTheListResumesFromEditMode() throws Exception {
        register("ann@example.com", "Ann");
        View page = show(UserManageFragment.getInstance());
        assertTrue(page.findViewById(R.id.next).performClick());
        // Runs the main looper's work timed within one second after edit mode is entered, before
        // the pause and resume. The add row must then be fully opaque again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UserManageFragment.getInstance().onPause();
        UserManageFragment.getInstance().onResume();
        assertEquals(1f, page.findViewById(R.id.add_user_layout).getAlpha(), 0f);
    }

    @Test
    public void deleteTakesNoTapOutsideEditModeAndARecycledRowDeletesItsOwnUser() throws Exception {
        int ann = register("ann@example.com", "Ann").getDefaultUserId();
        register("bob@example.com", "Bob");
        View page = show(UserManageFragment.getInstance());
        // Outside edit mode the click's result is not asserted; Ann only has to survive it.
        row(page, "Ann").findViewById(R.id.user_delete).performClick();
        assertNotNull(users().getUser(ann));

        assertTrue(page.findViewById(R.id.next).performClick());
        ListView list = (ListView) page.findViewById(R.id.userList);
        // Row 0 is built and then rebound to position 1 through the convert view, so it shows the
        // second user. Its delete must remove that user, leaving one user whose nickname differs
        // from the text the row showed.
        View recycled = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, recycled, list);
        String shown = ((TextView) recycled.findViewById(R.id.nickname)).getText().toString();
        assertTrue(recycled.findViewById(R.id.user_delete).performClick());
        assertEquals(1, users().getAllUsers().size());
        assertNotEquals(shown, users().getAllUsers().get(0).getNickname());
    }

    @Test
    public void logoutAsksThenOpensLogin() throws Exception {
        register("ann@example.com", "Ann");
        View page = show(UserManageFragment.getInstance());
        assertTrue(page.findViewById(R.id.btn_logout).performClick());
        // The dialog's left button confirms the logout.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick());
        assertEquals(-1, SharedPrefs.getInt("userId", -1));
        assertNull(users().getCurrentUser());
        Activity host = (Activity) page.getContext();
        // The host activity finishes and starts the login screen itself, so its own shadow holds
        // the intent.
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
