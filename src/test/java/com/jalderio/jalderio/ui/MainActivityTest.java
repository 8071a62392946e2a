/*
 * Drives MainActivity and the screens it opens under Robolectric, against the backend at
 * server.url(). It covers the tabs, the me tab's entries and logout, unread status counts, a
 * failed status request, question sync, location storage, language change, user search and the
 * in-app web page. Every test starts signed in as user 1 through the @Before method and builds its
 * own activity with setup(). It acts through click, reads results through Robolectric shadows and
 * polls asynchronous server work with waitFor. Tests that point the endpoint property at a stopped
 * server restore it in a finally block.
 */
package com.jalderio.jalderio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.SearchView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserListAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.dao.AnswerDao;
import com.jalderio.jalderio.dao.QuestionDao;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.ui.chat.ChatRoomActivity;
import com.jalderio.jalderio.ui.chat.MyChatGroupListActivity;
import com.jalderio.jalderio.ui.hobby.HobbyListActivity;
import com.jalderio.jalderio.ui.user.BlackListActivity;
import com.jalderio.jalderio.ui.user.SubscribedListActivity;
import com.jalderio.jalderio.ui.user.SubscribersListActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.ui.feed.FollowedFeedListFragment;
import com.jalderio.jalderio.ui.feed.PublicFeedListFragment;
import com.jalderio.jalderio.ui.group.GroupListFragment;
import com.jalderio.jalderio.ui.message.MessageFragment;
import com.jalderio.jalderio.ui.picked.PickedFragment;
import com.jalderio.jalderio.ui.show.ChannelFragment;
import com.jalderio.jalderio.ui.show.ShowFragment;
import com.jalderio.jalderio.ui.user.SetSignatureActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/** The main screen and its tabs; jobs 44, 68, 76, 77, 78. */
public class MainActivityTest extends AppTestBase {

    /**
     * Runs before each test, so every test starts signed in as user 1 unless it signs in again
     * itself.
     */
    @Before
    public void signInAsLinXiao() throws Exception {
        signIn("13800000001", "123456");
    }

