/*
 * Exercises UserMediator against the server that AppScreenTest starts for each test. It covers a
 * guest user that a registered account replaces as default, measure-data updates and deletion, a
 * desired weight kept per account while accounts are switched, and the error codes of the e-mail
 * and account checks. Every test starts from the fresh install that the base class sets up, so
 * setUp only fetches the mediator.
 */
package com.belrevex.scale.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.model.user.UserScaleInfo;
import com.belrevex.scale.module.AppScreenTest;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserMediatorTest extends AppScreenTest {
    UserMediator users;

    @Before
    public void setUp() {
        // JUnit runs the superclass @Before methods first, so this fetch gets a mediator built
        // after the singletons were cleared.
        users = users();
    }

    @Test
    public void loggedInUserIsStoredAsDefaultAndHidesTheGuest() throws Exception {
        users.createGuestUser();
        // The guest has user id 0 and is the only user listed.
        assertEquals(0, users.getDefaultUserId());
        assertEquals(1, users.getAllUsers().size());

        users.registByEmail("ann@example.com", "password1");
        User ann = users.getCurrentUser();
        assertEquals(ann.getUserId(), users.getDefaultUserId());
        assertEquals("ann@example.com", users.getUser(ann.getUserId()).getAccount());
        // Still one user after registering: the account is listed and the guest is no longer
        // counted.
        assertEquals(1, users.getAllUsers().size());

        // Of these arguments only the height, 175, is read back.
        users.updateMeasureData(1, 0L, 70, 175, "hi", false);
        assertEquals(175, users.getUser(ann.getUserId()).getHeight());
        // deleteUser returns 1 for the one user it removed, after which getUser gives null.
        assertEquals(1, users.deleteUser(ann.getUserId()));
        assertNull(users.getUser(ann.getUserId()));
    }

    @Test
    public void addingASecondAccountTakesThatAccountsDesiredWeight() throws Exception {
        users.registByEmail("bob@example.com", "password2");
        // The desired weight 60 is stored while bob is current, before ann registers and becomes
        // current.
        users.updateDesiredWeight(new UserScaleInfo(60f));
        users.registByEmail("ann@example.com", "password1");

        // Logging back in as bob must bring back bob's own 60 and not a value left by ann.
        users.login("bob@example.com", "password2");
        assertEquals("bob@example.com", users.getCurrentUser().getAccount());
        assertEquals(60f, users.loadDesiredWeight().getDesiredWeight(), 0f);
    }

    @Test
    public void retrieveChecksThrowOnlyWhenNotRegistered() throws Exception {
        users.registByEmail("ann@example.com", "password1");
        // A registered e-mail passes without throwing, while the unregistered one must throw with
        // code 20006.
        users.checkEmail("ann@example.com");
        try {
            users.checkEmail("nobody@example.com");
            fail();
        } catch (ApiException e) {
            assertEquals(20006, e.getCode());
        }
        try {
            // No account was registered under this number, so checkAccount throws with code 1001.
            users.checkAccount("13800000000");
            fail();
        } catch (ApiException e) {
            assertEquals(1001, e.getCode());
        }
    }
}
