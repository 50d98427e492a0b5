/*
 * Follows a reply from the quote button to the list. Ravi's post is quoted from the guessing tab,
 * and QuotePostActivity is built from the intent the main activity started. An empty reply is
 * refused, and a real one is posted and, after a refresh, shown above the original with its quoted
 * text.
 */
package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.ui.activities.QuotePostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuotePostTest extends ForumTestBase {

    @Test
    public void quoteButtonLeadsToAReplyListedWithItsQuotedText() throws Exception {
        addPost(logIn("Ravi", "5550112"), "guessing", "the original", "");
        logIn("Asha", "5550111");
        GuessingForumFragment fragment = openTab(1, GuessingForumFragment.class);
        // Row 0 is Ravi's post, the only one so far, and Asha is the one logged in when quoting.
        row(fragment.rvGuessingForumPost, 0).findViewById(R.id.btn_quote).performClick();

        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        QuotePostActivity quote = Robolectric.buildActivity(QuotePostActivity.class, intent).setup().get();
        // The intent carries the quoted post's author and message into the reply screen.
        assertEquals("Ravi", ((TextView) quote.findViewById(R.id.tv_quote_username)).getText().toString());
        assertEquals("the original", ((TextView) quote.findViewById(R.id.tv_quote_message)).getText().toString());
        // An empty reply is refused with a toast, and the screen stays.
        quote.findViewById(R.id.btn_post_quote).performClick();
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        assertFalse(quote.isFinishing());

        ((EditText) quote.findViewById(R.id.et_quote_reply)).setText("I agree");
        quote.findViewById(R.id.btn_post_quote).performClick();
        // The screen finishes once the server accepts the reply, and the toast repeats the
        // server's msg.
        waitFor(quote::isFinishing);
        assertEquals("Your post has been added", ShadowToast.getTextOfLatestToast());

        fragment.onRefresh();
        passRefreshDelay();
        waitFor(() -> fragment.postDetailsArrayList.size() == 2);
        TextView quoted = row(fragment.rvGuessingForumPost, 0).findViewById(R.id.tv_quote_text);
        assertEquals(View.VISIBLE, quoted.getVisibility());
        assertEquals("the original", quoted.getText().toString());
        assertEquals("I agree", ((TextView) row(fragment.rvGuessingForumPost, 0).findViewById(R.id.tv_user_message)).getText().toString());
        // The original was posted with an empty quote text, so its row hides the quote view.
        assertEquals(View.GONE, row(fragment.rvGuessingForumPost, 1).findViewById(R.id.tv_quote_text).getVisibility());
    }
}
