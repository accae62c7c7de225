/*
 * Walks the start, login, register, phone-binding and password-retrieve flows through their
 * activities against the server that AppScreenTest starts. The checks cover toasts, stored
 * preferences and the next activity each screen starts. registered leaves an account known only to
 * the server. freshMediators drops the in-memory mediators as a process restart would. logIn fills
 * in and submits the login form, and next builds the activity that a screen started, from its
 * intent. Server answers come back after the click, so those results are awaited with waitUntil,
 * while checks that the screens refuse locally are asserted straight after the click.
 */
package com.belrevex.scale.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;
import com.belrevex.scale.module.setting.UpdateTipDialogActivity;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, login, register and retrieve jobs through their screens, against the server from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppScreenTest {

    /** What a restart of the app's process starts from: no mediators, so no user in memory. */
    private static void freshMediators() {
        // Only the mediator singleton is cleared while the database and preferences stay, which is
        // what lets the second splash at 650 find the stored user.
        ReflectionHelpers.setStaticField(MediatorManager.class, "instance", null);
    }

    // ---------------------------------------------------------------------------------------------

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void assertToast(int resId) {
        // Only the latest toast is read, so each call must come after the toast it checks and
        // before any other toast is shown.
        assertEquals(text(resId), ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call to next uses up one
        // started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the started intent gives the new screen the extras and flags that the app
        // sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** An account on the server made through the app's own mediator, then this device forgets it. */
    private static int registered(String phone, String password) throws Exception {
        // registByMobile takes no phone number, so the number given to sendRegistCode here is the
        // one the account is made with.
        users().sendRegistCode(phone);
        users().registByMobile(password);
        int id = users().getCurrentUser().getUserId();
        // Deleting the user and logging out clear it on this device; the later logins with the
        // same phone and password show that the server still has it.
        users().deleteUser(id);
        users().logout();
        freshMediators();
        return id;
    }

    private static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        // click idles the main looper once; callers wait for the server's answer themselves.
        click(login, R.id.login);
        return login;
    }

    // ---------------------------------------------------------------------------------------------
    // 1. start

    @Test
    public void startGoesToLoginWithoutUserAndHomeWithStoredUser() throws Exception {
        // With no user stored, the splash finishes and starts LoginActivity.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> {
            // Each poll moves the looper clock on by 100 ms, so the splash's delayed steps come
            // due while waitUntil polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return first.isFinishing();
        });
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        users().sendRegistCode("13800000001");
        users().registByMobile("password1");
        int id = users().getCurrentUser().getUserId();
        // The user stays in the database and preferences and only memory is cleared, so the second
        // splash goes home and the mediator reports the same id.
        freshMediators();

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return second.isFinishing();
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, users().getCurrentUser().getUserId());
    }

    @Test
    public void startShowsNewerVersionAndForcedUpdateCloses() throws Exception {
        // The server offers version 2 as a forced update.
        serve(2, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fade ends at 800 ms and the fallback move on is due at 1800 ms: the clock stays
        // before it while the check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent tip = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The tip is started for a result, and the same intent is also what getNextStartedActivity
        // returns.
        assertEquals(tip, shadowOf(splash).getNextStartedActivity());
        UpdateTipDialogActivity dialog = Robolectric.buildActivity(UpdateTipDialogActivity.class, tip).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.msg)).getText().toString().contains("2.0"));

        // A forced update offers only "download now", and the dialog's answer closes the app.
        assertEquals(View.GONE, dialog.findViewById(R.id.left).getVisibility());
        click(dialog, R.id.center);
        // The dialog's result code is handed back to the splash through receiveResult, as the
        // framework does when a started-for-result activity returns.
        shadowOf(splash).receiveResult(tip, shadowOf(dialog).getResultCode(), null);
        assertTrue(splash.isFinishing());
        // After the forced answer the splash finishes without starting home or login.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------
    // 2. log in

    @Test
    public void loginStoresUserSetsReminderAndAsksForNickname() throws Exception {
        // The account exists only on the server, so the login has to fetch it and store it on the
        // device.
        int id = registered("13800000002", "password2");
        // A reminder time one hour (3,600,000 ms) ahead is stored under the user's id before
        // login, so the alarm scheduled at login can be checked against it.
        long callTime = System.currentTimeMillis() + 3600000L;
        SharedPrefs.put(id, "callTime", callTime);

        LoginActivity login = logIn("13800000002", "password2");
        waitUntil(login::isFinishing);

        // The defaults -1 and "" are returned only when the keys are missing, so both checks fail
        // unless the login wrote the id and a token.
        assertEquals(id, SharedPrefs.getInt("userId", -1));
        assertFalse(SharedPrefs.getString("token", "").isEmpty());
        assertEquals("13800000002", users().getUser(id).getTelephone());
        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        assertEquals(callTime, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // The login must have broadcast the default-user-changed action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belrevex.ACTION_DEFAULTUSER_CHANGED".equals(i.getAction())));
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(SetNickAvatarActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getFlags());
        // Without a nickname, home shows its title.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No nickname was set, so home shows main_title in the nickname view.
        assertEquals(text(R.string.main_title), ((TextView) home.findViewById(R.id.main_nick_name)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenNamedUserGoesHome() throws Exception {
        users().sendRegistCode("13800000003");
        users().registByMobile("password3");
        // As in register, this gives the account a nickname on the server, so the later login
        // finds a named user and goes home instead of to the profile screen.
        users().updateNickname("Ann", true);
        users().logout();
        freshMediators();

        // A password of two spaces counts as empty and is refused on the screen itself, so the
        // toast is asserted with no wait.
        LoginActivity empty = logIn("13800000003", "  ");
        assertToast(R.string.welcome_tip_login_null);

        LoginActivity wrong = logIn("13800000003", "password0");
        // A wrong password is only refused by the server, so the toast is awaited, and the screen
        // stays open.
        waitUntil(() -> text(R.string.exception_name_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        LoginActivity right = logIn("13800000003", "password3");
        waitUntil(right::isFinishing);
        // The named user goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(right).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------
    // 3. register by phone

    @Test
    public void registerByPhoneWithSmsCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_account, "13800000004");
        // With the agreement box unticked, the code request is refused even for a valid number.
        click(register, R.id.get_code);
        assertToast(R.string.register_tip_not_agreed);

        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        type(register, R.id.register_account, "");
        click(register, R.id.get_code);
        assertToast(R.string.register_check_null_tip);
        // Ten digits are refused as a wrong phone number, and confirm stays disabled because no
        // code was sent.
        type(register, R.id.register_account, "1380000000");
        click(register, R.id.get_code);
        assertToast(R.string.register_tip_wrong_phone);
        assertFalse(register.findViewById(R.id.confirm_code).isEnabled());

        type(register, R.id.register_account, "13800000004");
        click(register, R.id.get_code);
        // confirm enables once the server accepted the code request, and the tip then shows the
        // number masked as 138****004.
        waitUntil(() -> register.findViewById(R.id.confirm_code).isEnabled());
        assertTrue(((TextView) register.findViewById(R.id.phone_tips)).getText().toString().contains("138****004"));

        String code = server.smsCode("13800000004", false);
        // Appending 0 to the code the server issued makes a wrong code, which is refused and
        // leaves the register button disabled.
        type(register, R.id.sms_code, code + "0");
        click(register, R.id.confirm_code);
        assertToast(R.string.register_code_error);
        assertFalse(register.findViewById(R.id.register).isEnabled());

        type(register, R.id.sms_code, code);
        click(register, R.id.confirm_code);
        // "short" is refused as a password, while "password4" later passes.
        type(register, R.id.password, "short");
        click(register, R.id.register);
        assertToast(R.string.register_tip_wrong_password);

        type(register, R.id.password, "password4");
        click(register, R.id.register);
        // A successful registration finishes the screen, shows the success toast, opens the
        // profile screen and leaves the new number on the current user.
        waitUntil(register::isFinishing);
        assertToast(R.string.register_tip_success);
        assertEquals(SetNickAvatarActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000004", users().getCurrentUser().getTelephone());
    }

    // ---------------------------------------------------------------------------------------------
    // 4. register by e-mail

    @Test
    public void registerByEmail() throws Exception {
        RegisterEmailActivity register = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // "ann@mail" is refused as an e-mail address; with a valid address, "pass5" is refused
        // with the password hint.
        type(register, R.id.register_account, "ann@mail");
        type(register, R.id.register_password, "password5");
        click(register, R.id.submit);
        assertToast(R.string.register_check_email_tip);
        type(register, R.id.register_account, "ann@mail.example");
        type(register, R.id.register_password, "pass5");
        click(register, R.id.submit);
        assertToast(R.string.register_hint_password);

        type(register, R.id.register_password, "password5");
        click(register, R.id.submit);
        waitUntil(register::isFinishing);
        assertEquals(SetNickAvatarActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann@mail.example", users().getCurrentUser().getAccount());
    }

    // ---------------------------------------------------------------------------------------------
    // 5. register in three steps, and bind a phone

    @Test
    public void registerInThreeSteps() throws Exception {
        // Step 1 takes the number, asks the server for a code and finishes; step 2 is built from
        // the intent it started.
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        ((CheckBox) step1.findViewById(R.id.checkbox)).setChecked(true);
        type(step1, R.id.register_account, "13800000006");
        click(step1, R.id.register);
        waitUntil(step1::isFinishing);

        RegisterStep2Activity step2 = next(step1, RegisterStep2Activity.class);
        type(step2, R.id.sms_code, server.smsCode("13800000006", false));
        // Step 2 starts step 3 right after the click, with no wait for the server.
        click(step2, R.id.register);
        RegisterStep3Activity step3 = next(step2, RegisterStep3Activity.class);
        type(step3, R.id.password, "password6");
        click(step3, R.id.register);
        waitUntil(step3::isFinishing);
        assertToast(R.string.register_tip_success);
        assertEquals(SetNickAvatarActivity.class.getName(),
                shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000006", users().getCurrentUser().getTelephone());
    }

    @Test
    public void bindPhoneFromUnbindReminder() throws Exception {
        // An e-mail account has no phone number, which the unbind reminder offers to add.
        users().registByEmail("bea@mail.example", "password7");
        int id = users().getCurrentUser().getUserId();

        RegisterUnbindReminderActivity reminder = Robolectric.buildActivity(RegisterUnbindReminderActivity.class).setup().get();
        click(reminder, R.id.go_bind);
        // The reminder leads to the same step 1 that registration uses.
        RegisterStep1Activity step1 = next(reminder, RegisterStep1Activity.class);
        ((CheckBox) step1.findViewById(R.id.checkbox)).setChecked(true);
        type(step1, R.id.register_account, "13800000007");
        click(step1, R.id.register);
        waitUntil(step1::isFinishing);

        RegisterStep2Activity step2 = next(step1, RegisterStep2Activity.class);
        type(step2, R.id.sms_code, server.smsCode("13800000007", false));
        click(step2, R.id.register);
        // With a user logged in, step 2 binds the number and finishes instead of opening step 3,
        // and that user's telephone becomes the number.
        waitUntil(step2::isFinishing);
        assertToast(R.string.register_bind_success);
        assertEquals("13800000007", users().getUser(id).getTelephone());
    }

    // ---------------------------------------------------------------------------------------------
    // 6. retrieve a password

    @Test
    public void retrieveByPhoneThenNewPasswordLogsIn() throws Exception {
        registered("13800000008", "password8");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RetrieveActivity.class);
        start.setFlags(0);
        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class, start).setup().get();

        // The number 13800000009 was never registered, so the server answers with
        // retrieve_user_inexistence.
        type(retrieve, R.id.retrieve_telephone, "13800000009");
        click(retrieve, R.id.retrieve_get_code);
        waitUntil(() -> text(R.string.retrieve_user_inexistence).equals(ShadowToast.getTextOfLatestToast()));

        type(retrieve, R.id.retrieve_telephone, "13800000008");
        click(retrieve, R.id.retrieve_get_code);
        // verifyCode is the activity's own field, which becomes non-null once the code request
        // returns.
        waitUntil(() -> retrieve.verifyCode != null);
        click(retrieve, R.id.submit);
        // An empty code is refused, then the code plus "0" is refused, and only the server's code
        // opens the new-password screen.
        assertToast(R.string.retrieve_code_not_be_null);
        type(retrieve, R.id.retrieve_code, retrieve.verifyCode + "0");
        click(retrieve, R.id.submit);
        assertToast(R.string.retrieve_code_fail);
        type(retrieve, R.id.retrieve_code, server.smsCode("13800000008", true));
        click(retrieve, R.id.submit);

        RetrieveNewPasswordActivity reset = next(retrieve, RetrieveNewPasswordActivity.class);
        type(reset, R.id.password, "new");
        click(reset, R.id.submit);
        // "new" is refused as a password before the repeat field is compared, and then a repeat
        // that differs is refused.
        assertToast(R.string.retrieve_password_not_virify);
        type(reset, R.id.password, "newpassword");
        type(reset, R.id.password_repead, "newpassw0rd");
        click(reset, R.id.submit);
        assertToast(R.string.retrieve_two_password_not_same);
        type(reset, R.id.password_repead, "newpassword");
        click(reset, R.id.submit);
        waitUntil(reset::isFinishing);
        assertToast(R.string.retrieve_success);

        // After the reset the login screen opens, and the new password logs in.
        LoginActivity login = next(reset, LoginActivity.class);
        type(login, R.id.login_account, "13800000008");
        type(login, R.id.login_password, "newpassword");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
    }

    @Test
    public void retrieveByEmail() throws Exception {
        users().registByEmail("cid@mail.example", "password9");
        // logout and freshMediators leave no user in memory before the retrieve screen opens.
        users().logout();
        freshMediators();
        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class).setup().get();
        click(retrieve, R.id.retrieve_tab_email);
        click(retrieve, R.id.submit);
        // An empty address and the malformed "cid@" are both refused on the screen, with no wait.
        assertToast(R.string.retrieve_email_not_be_null);
        type(retrieve, R.id.retrieve_email, "cid@");
        click(retrieve, R.id.submit);
        assertToast(R.string.register_tip_wrong_email);
        type(retrieve, R.id.retrieve_email, "dan@mail.example");
        click(retrieve, R.id.submit);
        // The unknown address is only refused by the server, so the toast is awaited.
        waitUntil(() -> text(R.string.retrieve_user_inexistence).equals(ShadowToast.getTextOfLatestToast()));

        type(retrieve, R.id.retrieve_email, "cid@mail.example");
        click(retrieve, R.id.submit);
        // A known address finishes the screen and opens RetrieveByEmailActivity, which shows the
        // address it was sent to.
        waitUntil(retrieve::isFinishing);
        RetrieveByEmailActivity sent = next(retrieve, RetrieveByEmailActivity.class);
        assertEquals("cid@mail.example", ((TextView) sent.findViewById(R.id.email_text)).getText().toString());
    }
}
