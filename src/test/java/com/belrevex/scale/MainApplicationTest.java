/*
 * Checks under Robolectric that the application built from the manifest is the same object
 * MainApplication hands out both as its instance and as its app context.
 */
package com.belrevex.scale;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void manifestApplicationStartsAndKeepsItself() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        assertSame(app, MainApplication.getAppContext());
    }
}
