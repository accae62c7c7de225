/*
 * Checks how BodyInfoMediator stores readings and how analysisBodyInfo rates each value of a
 * reading against bands drawn from the user's sex, age and height. The helpers build a user of a
 * given age, pick one result by its type, and rate a single value. The level numbers the tests
 * expect are -1 below the band, 100 inside it, and 1 and up for rising steps above it.
 */
package com.belrevex.scale.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.user.User;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BodyInfoMediatorTest {
    BodyInfoMediator mediator;

    @Before
    public void setUp() {
        // Clears the MediatorManager singleton so that each test gets a newly built manager.
        ReflectionHelpers.setStaticField(MediatorManager.class, "instance", null);
        mediator = (BodyInfoMediator) MediatorManager.getInstance(RuntimeEnvironment.getApplication())
                .getMediator("BodyInfoMediator");
    }

    static User user(int sex, int age, int height) {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -age);
        // Going back one extra day puts the birthday just past, so the user has fully reached age
        // years on the test day.
        birthday.add(Calendar.DATE, -1);
        User user = new User();
        user.setSex(sex);
        user.setHeight(height);
        user.setBirthday(birthday.getTimeInMillis());
        return user;
    }

    AnalysisBodyResult result(User user, BodyInfo info, String type) {
        for (AnalysisBodyResult result : mediator.analysisBodyInfo(user, info)) {
            if (type.equals(result.getType())) {
                return result;
            }
        }
        return null;
    }

    int level(User user, String type, float value) {
        BodyInfo info = new BodyInfo();
        info.setWeight(60);
        // Weight is always 60, and only the field for the rated type is set.
        if (type.equals("bmi")) info.setBmi(value);
        if (type.equals("fatContent")) info.setFatContent(value);
        if (type.equals("visceralFatContent")) info.setVisceralFatContent(value);
        return result(user, info, type).getLevel();
    }

    @Test
    public void savedMeasurementIsTheLatestRoundedAndWaitsForUpload() {
        BodyInfo older = new BodyInfo();
        older.setUserId(7);
        older.setTime(1000L);
        older.setWeight(80);
        BodyInfo newer = new BodyInfo();
        newer.setUserId(7);
        newer.setTime(2000L);
        newer.setWeight(70.26f);
        newer.setCalorie(1600);
        newer.setDeviceName("Scale");
        mediator.saveBodyInfo(older);
        mediator.saveBodyInfo(newer);

        BodyInfo last = mediator.getLastBodyInfo(7);
        assertEquals(2000L, last.getTime());
        // The later time counts as the latest reading, and its weight is stored rounded to one
        // decimal, 70.26 to 70.3. isModify of 1 marks it for upload, and both readings are still
        // pending. A user with no readings gets null.
        assertEquals(70.3f, last.getWeight(), 0f);
        assertEquals(1600, last.getCalorie());
        assertEquals("Scale", last.getDeviceName());
        assertEquals(1L, last.getIsModify());
        assertEquals(2, mediator.getNewBodyInfo(7).size());
        assertNull(mediator.getLastBodyInfo(8));
    }

    @Test
    public void analysisGivesOneResultPerKeyWithTheWeightBandFromHeight() {
        BodyInfo info = new BodyInfo();
        info.setWeight(70);
        info.setCalorie(1800);
        List<AnalysisBodyResult> results = mediator.analysisBodyInfo(user(1, 25, 175), info);
        assertEquals(8, results.size());
        AnalysisBodyResult weight = result(user(1, 25, 175), info, "weight");
        // For a 175 cm man of 25 the weight band tops out at 73.2, so 70 is normal.
        assertEquals(73.2f, weight.getMaxRatio(), 0f);
        assertEquals(AnalysisBodyResult.LEVEL_NORMAL, weight.getLevel());
        assertEquals(0.4f, weight.getRatio(), 0f);
        // The calorie band is the ideal weight 66.5 times 24: 1436.4 to 1755.6.
        assertEquals(AnalysisBodyResult.LEVEL_MORE1, result(user(1, 25, 175), info, "calorie").getLevel());
        // Water content was never set, so its result is unknown.
        assertEquals(AnalysisBodyResult.LEVEL_UNKNOWN, result(user(1, 25, 175), info, "waterContent").getLevel());
    }

    @Test
    public void bmiBandsAndTheirEdges() {
        User user = user(1, 30, 175);
        // The normal band runs from 18.5 up to below 24, so 23.95 is still normal, and 28 is the
        // second step above.
        assertEquals(-1, level(user, "bmi", 18.4f));
        assertEquals(100, level(user, "bmi", 18.5f));
        assertEquals(100, level(user, "bmi", 23.95f));
        assertEquals(1, level(user, "bmi", 24f));
        assertEquals(2, level(user, "bmi", 28f));
    }

    @Test
    public void fatBandsOfAWomanOfSixty() {
        User user = user(0, 60, 160);
        BodyInfo info = new BodyInfo();
        info.setFatContent(30);
        AnalysisBodyResult fat = result(user, info, "fatContent");
        // A 60-year-old woman's fat band is 23 to 30, and 30 itself is normal; the steps above
        // begin just past 30, 37 and 42.
        assertEquals(23f, fat.getMinRatio(), 0f);
        assertEquals(30f, fat.getMaxRatio(), 0f);
        assertEquals(100, fat.getLevel());
        assertEquals(-1, level(user, "fatContent", 22.9f));
        assertEquals(1, level(user, "fatContent", 30.1f));
        assertEquals(2, level(user, "fatContent", 37.1f));
        assertEquals(3, level(user, "fatContent", 42.1f));
        // Below 40 a man's thresholds apply in the same way, each one overriding the last.
        assertEquals(3, level(user(1, 39, 175), "fatContent", 30f));
    }

    @Test
    public void visceralFatHasNoLowLevel() {
        User user = user(1, 30, 175);
        // Even 0.5 is normal because this value has no low level; 14 is the first step, and 14.1
        // is already the second.
        assertEquals(100, level(user, "visceralFatContent", 0.5f));
        assertEquals(100, level(user, "visceralFatContent", 9f));
        assertEquals(1, level(user, "visceralFatContent", 14f));
        assertEquals(2, level(user, "visceralFatContent", 14.1f));
    }
}
