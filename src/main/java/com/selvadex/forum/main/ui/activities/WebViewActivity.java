/*
 * Shows a web page in a full-screen WebView under a toolbar, with the address and title taken from
 * the launching Intent's "web_url" and "activity_title" extras. onCreate binds the views, sets the
 * WebView's settings, clients and script bridge, and loads the page last, so every setting is in
 * place before the first request. The progress bar is hidden when a page finishes and whenever the
 * screen resumes. Page script can close the screen through the object it sees as "app", which runs
 * the same back action as the toolbar button.
 */
package com.selvadex.forum.main.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvadex.forum.main.App;
import com.selvadex.forum.main.R;

public class WebViewActivity extends BaseAppCompactActivity {


    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // ButterKnife.bind fills mWebView and progressBar, so it must run after setContentView and
        // before either view is used.
        ButterKnife.bind(this);

        setUpToolbar((backButton, txtTitle) -> {
            backButton.setOnClickListener(v -> onBackPressed());
            txtTitle.setText(getIntent().getStringExtra("activity_title"));
        });
        // Passing true also deletes the disk cache, so each opening of this screen starts with no
        // stored copies.
        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Overview mode scales a page out to fit the screen width, and the wide view port lets the
        // page set its own width through its viewport meta tag.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // This later mode is the one in effect: a cached copy is used whenever one exists, even if
        // expired, and the network is used only otherwise.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Sends this fixed user-agent string in place of the WebView's default one.
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 7.1; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");
        mWebView.getSettings().setDomStorageEnabled(true);


        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view.getUrl().contains("#")) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });

        // Exposes the bridge to page script as the global "app"; only its @JavascriptInterface
        // methods can be called from the page.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(mActivity), "app");

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Shows the error text in a short toast; the page is not reloaded.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                App.showToast(description, Toast.LENGTH_SHORT);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // Each navigation the page starts is handed to an app that handles ACTION_VIEW for
            // that address, and returning true keeps the WebView from loading it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(request.getUrl());
                startActivity(i);
                return true;
            }
        });

        // Loads the address only after all clients and settings above are in place.
        mWebView.loadUrl(getIntent().getStringExtra("web_url"));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the bar each time the screen comes back to the front.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * An inner class, so its method can reach runOnUiThread and onBackPressed of the enclosing
     * activity.
     */
    public class MyJavaScriptInterface {

        Context mContext;

        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Lets the page close this screen the same way the back button does. Page script calls in
         * on the WebView's own thread, so the back press runs on the main thread.
         */
        @JavascriptInterface
        public void close_popup() {
            runOnUiThread(() -> onBackPressed());
        }
    }

}
