/*
 * Drives CropImageActivity end to end on a real PNG file: it is started with the photo's path and
 * a save path, rotated once, then saved. The test checks that the rotation reaches the shown
 * bitmap, that the activity answers RESULT_OK with the save path, and that the saved image is an
 * 80 by 80 square whatever the source size.
 */
package com.belrevex.scale.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.belrevex.scale.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rotatedPhotoIsCroppedToASquareSavedInANewFolder() throws Exception {
        File photo = folder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 200 wide, 100 high source, so a quarter turn is visible as its height changing from
        // 100 to 200.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The images folder does not exist yet, so the save must create it before writing.
        String savePath = new File(folder.getRoot(), "images/avatar.png").getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", photo.getPath()).putExtra("savePath", savePath);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.gl_modify_avatar_rotate_right).performClick();
        // Runs the work the click posted to the main looper; without it the image view may still
        // hold the unrotated bitmap.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.modify_avatar_image))
                .getDrawable()).getBitmap();
        assertEquals(200, shown.getHeight());
        activity.findViewById(R.id.gl_modify_avatar_save).performClick();
        // The save also posts work, so the result code is only set after the main looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(savePath, Shadows.shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(new File(savePath).isFile());
        Bitmap saved = BitmapFactory.decodeFile(savePath);
        // 80 by 80 from a 100 by 200 rotated image shows the output is both cropped square and
        // scaled.
        assertEquals(80, saved.getWidth());
        assertEquals(80, saved.getHeight());
    }
}
