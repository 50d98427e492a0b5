/*
 * Shows a paged list of guessing-forum posts fetched from the server, and lets the user add a
 * post, search posts by user, toggle the original-post filter and pull to refresh. onCreateView
 * binds the views, builds the shared postDetailsArrayList and its adapter, creates the Volley
 * queue and loads page 1. A scroll listener then asks for the next page when the last item is
 * fully visible. getGuessingForum appends each page to the shared list, while a successful
 * getSearchGuessingForum replaces the list and sets showingSearchResults, which stops paging until
 * the next normal fetch. Each full reload clears the list and resets currentPage to 1 before
 * fetching, and onDestroyView cancels pending refreshes and requests.
 */
package com.selvadex.forum.main.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.adapter.AdapterForumPosts;
import com.selvadex.forum.main.model.PostDetails;
import com.selvadex.forum.main.ui.activities.MoreActivity;
import com.selvadex.forum.main.ui.activities.QuotePostActivity;
import com.selvadex.forum.main.utils.CommonUtils;
import com.selvadex.forum.main.utils.PreferenceUtils;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessingForumFragment extends Fragment implements AdapterForumPosts.QuotePostClick, SwipeRefreshLayout.OnRefreshListener {
    
    @BindView(R.id.rv_guessing_forum_post)
    RecyclerView rvGuessingForumPost;
    @BindView(R.id.tv_no_forum_posted_yet)
    TextView tvNoForumPostedYet;
    @BindView(R.id.fab_menu)
    FloatingActionsMenu fabMenu;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    
    private String TAG = "GuessingForumFragment";
    private PreferenceUtils mPrefManager;
    /**
     * The list the adapter displays; it is cleared and appended in place, followed by
     * notifyDataSetChanged, and is only reassigned in onCreateView.
     */
    ArrayList<PostDetails> postDetailsArrayList;
    AdapterForumPosts adapterForumPosts;
    /**
     * newPostDialog is reused by both the new-post and search dialogs, so its close listeners
     * always dismiss whichever one was opened last.
     */
    private AlertDialog newPostDialog, successDialog, failureDialog;
    /**
     * Page number starting at 1, sent as the page query parameter; the scroll listener increments
     * it, and full reloads reset it.
     */
    private int currentPage = 1;
    /**
     * isLoading is true from the start of getGuessingForum until its response or error arrives,
     * which blocks duplicate page requests; showingSearchResults is set after a successful search
     * and cleared by the next getGuessingForum, which turns pagination off meanwhile.
     */
    private boolean isLoading, showingSearchResults;
    /**
     * Created in onCreateView and stopped in onDestroyView; every request made here goes through
     * it.
     */
    private RequestQueue queue;
    /**
     * Bound to the main looper so the delayed refresh runs on the UI thread, and kept as a field
     * so onDestroyView can drop pending refreshes.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guessing_forum, container, false);
        ButterKnife.bind(this, rootView);
        mPrefManager = new PreferenceUtils(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorGrey, R.color.colorRed);
        
        // The adapter must receive this same list instance, because later fetches change the list
        // rather than replacing it.
        postDetailsArrayList = new ArrayList<>();
        adapterForumPosts = new AdapterForumPosts(getContext(), postDetailsArrayList, this);
        rvGuessingForumPost.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvGuessingForumPost.setAdapter(adapterForumPosts);
        
        // The queue must exist before getGuessingForum runs just below, since that call adds a
        // request to it.
        queue = Volley.newRequestQueue(getContext());
        // Reset here because the fragment instance and its fields can outlive a destroyed view, so
        // a recreated view would otherwise resume from an old page.
        currentPage = 1;
        getGuessingForum();
        
        
        //Pagination code
        rvGuessingForumPost.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                
                // Runs on every scroll state change. For example, with 10 posts loaded, the last
                // fully visible index 9 equals 10 - 1, so page 2 is requested; isLoading blocks a
                // repeat request until that reply arrives.
                if (!isLoading && !showingSearchResults && isLastItemDisplaying(recyclerView)) {
                    currentPage++;
                    getGuessingForum();
                }
            }
        });
        
        return rootView;
    }
    
    /**
     * Returns true only when the adapter has items and the last completely visible position is the
     * final index; an empty list returns false, so an empty feed never pages. The cast relies on
     * the LinearLayoutManager set in onCreateView.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
    
    @OnClick(R.id.fab_add_new_post)
    void onAddNewPostClicked() {
        // The menu is collapsed first so it does not stay open behind the dialog.
        fabMenu.collapse();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_post, null);
        builder.setView(view);
        newPostDialog = builder.create();
        // Not cancelable, so only the close icon or a valid post dismisses it.
        newPostDialog.setCancelable(false);
        newPostDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();
        
        ImageView btnClosePostGuessing = view.findViewById(R.id.btn_close_post_guess);
        btnClosePostGuessing.setOnClickListener(v -> newPostDialog.dismiss());
        
        EditText etGuessingForumPost = view.findViewById(R.id.et_guessing_forum_post);
        Button btnPostGuessingForum = view.findViewById(R.id.btn_post_guessing_forum);
        btnPostGuessingForum.setOnClickListener(v -> {
            // Only completely empty text is rejected; text made only of spaces is sent as typed.
            if (etGuessingForumPost.getText().toString().isEmpty())
                Toast.makeText(getActivity(), "Please enter something", Toast.LENGTH_SHORT).show();
            else {
                postGuessingForum(etGuessingForumPost.getText().toString());
                newPostDialog.dismiss();
            }
        });
        
    }
    
    @OnClick(R.id.fab_show_original_post)
    void onShowOriginalPostClicked() {
        fabMenu.collapse();
        // Flips the stored flag that getGuessingForum sends as original_post "1" or "0", then
        // reloads from page 1 under the new filter.
        mPrefManager.setExpertStatus(!mPrefManager.getExpertStatus());
        // Cleared first because getGuessingForum appends to the list rather than replacing it.
        postDetailsArrayList.clear();
        currentPage = 1;
        getGuessingForum();
    }
    
    @OnClick(R.id.fab_search_by_user)
    void onSearchByUserClicked() {
        fabMenu.collapse();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_post_via_user, null);
        builder.setView(view);
        newPostDialog = builder.create();
        newPostDialog.setCancelable(false);
        newPostDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();
        
        ImageView btnCloseSearchPostDialog = view.findViewById(R.id.btn_close_search_post);
        btnCloseSearchPostDialog.setOnClickListener(v -> newPostDialog.dismiss());
        
        EditText etSearchByName = view.findViewById(R.id.et_search_by_name);
        Button btnSubmitSearchByName = view.findViewById(R.id.btn_submit_search_by_name);
        btnSubmitSearchByName.setOnClickListener(v -> {
            // No empty check here; the query is sent exactly as typed.
            getSearchGuessingForum(etSearchByName.getText().toString());
            newPostDialog.dismiss();
        });
    }
    
    @OnClick(R.id.fab_extra_feature)
    void onExtraFeatureClick() {
        startActivity(new Intent(getActivity(), MoreActivity.class));
    }
    
    
    /**
     * Function to post a forum
     */
    private void postGuessingForum(String userMessage) {
        // The progress dialog stays up until either the response callback or the error callback
        // dismisses it.
        CommonUtils.showProgressDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mPrefManager.getUserId());
            jsonObject.put("userMessage", userMessage);
            jsonObject.put("forum_type", "guessing");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A code of 200 shows the success dialog, whose buttons reload the feed so the new post
        // appears; any other code shows the server's msg in the failure dialog. A network error
        // only dismisses the progress dialog and shows no message.
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl() + "post.php", jsonObject, response -> {
            Log.d(TAG, response.toString());
            CommonUtils.dismissProgressDialog();
            try {
                if (response.getInt("code") == 200) {
                    showSuccessDialog(getActivity(), response.getString("msg"));
                } else {
                    showFailureDialog(getActivity(), response.getString("msg"));
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.d(TAG, error.toString());
            CommonUtils.dismissProgressDialog();
        });
        queue.add(requestPost);
        // 15000 ms timeout and zero retries, so a slow server produces a single error callback and
        // the post is not sent twice.
        requestPost.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    
    /**
     * Function to fetch guessing forum posts
     */
    private void getGuessingForum() {
        CommonUtils.showProgressDialog(getActivity());
        isLoading = true;
        // Clearing this here ends search mode as soon as a normal fetch starts, which turns
        // pagination back on.
        showingSearchResults = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "guessing");
            if (mPrefManager.getExpertStatus()) {
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number travels in the URL query while the filters travel in the JSON body.
        JsonObjectRequest requestGuessingForum = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl() + "forum_posting.php?page=" + currentPage, jsonObject, response -> {
            Log.d(TAG, response.toString());
            CommonUtils.dismissProgressDialog();
            // Reset in both callbacks so that a failed page request does not block pagination
            // permanently.
            isLoading = false;
            try {
                // Any code other than 200 leaves the list and the views as they are. On success
                // the posts are appended, so page 2 with 10 posts after a first page of 10 gives
                // 20 items.
                if (response.getInt("code") == 200) {
                    tvNoForumPostedYet.setVisibility(View.GONE);
                    rvGuessingForumPost.setVisibility(View.VISIBLE);
                    JSONArray postArray = response.getJSONArray("post_array");
                    for (int i = 0; i < postArray.length(); i++) {
                        // Each getString throws if its key is missing, which ends the loop. Posts
                        // parsed before that point stay in the list, but notifyDataSetChanged
                        // below is skipped.
                        JSONObject postObject = postArray.getJSONObject(i);
                        PostDetails postDetails = new PostDetails();
                        postDetails.setPostId(postObject.getString("post_id"));
                        postDetails.setUsername(postObject.getString("username"));
                        postDetails.setUserLevel(postObject.getString("user_level"));
                        postDetails.setForumType(postObject.getString("forum_type"));
                        postDetails.setQuoteText(postObject.getString("quote_text"));
                        postDetails.setUserMessage(postObject.getString("userMessage"));
                        postDetails.setDateTime(postObject.getString("date_time"));
                        postDetailsArrayList.add(postDetails);
                    }
                    adapterForumPosts.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            CommonUtils.dismissProgressDialog();
            isLoading = false;
            Log.d(TAG, error.toString());
        });
        queue.add(requestGuessingForum);
        requestGuessingForum.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    
    /**
     * Sends no page parameter and is never paged, so one response holds the whole result set. The
     * expert flag is applied as in getGuessingForum.
     */
    private void getSearchGuessingForum(String search_query) {
        CommonUtils.showProgressDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "guessing");
            jsonObject.put("search_query", search_query);
            if (mPrefManager.getExpertStatus()) {
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest requestGuessingForum = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl() + "forum_posting.php", jsonObject, response -> {
            Log.d(TAG, response.toString());
            CommonUtils.dismissProgressDialog();
            try {
                if (response.getInt("code") == 200) {
                    tvNoForumPostedYet.setVisibility(View.GONE);
                    rvGuessingForumPost.setVisibility(View.VISIBLE);
                    // The list is cleared only on success, so a failed search keeps the current
                    // feed.
                    postDetailsArrayList.clear();
                    showingSearchResults = true;
                    JSONArray postArray = response.getJSONArray("post_array");
                    for (int i = 0; i < postArray.length(); i++) {
                        JSONObject postObject = postArray.getJSONObject(i);
                        PostDetails postDetails = new PostDetails();
                        postDetails.setPostId(postObject.getString("post_id"));
                        postDetails.setUsername(postObject.getString("username"));
                        postDetails.setUserLevel(postObject.getString("user_level"));
                        postDetails.setForumType(postObject.getString("forum_type"));
                        postDetails.setQuoteText(postObject.getString("quote_text"));
                        postDetails.setUserMessage(postObject.getString("userMessage"));
                        postDetails.setDateTime(postObject.getString("date_time"));
                        postDetailsArrayList.add(postDetails);
                    }
                    adapterForumPosts.notifyDataSetChanged();
                } else {
                    // On a non-200 reply, the empty-state text is shown only when nothing is
                    // loaded; otherwise the existing posts stay visible.
                    if (postDetailsArrayList.size() == 0) {
                        tvNoForumPostedYet.setVisibility(View.VISIBLE);
                        rvGuessingForumPost.setVisibility(View.GONE);
                    } else {
                        tvNoForumPostedYet.setVisibility(View.GONE);
                        rvGuessingForumPost.setVisibility(View.VISIBLE);
                    }
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            CommonUtils.dismissProgressDialog();
            Log.d(TAG, error.toString());
        });
        queue.add(requestGuessingForum);
        requestGuessingForum.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    
    /**
     * Function to handle quoteButton click event
     */
    @Override
    public void onQuotePostClicked(PostDetails postDetails) {
        Intent intent = new Intent(getActivity(), QuotePostActivity.class);
        // putExtra with this object requires PostDetails to be Serializable or Parcelable for the
        // activity to receive it.
        intent.putExtra("post_details", postDetails);
        startActivity(intent);
    }
    
    public void showSuccessDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        builder.setView(view);
        successDialog = builder.create();
        successDialog.setCancelable(false);
        successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        successDialog.show();
        
        TextView tvSuccessMsg = view.findViewById(R.id.tv_success_message);
        tvSuccessMsg.setText(message);
        
        ImageView btnCloseDialog = view.findViewById(R.id.btn_close_success_dialog);
        // Both the close icon and OK dismiss the dialog and reload from page 1, so the new post
        // shows up in the feed.
        btnCloseDialog.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getGuessingForum();
        });
        Button btnOkSuccess = view.findViewById(R.id.btn_success_ok);
        btnOkSuccess.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getGuessingForum();
        });
    }
    
    public void showFailureDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_failed, null);
        builder.setView(view);
        failureDialog = builder.create();
        failureDialog.setCancelable(false);
        failureDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        failureDialog.show();
        
        TextView tvFailureMsg = view.findViewById(R.id.tv_failed_message);
        tvFailureMsg.setText(message);
        
        ImageView btnCloseDialog = view.findViewById(R.id.btn_close_success_dialog);
        // Both buttons only dismiss the dialog; the list is left untouched after a failed post.
        btnCloseDialog.setOnClickListener(v -> failureDialog.dismiss());
        Button btnOkFailure = view.findViewById(R.id.btn_failed_ok);
        btnOkFailure.setOnClickListener(v -> failureDialog.dismiss());
    }
    
    @Override
    public void onRefresh() {
        
        // Waits 4000 ms, then stops the spinner and reloads page 1. Posting through refreshHandler
        // lets onDestroyView cancel a refresh that is still waiting.
        refreshHandler.postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            postDetailsArrayList.clear();
            currentPage = 1;
            getGuessingForum();
        }, 4000);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable, including the delayed refresh.
        refreshHandler.removeCallbacksAndMessages(null);
        // Cancelling every request stops Volley from delivering responses that would touch views
        // already destroyed; stopping the queue ends its worker threads, and onCreateView creates
        // a new queue.
        queue.cancelAll(request -> true);
        queue.stop();
    }
}
