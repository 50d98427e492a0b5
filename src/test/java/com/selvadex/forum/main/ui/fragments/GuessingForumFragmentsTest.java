/*
 * Tests the web-view tab at index 0. It checks how the landing URL is built from the device id and
 * the stored session, and how the WebViewClient splits links between an outside viewer and the
 * WebView itself. It also checks what the download listener does and how the back key and refresh
 * act on the WebView. Results are read from Robolectric's ShadowWebView, which records loads and
 * go-back calls instead of rendering.
 */
package com.selvadex.forum.main.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.selvadex.forum.main.ForumTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class GuessingForumFragmentsTest extends ForumTestBase {
    /**
     * The landing page that the stored settings point at in these tests, with query parameters
     * appended to it.
     */
    private static final String LANDING = "http://localhost:8080/forum_home.php";

    @Test
    public void landingPageCarriesDeviceAndUserOrNotLoggedIn() throws Exception {
        String user = logIn("Asha", "5550111");
        GuessingForumFragments fragment = openTab(0, GuessingForumFragments.class);
        // The same ANDROID_ID that the fragment is expected to send as device_id.
        String deviceId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(LANDING + "?device_id=" + deviceId + "&user_id=" + user, shadowOf(fragment.mWebView).getLastLoadedUrl());

        // A session without a user id reads as logged out. loadWebView rebuilds the URL from
        // preferences on each call, so the landing page drops device and user and asks with
        // notLoggedIn=1.
        prefs.CreateSession(null, "5550111", "Asha", "0");
        fragment.loadWebView();
        assertEquals(LANDING + "?notLoggedIn=1", shadowOf(fragment.mWebView).getLastLoadedUrl());
    }

    @Test
    public void listedUrlsAndDownloadsOpenOutsideOthersLoadInPlace() throws Exception {
        logIn("Asha", "5550111");
        GuessingForumFragments fragment = openTab(0, GuessingForumFragments.class);
        ShadowWebView webView = shadowOf(fragment.mWebView);
        WebViewClient client = webView.getWebViewClient();

        // This address is expected on the external list, so it leaves the app as an ACTION_VIEW
        // intent.
        client.shouldOverrideUrlLoading(fragment.mWebView, request("https://example.org/join"));
        Intent outside = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/join", outside.getDataString());

        // A page on the forum host loads in the same WebView and starts nothing.
        client.shouldOverrideUrlLoading(fragment.mWebView, request("http://localhost:8080/thread.php"));
        assertEquals("http://localhost:8080/thread.php", webView.getLastLoadedUrl());
        assertNull(shadowOf(mainActivity).getNextStartedActivity());

        // A download is handed out as an intent whose data is the file URL.
        webView.getDownloadListener().onDownloadStart("http://localhost:8080/chart.pdf", "", "", "application/pdf", 10);
        assertEquals("http://localhost:8080/chart.pdf", shadowOf(mainActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnreadableExternalListLoadsLinksInPlace() throws Exception {
        logIn("Asha", "5550111");
        // The stored external list becomes a string that is not a list. Parsing must fail quietly,
        // so the link below loads in place.
        prefs.putInitialDetails(null, null, null, null, null, null, null, "not a list", LANDING, null, null);
        GuessingForumFragments fragment = openTab(0, GuessingForumFragments.class);
        shadowOf(fragment.mWebView).getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, request("https://example.org/join"));
        assertEquals("https://example.org/join", shadowOf(fragment.mWebView).getLastLoadedUrl());
    }

    @Test
    public void backKeyStepsBackAndRefreshReloads() throws Exception {
        logIn("Asha", "5550111");
        GuessingForumFragments fragment = openTab(0, GuessingForumFragments.class);
        ShadowWebView webView = shadowOf(fragment.mWebView);
        // Lets the key listener take its go-back branch.
        webView.setCanGoBack(true);
        // Robolectric's WebView has no provider to hand key events on, so the listener is called as View does.
        View.OnKeyListener onKey = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment.mWebView, "mListenerInfo"), "mOnKeyListener");
        // The listener must consume the back-key release.
        assertTrue(onKey.onKey(fragment.mWebView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The go-back may run later, so the test waits for the single call.
        waitFor(() -> webView.getGoBackInvocations() == 1);

        // The spinner is set first so the test can see the refresh turn it off once its delay has
        // passed.
        fragment.swipeRefreshLayout.setRefreshing(true);
        fragment.onRefresh();
        passRefreshDelay();
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());
        // A refresh reloads the page the WebView is showing.
        assertEquals(webView.getLastLoadedUrl(), fragment.mWebView.getUrl());
    }
}