    /**
     * Looks the tab's fragment up by the tag MainActivity gives it and requires it to be visible.
     * A tag that was never added gives null, and the test fails with a NullPointerException
     * instead of an assertion message.
     */
    private static Fragment shown(FragmentActivity activity, String tab) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tab);
        assertTrue(fragment.isVisible());
        return fragment;
    }

    /**
     * Passes when every listed page class matches at least one child fragment, in any order. Extra
     * children are allowed, and the assertion message names the first class with no match.
     */
    private static void assertPages(Fragment parent, Class<?>... pages) {
        List<Fragment> children = parent.getChildFragmentManager().getFragments();
        for (Class<?> page : pages) {
            boolean found = false;
            for (Fragment child : children) {
                // The support fragment manager's list can hold null entries, so those are skipped
                // before the type check.
                found |= child != null && page.isInstance(child);
            }
            assertTrue(page.getSimpleName(), found);
        }
    }

    /**
     * Visits every tab and returns to the first. The last check also needs the toolbar title to be
     * reset to the picked tab's string after the other tabs were shown.
     */
    @Test
    public void everyTabOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main, "PICKED") instanceof PickedFragment);
        click(main, R.id.tab_show);
        assertPages(shown(main, "SHOW"), ShowFragment.class, ChannelFragment.class);
        click(main, R.id.tab_message);
        assertTrue(shown(main, "MESSAGE") instanceof MessageFragment);
        click(main, R.id.tab_discover);
        assertPages(shown(main, "DISCOVER"), FollowedFeedListFragment.class, PublicFeedListFragment.class);
        click(main, R.id.tab_me);
        assertTrue(shown(main, "ME") instanceof MeFragment);
        click(main, R.id.tab_picked);
        assertTrue(shown(main, "PICKED") instanceof PickedFragment);
        assertEquals(main.getString(R.string.tab_picked), ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void profileFieldIsEditedAndSaved_job43() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_me);
        click(main, R.id.me_signature);
        // The signature row starts its editor for a result. The shadow hands back a RESULT_OK
        // intent with the "signature" extra, the way SetSignatureActivity would.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetSignatureActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(main).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("signature", "Hello there"));
        final TextView signature = (TextView) main.findViewById(R.id.me_signature);
        // The row shows the saved text through the me_signature format string, and that happens
        // only after the asynchronous save, so the test polls instead of asserting at once.
        waitFor(() -> main.getString(R.string.me_signature, "Hello there").equals(signature.getText().toString()));
        // Signing in again before reading getUserInfo shows that the new signature is read back
        // after a fresh sign-in, not just shown on screen.
        signIn("13800000001", "123456");
        assertEquals("Hello there", OMApplication.getInstance().getUserInfo().getSignature());
    }

    @Test
    public void meTabLeadsToTheUsersScreensAndLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_me);
        // Parallel arrays: entries[i] must open screens[i], so both hold 10 items in the same
        // order, and a new entry needs its screen at the same index.
        int[] entries = {R.id.me_space, R.id.me_hobbies, R.id.me_black_list, R.id.me_subscribed, R.id.me_subscribers,
                R.id.me_nearby, R.id.me_search, R.id.me_chat_rooms, R.id.me_chat_groups, R.id.me_language};
        Class<?>[] screens = {UserSpaceActivity.class, HobbyListActivity.class, BlackListActivity.class,
                SubscribedListActivity.class, SubscribersListActivity.class, PeopleNearByActivity.class,
                SearchableActivity.class, ChatRoomActivity.class, MyChatGroupListActivity.class, ChangeLanguageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // screen started by that pass's click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(main, R.id.me_logout);
        waitForStart(WelcomeActivity.class);
        // After logout no token is left under the "password" grant, so a new OAuth reads null.
        assertNull(new OAuth(app(), new TokenKeeper("password")).getToken());
    }

    @Test
    public void unreadCountsAreKept_job68() throws Exception {
        // User 2 upvotes show 1, so when user 1 signs in again the show status has one unread
        // item, sent by user id 2, and the topic and tweet counts stay 0.
        signIn("13800000002", "123456");
        AppTestBase.<JsonObject>answer(cb -> new ShowModel(app()).upvote(1, null, cb));
        signIn("13800000001", "123456");
        MainActivity main = mainWithStatus();
        assertEquals(1, main.getShowStatus().getCount());
        assertEquals(2, main.getShowStatus().getUser().getId());
        assertEquals(0, MainActivity.getInstance().getTopicStatus().getCount());
        assertEquals(0, MainActivity.instance.getTweetStatus().getCount());
    }

    @Test
    public void groupsAreListedWhenTheStatusRequestFails() throws Exception {
        // The server is stopped straight after starting, so its URL answers nothing and the
        // activity's first requests fail.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            // The real endpoint comes back before any later request, so the group list loaded
            // after the tab switch reaches the working server.
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }
        click(main, R.id.tab_discover);
        ((ViewPager) main.getSupportFragmentManager().findFragmentByTag("DISCOVER").getView().findViewById(R.id.main_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView groups = ((PullToRefreshListView) main.findViewById(R.id.lv_group_list)).getRefreshableView();
        waitFor(() -> groups.getAdapter().getCount() >= 4);
        // The failed status request leaves the topic count at 0, while the groups still load.
        assertEquals(0, main.getTopicStatus().getCount());
    }

    @Test
    public void questionsAndTheirChoicesAreSynced() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until 4 answers with a positive questionid are stored locally, then checks that
        // the last stored question has id 5.
        waitFor(() -> DataSupport.where("questionid > ?", "0").find(AnswerDao.class).size() == 4);
        assertEquals(5, DataSupport.findLast(QuestionDao.class).getQuestionId());
    }

    @Test
    public void locationIsStoredForNearbyAndDistance_job78() {
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // Only the network provider is enabled and given a last known fix, so setup() must store
        // that fix's latitude.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("31.23", PreferenceUtils.getInstance(app()).getString("coordinates_latitude", null));

        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(39.9);
        moved.setLongitude(116.4);
        shadowOf(locations).simulateLocation(moved);
        // The simulated move is delivered on the main looper, so the looper is idled before the
        // stored longitude changes to 116.4.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("116.4", PreferenceUtils.getInstance(app()).getString("coordinates_longitude", null));
    }

    @Test
    public void changeLanguage_job44() {
        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.lv_choice_language);
        // Row 1 selects Chinese: the "language" preference becomes "zh", the app locale is
        // switched, MainActivity is started again and the language screen finishes.
        shadowOf(list).performItemClick(1);
        assertEquals("zh", PreferenceUtils.getInstance(app()).getString("language", null));
        assertEquals(Locale.SIMPLIFIED_CHINESE, app().getResources().getConfiguration().locale);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(languages.isFinishing());
    }

    @Test
    public void searchUsersByKeyword_job76() throws Exception {
        SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.sv_search)).setQuery("chen", true);
        final ListView results = (ListView) search.findViewById(R.id.lv_user_list);
        // Exactly one user matches "chen", and it is user 2's display name.
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("Chen Yu", ((UserListAdapter) results.getAdapter()).getItem(0).getUsername());
    }

    @Test
    public void webPageOpensWithTheUserToken_job77() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A page on the backend's own host is loaded with a Bearer Authorization header and a user
        // agent ending in the app's browser tag.
        WebViewPageActivity.launcher(main, server.url() + "/helps/master_info/");
        WebViewPageActivity page = (WebViewPageActivity) open(shadowOf(main).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.wv_content);
        assertEquals(server.url() + "/helps/master_info/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Bearer "));
        assertTrue(web.getSettings().getUserAgentString().endsWith("OMBroswer/3.3.2"));

        // A page on another host is loaded without the Authorization header, so the token is sent
        // only to the backend.
        WebViewPageActivity.launcher(main, "http://www.example.org/news");
        page = (WebViewPageActivity) open(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
