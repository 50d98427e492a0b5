/*
 * Exercises the guessing tab's list against the forum server: the first page and paging, reloads
 * on return and on refresh, the new-post dialog with its success and failure dialogs, search by
 * user and the original-posts filter. Each test seeds posts through addPost, opens tab 1 and waits
 * on the fragment's postDetailsArrayList, because every load answers asynchronously. The
 * leave-and-destroy case passes as long as nothing throws.
 */
package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuessingForumFragmentTest extends ForumTestBase {

    /**
     * This waits for the first rows, so callers need at least one guessing post on the server.
     */
    private GuessingForumFragment open() throws Exception {
        GuessingForumFragment fragment = openTab(1, GuessingForumFragment.class);
        waitFor(() -> fragment.postDetailsArrayList.size() > 0);
        return fragment;
    }

    @Test
    public void listsFirstPageThenOneNextPageADragAndPageOneAgainOnReturn() throws Exception {
        String user = logIn("Asha", "5550111");
        for (int i = 1; i <= 25; i++) {
            addPost(user, "guessing", "guess " + i, "");
        }
        // The trick post is filtered out by forum type and must not appear among the guessing
        // rows.
        addPost(user, "magic_tricks", "a trick", "");
        GuessingForumFragment fragment = open();
        // With newest first and ten a page, rows 0-9 are guesses 25 down to 16.
        assertEquals(10, fragment.postDetailsArrayList.size());
        assertEquals("guess 25", fragment.postDetailsArrayList.get(0).getUserMessage());

        dragAtTheEnd(fragment.rvGuessingForumPost);
        waitFor(() -> fragment.postDetailsArrayList.size() >= 20);
        settle();
        assertEquals(20, fragment.postDetailsArrayList.size());
        // Page two appends guesses 15 down to 6, so row 19 is guess 6. The settle and the size
        // check show no third page came after.
        assertEquals("guess 6", fragment.postDetailsArrayList.get(19).getUserMessage());

        ViewPager tabs = mainActivity.findViewById(R.id.view_pager);
        // Moving to the trick tab and back resumes the fragment, which replaces both pages with
        // page one again.
        tabs.setCurrentItem(3, false);
        tabs.setCurrentItem(1, false);
        waitFor(() -> fragment.isResumed() && fragment.postDetailsArrayList.size() == 10);
        assertEquals("guess 25", fragment.postDetailsArrayList.get(0).getUserMessage());
    }

    @Test
    public void refreshAfterPagingReloadsPageOneFromAnEmptyList() throws Exception {
        String user = logIn("Asha", "5550111");
        for (int i = 1; i <= 12; i++) {
            addPost(user, "guessing", "guess " + i, "");
        }
        GuessingForumFragment fragment = open();
        // Scrolling to row 9, the last of page one, fetches page two, which holds the remaining
        // two of the twelve posts.
        fragment.rvGuessingForumPost.smoothScrollToPosition(9);
        waitFor(() -> fragment.postDetailsArrayList.size() == 12);
        // This post is added after paging, so only a fresh page-one load can show it.
        addPost(user, "guessing", "newest", "");
        // The count is taken before the refresh, so the comparison at the end shows the reload
        // left no extra threads behind.
        long threads = volleyThreads();

        fragment.onRefresh();
        // onRefresh acts only after a delay. The list is then cleared and reloaded as page one,
        // giving 10 rows with "newest" first rather than 13.
        passRefreshDelay();
        waitFor(() -> fragment.postDetailsArrayList.size() == 10);
        assertEquals("newest", fragment.postDetailsArrayList.get(0).getUserMessage());
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void leavingBeforeAPostIsAnsweredOrARefreshIsDueDoesNotCrash() throws Exception {
        logIn("Asha", "5550111");
        GuessingForumFragment fragment = openTab(1, GuessingForumFragment.class);
        // The post is sent and the refresh scheduled, then the activity is destroyed before either
        // is answered. settle lets the post reply arrive, and passRefreshDelay fires the refresh
        // on the dead fragment.
        postThroughDialog(fragment.getView(), "my guess");
        fragment.onRefresh();
        mainController.pause().stop().destroy();
        settle();
        passRefreshDelay();
    }

    @Test
    public void postShowsSuccessDialogWhoseOkReloadsTheList() throws Exception {
        String user = logIn("Asha", "5550111");
        addPost(user, "guessing", "first", "");
        GuessingForumFragment fragment = open();

        fragment.getView().findViewById(R.id.fab_add_new_post).performClick();
        Dialog newPost = latestDialogWith(R.id.et_guessing_forum_post);
        // With the box empty, the dialog shows a toast and stays open without sending.
        newPost.findViewById(R.id.btn_post_guessing_forum).performClick();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        assertTrue(newPost.isShowing());

        ((EditText) newPost.findViewById(R.id.et_guessing_forum_post)).setText("my guess");
        newPost.findViewById(R.id.btn_post_guessing_forum).performClick();
        Dialog success = latestDialogWith(R.id.tv_success_message);
        // The text matches the msg that post.php returns on success.
        assertEquals("Your post has been added", ((TextView) success.findViewById(R.id.tv_success_message)).getText().toString());
        success.findViewById(R.id.btn_success_ok).performClick();
        // OK reloads page one, so the new post appears on top of "first".
        waitFor(() -> fragment.postDetailsArrayList.size() == 2);
        assertEquals("my guess", fragment.postDetailsArrayList.get(0).getUserMessage());
        assertEquals("Asha", fragment.postDetailsArrayList.get(0).getUsername());
    }

    @Test
    public void refusedPostShowsTheServersMessageInTheFailureDialog() throws Exception {
        // Id "404" was never registered, so post.php answers code 400 with "Unknown user or empty
        // message", and the failure dialog shows that text.
        prefs.CreateSession("404", "5550111", "Nobody", "0");
        GuessingForumFragment fragment = openTab(1, GuessingForumFragment.class);

        postThroughDialog(fragment.getView(), "my guess");
        Dialog failure = latestDialogWith(R.id.tv_failed_message);
        assertEquals("Unknown user or empty message", ((TextView) failure.findViewById(R.id.tv_failed_message)).getText().toString());
        failure.findViewById(R.id.btn_failed_ok).performClick();
        assertFalse(failure.isShowing());
    }

    @Test
    public void searchByUserShowsTheEmptyLabelOrReplacesTheRows() throws Exception {
        String asha = logIn("Asha", "5550111");
        // A second user is needed so the search below has a name to leave out.
        String ravi = logIn("Ravi", "5550112");
        GuessingForumFragment fragment = openTab(1, GuessingForumFragment.class);
        // "Zed" matches no author, so the server answers "No posts found" and the list is swapped
        // for the empty label.
        searchThroughDialog(fragment.getView(), R.id.fab_search_by_user, "Zed");
        waitFor(() -> fragment.tvNoForumPostedYet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.rvGuessingForumPost.getVisibility());

        addPost(asha, "guessing", "from asha", "");
        addPost(ravi, "guessing", "from ravi", "");
        // The server matches authors by case-sensitive substring, so "Ash" finds Asha and not
        // Ravi.
        searchThroughDialog(fragment.getView(), R.id.fab_search_by_user, "Ash");
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals("from asha", fragment.postDetailsArrayList.get(0).getUserMessage());
    }

    @Test
    public void filterFabFlipsTheStoredFlagAndReloads() throws Exception {
        String user = logIn("Asha", "5550111");
        addPost(user, "guessing", "original", "");
        // The reply carries quote text, which is what the original-posts filter drops.
        addPost(user, "guessing", "reply", "original");
        GuessingForumFragment fragment = open();
        assertEquals(2, fragment.postDetailsArrayList.size());

        fragment.getView().findViewById(R.id.fab_show_original_post).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals("original", fragment.postDetailsArrayList.get(0).getUserMessage());
        // The guessing fragment keeps this flag under the preference that getExpertStatus reads.
        assertTrue(prefs.getExpertStatus());

        // A second click turns the flag off, and both posts return.
        fragment.getView().findViewById(R.id.fab_show_original_post).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 2);
        assertFalse(prefs.getExpertStatus());
    }
}
