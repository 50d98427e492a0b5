/*
 * Shows a paged list of "magic_tricks" forum posts fetched with Volley, and lets the user add a
 * post, toggle an original-post filter, search by user, open a quote screen or a menu activity.
 * getTrickForum posts to forum_posting.php with the page number, turns each entry of post_array
 * into a PostDetails and appends it to postDetailsArrayList, which backs adapterForumPosts.
 * Scrolling to the last row loads the next page, while pull-to-refresh, the filter toggle and the
 * success dialog clear the list and reload from page 1. A search replaces the rows with unpaged
 * matches and sets showingSearchResults, which blocks paging until getTrickForum runs again.
 * onCreateView must run before any handler, because it creates the preferences helper, the list,
 * the adapter and the request queue that every other method uses.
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
import com.selvadex.forum.main.adapter.AdapterForumPosts;
import com.selvadex.forum.main.model.PostDetails;
import com.selvadex.forum.main.ui.activities.MoreActivity;
import com.selvadex.forum.main.ui.activities.QuotePostActivity;
import com.selvadex.forum.main.utils.CommonUtils;
import com.selvadex.forum.main.utils.PreferenceUtils;
import com.selvadex.forum.main.utils.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's quote callback and as the pull-to-refresh listener, so both the list
 * rows and the swipe gesture report back to this class.
 */
