/*
 * Checks the trick tab: the original-posts filter with its own stored flag, posting through its
 * dialog, and search by user clearing the rows first. It also checks that search results stay
 * unpaged and that a failed search empties the list. Posts are seeded with forum type
 * "magic_tricks", the type this tab reads.
 */
package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;

import org.junit.Test;

public class TrickForumFragmentTest extends ForumTestBase {

    private TrickForumFragment open() throws Exception {
        TrickForumFragment fragment = openTab(3, TrickForumFragment.class);
        // This waits for the first rows, so callers must have seeded at least one trick post.
        waitFor(() -> fragment.postDetailsArrayList.size() > 0);
        return fragment;
    }

    @Test
    public void filterFabFlipsTheTrickFlagThatItsRequestsRead() throws Exception {
        String user = logIn("Asha", "5550111");
        addPost(user, "magic_tricks", "original", "");
        addPost(user, "magic_tricks", "reply", "original");
        TrickForumFragment fragment = open();
        assertEquals(2, fragment.postDetailsArrayList.size());

        fragment.getView().findViewById(R.id.fab_show_original_post).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals("original", fragment.postDetailsArrayList.get(0).getUserMessage());
        // The trick tab writes its own flag, and the flag read by getExpertStatus stays off.
        assertTrue(prefs.getTrickStatus());
        assertFalse(prefs.getExpertStatus());
    }

    @Test
    public void postGoesToTheTrickForumAndSearchClearsTheRowsFirst() throws Exception {
        String user = logIn("Asha", "5550111");
        addPost(user, "magic_tricks", "first trick", "");
        TrickForumFragment fragment = open();
        long threads = volleyThreads();

        postThroughDialog(fragment.getView(), "card trick");
        // The trick success dialog closes by its own button, btn_close_success_dialog, not by
        // btn_success_ok.
        latestDialogWith(R.id.btn_close_success_dialog).findViewById(R.id.btn_close_success_dialog).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 2);
        // The new post is stored under the trick forum type and comes first, newest on top.
        assertEquals("magic_tricks", fragment.postDetailsArrayList.get(0).getForumType());
        // Posting and reloading must leave no extra threads counted by volleyThreads.
        assertEquals(threads, volleyThreads());

        searchThroughDialog(fragment.getView(), R.id.fab_search_by_user, "Zed");
        waitFor(() -> fragment.tvNoForumPostedYet.getVisibility() == View.VISIBLE);
        // The old rows are cleared before the empty answer is shown.
        assertTrue(fragment.postDetailsArrayList.isEmpty());

        // A refresh left pending while the activity is destroyed must not throw when its delay
        // passes.
        fragment.onRefresh();
        mainController.pause().stop().destroy();
        passRefreshDelay();
    }

    @Test
    public void searchResultsAreNotPagedAndAFailedSearchEmptiesTheShownRows() throws Exception {
        String asha = logIn("Asha", "5550111");
        for (int i = 1; i <= 11; i++) {
            addPost(asha, "magic_tricks", "trick " + i, "");
        }
        // Eleven posts by Asha fill more than one page, so a paged load would add rows at the end.
        addPost(logIn("Ravi", "5550112"), "magic_tricks", "ravi trick", "");
        TrickForumFragment fragment = open();
        searchThroughDialog(fragment.getView(), R.id.fab_search_by_user, "Ravi");
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        // Dragging at the end of a search result must not fetch a next page, so the one row stays
        // alone.
        dragAtTheEnd(fragment.rvTrickForumPost);
        settle();
        assertEquals(1, fragment.postDetailsArrayList.size());

        // With the server stopped, the next search fails to connect, and the rows shown must be
        // emptied.
        server.stop();
        searchThroughDialog(fragment.getView(), R.id.fab_search_by_user, "Asha");
        waitFor(() -> fragment.rvTrickForumPost.getChildCount() == 0);
    }
}
