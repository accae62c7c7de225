/*
 * Checks that saved body descriptions are kept per user, reading time, name and language, and that
 * saving one that already exists rewrites its text instead of adding a row.
 */
package com.belrevex.scale.mediator;

import static org.junit.Assert.assertEquals;

import com.belrevex.scale.model.bodydesc.BodyDesc;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BodyDescMediatorTest {
    BodyDescMediator mediator;

    @Before
    public void setUp() {
        // Clears the MediatorManager singleton so that each test gets a newly built manager for
        // the current application.
        ReflectionHelpers.setStaticField(MediatorManager.class, "instance", null);
        mediator = (BodyDescMediator) MediatorManager.getInstance(RuntimeEnvironment.getApplication())
                .getMediator("BodyDescMediator");
    }

    static BodyDesc desc(String name, String language, String text) {
        BodyDesc desc = new BodyDesc();
        desc.setUserId(5);
        desc.setTime(1000L);
        desc.setName(name);
        desc.setLanguage(language);
        desc.setDesc(text);
        return desc;
    }

    @Test
    public void descriptionsAreKeptPerReadingAndLanguageAndRewrittenInPlace() {
        mediator.saveBodyDesc(Arrays.asList(desc("weight", "en", "Too heavy"), desc("bmi", "en", "High"),
                desc("weight", "zh", "偏重")));
        // This second save replaces the English weight text, so English for user 5 at time 1000
        // holds two entries, Chinese holds one, and time 2000 holds none.
        mediator.saveBodyDesc(Arrays.asList(desc("weight", "en", "Standard")));

        List<BodyDesc> english = mediator.getBodyDesc(5, 1000L, "en");
        assertEquals(2, english.size());
        for (BodyDesc desc : english) {
            assertEquals(desc.getName().equals("weight") ? "Standard" : "High", desc.getDesc());
        }
        assertEquals(1, mediator.getBodyDesc(5, 1000L, "zh").size());
        assertEquals(0, mediator.getBodyDesc(5, 2000L, "en").size());
    }
}
