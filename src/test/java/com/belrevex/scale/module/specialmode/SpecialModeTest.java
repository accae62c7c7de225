/*
 * Walks the three special-mode screens, building each activity from the intent the previous one
 * started so that the extras set by one step reach the next. It also checks that a special-mode
 * record uploaded through REST comes back in the server's answer.
 */
package com.belrevex.scale.module.specialmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.model.specialmodeinfo.SpecialModeInfoRest;
import com.belrevex.scale.model.specialmodeinfo.SpeciclModeInfo;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.rest.RestManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Special mode in three steps: baby or lover, your own weight, then the tip. */
@RunWith(RobolectricTestRunner.class)
public class SpecialModeTest extends AppScreenTest {

    @Test
    public void babyModeTakesYourWeightAndReachesTheTip() throws Exception {
        register("special@example.com", "Cat");
        Activity step1 = Robolectric.buildActivity(SpecialModeStep1Activity.class).setup().get();

        // Choosing baby must start step 2, whose title then reads as baby mode.
        click(step1, R.id.special_mode_baby_iv);
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(SpecialModeStep2Activity.class.getName(), toStep2.getComponent().getClassName());
        Activity step2 = Robolectric.buildActivity(SpecialModeStep2Activity.class, toStep2).setup().get();
        assertEquals(step2.getString(R.string.special_mode_baby),
                ((TextView) step2.findViewById(R.id.special_mode_title)).getText().toString());

        // An empty weight gives the null-check toast and starts nothing; getNextStartedActivity
        // returns null when no activity was started.
        type(step2, R.id.special_mode_weight, "");
        click(step2, R.id.special_mode_next_step);
        assertEquals(step2.getString(R.string.register_check_null_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.special_mode_weight, "52.5");
        click(step2, R.id.special_mode_next_step);
        Intent toStep3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(SpecialModeStep3Activity.class.getName(), toStep3.getComponent().getClassName());
        // Step 3 still shows the baby title, so the mode chosen in step 1 is also carried through
        // step 2's intent.
        Activity step3 = Robolectric.buildActivity(SpecialModeStep3Activity.class, toStep3).setup().get();
        assertEquals(step3.getString(R.string.special_mode_baby),
                ((TextView) step3.findViewById(R.id.special_mode_title)).getText().toString());
    }

    @Test
    public void uploadedRecordsAreStoredOnTheServer() throws Exception {
        register("special@example.com", null);
        SpeciclModeInfo info = new SpeciclModeInfo();
        info.setTime(1700000000000L);
        info.setWeight(8.5f);
        // The REST object is looked up by its name string and cast. downloadExercise(0, 0) returns
        // text in which the uploaded time must appear.
        SpecialModeInfoRest rest = (SpecialModeInfoRest) new RestManager().getRest("SpeciclModeInfoRest");
        rest.uploadSpecialModeInfo(Collections.singletonList(info));
        assertTrue(rest.downloadExercise(0, 0).contains("1700000000000"));
    }
}
