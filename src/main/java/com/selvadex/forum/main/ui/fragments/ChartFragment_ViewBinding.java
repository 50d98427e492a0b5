/*
 * Looks up the tab layout and view pager in a fragment's root view, stores them in ChartFragment's
 * fields, and clears them in unbind. A missing view, or one of another type, fails with the quoted
 * field name. A second unbind throws IllegalStateException, since the first one sets target to
 * null.
 */
package com.selvadex.forum.main.ui.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvadex.forum.main.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Unbinder implementation for {@link ChartFragment}
 */

public class ChartFragment_ViewBinding implements Unbinder {
    private ChartFragment target;

    public ChartFragment_ViewBinding(ChartFragment target, View source) {
        this.target = target;

        target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabs_layout, "field 'tabsLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ChartFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabsLayout = null;
        target.viewPager = null;
    }
}
