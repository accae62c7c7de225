/*
 * Checks that BleCommandBuilder.parseBodyInfo turns one fixed scale frame into a BodyInfo, filling
 * the caller's object in place when one is given and keeping its user id, or making a new one when
 * the target is null.
 */
package com.belrevex.bluetoothlegatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrevex.scale.model.bodyinfo.BodyInfo;

import org.junit.Test;

public class BleCommandBuilderTest {

    private static final byte[] RESULT = {0x01, 0x00, 0x01, (byte) 0xF4, 0x02, (byte) 0xBC, 0x00, (byte) 0xB9,
            0x02, 0x26, 0x02, 0x08, 0x1E, 0x07, 0x06, 0x40};

    @Test
    public void parsesBothFrameKindsIntoTheUsersReading() {
        BodyInfo target = new BodyInfo();
        target.setUserId(5);
        // Height 175 is passed so that BMI can be worked out: 70 / (1.75 × 1.75) = 22.857, which
        // the test checks to within 0.01.
        BodyInfo vscale = BleCommandBuilder.parseBodyInfo(RESULT, target, 175);
        assertSame(target, vscale);
        assertEquals(5, vscale.getUserId());
        assertEquals(70.0f, vscale.getWeight(), 0.001f);
        assertEquals(18.5f, vscale.getFatContent(), 0.001f);
        assertEquals(55.0f, vscale.getWaterContent(), 0.001f);
        assertEquals(52.0f, vscale.getMuscleContent(), 0.001f);
        assertEquals(3.0f, vscale.getBoneContent(), 0.001f);
        assertEquals(7f, vscale.getVisceralFatContent(), 0.001f);
        assertEquals(1600, vscale.getCalorie());
        assertEquals(22.86f, vscale.getBmi(), 0.01f);

        // A copy with only its first byte replaced gives the second frame kind; with no target and
        // height 0, weight and calorie still parse but BMI stays 0.
        byte[] electronic = RESULT.clone();
        electronic[0] = (byte) 0xCF;
        BodyInfo parsed = BleCommandBuilder.parseBodyInfo(electronic, null, 0);
        assertEquals(70.0f, parsed.getWeight(), 0.001f);
        assertEquals(1600, parsed.getCalorie());
        assertEquals(0f, parsed.getBmi(), 0f);
    }
}
