package com.selvadex.forum.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.selvadex.forum.main.ui.activities.MainActivity;
import com.selvadex.forum.main.utils.PreferenceUtils;

import forumserver.ForumServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against its own forum server stand-in, with base_url pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
    protected static final String EXPERT_PHONE = "5550100";
    protected static final String SECOND_EXPERT_PHONE = "5550101";
    protected ForumServer server;
    protected PreferenceUtils prefs;
    protected MainActivity mainActivity;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer(0, EXPERT_PHONE, SECOND_EXPERT_PHONE);
        prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.putBaseUrl("http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends one request to the server from outside the app, to set up or check its data. */
    protected JSONObject call(String page, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getBaseUrl() + page).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers the user on the server and stores the session as LoginActivity does; returns the user id. */
    protected String logIn(String name, String phone) throws Exception {
        JSONObject user = call("login.php", "name", name, "phone_no", phone);
        prefs.CreateSession(user.getString("user_id"), phone, name, user.getString("is_expert"));
        return user.getString("user_id");
    }

    protected void addPost(String userId, String forumType, String message, String quoteText) throws Exception {
        call("post.php", "user_id", userId, "userMessage", message, "forum_type", forumType, "quote_text", quoteText);
    }

    /** Runs the main looper until the app has done what is asked, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets the forums' four-second refresh delay pass. */
    protected static void passRefreshDelay() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Starts MainActivity, selects a tab of ChartFragment and returns the forum fragment it shows. */
    protected <T extends Fragment> T openTab(int index, Class<T> type) {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainActivity = mainController.get();
        ((ViewPager) mainActivity.findViewById(R.id.view_pager)).setCurrentItem(index);
        shadowOf(getMainLooper()).idle();
        Fragment chart = mainActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment fragment : chart.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    protected static Dialog latestDialogWith(int viewId) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The row at a list position, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows a list's last row, then drags the list up by hand, which takes it through more than one scroll state. */
    protected static void dragAtTheEnd(RecyclerView list) throws InterruptedException {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        row(list, last);
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** Gives replies that are not awaited time to arrive, and delivers any that did. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    /** How many of Volley's network threads are alive. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(NetworkDispatcher.class::isInstance).count();
    }

    /** Posts the text through a forum's new-post dialog. */
    protected static void postThroughDialog(View forum, String text) throws InterruptedException {
        forum.findViewById(R.id.fab_add_new_post).performClick();
        Dialog dialog = latestDialogWith(R.id.et_guessing_forum_post);
        ((EditText) dialog.findViewById(R.id.et_guessing_forum_post)).setText(text);
        dialog.findViewById(R.id.btn_post_guessing_forum).performClick();
    }

    /** Searches by user name through a forum's search dialog, opened by its search fab. */
    protected static void searchThroughDialog(View forum, int searchFabId, String name) throws InterruptedException {
        forum.findViewById(searchFabId).performClick();
        Dialog dialog = latestDialogWith(R.id.et_search_by_name);
        ((EditText) dialog.findViewById(R.id.et_search_by_name)).setText(name);
        dialog.findViewById(R.id.btn_submit_search_by_name).performClick();
    }

    /** A main-frame navigation that a page asks for. */
    protected static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
