/*
 * Shows two tabs, hot and recent, each holding a PickedListFragment, in a pager with a tab strip,
 * plus an options menu item that opens a user filter popup. When the popup reports OK, each radio
 * choice is turned into a string and committed to preferences under the popup's key. The list of
 * the last selected tab is then reloaded through its onRefresh. The page listener and doOk share
 * pickedListFragment, and the adapter's position map lets the fragment reach the live list
 * fragments. The popup can reach this fragment only between onResume and onPause.
 */
package com.jalderio.jalderio.ui.picked;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.jalderio.jalderio.widget.UserFilterPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;

public class PickedFragment extends Fragment implements
        UserFilterPopupWindow.UserFilterPopupWindowDelegate {
    OMActivity omActivity;

    /**
     * Created on each attach. Its delegate is this fragment only between onResume and onPause, so
     * filter callbacks arrive only while the fragment is resumed.
     */
    UserFilterPopupWindow userFilterPopupWindow;

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @InjectView(R.id.viewpager)
    ViewPager pager;

    TabAdapter adapter;
    View view;
    DisplayImageOptions options;
    /**
     * The page last reported as selected. It stays null until the first page change, and doOk then
     * falls back to position 0.
     */
    PickedListFragment pickedListFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is an OMActivity.
        omActivity = (OMActivity) activity;

        userFilterPopupWindow = new UserFilterPopupWindow(activity);

        options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment, so the filter item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is kept so that onOptionsItemSelected can anchor the popup to it.
        view = inflater.inflate(R.layout.picked, container, false);

        // Binding must happen here, before onActivityCreated uses tabs and pager.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pager setup runs unless the saved state carries isConflict set to true. In that case no
        // adapter is attached here.
        if (savedInstanceState == null
                || !savedInstanceState.getBoolean("isConflict", false)) {
            adapter = new TabAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            // getCount is 2, so both list pages stay alive off screen and both fragments stay in
            // the adapter's map for getFragment.
            pager.setOffscreenPageLimit(adapter.getCount());
            // The strip is bound after the adapter is set, so it can read tab titles through
            // getPageTitle.
            tabs.setViewPager(pager);
            // The strip takes over the pager's page listener and forwards page events to the
            // listener set here.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pageNumber) {
                    // For example, selecting the recent tab (position 1) points pickedListFragment
                    // at the list built for R.string.recent.
                    pickedListFragment = (PickedListFragment) adapter.getFragment(pageNumber);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears tabs and pager so the fragment does not hold the destroyed views.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // menu_discover supplies item_discover, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_discover, menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        userFilterPopupWindow.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        userFilterPopupWindow.setDelegate(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_discover:
                // Shows the popup anchored to this fragment's root view. Returning true marks the
                // item as handled.
                userFilterPopupWindow.popup(view);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void doOk(Map<String, RadioGroup> radioGroups) {
        storageGender(radioGroups.get(UserFilterPopupWindow.GENDER_KEY));
        storageAgeInterval(radioGroups.get(UserFilterPopupWindow.AGE_INTERVAL_KEY));
        storageLastLoginInterval(radioGroups.get(UserFilterPopupWindow.LAST_LOGIN_INTERVAL_KEY));
        storageMaxDistance(radioGroups.get(UserFilterPopupWindow.MAX_DISTANCE_KEY));

        // If no page change has happened yet, the hot tab at position 0 is the one reloaded.
        if (pickedListFragment == null) {
            pickedListFragment = (PickedListFragment) adapter.getFragment(0);
        }
        try {
            pickedListFragment.onRefresh();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doCancel() {

    }

    /**
     * Maps the checked gender button to a string and commits it under GENDER_KEY, so the male
     * button stores "male". The unlimited button stores an empty string. So does any id that
     * matches no case, such as -1 when nothing is checked.
     */
    private void storageGender(RadioGroup radioGroup) {
        int id = radioGroup.getCheckedRadioButtonId();
        String value = "";
        switch (id) {
            case R.id.rbtn_gender_unlimited:
                value = "";
                break;
            case R.id.rbtn_gender_male:
                value = "male";
                break;
            case R.id.rbtn_gender_female:
                value = "female";
                break;
        }

        PreferenceUtils.getInstance(getActivity()).commitString(UserFilterPopupWindow.GENDER_KEY, value);
    }

    /**
     * Same pattern as storageGender. For example, the 27 to 35 button commits "within_27_35" under
     * AGE_INTERVAL_KEY, and an unmatched id commits an empty string.
     */
    private void storageAgeInterval(RadioGroup radioGroup) {
        int id = radioGroup.getCheckedRadioButtonId();
        String value = "";
        switch (id) {
            case R.id.rbtn_age_interval_unlimited:
                value = "";
                break;
            case R.id.rbtn_age_interval_18_to_26_age:
                value = "within_18_26";
                break;
            case R.id.rbtn_age_interval_27_to_35_age:
                value = "within_27_35";
                break;
            case R.id.rbtn_age_interval_above_35_age:
                value = "greater_than_35";
                break;
        }

        PreferenceUtils.getInstance(getActivity()).commitString(UserFilterPopupWindow.AGE_INTERVAL_KEY, value);
    }

    /**
     * The 3-day button commits "within_three_days" under LAST_LOGIN_INTERVAL_KEY. The unlimited
     * button and unmatched ids commit an empty string.
     */
    private void storageLastLoginInterval(RadioGroup radioGroup) {
        int id = radioGroup.getCheckedRadioButtonId();
        String value = "";
        switch (id) {
            case R.id.rbtn_last_login_interval_unlimited:
                value = "";
                break;
            case R.id.rbtn_last_login_interval_3_day:
                value = "within_three_days";
                break;
            case R.id.rbtn_last_login_interval_7_day:
                value = "within_seven_days";
                break;
            case R.id.rbtn_last_login_interval_above_7_day:
                value = "greater_than_seven_day";
                break;
        }

        PreferenceUtils.getInstance(getActivity()).commitString(UserFilterPopupWindow.LAST_LOGIN_INTERVAL_KEY, value);
    }

    /**
     * The 200 km button commits "within_200km" under MAX_DISTANCE_KEY. The unlimited button and
     * unmatched ids commit an empty string.
     */
    private void storageMaxDistance(RadioGroup radioGroup) {
        int id = radioGroup.getCheckedRadioButtonId();
        String value = "";
        switch (id) {
            case R.id.rbtn_max_distance_unlimited:
                value = "";
                break;
            case R.id.rbtn_max_distance_less_than_50_Km:
                value = "within_50km";
                break;
            case R.id.rbtn_max_distance_less_than_200Km:
                value = "within_200km";
                break;
            case R.id.rbtn_max_distance_less_than_500Km:
                value = "within_500km";
                break;
        }

        PreferenceUtils.getInstance(getActivity()).commitString(UserFilterPopupWindow.MAX_DISTANCE_KEY, value);
    }

    /**
     * Keeps a position-to-fragment map so the outer fragment can reach the live list fragments.
     * Entries are added in instantiateItem and removed in destroyItem.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        /**
         * getFragment returns null for any position whose fragment is not currently instantiated.
         */
        private SparseArray<Fragment> map = new SparseArray<Fragment>();
        /**
         * String resource ids by position: 0 is hot and 1 is recent. Each id serves as the tab
         * title and as the argument that picks that list's filter. Inside this class the name tabs
         * refers to this array, not to the tab strip.
         */
        int[] tabs = new int[]{R.string.hot, R.string.recent};

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position; a fragment the manager restores enters the map in
            // instantiateItem.
            Fragment fragment = PickedListFragment.newInstance(tabs[position]);
            map.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the FragmentManager already holds for this
            // position if there is one, otherwise the fragment from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            map.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabs[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps getFragment from handing out a fragment the pager has let
            // go.
            map.remove(position);
        }

        public Fragment getFragment(int position) {
            return map.get(position);
        }
    }
}
