/*
 * Fills three view fields of a GuessingForumFragments from its inflated view and clears them again
 * in unbind. No click listeners are set.
 */
package com.selvadex.forum.main.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;

/**
 * Unbinder implementation for {@link GuessingForumFragments}
 */

public class GuessingForumFragments_ViewBinding implements Unbinder {
    private GuessingForumFragments target;

    public GuessingForumFragments_ViewBinding(GuessingForumFragments target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so a layout
        // mismatch fails at bind time rather than leaving a null field.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        GuessingForumFragments target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the fragment's references to the old view tree.
        target.mWebView = null;
        target.progressBar = null;
        target.swipeRefreshLayout = null;
    }
}
