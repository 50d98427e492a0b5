/*
 * Inflates a tab strip over a ViewPager and fills the pager from the forum_tabs string array. The
 * array's length gives the page count and its entries give the tab titles, while getItem maps each
 * position to a forum fragment. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page
 * resumed.
 */
package com.selvadex.forum.main.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.selvadex.forum.main.R;

/**
 * Holds the four forum screens in tabs.
 */
public class ChartFragment extends Fragment {

    @BindView(R.id.tabs_layout)
    TabLayout tabsLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart, container, false);
        // Fills the @BindView fields from view; they stay null until this runs.
        ButterKnife.bind(this, view);
        String[] titles = getResources().getStringArray(R.array.forum_tabs);
        // The child fragment manager ties the pages to this fragment, so they are kept and
        // restored along with it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is GuessingForumFragments and position 1 is GuessingForumFragment,
                // which are different classes. If forum_tabs has more than four entries, every
                // position from 3 on gets a TrickForumFragment.
                switch (position) {
                    case 0:
                        return new GuessingForumFragments();
                    case 1:
                        return new GuessingForumFragment();
                    case 2:
                        return new ExpertForumFragment();
                    default:
                        return new TrickForumFragment();
                }
            }

            @Override
            public int getCount() {
                // The count comes from the array, not from the switch above.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Creates one tab per page, each titled by getPageTitle.
        tabsLayout.setupWithViewPager(viewPager);
        return view;
    }
}
