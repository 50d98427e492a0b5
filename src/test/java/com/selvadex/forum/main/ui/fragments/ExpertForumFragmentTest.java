package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;

import org.junit.Test;

public class ExpertForumFragmentTest extends ForumTestBase {

    @Test
    public void nonExpertHasNoAddButtonAndRowsHaveNoQuoteButton() throws Exception {
        String expert = logIn("Guru", EXPERT_PHONE);
        addPost(expert, "expert", "expert tip", "");
        logIn("Asha", "5550111");
        ExpertForumFragment fragment = openTab(2, ExpertForumFragment.class);
        assertEquals(View.GONE, fragment.fabAddNewPost.getVisibility());

        waitFor(() -> fragment.rvExpertForumPost.findViewHolderForAdapterPosition(0) != null);
        View row = fragment.rvExpertForumPost.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.btn_quote).getVisibility());
    }

    @Test
    public void expertPostsAndSearchesWithItsOwnSearchButton() throws Exception {
        addPost(logIn("Gita", SECOND_EXPERT_PHONE), "expert", "gita tip", "");
        logIn("Guru", EXPERT_PHONE);
        ExpertForumFragment fragment = openTab(2, ExpertForumFragment.class);
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals(View.VISIBLE, fragment.fabAddNewPost.getVisibility());

        fragment.fabAddNewPost.performClick();
        Dialog newPost = latestDialogWith(R.id.et_guessing_forum_post);
        ((EditText) newPost.findViewById(R.id.et_guessing_forum_post)).setText("guru tip");
        newPost.findViewById(R.id.btn_post_guessing_forum).performClick();
        latestDialogWith(R.id.btn_success_ok).findViewById(R.id.btn_success_ok).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 2);
        assertEquals("Guru", fragment.postDetailsArrayList.get(0).getUsername());
        assertEquals("Expert", fragment.postDetailsArrayList.get(0).getUserLevel());

        fragment.getView().findViewById(R.id.fab_search_post_via_user).performClick();
        Dialog search = latestDialogWith(R.id.et_search_by_name);
        ((EditText) search.findViewById(R.id.et_search_by_name)).setText("Gita");
        search.findViewById(R.id.btn_submit_search_by_name).performClick();
        waitFor(() -> fragment.postDetailsArrayList.size() == 1);
        assertEquals("gita tip", fragment.postDetailsArrayList.get(0).getUserMessage());
    }
}
