/*
 * Checks the expert tab from both sides. A member sees neither the add button nor the quote
 * buttons and pages through expert posts. An expert starts on the empty label, posts through the
 * dialog, searches by user and may leave while a refresh is pending.
 */
package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;

import org.junit.Test;

public class ExpertForumFragmentTest extends ForumTestBase {

    @Test
    public void nonExpertHasNoAddButtonNorQuoteButtonAndGetsOnePageADrag() throws Exception {
        String expert = logIn("Guru", EXPERT_PHONE);
        for (int i = 1; i <= 25; i++) {
            // The server lets only experts post to the expert forum, so these posts are added as
            // the expert before the member logs in.
            addPost(expert, "expert", "expert tip " + i, "");
        }
        logIn("Asha", "5550111");
        ExpertForumFragment fragment = openTab(2, ExpertForumFragment.class);
        assertEquals(View.GONE, fragment.fabAddNewPost.getVisibility());

        assertEquals(View.GONE, row(fragment.rvExpertForumPost, 0).findViewById(R.id.btn_quote).getVisibility());
        dragAtTheEnd(fragment.rvExpertForumPost);
        waitFor(() -> fragment.postDetailsArrayList.size() >= 20);
        settle();
        // With newest first and ten a page, rows 0-9 are tips 25 to 16 and rows 10-19 are tips 15
        // to 6, so row 19 is tip 6. The size check after settle shows no third page followed.
        assertEquals("expert tip 6", fragment.postDetailsArrayList.get(19).getUserMessage());
        assertEquals(20, fragment.postDetailsArrayList.size());
    }

    @Test
    public void expertOpensEmptyThenItsPostShowsTheListAndItsOwnSearchButtonSearches() throws Exception {
        String gita = logIn("Gita", SECOND_EXPERT_PHONE);
        logIn("Guru", EXPERT_PHONE);
        ExpertForumFragment fragment = openTab(2, ExpertForumFragment.class);
        waitFor(() -> fragment.tvNoForumPostedYet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.rvExpertForumPost.getVisibility());
        assertEquals(View.VISIBLE, fragment.fabAddNewPost.getVisibility());

        // The post, the success dialog and the reload together must leave the number of threads
        // volleyThreads counts unchanged.
        long threads = volleyThreads();
        postThroughDialog(fragment.getView(), "guru tip");
        latestDialogWith(R.id.btn_success_ok).findViewById(R.id.btn_success_ok).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals(threads, volleyThreads());
        assertEquals(View.VISIBLE, fragment.rvExpertForumPost.getVisibility());
        assertEquals(View.GONE, fragment.tvNoForumPostedYet.getVisibility());
        assertEquals("Guru", fragment.postDetailsArrayList.get(0).getUsername());
        // The server labels posts by experts "Expert" and all others "Member".
        assertEquals("Expert", fragment.postDetailsArrayList.get(0).getUserLevel());

        addPost(gita, "expert", "gita tip", "");
        // A search lists every post whose author name contains "Gita", unpaged, and replaces the
        // rows shown.
        searchThroughDialog(fragment.getView(), R.id.fab_search_post_via_user, "Gita");
        waitFor(() -> "gita tip".equals(fragment.postDetailsArrayList.get(0).getUserMessage()));
        assertEquals(1, fragment.postDetailsArrayList.size());

        // The refresh is left pending while the activity is destroyed, and passing its delay
        // afterwards must not throw.
        fragment.onRefresh();
        mainController.pause().stop().destroy();
        passRefreshDelay();
    }
}
