/*
 * Exercises SetNickAvatarActivity, the profile form, through its wheels, dialogs and save button
 * against the test server from AppScreenTest. Helpers open the form in a mode passed as intent
 * flags, turn the birthday, height and weight wheels and press their submit buttons, so tests set
 * values as a user does. Saves run off the main thread, so each test waits for the activity to
 * finish or a toast to appear before checking the stored user, the server copy, the next started
 * activity or the avatar upload and reload.
 */
package com.belrevex.scale.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.ImageLoader;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.home.MainActivity;
import com.belrevex.scale.module.usermanager.UserAddActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppScreenTest {

    /**
     * The activity reads its mode from the intent's flags; the new-user test passes 1, the editing
     * tests 2, and the guest path arrives with 3.
     */
    private static SetNickAvatarActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNickAvatarActivity.class).setFlags(mode);
        return Robolectric.buildActivity(SetNickAvatarActivity.class, intent).setup().get();
    }

    /**
     * Opens a picker panel, sets one wheel to an item index and presses that panel's submit
     * button, so the chosen value reaches the form as on a device.
     */
    private static void pick(Activity activity, int panel, int wheel, int item, int submit) {
        click(activity, panel);
        ((WheelView) activity.findViewById(wheel)).setCurrentItem(item);
        click(activity, submit);
    }

    /**
     * Wheel indexes are offsets: the year wheel starts at 1916 (1985 is item 69), months and days
     * at 1. Month and year are set before the day so the day wheel already has that month's
     * length; asking for 29 February 1991 gives the 28th. Returns the birthday text the form then
     * shows.
     */
    private static String pickBirthday(Activity activity, int year, int month, int day) {
        click(activity, R.id.birthday);
        ((WheelView) activity.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) activity.findViewById(R.id.year)).setCurrentItem(year - 1916);
        ((WheelView) activity.findViewById(R.id.day)).setCurrentItem(day - 1);
        click(activity, R.id.submit);
        return ((TextView) activity.findViewById(R.id.birthday)).getText().toString();
    }

    /**
     * Fills the three fields every save needs; the height wheel starts at 100 cm, so item 65 is
     * 165.
     */
    private static void fill(SetNickAvatarActivity activity, String nickname) {
        type(activity, R.id.nickname, nickname);
        pickBirthday(activity, 1985, 3, 31);
        pick(activity, R.id.height, R.id.ZHeight, 165 - 100, R.id.submit_height);
    }

    @Test
    public void newUserSavesTheProfileToTheServerAndGoesHome() throws Exception {
        register("ann@example.com", null);
        SetNickAvatarActivity activity = open(1);
        fill(activity, "Ann");
        click(activity, R.id.sex_woman);
        // The weight wheel starts at 30 kg, so item 25 is 55.
        pick(activity, R.id.weight, R.id.ZWeight, 55 - 30, R.id.submit_weight);
        // The click handler ignores its view, so null stands in for the button.
        activity.onClickSave(null);
        // Saving talks to the server off the main thread; the activity finishes only when that is
        // done.
        waitUntil(activity::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.belrevex.ACTION_DEFAULTUSER_CHANGED",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Logging in again after a fresh install reads the user back from the server, so these
        // checks prove the profile was stored there and not only locally.
        freshInstall();
        users().login("ann@example.com", "secret12");
        User user = users().getCurrentUser();
        assertEquals("Ann", user.getNickname());
        // Choosing the woman button is stored as sex 0.
        assertEquals(0, user.getSex());
        assertEquals("1985-03-31", DateUtils.formatDate(user.getBirthday()));
        assertEquals(165, user.getHeight());
        assertEquals(55, user.getWeight());
    }

    @Test
    public void birthdayDaysFollowTheMonthAndLeapYears() throws Exception {
        register("ann@example.com", "Ann");
        SetNickAvatarActivity activity = open(2);
        // 1992 is a leap year, so 29 February stays; in 1991 the same day index clamps to the
        // 28th.
        assertEquals("1992-02-29", pickBirthday(activity, 1992, 2, 29));
        assertEquals("1991-02-28", pickBirthday(activity, 1991, 2, 29));
        assertEquals("1993-12-31", pickBirthday(activity, 1993, 12, 31));
    }

    @Test
    public void weightWheelOpensOnAStoredWeightOfThreeDigits() throws Exception {
        // The stored weight of 120 is three digits, which the weight wheel must open on without
        // losing a digit.
        register("ann@example.com", "Ann").updateMeasureData(1, 0, 120, 0, "", false);
        SetNickAvatarActivity activity = open(2);
        // Only the unit wheel is touched, so the label shows whatever weight the number wheels
        // opened on.
        pick(activity, R.id.weight, R.id.KG, 0, R.id.submit_weight);
        assertEquals("120KG", ((TextView) activity.findViewById(R.id.weight)).getText().toString());
    }

    @Test
    public void emptyOrTakenNicknameIsRefused() throws Exception {
        register("ann@example.com", "Ann");
        register("bob@example.com", "Bob");
        SetNickAvatarActivity activity = open(2);
        // Blank nickname with all other fields set, so the refusal can only come from the nickname
        // check.
        fill(activity, "  ");
        activity.onClickSave(null);
        // A blank nickname is refused on the spot, so its toast is already there without waiting.
        assertEquals(activity.getString(R.string.profile_tip_nick_is_null), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.nickname, "Ann");
        activity.onClickSave(null);
        // A taken nickname is only found by asking the server, so the test waits for the second
        // toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.exception_nickname_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The default user is the last one registered, and its nickname must be unchanged after
        // the refused save.
        assertEquals("Bob", users().getUser(users().getDefaultUserId()).getNickname());
    }

    @Test
    public void backAfterAnEditAsksAndSaves() throws Exception {
        register("ann@example.com", "Ann");
        SetNickAvatarActivity activity = open(2);
        fill(activity, "Anna");
        // Back after an edit asks whether to save; the dialog's right button confirms and triggers
        // the save.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick());
        waitUntil(activity::isFinishing);
        assertEquals("Anna", users().getUser(users().getDefaultUserId()).getNickname());
    }

    @Test
    public void croppedAvatarIsUploadedSavedAndLoadedAgain() throws Exception {
        register("ann@example.com", "Ann");
        SetNickAvatarActivity activity = open(2);
        ShadowActivity profile = shadowOf(activity);
        click(activity, R.id.avatar);
        // The photo dialog's choose button must start a gallery pick for a result.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.choose_photo).performClick());
        ShadowActivity.IntentForResult gallery = profile.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small valid PNG so the cropper has a real image to decode.
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4YWT0HxkzkC4AAJa4IrFTKhF8AAAAAElFTkSuQmCC"));
        }
        // Delivers the gallery answer by hand; the form then starts the cropper for a result.
        profile.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = profile.getNextStartedActivityForResult();
        // The cropper is run from the exact intent the form started, so its path and save path
        // extras are the form's own.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        click(cropper, R.id.gl_modify_avatar_rotate_right);
        click(cropper, R.id.gl_modify_avatar_save);
        ShadowActivity cropped = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropped.getResultCode());
        assertTrue(new File(cropped.getResultIntent().getStringExtra("path")).exists());

        // Handing the crop result back makes the form upload the file; avatarPath is set once the
        // upload answers.
        profile.receiveResult(crop.intent, Activity.RESULT_OK, cropped.getResultIntent());
        waitUntil(() -> !activity.avatarPath.isEmpty());
        fill(activity, "Ann");
        activity.onClickSave(null);
        waitUntil(activity::isFinishing);
        String url = users().getUser(users().getDefaultUserId()).getAvatar();
        // The avatar URL is the one the test server hands out for the upload.
        assertEquals("http://upload.example/upload/images/avatar1.jpeg", url);

        Drawable[] loaded = new Drawable[1];
        // A null return means the image was not served from cache; the callback gives the drawable
        // once loaded.
        assertNull(new ImageLoader((drawable, imageUrl) -> loaded[0] = drawable).loadImage(url));
        waitUntil(() -> loaded[0] != null);
    }

    @Test
    public void failedUploadIsSaid() throws Exception {
        register("ann@example.com", "Ann");
        SetNickAvatarActivity activity = open(2);
        // With the server stopped, the upload of the cropped file cannot succeed.
        server.stop();
        // Delivers a crop result directly with request code 7 and a path extra, without running
        // the cropper.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("path", "/photo.png"));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.profile_upload_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickWithNoRowIsSaidAndItsCursorClosed() throws Exception {
        register("ann@example.com", "Ann");
        SetNickAvatarActivity activity = open(2);
        // Any content URI works here, as the shadow resolver answers it with the cursor set below.
        Uri photo = Uri.parse("content://photos.example/7");
        // A cursor with the data column but no rows, so the form finds no file path for the picked
        // photo.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
        shadowOf(activity.getContentResolver()).setCursor(photo, none);
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(activity.getString(R.string.profile_photo_notfound), ShadowToast.getTextOfLatestToast());
        // The cursor must be closed even on the no-row path.
        assertTrue(none.getCloseWasCalled());
    }

    @Test
    public void guestGetsALocalProfile() throws Exception {
        UserAddActivity add = Robolectric.buildActivity(UserAddActivity.class).setup().get();
        add.onClickVisitorLogin(null);
        Intent next = shadowOf(add).getNextStartedActivity();
        // The guest path hands the form flags 3 and sets the current user id to 0.
        assertEquals(3, next.getFlags());
        assertEquals(0, SharedPrefs.getInt("userId", -1));

        // No server for a guest: the save must succeed locally with the server stopped.
        server.stop();
        SetNickAvatarActivity activity = Robolectric.buildActivity(SetNickAvatarActivity.class, next).setup().get();
        fill(activity, "Guest");
        activity.onClickSave(null);
        waitUntil(activity::isFinishing);
        assertEquals("Guest", users().getUser(0).getNickname());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
