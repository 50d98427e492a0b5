/*
 * Checks the stored session before inflating anything. Logged-out users are sent to LoginActivity
 * and this activity finishes; otherwise the layout is set and ChartFragment is placed in the
 * container.
 */
package com.selvadex.forum.main.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.ui.fragments.ChartFragment;
import com.selvadex.forum.main.utils.PreferenceUtils;

/**
 * Launcher: without a session it hands over to LoginActivity, otherwise it shows the forum tabs.
 */
public class MainActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new PreferenceUtils(this).checkLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            finish();
            // Returning here keeps onCreate from setting a layout on an activity that is
            // finishing.
            return;
        }
        setContentView(R.layout.activity_main);
        // Only on first creation, because after recreation the fragment manager restores
        // ChartFragment itself and another replace would add it again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChartFragment()).commit();
        }
    }
}
