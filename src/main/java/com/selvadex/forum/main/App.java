package com.selvadex.forum.main;

import android.app.Application;
import android.widget.Toast;

import com.selvadex.forum.main.utils.PreferenceUtils;

/**
 * Stores the server and web settings from strings.xml at start, and shows toasts for screens that
 * have no Context at hand.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceUtils mPrefManager = new PreferenceUtils(this);
        mPrefManager.putBaseUrl(getString(R.string.base_url));
        mPrefManager.putInitialDetails(null, null, getString(R.string.side_menu_app_text),
                getString(R.string.side_menu_app_link), getString(R.string.footer_app_text),
                getString(R.string.footer_app_link), null, getString(R.string.external_urls),
                getString(R.string.landing_page_url), null, null);
    }

    public static void showToast(String message, int duration) {
        Toast.makeText(instance, message, duration).show();
    }
}
