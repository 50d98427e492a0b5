/*
 * Hosts a WebView that loads a landing page read from stored preferences, passing either the
 * device's ANDROID_ID and the user id or a notLoggedIn flag as query parameters. Links whose URL
 * contains any "url" entry of the stored external-URL JSON array open in another app through
 * ACTION_VIEW; other links load inside the WebView. Downloads are also handed to ACTION_VIEW, the
 * back key walks WebView history through a Handler message, and pull to refresh reloads the
 * current page after four seconds.
 */
package com.selvadex.forum.main.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvadex.forum.main.App;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class GuessingForumFragments extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Settings.Secure.ANDROID_ID, sent with the user id when a user is stored.
     */
    private String deviceId;
    private PreferenceUtils mPrefManager;
    /**
     * Starts as an empty array, so if the stored value fails to parse, no URL opens externally.
     */
    JSONArray jsonArray = new JSONArray();
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_guessing_forum, container, false);
        ButterKnife.bind(this, view);
        mPrefManager = new PreferenceUtils(getContext());
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Expects an array of objects, each with a string "url" field that
            // urlShouldOpenExternally reads.
            jsonArray = new JSONArray(mPrefManager.getExternalUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorGrey, R.color.colorRed);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // A fixed user agent string sent with every page request from this view.
        mWebView.getSettings().setUserAgentString("Android Mozilla/5.0 AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().supportZoom();
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible during loading unless the current URL contains "#";
                // onPageFinished hides it in any case.
                if (view.getUrl().contains("#")) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // The view downloads nothing itself; each download URL goes to whichever app handles
        // ACTION_VIEW.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
        
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key release. When history exists, the event is consumed and navigation
            // goes through the handler; otherwise false lets the activity handle back.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                if (mWebView.canGoBack()) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
            }
            return false;
        });
        
        loadWebView();
        return view;
    }
    
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; message 1 means go back one page.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    webViewGoBack();
                    break;
            }
        }

    };
    private void webViewGoBack() {
        mWebView.goBack();
    }
    
    public void loadWebView() {
        
        // The client is installed before the URL is loaded below, so the first page already uses
        // these callbacks.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error description as a short toast through the app-wide helper.
                App.showToast(description, Toast.LENGTH_SHORT);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
            
            @RequiresApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Always returns true, so the WebView never navigates by itself. In-app links are
                // loaded explicitly and external matches go to another app.
                if (urlShouldOpenExternally(request.getUrl().toString())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(request.getUrl());
                    startActivity(intent);
                } else {
                    mWebView.loadUrl(request.getUrl().toString());

                }
                return true;
            }
        });
        // With user id 42 this loads landing?device_id=<id>&user_id=42; with no stored user it
        // loads landing?notLoggedIn=1. Either way, the landing URL must not already contain a
        // query, since "?" is appended.
        if (mPrefManager.getUserId() != null) {
            mWebView.loadUrl(mPrefManager.getLandingPageUrl() + "?device_id=" + deviceId + "&user_id=" + mPrefManager.getUserId());
        } else {
            mWebView.loadUrl(mPrefManager.getLandingPageUrl()+"?notLoggedIn=1");
        }
    }
    
    public boolean urlShouldOpenExternally(String url) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                if (url.contains(jsonArray.getJSONObject(i).getString("url"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public void onRefresh() {
        // After 4000 ms it reloads the current URL and then stops the spinner.
        new Handler().postDelayed(() -> {
            mWebView.loadUrl(mWebView.getUrl());
            swipeRefreshLayout.setRefreshing(false);
        }, 4000);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Hides the bar when returning to the fragment, in case a load left it visible.
        progressBar.setVisibility(View.GONE);
    }
}
