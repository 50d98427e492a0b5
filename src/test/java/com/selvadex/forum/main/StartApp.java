/*
 * Starts an in-memory forum server on the port named in the base_url resource and builds
 * MainActivity to the resumed state. If MainActivity started another activity during setup, that
 * activity is built from the captured intent instead. The visible text of whichever screen ends up
 * shown is then dumped by walking its view tree. The server is stopped in the finally block, so
 * the port is released even when setup throws.
 */
package com.selvadex.forum.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvadex.forum.main.ui.activities.MainActivity;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, run alone with -Dtest=StartApp: starts the forum server stand-in on the port
 * of base_url, launches MainActivity under Robolectric and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // base_url needs an explicit port, because Uri.getPort returns -1 without one and
        // InetSocketAddress rejects -1. No expert phones are passed, so every login here is a
        // plain member.
        ForumServer server = new ForumServer(Uri.parse(baseUrl).getPort());
        try {
            Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Only one hand-off is followed. MainActivityTest shows MainActivity starting
            // LoginActivity and finishing when no session is stored.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                // The intent names its target only by class name, so the class is loaded by
                // reflection. asSubclass throws ClassCastException if that class is not an
                // Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, next).setup().get();
            }
            System.out.println("Forum server stand-in on " + baseUrl + "\nScreen: " + shown.getClass().getSimpleName());
            print(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, and a missing hint prints as the word null
            // inside the quotes.
            String text = textView.getText().length() > 0 ? "\"" + textView.getText() + "\"" : "hint \"" + textView.getHint() + "\"";
            System.out.println("  " + view.getClass().getSimpleName() + " " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
