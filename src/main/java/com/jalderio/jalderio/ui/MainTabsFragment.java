/*
 * Builds the page of a main tab that holds several lists. newInstance stores the tab's enum name
 * in the arguments, and onCreateView reads it back to choose the pages: SHOW gets two, any other
 * tab three. The pages are child fragments in a ViewPager, and a SmartTabLayout bound to the pager
 * shows their titles and switches between them.
 */
package com.jalderio.jalderio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.ui.feed.FollowedFeedListFragment;
import com.jalderio.jalderio.ui.feed.PublicFeedListFragment;
import com.jalderio.jalderio.ui.group.GroupListFragment;
import com.jalderio.jalderio.ui.show.ChannelFragment;
import com.jalderio.jalderio.ui.show.ShowFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The page of a main tab that holds several lists: SHOW holds the shows and the channels, DISCOVER
 * the followed and public feeds and the groups.
 */
public class MainTabsFragment extends Fragment {
    private static final String TAB_KEY = "tab";

    public static MainTabsFragment newInstance(Constant.TABSELECTION tab) {
        MainTabsFragment fragment = new MainTabsFragment();
        Bundle args = new Bundle();
        // Stored as the name in the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        args.putString(TAB_KEY, tab.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tabs, container, false);
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(getActivity());
        // Only SHOW is tested; every other tab, including DISCOVER, gets the feed and group pages.
        if (Constant.TABSELECTION.SHOW.name().equals(getArguments().getString(TAB_KEY))) {
            pages.add(R.string.tab_shows, ShowFragment.class).add(R.string.tab_channels, ChannelFragment.class);
        } else {
            pages.add(R.string.tab_followed_feeds, FollowedFeedListFragment.class)
                    .add(R.string.tab_public_feeds, PublicFeedListFragment.class)
                    .add(R.string.tab_groups, GroupListFragment.class);
        }
        ViewPager pager = (ViewPager) view.findViewById(R.id.main_pager);
        // Uses the child fragment manager because the pages live inside this fragment; the
        // activity's manager also holds MainActivity's tab pages.
        pager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), pages.create()));
        ((SmartTabLayout) view.findViewById(R.id.main_pager_tabs)).setViewPager(pager);
        return view;
    }
}
