/*
 * Shows two entries whose titles and links come from PreferenceUtils, where App stores them from
 * strings.xml at start. Tapping either entry opens WebViewActivity with that link and title as
 * extras.
 */
package com.selvadex.forum.main.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selvadex.forum.main.R;
import com.selvadex.forum.main.utils.PreferenceUtils;

/**
 * Lists the side-menu and footer entries; each opens its page in WebViewActivity.
 */
public class MoreActivity extends BaseAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setUpToolbar((backButton, txtTitle) -> {
            backButton.setOnClickListener(v -> onBackPressed());
            txtTitle.setText(R.string.more);
        });
        PreferenceUtils mPrefManager = new PreferenceUtils(this);
        showEntry(findViewById(R.id.tv_side_menu_app), mPrefManager.getSideMenuAppTitle(), mPrefManager.getSideMenuAppLink());
        showEntry(findViewById(R.id.tv_footer_app), mPrefManager.getFooterAppMenuText(), mPrefManager.getFooterAppMenuLink());
    }

    /**
     * The listener captures title and link as read in onCreate; later preference changes reach it
     * only when the activity is created again. "web_url" and "activity_title" are the extra keys
     * passed to WebViewActivity.
     */
    private void showEntry(TextView entry, String title, String link) {
        entry.setText(title);
        entry.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("web_url", link);
            intent.putExtra("activity_title", title);
            startActivity(intent);
        });
    }
}
