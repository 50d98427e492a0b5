package com.selvadex.forum.main.adapter;

import android.content.Context;

import com.selvadex.forum.main.model.PostDetails;

import java.util.ArrayList;

/**
 * Expert posts are listed like the others, without a quote button.
 */
public class AdapterExpertForumPosts extends AdapterForumPosts {
    public AdapterExpertForumPosts(Context context, ArrayList<PostDetails> postDetailsArrayList) {
        super(context, postDetailsArrayList, null);
    }
}
