/*
 * Base for the app's screens. It keeps the activity in mActivity, and setUpToolbar passes the
 * layout's back button and title view to a callback.
 */
package com.selvadex.forum.main.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvadex.forum.main.R;

public class BaseAppCompactActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so it is null until super.onCreate has run.
     */
    protected Activity mActivity;

    /**
     * Receives the back button and title of the toolbar that the screen's layout includes.
     */
    public interface ToolbarListener {
        void onToolbarReady(ImageView backButton, TextView txtTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * Call only after setContentView, because it looks up R.id.btn_back and R.id.tv_toolbar_title
     * in the current layout.
     */
    protected void setUpToolbar(ToolbarListener listener) {
        listener.onToolbarReady(findViewById(R.id.btn_back), findViewById(R.id.tv_toolbar_title));
    }
}
