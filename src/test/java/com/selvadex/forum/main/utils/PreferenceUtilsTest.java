/*
 * Walks PreferenceUtils through a session's life. It checks the defaults before login and reads
 * the values written by CreateSession and setTrickStatus back through a second instance. It then
 * checks that logoutUser wipes every key, including the base and landing-page URLs.
 */
package com.selvadex.forum.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void sessionAndFlagsLastUntilLogoutClearsEverything() {
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        // Before any session, the base URL already reads as the localhost address.
        assertEquals("http://localhost:8080/", prefs.getBaseUrl());
        assertFalse(prefs.checkLogin());
        assertNull(prefs.isExpert());
        assertFalse(prefs.getTrickStatus());

        prefs.CreateSession("7", "5550111", "Asha", "0");
        prefs.setTrickStatus(true);
        // A fresh instance sees the values, so they are kept in storage rather than in the first
        // object.
        PreferenceUtils reread = new PreferenceUtils(RuntimeEnvironment.getApplication());
        assertTrue(reread.checkLogin());
        assertEquals("7", reread.getUserId());
        assertEquals("0", reread.isExpert());
        assertTrue(reread.getTrickStatus());
        assertFalse(reread.getExpertStatus());

        prefs.logoutUser();
        assertFalse(reread.checkLogin());
        assertNull(reread.getUserId());
        // After logout the base URL reads null, not the value it had before login.
        assertNull(reread.getBaseUrl());
        assertNull(reread.getLandingPageUrl());
        assertFalse(reread.getTrickStatus());
    }
}
