/*
 * Binds a list of PostDetails to item_forum_post rows for a RecyclerView. onCreateViewHolder
 * inflates a row, and PostViewHolder looks up its views once. onBindViewHolder copies the post at
 * the given position into those views and collapses the quote box when the post has no quote text.
 * The listener given at construction decides, for every row alike, whether the quote button is
 * shown and wired. The list is stored as passed, so both the row count and each row's contents are
 * read from it at the time of each call.
 */
package com.selvadex.forum.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.model.PostDetails;
import com.selvadex.forum.main.utils.StringUtils;

import java.util.ArrayList;

/**
 * Shows forum posts, each with its quoted text when it has one. Without a QuotePostClick the quote
 * button is hidden.
 */
public class AdapterForumPosts extends RecyclerView.Adapter<AdapterForumPosts.PostViewHolder> {

    /**
     * Receives the post whose quote button was tapped.
     */
    public interface QuotePostClick {
        void onQuotePostClicked(PostDetails postDetails);
    }

    private final Context context;
    private final ArrayList<PostDetails> postDetailsArrayList;
    private final QuotePostClick quotePostClick;

    public AdapterForumPosts(Context context, ArrayList<PostDetails> postDetailsArrayList, QuotePostClick quotePostClick) {
        this.context = context;
        this.postDetailsArrayList = postDetailsArrayList;
        this.quotePostClick = quotePostClick;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        PostDetails postDetails = postDetailsArrayList.get(position);
        holder.tvUsername.setText(postDetails.getUsername());
        holder.tvUserLevel.setText(postDetails.getUserLevel());
        holder.tvDateTime.setText(postDetails.getDateTime());
        holder.tvQuoteText.setText(postDetails.getQuoteText());
        // GONE rather than INVISIBLE, so a post whose quote text StringUtils.isEmpty judges empty
        // takes no space for the quote box.
        holder.tvQuoteText.setVisibility(StringUtils.isEmpty(postDetails.getQuoteText()) ? View.GONE : View.VISIBLE);
        holder.tvUserMessage.setText(postDetails.getUserMessage());
        // quotePostClick is final, so every bound row gets the same choice, and a hidden button
        // never has to be made visible again on a recycled row.
        if (quotePostClick == null) {
            holder.btnQuote.setVisibility(View.GONE);
        } else {
            // The lambda captures this position's post, so rebinding a recycled holder replaces
            // the listener with one for the new post.
            holder.btnQuote.setOnClickListener(v -> quotePostClick.onQuotePostClicked(postDetails));
        }
    }

    @Override
    public int getItemCount() {
        // Read from the stored list at each call, so the count follows whatever that list holds
        // now.
        return postDetailsArrayList.size();
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername, tvUserLevel, tvDateTime, tvQuoteText, tvUserMessage;
        Button btnQuote;

        PostViewHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvUserLevel = itemView.findViewById(R.id.tv_user_level);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvQuoteText = itemView.findViewById(R.id.tv_quote_text);
            tvUserMessage = itemView.findViewById(R.id.tv_user_message);
            btnQuote = itemView.findViewById(R.id.btn_quote);
        }
    }
}
