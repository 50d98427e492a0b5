/*
 * Drives LoginActivity through its form against the forum server. fillIn builds the activity,
 * types both fields and taps the login button. Each test then checks either the local validation
 * or the session written after the server's answer.
 */
package com.selvadex.forum.main.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ForumTestBase {

    /**
     * The click only starts the request and the server's answer arrives later, so callers that
     * need it must wait.
     */
    private static LoginActivity fillIn(String name, String phone) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone_no)).setText(phone);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void blankFieldShowsToastAndSendsNothing() {
        // A phone made only of spaces counts as blank: the toast appears, no dialog opens and the
        // screen stays.
        LoginActivity activity = fillIn("Asha", "   ");
        assertEquals("Please enter your name and phone number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logInStoresTheServersUserAndOpensMain() throws Exception {
        LoginActivity activity = fillIn("Guru", EXPERT_PHONE);
        // The login reply arrives asynchronously, and the activity finishing marks that it has
        // been handled.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // These values come from the server's reply. The server gives the first phone it sees
        // user_id "1", which is its user count plus one.
        assertEquals("1", prefs.getUserId());
        assertEquals("Guru", prefs.getUserName());
        assertEquals("1", prefs.isExpert());
    }
}
