/*
 * Hosts a two-page ViewPager, with chat history on page 0 and contacts on page 1, and uses two
 * icons as its tabs. The page changes either by swiping, reported through onPageSelected, or by
 * tapping an icon in onClick. Both paths call clearStyle to reset the two icons and then highlight
 * the icon for the active page. The pages are nested fragments that TabAdapter builds on the child
 * fragment manager.
 */
package com.jalderio.jalderio.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.util.LogUtils;

public class MessageFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = LogUtils.makeLogTag(MessageFragment.class);

    @InjectView(R.id.viewpager)
    ViewPager pager;
    @InjectView(R.id.iv_chat)
    ImageView chatView;
    @InjectView(R.id.iv_friends)
    ImageView friendsView;

    /**
     * Recreated in every onCreateView, so each new view gets an adapter bound to the current child
     * fragment manager.
     */
    TabAdapter adapter;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_main, container, false);
        // Binds against the inflated view rather than the activity; the fields are usable only
        // after this call.
        ButterKnife.inject(this, view);

        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the hosting activity.
        adapter = new TabAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        clearStyle();
        // The page-change listener is attached only below, so the initial highlight for page 0 is
        // set here directly.
        chatView.setImageResource(R.drawable.chat_clicked);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.LOGD(TAG, "position -- > " + position);
                // Both icons are reset first so that only one stays highlighted. A position
                // outside 0 and 1 would leave both unhighlighted.
                clearStyle();
                switch (position) {
                    case 0:
                        chatView.setImageResource(R.drawable.chat_clicked);
                        break;
                    case 1:
                        friendsView.setImageResource(R.drawable.friend_clicked);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
        {
        }
    }

    @OnClick({ R.id.iv_chat, R.id.iv_friends })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat:
                // Moving to another page also fires onPageSelected, which repeats the same
                // styling. Doing it here as well covers a tap on the page already shown.
                pager.setCurrentItem(0);
                clearStyle();
                chatView.setImageResource(R.drawable.chat_clicked);
                break;

            case R.id.iv_friends:
                pager.setCurrentItem(1);
                clearStyle();
                friendsView.setImageResource(R.drawable.friend_clicked);
                break;

        }
    }

    /**
     * Every highlight step calls this first, so the previously active icon never stays lit.
     */
    private void clearStyle() {
        chatView.setImageResource(R.drawable.chat_unclick);
        friendsView.setImageResource(R.drawable.friend_unclick);
    }

    private class TabAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem; any position other than 0 or 1 yields a null fragment.
         */
        private int pageCount = 2;

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ChatAllHistoryFragment.newInstance();
                    break;
                case 1:
                    fragment = ContactlistFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pages have no titles; the icons show which page is active.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // On a data-set change the pager treats every page as removed, so pages are rebuilt
            // rather than reused.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
