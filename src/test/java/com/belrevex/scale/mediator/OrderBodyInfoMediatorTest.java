/*
 * Checks the body-item ordering that the mediator registered as "OrderBIMediator" keeps for each
 * user. It covers the default order written for a user, a user's own saved order that a later
 * default save leaves alone, the items flagged for the home screen, and an empty list for a user
 * with nothing stored. setUp clears MediatorManager's static instance so each test gets a new
 * manager and mediator from the Robolectric application. items flattens a list into the order
 * string that the assertions compare.
 */
package com.belrevex.scale.mediator;

import static org.junit.Assert.assertEquals;

import com.belrevex.scale.model.order.OrderBodyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderBodyInfoMediatorTest {
    OrderBodyInfoMediator mediator;

    @Before
    public void setUp() {
        // Clearing the static singleton before getInstance makes the manager build new mediators
        // instead of reusing those from an earlier test.
        ReflectionHelpers.setStaticField(MediatorManager.class, "instance", null);
        mediator = (OrderBodyInfoMediator) MediatorManager.getInstance(RuntimeEnvironment.getApplication())
                .getMediator("OrderBIMediator");
    }

    static String items(List<OrderBodyInfo> infos) {
        StringBuilder text = new StringBuilder();
        for (OrderBodyInfo info : infos) {
            // Each item name is followed by a space when shown (isShow 1) and by "- " when not,
            // and trim drops the last space; the default list at 39 has no dash, so every default
            // item is shown.
            text.append(info.getBodyItem()).append(info.getIsShow() == 1 ? " " : "- ");
        }
        return text.toString().trim();
    }

    @Test
    public void defaultOrderThenTheUsersOrderWhichTheDefaultNoLongerOverwrites() {
        mediator.defaultSaveOrderBodyInfo(3);
        assertEquals("WEIGHT WATER VISCERALFAT MUSCLE FAT BONE CALORIE BMI TITLE", items(mediator.getOrderBodyInfo(3)));

        String[] order = {"BMI", "WEIGHT", "TITLE", "WATER", "VISCERALFAT", "MUSCLE", "FAT", "BONE", "CALORIE"};
        List<OrderBodyInfo> saved = new ArrayList<OrderBodyInfo>();
        for (int i = 0; i < order.length; i++) {
            OrderBodyInfo info = new OrderBodyInfo();
            info.setUserId(3);
            info.setBodyItem(order[i]);
            info.setBodyInfoOrder(i);
            // Only positions 0 and 1, BMI and WEIGHT, are marked shown, so the home list must read
            // exactly "BMI WEIGHT".
            info.setIsShow(i < 2 ? 1 : 0);
            saved.add(info);
        }
        mediator.saveBodyInfos(saved);
        // The default save runs again after the user's own save; the count staying 9 and the home
        // list show it neither adds rows nor restores the default order.
        mediator.defaultSaveOrderBodyInfo(3);

        assertEquals(9, mediator.getOrderBodyInfo(3).size());
        assertEquals("BMI WEIGHT", items(mediator.getHomeShowBodyInfo(3)));
        // User 4 has nothing stored, so its list flattens to the empty string.
        assertEquals("", items(mediator.getOrderBodyInfo(4)));
    }
}
