/*
 * Checks MainActivity's two start paths. Without a stored session it hands straight to
 * LoginActivity. With a session it builds a four-tab pager, whose tabs are opened one by one
 * through openTab to check that each fragment has built its content.
 */
package com.selvadex.forum.main.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.ui.fragments.ExpertForumFragment;
import com.selvadex.forum.main.ui.fragments.GuessingForumFragment;
import com.selvadex.forum.main.ui.fragments.GuessingForumFragments;
import com.selvadex.forum.main.ui.fragments.TrickForumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ForumTestBase {

    @Test
    public void withoutSessionHandsOverToLogin() {
        // No logIn call precedes this, so no session is stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity also finishes itself rather than staying beneath LoginActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withSessionShowsTheFourForumTabs() throws Exception {
        logIn("Asha", "5550111");
        // Tab 0 holds the web-view fragment. A WebViewClient being set shows the fragment
        // configured its WebView rather than leaving the default.
        WebView webView = openTab(0, GuessingForumFragments.class).getView().findViewById(R.id.web_view);
        assertNotNull(shadowOf(webView).getWebViewClient());
        TabLayout tabs = mainActivity.findViewById(R.id.tabs_layout);
        assertEquals(4, tabs.getTabCount());
        // Tabs are counted from 0, so index 3 is the last of the four.
        assertEquals("Tricks", tabs.getTabAt(3).getText().toString());
        // Tabs 1 to 3 are the list fragments, and each must have attached an adapter to its
        // RecyclerView once its view exists.
        assertNotNull(list(openTab(1, GuessingForumFragment.class), R.id.rv_guessing_forum_post).getAdapter());
        assertNotNull(list(openTab(2, ExpertForumFragment.class), R.id.rv_expert_forum_post).getAdapter());
        assertNotNull(list(openTab(3, TrickForumFragment.class), R.id.rv_trick_forum_post).getAdapter());
    }

    /**
     * getView is null until the fragment's view is created, so this is only called after openTab.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }
}
