/*
 * Binds WebViewActivity's web view and progress bar by view id, and unbind clears them again. The
 * one-argument constructor searches the activity's window decor view. findRequiredViewAsType fails
 * with the quoted field name when a view is missing or of another type. unbind may run once; a
 * second call throws IllegalStateException, since target is already null.
 */
package com.selvadex.forum.main.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;

/**
 * Unbinder implementation for {@link WebViewActivity}
 */

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View view) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.progressBar = null;
    }
}
