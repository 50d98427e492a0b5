/*
 * Replies to one post by quoting it. The post arrives as a serialized PostDetails, and its author
 * and message are shown. On submit, the reply goes to post.php with the signed-in user id, the
 * post's forum type and the post's message as the quote. The server's msg is always toasted: a 200
 * code closes the screen, and any other code leaves the reply in place to try again.
 */
package com.selvadex.forum.main.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvadex.forum.main.App;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.model.PostDetails;
import com.selvadex.forum.main.utils.CommonUtils;
import com.selvadex.forum.main.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the post from the "post_details" extra and posts a reply that quotes it.
 */
public class QuotePostActivity extends BaseAppCompactActivity {
    private String TAG = "QuotePostActivity";
    private PreferenceUtils mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_post);
        mPrefManager = new PreferenceUtils(this);
        // Read once, so the header and the submit listener both use the same post.
        PostDetails postDetails = (PostDetails) getIntent().getSerializableExtra("post_details");
        setUpToolbar((backButton, txtTitle) -> {
            backButton.setOnClickListener(v -> onBackPressed());
            txtTitle.setText(R.string.quote_post);
        });
        ((TextView) findViewById(R.id.tv_quote_username)).setText(postDetails.getUsername());
        ((TextView) findViewById(R.id.tv_quote_message)).setText(postDetails.getUserMessage());
        EditText etReply = findViewById(R.id.et_quote_reply);
        findViewById(R.id.btn_post_quote).setOnClickListener(v -> {
            // Only a fully empty reply is refused; whitespace-only text is sent.
            if (etReply.getText().toString().isEmpty()) {
                Toast.makeText(mActivity, "Please enter something", Toast.LENGTH_SHORT).show();
            } else {
                postQuote(postDetails, etReply.getText().toString());
            }
        });
    }

    private void postQuote(PostDetails postDetails, String userMessage) {
        // Shown before the request is queued and dismissed in both callbacks.
        CommonUtils.showProgressDialog(mActivity);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mPrefManager.getUserId());
            // Same key names that ForumTestBase.addPost sends to post.php.
            jsonObject.put("userMessage", userMessage);
            jsonObject.put("forum_type", postDetails.getForumType());
            // The quoted post's own message becomes quote_text, so one level of quoting is
            // carried. For example, if post B quoted A, quoting B sends only B's message, and A's
            // text is dropped.
            jsonObject.put("quote_text", postDetails.getUserMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl() + "post.php", jsonObject, response -> {
            Log.d(TAG, response.toString());
            CommonUtils.dismissProgressDialog();
            try {
                // msg is toasted on success and failure alike, before the code is checked.
                App.showToast(response.getString("msg"), Toast.LENGTH_SHORT);
                if (response.getInt("code") == 200) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.d(TAG, error.toString());
            CommonUtils.dismissProgressDialog();
        });
        queue.add(requestPost);
        // The same single 15000 ms attempt that login uses.
        requestPost.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
