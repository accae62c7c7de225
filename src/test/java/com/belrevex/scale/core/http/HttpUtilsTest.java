/*
 * Checks how HttpUtils.parseResponse reads the server's envelope: with ret 1 it returns the data
 * member as text, or null when there is none, and otherwise it throws an ApiException.
 */
package com.belrevex.scale.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belrevex.scale.core.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Returns the ApiException that parseResponse throws for body, and fails the test if the call
     * returns normally.
     */
    static ApiException refused(String body) {
        try {
            HttpUtils.parseResponse(body);
        } catch (ApiException e) {
            return e;
        }
        fail(body);
        return null;
    }

    @Test
    public void envelopeGivesTheDataOrTheServersCode() {
        assertEquals("{\"token\":\"t\"}", HttpUtils.parseResponse("{\"ret\":1,\"data\":{\"token\":\"t\"}}"));
        assertNull(HttpUtils.parseResponse("{\"ret\":1}"));
        // Code 1005 has its own message while 4242 falls back to a generic one; a missing code or
        // a non-JSON body gives code -1, and an empty body gives the network error message.
        assertEquals(1005, refused("{\"ret\":0,\"code\":1005}").getCode());
        assertEquals("This account is already registered", refused("{\"ret\":0,\"code\":1005}").getMessage());
        assertEquals("Operation failed", refused("{\"ret\":0,\"code\":4242}").getMessage());
        assertEquals(-1, refused("{\"ret\":0}").getCode());
        assertEquals("Network error, please try again", refused("").getMessage());
        assertEquals(-1, refused("<html>").getCode());
    }
}