public class TrickForumFragment extends Fragment implements AdapterForumPosts.QuotePostClick, SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "TrickForumFragment";
    @BindView(R.id.rv_trick_forum_post)
    RecyclerView rvTrickForumPost;
    @BindView(R.id.tv_no_forum_posted_yet)
    TextView tvNoForumPostedYet;
    @BindView(R.id.fab_menu)
    FloatingActionsMenu fabMenu;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onCreateView and handed to the adapter; every loader adds to or clears this same
     * list and then notifies the adapter.
     */
    ArrayList<PostDetails> postDetailsArrayList;
    AdapterForumPosts adapterForumPosts;

    private int currentPage = 1;
    // isLoading is true while a page request is in flight, and showingSearchResults while search
    // results, which are not paged, fill the list.
    private boolean isLoading, showingSearchResults;
    /**
     * Built in onCreateView and stopped in onDestroyView, so each view lifetime gets its own
     * queue.
     */
    private RequestQueue requestQueue;
    /**
     * Used only by onRefresh; onDestroyView removes its pending reload.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * One reference per dialog kind, and each show replaces it. newPostDialog holds either the
     * new-post or the search dialog, whichever was opened last.
     */
    private AlertDialog newPostDialog, successDialog, failureDialog;
    /**
     * Supplies the user id, the base URL and the trick flag that becomes original_post, so it must
     * be set before any request is built.
     */
    private PreferenceUtils mPrefManager;

    public TrickForumFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trick_forum, container, false);
        // Fills the bound fields and wires the four FAB click handlers through
        // TrickForumFragment_ViewBinding, so it has to come before any bound view is used below.
        ButterKnife.bind(this, view);
        mPrefManager = new PreferenceUtils(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorGrey, R.color.colorRed);
        postDetailsArrayList = new ArrayList<>();
        adapterForumPosts = new AdapterForumPosts(getContext(), postDetailsArrayList, this);
        rvTrickForumPost.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvTrickForumPost.setAdapter(adapterForumPosts);
        requestQueue = Volley.newRequestQueue(getContext());
        // A fragment instance can create its view again after onDestroyView, when currentPage may
        // still hold a later page, so it is reset before the first load.
        currentPage = 1;
        getTrickForum();
        rvTrickForumPost.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging runs on a scroll-state change while the last row is fully visible, no page
                // is loading and no search results are shown. It increments currentPage and
                // appends that page to the same list.
                if (!isLoading && !showingSearchResults && isLastItemDisplaying(recyclerView)) {
                    currentPage++;
                    getTrickForum();
                }
            }
        });
        return view;
    }


    /**
     * True only when the adapter has rows and the last completely visible position is the final
     * index; with 10 rows it needs position 9, and a half-visible last row gives 8 and so false.
     * The cast relies on the LinearLayoutManager set in onCreateView.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastCompletelyVisibleItemPosition();
            return lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it closes only through the close icon or
     * a non-empty submit. Submitting starts the post and dismisses right away without waiting for
     * the server reply.
     */
    @OnClick(R.id.fab_add_new_post)
    void onAddNewPostClicked() {
        fabMenu.collapse();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_post, null);
        builder.setView(view);
        newPostDialog = builder.create();
        newPostDialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(newPostDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();
        ImageView btnCancel = view.findViewById(R.id.btn_close_post_guess);
        btnCancel.setOnClickListener(v -> newPostDialog.dismiss());
        EditText editText = view.findViewById(R.id.et_guessing_forum_post);
        Button btnSubmit = view.findViewById(R.id.btn_post_guessing_forum);
        btnSubmit.setOnClickListener(v -> {
            // Only an empty string is refused; text made of spaces is sent.
            if (editText.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), "Please enter something", Toast.LENGTH_SHORT).show();
            } else {
                postTrickForum(editText.getText().toString());
                newPostDialog.dismiss();
            }
        });
    }

    /**
     * The flag is stored through PreferenceUtils, so both getTrickForum and getSearchTrickForum
     * read the new value and send original_post as "1" or "0".
     */
    @OnClick(R.id.fab_show_original_post)
    void onShowOriginalPostClicked() {
        fabMenu.collapse();
        // This flips the stored trick flag and reloads. The list is cleared first so the reload
        // does not append to the old rows.
        mPrefManager.setTrickStatus(!mPrefManager.getTrickStatus());
        postDetailsArrayList.clear();
        currentPage = 1;
        getTrickForum();
    }

    /**
     * Reuses the newPostDialog field for the search dialog. The submit button has no empty check,
     * so an empty name is sent as the search query.
     */
    @OnClick(R.id.fab_search_by_user)
    void onSearchByUserClicked() {
        fabMenu.collapse();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search_post_via_user, null);
        builder.setView(view);
        newPostDialog = builder.create();
        newPostDialog.setCancelable(false);
        Objects.requireNonNull(newPostDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        newPostDialog.show();
        ImageView btnCancel = view.findViewById(R.id.btn_close_search_post);
        btnCancel.setOnClickListener(v -> newPostDialog.dismiss());
        EditText editText = view.findViewById(R.id.et_search_by_name);
        Button btnSubmit = view.findViewById(R.id.btn_submit_search_by_name);
        btnSubmit.setOnClickListener(v -> {
            getSearchTrickForum(editText.getText().toString());
            newPostDialog.dismiss();
        });
    }

    /**
     * Unlike the other three FAB handlers, this one does not collapse fabMenu before leaving.
     */
    @OnClick(R.id.fab_extra_feature)
    void onExtraFeatureClick() {
        startActivity(new Intent(getActivity(), MoreActivity.class));
    }

    /**
     * Sends user_id, userMessage and forum_type to post.php. A reply code of 200 opens the success
     * dialog with the server's msg, and any other code opens the failure dialog with it. The list
     * is not reloaded here; the success dialog's buttons do that.
     */
    private void postTrickForum(String message) {
        CommonUtils.showProgressDialog(getActivity());
        // The progress dialog is dismissed on both the response and error paths.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mPrefManager.getUserId());
            jsonObject.put("userMessage", message);
            jsonObject.put("forum_type", "magic_tricks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl().concat("post.php"), jsonObject, response -> {
            CommonUtils.dismissProgressDialog();
            Log.d(TAG, response.toString());
            try {
                // A reply missing "code" or "msg" throws JSONException, which is only logged, so
                // no dialog appears even though the progress dialog is already gone.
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
        requestQueue.add(jsonObjectRequest);
        // A 15000 ms timeout with zero retries, so a slow server leads to a single error callback.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void getTrickForum() {
        CommonUtils.showProgressDialog(getActivity());
        // isLoading holds off the scroll listener until this page's reply or error arrives.
        // Clearing showingSearchResults lets paging resume once the normal list is back.
        isLoading = true;
        showingSearchResults = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "magic_tricks");
            if (mPrefManager.getTrickStatus()) {
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number goes in the query string and the filters go in the JSON body.
        // currentPage starts at 1. The scroll listener increases it, and each reload that empties
        // the list sets it back to 1.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl().concat("forum_posting.php?page=" + currentPage), jsonObject, response -> {
            CommonUtils.dismissProgressDialog();
            isLoading = false;
            Log.d(TAG, response.toString());
            try {
                // Any code other than 200 adds nothing. If rows from earlier pages exist they stay
                // on screen, so a non-200 reply for page 3 keeps pages 1 and 2 visible. Only an
                // empty list switches to the "no posts" text.
                if (response.getInt("code") == 200) {
                    tvNoForumPostedYet.setVisibility(View.GONE);
                    rvTrickForumPost.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = response.getJSONArray("post_array");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        PostDetails postDetails = new PostDetails();
                        // A post missing any of these keys throws JSONException, which ends the
                        // loop; posts added before it stay in the list.
                        postDetails.setPostId(object.getString("post_id"));
                        postDetails.setUsername(object.getString("username"));
                        postDetails.setUserLevel(object.getString("user_level"));
                        postDetails.setForumType(object.getString("forum_type"));
                        postDetails.setQuoteText(object.getString("quote_text"));
                        postDetails.setUserMessage(object.getString("userMessage"));
                        postDetails.setDateTime(object.getString("date_time"));
                        // Rows are only ever appended here. Callers that want a fresh list clear
                        // postDetailsArrayList and set currentPage to 1 before calling.
                        postDetailsArrayList.add(postDetails);
                    }
                    // One notify after the whole page, rather than one per row.
                    adapterForumPosts.notifyDataSetChanged();
                } else {
                    if (postDetailsArrayList.size() == 0) {
                        tvNoForumPostedYet.setVisibility(View.VISIBLE);
                        rvTrickForumPost.setVisibility(View.GONE);
                    } else {
                        tvNoForumPostedYet.setVisibility(View.GONE);
                        rvTrickForumPost.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.d(TAG, error.toString());
            CommonUtils.dismissProgressDialog();
            // Reset here too, so a failed page does not block the scroll listener for good.
            isLoading = false;
        });
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends search_query with the same forum_type and original_post filter but no page parameter,
     * so matches arrive in one reply. isLoading is not touched here.
     */
    private void getSearchTrickForum(String name) {
        // Cleared before the request so the reply shows only matches.
        postDetailsArrayList.clear();
        // Notifying right away removes the old rows from the screen while the search request runs.
        adapterForumPosts.notifyDataSetChanged();
        CommonUtils.showProgressDialog(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("forum_type", "magic_tricks");
            jsonObject.put("search_query", name);
            if (mPrefManager.getTrickStatus()) {
                jsonObject.put("original_post", "1");
            } else {
                jsonObject.put("original_post", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mPrefManager.getBaseUrl().concat("forum_posting.php"), jsonObject, response -> {
            CommonUtils.dismissProgressDialog();
            Log.d(TAG, response.toString());
            try {
                if (response.getInt("code") == 200) {
                    tvNoForumPostedYet.setVisibility(View.GONE);
                    rvTrickForumPost.setVisibility(View.VISIBLE);
                    // Set only on a 200 reply; from here the scroll listener stops paging until
                    // getTrickForum clears it.
                    showingSearchResults = true;
                    JSONArray jsonArray = response.getJSONArray("post_array");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        PostDetails postDetails = new PostDetails();
                        postDetails.setPostId(object.getString("post_id"));
                        postDetails.setUsername(object.getString("username"));
                        postDetails.setUserLevel(object.getString("user_level"));
                        postDetails.setForumType(object.getString("forum_type"));
                        postDetails.setQuoteText(object.getString("quote_text"));
                        postDetails.setUserMessage(object.getString("userMessage"));
                        postDetails.setDateTime(object.getString("date_time"));
                        postDetailsArrayList.add(postDetails);
                    }
                    adapterForumPosts.notifyDataSetChanged();
                } else {
                    // The list was cleared before the request, so a non-200 reply shows the
                    // empty-state text.
                    if (postDetailsArrayList.size() == 0) {
                        tvNoForumPostedYet.setVisibility(View.VISIBLE);
                        rvTrickForumPost.setVisibility(View.GONE);
                    } else {
                        tvNoForumPostedYet.setVisibility(View.GONE);
                        rvTrickForumPost.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.d(TAG, error.toString());
            CommonUtils.dismissProgressDialog();
        });
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onQuotePostClicked(PostDetails postDetails) {
        Intent intent = new Intent(getActivity(), QuotePostActivity.class);
        // Putting PostDetails into the intent requires it to be Serializable or Parcelable, since
        // only those putExtra overloads accept an object.
        intent.putExtra("post_details", postDetails);
        startActivity(intent);
    }

    /**
     * Both the close icon and the OK button dismiss the dialog and reload from page 1, so the new
     * post shows in a fresh list.
     */
    public void showSuccessDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        builder.setView(view);
        successDialog = builder.create();
        successDialog.setCancelable(false);
        Objects.requireNonNull(successDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        successDialog.show();
        TextView textView = view.findViewById(R.id.tv_success_message);
        textView.setText(msg);
        ImageView btnCancel = view.findViewById(R.id.btn_close_success_dialog);
        btnCancel.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getTrickForum();
        });
        Button btnOk = view.findViewById(R.id.btn_success_ok);
        btnOk.setOnClickListener(v -> {
            successDialog.dismiss();
            postDetailsArrayList.clear();
            currentPage = 1;
            getTrickForum();
        });
    }

    /**
     * Both buttons only dismiss; the list and currentPage are left as they were.
     */
    public void showFailureDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_failed, null);
        builder.setView(view);
        failureDialog = builder.create();
        failureDialog.setCancelable(false);
        Objects.requireNonNull(failureDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        failureDialog.show();
        TextView textView = view.findViewById(R.id.tv_failed_message);
        textView.setText(msg);
        ImageView btnCancel = view.findViewById(R.id.btn_close_success_dialog);
        btnCancel.setOnClickListener(v -> failureDialog.dismiss());
        Button btnOk = view.findViewById(R.id.btn_failed_ok);
        btnOk.setOnClickListener(v -> failureDialog.dismiss());
    }

    @Override
    public void onRefresh() {
        // Waits 4000 ms, then stops the spinner and reloads from an empty list. The handler runs
        // on the main looper, unless the view is destroyed first.
        refreshHandler.postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            postDetailsArrayList.clear();
            currentPage = 1;
            getTrickForum();
        }, 4000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies and the refresh would otherwise reach a screen that is gone.
        refreshHandler.removeCallbacksAndMessages(null);
        requestQueue.cancelAll(request -> true);
        // onCreateView builds a new queue if the view is created again, so stopping this one is
        // final for it.
        requestQueue.stop();
    }
}
