/*
 * Covers WebViewActivity and the way into it from MoreActivity. open builds the activity from an
 * intent carrying a URL and a title. The tests check what it loads, how its WebViewClient treats
 * links and errors, and the two ways the screen closes. Started activities are only recorded by
 * Robolectric's shadow, not launched, so each next screen is built by hand from the captured
 * intent.
 */
package com.selvadex.forum.main.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvadex.forum.main.ForumTestBase;
import com.selvadex.forum.main.R;
import com.selvadex.forum.main.ui.fragments.GuessingForumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends ForumTestBase {

    /**
     * The assertions below show that this helper and MoreActivity's entries both use the extra
     * keys "web_url" and "activity_title".
     */
    private static WebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("web_url", url).putExtra("activity_title", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void extraFeatureFabOpensMoreWhoseEntriesOpenTheirPages() throws Exception {
        logIn("Asha", "5550111");
        // The extra-feature button on the guessing tab starts MoreActivity through the main
        // activity.
        openTab(1, GuessingForumFragment.class).getView().findViewById(R.id.fab_extra_feature).performClick();
        Intent more = shadowOf(mainActivity).getNextStartedActivity();
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        assertEquals("Results", ((TextView) activity.findViewById(R.id.tv_side_menu_app)).getText().toString());

        // The footer entry sends the help page and its title on to WebViewActivity.
        activity.findViewById(R.id.tv_footer_app).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/help", page.getStringExtra("web_url"));
        assertEquals("Help", page.getStringExtra("activity_title"));
    }

    @Test
    public void loadsThePageUnderItsTitleAndHandsLinksOutside() {
        WebViewActivity activity = open("https://example.com/help", "Help");
        ShadowWebView webView = shadowOf(activity.mWebView);
        assertEquals("https://example.com/help", webView.getLastLoadedUrl());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());

        // True means the activity handles the link itself, here by an ACTION_VIEW intent. The
        // WebView therefore keeps the page it had, as the next asserts check.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, request("https://example.org/a")));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/a", outside.getDataString());
        assertEquals("https://example.com/help", webView.getLastLoadedUrl());

        // The older four-argument onReceivedError is called with code -2 and a description, and
        // that description is what the toast shows.
        webView.getWebViewClient().onReceivedError(activity.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/help");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndPageScriptCloseTheScreen() throws Exception {
        WebViewActivity byButton = open("https://example.com/help", "Help");
        byButton.findViewById(R.id.btn_back).performClick();
        assertTrue(byButton.isFinishing());

        WebViewActivity byScript = open("https://example.com/help", "Help");
        // close_popup runs on its own thread, as a page script's call through the "app" interface
        // would, and the thread is joined before checking.
        Thread bridge = new Thread(((WebViewActivity.MyJavaScriptInterface) shadowOf(byScript.mWebView).getJavascriptInterface("app"))::close_popup);
        bridge.start();
        bridge.join();
        // The call only posts the finish to the main looper, so the screen stays open until the
        // looper is idled.
        assertFalse(byScript.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(byScript.isFinishing());
    }
}
