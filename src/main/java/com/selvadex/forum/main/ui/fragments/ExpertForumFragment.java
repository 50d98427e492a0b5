/*
 * Shows the expert forum as a list of posts loaded one page at a time from a server, with menu
 * buttons to write a post, search by user, switch the original_post filter and open another
 * screen. Every paged load goes through getExpertForum, which posts a JSON body and appends the
 * posts from a 200 reply to the list the adapter shows; reloads first clear that list and set
 * currentPage back to 1. Search replaces the list with unpaged results and sets a flag that halts
 * paging until the next getExpertForum call. All requests go through one Volley queue that is
 * created with the view and cancelled and stopped when the view is destroyed.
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
import com.selvadex.forum.main.adapter.AdapterExpertForumPosts;
import com.selvadex.forum.main.adapter.AdapterForumPosts;
import com.selvadex.forum.main.model.PostDetails;
import com.selvadex.forum.main.ui.activities.MoreActivity;
import com.selvadex.forum.main.ui.activities.QuotePostActivity;
import com.selvadex.forum.main.utils.CommonUtils;
import com.selvadex.forum.main.utils.PreferenceUtils;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionButton;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertForumFragment extends Fragment implements
        AdapterForumPosts.QuotePostClick,
        SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "ExpertForumFragment";

    @BindView(R.id.fab_menu)
    FloatingActionsMenu fabMenu;
    @BindView(R.id.fab_add_new_post)
    FloatingActionButton fabAddNewPost;
    @BindView(R.id.rv_expert_forum_post)
    RecyclerView rvExpertForumPost;
    /**
     * Post rows handed to the adapter at creation; reloads clear it, and the reply handlers add
     * rows and then call notifyDataSetChanged.
     */
    ArrayList<PostDetails> postDetailsArrayList;
    AdapterExpertForumPosts adapterExpertForumPosts;
    private PreferenceUtils mPrefManager;
    /**
     * One-based page number sent as "?page=" by getExpertForum. It grows by one each time a
     * scroll-state change sees the last item fully visible, and each reload that empties the list
     * sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * True while a page request is in flight, so the scroll states of one gesture ask for one page.
     */
    private boolean isLoading;
    /**
     * True while search results fill the list. They are not paged, so paging waits for a reload.
     */
    private boolean showingSearchResults;
    /**
     * Created in onCreateView and stopped in onDestroyView, so each created view gets its own
     * queue.
     */
    private RequestQueue requestQueue;
    /**
     * Runs the delayed refresh on the main thread; onDestroyView removes whatever is still queued
     * on it.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * The new-post and search dialogs both reuse this field.
     */
    private AlertDialog newPostDialog;
    @BindView(R.id.tv_no_forum_posted_yet)
    TextView tvNoForumPostedYet;
    /**
     * Kept in fields so the listeners on the dialogs' buttons can dismiss them.
     */
    private AlertDialog successDialog;
    private AlertDialog failureDialog;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expert_forum, container, false);
        ButterKnife.bind(this, view);

        mPrefManager = new PreferenceUtils(getContext());
        //Swipe Refresh
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorGrey, R.color.colorRed);

        // isExpert returns a string; only the exact value "0" hides the add button, and any other
        // value leaves it shown.
        if (mPrefManager.isExpert().equals("0")) {
            fabAddNewPost.setVisibility(View.GONE);
        }

        postDetailsArrayList = new ArrayList<>();
        adapterExpertForumPosts = new AdapterExpertForumPosts(getContext(), postDetailsArrayList);
        // The list must use a LinearLayoutManager, because isLastItemDisplaying casts the layout
        // manager to that type.
        rvExpertForumPost.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvExpertForumPost.setAdapter(adapterExpertForumPosts);
        // A new queue for each created view, matching the stop in onDestroyView.
        requestQueue = Volley.newRequestQueue(getContext());
        // The first page loads each time the view is created.
        currentPage = 1;
        getExpertForum();

        rvExpertForumPost.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This check runs on every scroll-state change, not only when scrolling stops.
                // A change seen while the last item is fully visible requests another page, unless
                // one is still loading or search results are shown.
                if (!isLoading && !showingSearchResults && isLastItemDisplaying(recyclerView)) {
                    // The page number goes up before the request and stays up even if the reply
                    // fails or brings no posts, so the next trigger asks for the page after it.
                    // Example: after page 1, a scroll change at the bottom sends page=2.
                    currentPage++;
                    getExpertForum();
                }
            }
        });

        return view;
    }

    /**
     * True only when the adapter has rows and the last row is fully on screen. Example: with 10
     * rows, a last fully visible position of 9 gives true, 8 gives false, and an empty adapter
     * gives false without asking the layout manager.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    /**
     * The new-post dialog can't be cancelled by back or an outside tap, so it closes only through
     * the close icon or a submit with text.
     */
    @OnClick(R.id.fab_add_new_post)
    void onAddNewPostClicked() {

        fabMenu.collapse();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mPopup = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_post, null);
        mBuilder.setView(mPopup);
        newPostDialog = mBuilder.create();
        newPostDialog.setCancelable(false);
        Objects.requireNonNull(newPostDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();

        ImageView btnCloseNewPostDialog = mPopup.findViewById(R.id.btn_close_post_guess);
        btnCloseNewPostDialog.setOnClickListener(v -> newPostDialog.dismiss());

        EditText etExpertPost = mPopup.findViewById(R.id.et_guessing_forum_post);

        Button btnPostExpert = mPopup.findViewById(R.id.btn_post_guessing_forum);
        btnPostExpert.setOnClickListener(v -> {
            // Only zero-length text is refused; text made only of spaces is sent as it is.
            if (etExpertPost.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter something", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog closes as soon as the request is queued; the outcome appears later in
                // the success or failure dialog.
                postExpertForum(etExpertPost.getText().toString());
                newPostDialog.dismiss();
            }
        });
    }

    /**
     * Flips the stored flag that getExpertForum and getSearchExpertForum send as original_post "1"
     * or "0", then loads again from page 1 with no old rows kept.
     */
    @OnClick(R.id.fab_show_original_post)
    void onShowOriginalPostClicked() {
        fabMenu.collapse();
        mPrefManager.setExpertStatus(!mPrefManager.getExpertStatus());
        postDetailsArrayList.clear();
        currentPage = 1;
        getExpertForum();
    }

    /**
     * Reuses the newPostDialog field for the search dialog; whatever is typed, empty text
     * included, is sent as the search query.
     */
    @OnClick(R.id.fab_search_post_via_user)
    void onSearchByUserClicked() {
        fabMenu.collapse();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mPopup = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_post_via_user, null);
        mBuilder.setView(mPopup);
        newPostDialog = mBuilder.create();
        newPostDialog.setCancelable(false);
        Objects.requireNonNull(newPostDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();

        ImageView btnCloseSearchPostDialog = mPopup.findViewById(R.id.btn_close_search_post);
        btnCloseSearchPostDialog.setOnClickListener(v -> newPostDialog.dismiss());

        EditText etSearchByName = mPopup.findViewById(R.id.et_search_by_name);

        Button btnSearchByName = mPopup.findViewById(R.id.btn_submit_search_by_name);
        btnSearchByName.setOnClickListener(v -> {
            getSearchExpertForum(etSearchByName.getText().toString());
            newPostDialog.dismiss();
        });
    }

    @OnClick(R.id.fab_extra_feature)
    void onExtraFeatureClick() {
        startActivity(new Intent(getActivity(), MoreActivity.class));
    }

    /**
     * Posts the query to forum_posting.php without a page number. A 200 reply replaces all rows
     * with the results and sets showingSearchResults, which stops paging; any other reply leaves
     * the current rows as they are.
     */
    private void getSearchExpertForum(String username) {
        CommonUtils.showProgressDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "expert");
            jsonObject.put("search_query", username);

            if (mPrefManager.getExpertStatus()) {
                // if true then post from original
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, mPrefManager.getBaseUrl().concat("forum_posting.php"), jsonObject,
                response -> {
                    CommonUtils.dismissProgressDialog();
                    Log.d(TAG, response.toString());
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            tvNoForumPostedYet.setVisibility(View.GONE);
                            rvExpertForumPost.setVisibility(View.VISIBLE);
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
                            adapterExpertForumPosts.notifyDataSetChanged();
                        } else {
                            // The empty message shows only when no rows are left; for example, an
                            // unsuccessful search over a list of 20 rows keeps those 20 rows
                            // visible.
                            if (postDetailsArrayList.size() == 0) {
                                tvNoForumPostedYet.setVisibility(View.VISIBLE);
                                rvExpertForumPost.setVisibility(View.GONE);
                            } else {
                                tvNoForumPostedYet.setVisibility(View.GONE);
                                rvExpertForumPost.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d(TAG, error.toString());
                    CommonUtils.dismissProgressDialog();
                });
        requestQueue.add(jsonObjectRequest);
        // A 15000 ms timeout with zero retries, so each request is tried once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends a new post to post.php with the user id, text and forum type "expert". The reply's
     * "msg" text goes into the success or failure dialog, and only the success dialog reloads the
     * list.
     */
    private void postExpertForum(String userMessage) {
        CommonUtils.showProgressDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mPrefManager.getUserId());
            jsonObject.put("userMessage", userMessage);
            jsonObject.put("forum_type", "expert");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, mPrefManager.getBaseUrl().concat("post.php"), jsonObject,
                response -> {
                    Log.d(TAG, response.toString());
                    CommonUtils.dismissProgressDialog();

                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            // If "msg" is missing, getString throws, the catch logs it and no
                            // dialog appears.
                            showSuccessDialog(getActivity(), response.getString("msg"));
                        } else {
                            showFailureDialog(getActivity(), response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d(TAG, error.toString());
                    CommonUtils.dismissProgressDialog();
                });
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches page currentPage and appends its posts to the list. Callers clear the list and set
     * currentPage to 1 first when they want a fresh load.
     */
    private void getExpertForum() {
        CommonUtils.showProgressDialog(getActivity());
        // Set before the request is sent and cleared in both the reply and error handlers, so the
        // scroll listener asks for no further page while this one is pending.
        isLoading = true;
        // Any paged load ends search mode, so scrolling can page again.
        showingSearchResults = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "expert");
            if (mPrefManager.getExpertStatus()) {
                // if true then post from original
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, mPrefManager.getBaseUrl().concat("forum_posting.php?page=" + currentPage), jsonObject,
                response -> {
                    CommonUtils.dismissProgressDialog();
                    isLoading = false;
                    Log.d(TAG, response.toString());
                    try {
                        int code = response.getInt("code");
                        if (code == 200) {
                            tvNoForumPostedYet.setVisibility(View.GONE);
                            rvExpertForumPost.setVisibility(View.VISIBLE);
                            JSONArray postArray = response.getJSONArray("post_array");
                            // Rows are appended, not replaced, so page 2's posts follow those of
                            // page 1.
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
                            adapterExpertForumPosts.notifyDataSetChanged();
                        } else {
                            // A non-200 reply adds nothing. The empty message shows only when no
                            // rows were loaded before, so a later page that fails leaves the
                            // earlier pages on screen.
                            if (postDetailsArrayList.size() == 0) {
                                tvNoForumPostedYet.setVisibility(View.VISIBLE);
                                rvExpertForumPost.setVisibility(View.GONE);
                            } else {
                                tvNoForumPostedYet.setVisibility(View.GONE);
                                rvExpertForumPost.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d(TAG, error.toString());
                    CommonUtils.dismissProgressDialog();
                    isLoading = false;
                });
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Callback of AdapterForumPosts.QuotePostClick; it passes the clicked post to
     * QuotePostActivity under the "post_details" extra.
     */
    @Override
    public void onQuotePostClicked(PostDetails postDetails) {
        Intent intent = new Intent(getActivity(), QuotePostActivity.class);
        intent.putExtra("post_details", postDetails);
        startActivity(intent);
    }

    /**
     * Shows the server's message. Both the close icon and the OK button dismiss it, clear the rows
     * and reload from page 1, so the list is fetched fresh after a successful post.
     */
    public void showSuccessDialog(Context context, String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View mPopup = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        mBuilder.setView(mPopup);
        successDialog = mBuilder.create();
        successDialog.setCancelable(false);
        Objects.requireNonNull(successDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        successDialog.show();

        TextView tvDialogMessage = mPopup.findViewById(R.id.tv_success_message);
        tvDialogMessage.setText(message);
        ImageView btnCloseDialog = mPopup.findViewById(R.id.btn_close_success_dialog);
        btnCloseDialog.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getExpertForum();
        });
        Button btnDialogOk = mPopup.findViewById(R.id.btn_success_ok);
        btnDialogOk.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getExpertForum();
        });
    }

    /**
     * Shows the server's message. Its close icon and OK button only dismiss it and leave the rows
     * as they were.
     */
    public void showFailureDialog(Context context, String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        View mPopup = LayoutInflater.from(context).inflate(R.layout.dialog_failed, null);
        mBuilder.setView(mPopup);
        failureDialog = mBuilder.create();
        failureDialog.setCancelable(false);
        Objects.requireNonNull(failureDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        failureDialog.show();

        TextView tvDialogMessage = mPopup.findViewById(R.id.tv_failed_message);
        tvDialogMessage.setText(message);
        ImageView btnCloseDialog = mPopup.findViewById(R.id.btn_close_success_dialog);
        btnCloseDialog.setOnClickListener(v -> failureDialog.dismiss());
        Button btnDialogOk = mPopup.findViewById(R.id.btn_failed_ok);
        btnDialogOk.setOnClickListener(v -> failureDialog.dismiss());
    }

    @Override
    public void onRefresh() {
        // Waits 4000 ms before stopping the spinner and reloading with a cleared list. The
        // callback runs on the main looper, unless the view is destroyed first.
        refreshHandler.postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            postDetailsArrayList.clear();
            currentPage = 1;
            getExpertForum();
        }, 4000);
    }

    /**
     * Drops the pending refresh and the requests still in flight, whose replies would reach a
     * screen that is gone, and stops the request queue's threads.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshHandler.removeCallbacksAndMessages(null);
        // A filter that returns true matches every request in the queue, not only tagged ones.
        requestQueue.cancelAll(request -> true);
        // The stopped queue is not reused; the next onCreateView builds a new one.
        requestQueue.stop();
    }
}
