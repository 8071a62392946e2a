/*
 * Drives the app's discover and picked-people screens under Robolectric against a test server that
 * is restarted before each test. Helpers seed data through the app's own models: posting a moment,
 * creating a topic, editing a profile, subscribing to a channel and following a user. Other
 * helpers open MainActivity, switch tab and pager page, and return the visible list once its
 * adapter has rows. Rows are bound by calling the adapter's getView directly, and each tap works
 * on that fresh view. The tests then check started activities and their extras, toasts, chat
 * messages, dialogs and MediaPlayer state.
 */
package com.jalderio.jalderio.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.FeedInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.FeedModel;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.model.TopicModel;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.PeopleNearByActivity;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.album.PhotoViewActivity;
import com.jalderio.jalderio.ui.picked.PickedListFragment;
import com.jalderio.jalderio.ui.picked.RecommendUserActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



/** Feeds and people: the followed and public feeds, praise, comments, banners, voice clips, picked users, the filter, people nearby (jobs 10-18). */
public class FeedsAndPeopleTest extends AppTestBase {

    /** Each test starts from the seed alone. */
    @Before
    public void freshServer() {
        // Restarting drops whatever earlier tests stored, so fixed counts such as six
        // followed-feed rows or two picked users hold in any test order.
        stopServer();
        startServer();
    }

    /**
     * Stores a tweet as whoever is signed in, with a two-second voice clip and two seed images
     * sent as indexed form fields; the two images are why the photo grid later needs one row.
     */
    private static void postMoment(String description) throws Exception {
        Map<String, String> tweet = new HashMap<>();
        tweet.put("description", description);
        tweet.put("audio_url", server.url() + "/seed/moment.wav");
        tweet.put("audio_length", "2");
        tweet.put("images[0]", server.url() + "/seed/sea1.png");
        tweet.put("images[1]", server.url() + "/seed/sea2.png");
        // The type argument tells answer that the callback yields a JsonObject; the lambda only
        // hands that callback to storeTweet.
        AppTestBase.<JsonObject>answer(cb -> new TweetModel(app()).storeTweet(tweet, cb));
    }

    /** Chen Yu posts a moment with a voice clip and a topic, changes avatar and voice intro, subscribes a channel; Lin Xiao follows him. */
    private static void chenYuIsBusyAndFollowed() throws Exception {
        // Every step acts as the account currently signed in, so the post, topic, profile edit and
        // subscription belong to the account that is followed below as user 2.
        signIn("13800000002", "123456");
        postMoment("Off to the sea");
        TopicInfo topic = new TopicInfo();
        topic.title = "Best lens";
        topic.description = "Which one do you use?";
        AppTestBase.<JsonObject>answer(cb -> new TopicModel(app()).create(1, topic, new ArrayList<String>(), cb));
        // The profile is changed on the in-memory user object and then sent whole through update,
        // with the voice intro length given as a string.
        UserInfo me = OMApplication.getInstance().getUserInfo();
        me.avatar = server.url() + "/seed/avatar9.png";
        me.voiceIntro = server.url() + "/seed/intro.wav";
        me.voiceIntroLenght = "2";
        AppTestBase.<JsonObject>answer(cb -> new UserModel(app(), new PasswordGrantHandler(app())).update(me, cb));
        // Channel 2 is the id that the Channel row is later expected to open.
        AppTestBase.<JsonObject>answer(cb -> new ShowModel(app()).setSubscription(2, cb));
        // Switching back to the first account before following makes it the viewer whose followed
        // feed shows the actions above.
        signIn("13800000001", "123456");
        AppTestBase.<JsonObject>answer(cb -> new UserModel(app(), new PasswordGrantHandler(app())).followUser(2, cb));
    }

    /** The DISCOVER tab's feed list on the given page, once it has loaded. */
    private static FeedListFragment feeds(MainActivity main, int page) throws Exception {
        // Clicks the tab, moves the inner pager, then drains the main looper so the page's
        // fragment is attached and its visibility hint is set before the search below.
        click(main, R.id.tab_discover);
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("DISCOVER");
        ((ViewPager) tabs.getView().findViewById(R.id.main_pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Other pages attached to the pager are skipped: only the fragment whose user-visible hint
        // is true is the page just selected.
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            if (child instanceof FeedListFragment && child.getUserVisibleHint()) {
                FeedListFragment feeds = (FeedListFragment) child;
                // The feed loads asynchronously, so the helper waits for at least one row before
                // returning.
                waitFor(() -> feeds.adapter.getCount() > 0);
                return feeds;
            }
        }
        throw new AssertionError("no feed list shown");
    }

    /**
     * Returns page 0, the followed feed, of a freshly created MainActivity, after the follow
     * scenario has been seeded.
     */
    private static FeedListFragment followedFeeds() throws Exception {
        chenYuIsBusyAndFollowed();
        return feeds(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
    }

    /**
     * Returns the first index whose FeedInfo type equals type. With rows Carousel, Channel,
     * VoiceIntro, Avatar, Topic, Tweet, "Topic" gives 4; no match fails the test.
     */
    private static int position(FeedListFragment feeds, String type) {
        for (int i = 0; i < feeds.adapter.getCount(); i++) {
            if (((FeedInfo) feeds.adapter.getItem(i)).getType().equals(type)) return i;
        }
        throw new AssertionError("no row " + type);
    }

    private static FeedInfo item(FeedListFragment feeds, String type) {
        return (FeedInfo) feeds.adapter.getItem(position(feeds, type));
    }

    /** The row of the given type, as the list binds it. */
    private static View row(FeedListFragment feeds, String type) {
        // A null convertView makes the adapter bind a new row, and the inner ListView is the
        // parent, so each call yields a separate view built from current data.
        return feeds.adapter.getView(position(feeds, type), null, feeds.feedListView.getRefreshableView());
    }

    /** Binds the row of the given type and clicks the view with the given id in it (0: the row). */
    private static void tap(FeedListFragment feeds, String type, int id) {
        View row = row(feeds, type);
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Drains the looper so work posted by the click, such as starting an activity, has run
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Class<?> type) throws Exception {
        // asSubclass throws ClassCastException at once if type is not an Activity.
        return waitForStart(type.asSubclass(Activity.class));
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followedFeedShowsWhatFolloweesDid_job10() throws Exception {
        FeedListFragment feeds = followedFeeds();
        // Below the carousel the followee's actions come in the reverse of the order the seeding
        // steps ran.
        String[] types = {"Carousel", "Channel", "VoiceIntro", "Avatar", "Topic", "Tweet"};
        assertEquals(types.length, feeds.adapter.getCount());        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((FeedInfo) feeds.adapter.getItem(i)).getType());
        }
        tap(feeds, "Tweet", 0);
        assertEquals(item(feeds, "Tweet").getTweet().getId(), started(TweetDetailActivity.class).getIntExtra(TweetDetailActivity.TWEET_ID_KEY, -1));
        GridView photos = (GridView) row(feeds, "Tweet").findViewById(R.id.mgv_tweet_container);
        assertEquals(100, photos.getLayoutParams().height);  // two photos: one row
        // performItemClick at position 1, with the view bound for position 1, stands for tapping
        // the second photo; PhotoViewActivity must receive that index.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        assertEquals(1, started(PhotoViewActivity.class).getIntExtra(PhotoViewActivity.CURRENT_ID_KEY, -1));
        tap(feeds, "Topic", 0);
        assertEquals("Best lens", started(TopicDetailActivity.class).getStringExtra(TopicDetailActivity.TOPIC_TITLE_KEY));
        tap(feeds, "Channel", R.id.llyt_channel_subscribe_container);
        assertEquals(2, started(ChannelDetailActivity.class).getIntExtra(ChannelDetailActivity.CHANNEL_ID_KEY, -1));
        tap(feeds, "Avatar", R.id.sdv_avatar);
        assertEquals(2, started(UserSpaceActivity.class).getIntExtra(UserSpaceActivity.UID_KEY, -1));

        // Nothing exists beyond the first page, so pulling up must show the no-new-data toast and
        // leave pageIndex at 1.
        feeds.onPullUpToRefresh(feeds.feedListView);
        waitForToast(feeds.getString(R.string.there_is_no_new_data_emoticon));
        assertEquals(1, feeds.pageIndex);
    }

    @Test
    public void publicFeedShowsEveryoneAndRefreshes_job11() throws Exception {
        // A moment by the third account, viewed by the first, checks that page 1 of the pager is
        // the public feed and shows accounts the viewer does not follow.
        signIn("13800000003", "123456");
        postMoment("Morning run");
        signIn("13800000001", "123456");
        FeedListFragment feeds = feeds(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        assertTrue(feeds instanceof PublicFeedListFragment);
        assertEquals("Morning run", ((FeedInfo) feeds.adapter.getItem(1)).getTweet().getDescription());

        // This moment is posted as the first account; after the pull-down it must take position 1
        // and carry that account's username.
        postMoment("Evening walk");
        feeds.onPullDownToRefresh(feeds.feedListView);
        waitFor(() -> "Evening walk".equals(((FeedInfo) feeds.adapter.getItem(1)).getTweet().getDescription()));
        assertEquals("Lin Xiao", ((FeedInfo) feeds.adapter.getItem(1)).getUser().getData().getUsername());
    }

    @Test
    public void praiseUpvotesOrSendsALikeOnce_job12() throws Exception {
        // Logs in as user 2 to count messages already in its conversation with user 1, then back
        // as user 1, so the later count measures only what this test sends.
        EMChatManager chat = EMChatManager.getInstance();
        chat.login("2", "chat", null);
        int received = chat.getConversation("1").getAllMessages().size();
        chat.login("1", "chat", null);
        FeedListFragment feeds = followedFeeds();

        // Praising a tweet must give one credit, shown as a toast, and a rebound row must show the
        // liked label.
        tap(feeds, "Tweet", R.id.llyt_praise_view);
        waitForToast(feeds.getString(R.string.get_credits_count, 1));
        assertEquals(feeds.getString(R.string.feed_liked), ((TextView) row(feeds, "Tweet").findViewById(R.id.tv_praise_text)).getText().toString());

        int topicId = item(feeds, "Topic").getTopic().getId();
        tap(feeds, "Topic", R.id.llyt_praise_view);
        // The topic vote is checked on the server by fetching the topic again until its vote count
        // reaches 1.
        waitFor(() -> AppTestBase.<TopicEntity.TopicObj>answer(cb -> new TopicModel(app()).getTopicById(topicId, cb)).getData().getVoteCount() == 1);

        // The avatar is praised twice, yet only one chat message is expected below, so a repeat
        // like must not send again.
        tap(feeds, "Avatar", R.id.llyt_praise_view);
        tap(feeds, "Avatar", R.id.llyt_praise_view);
        // Logging in as user 2 reads the receiving side; the new message sits at index received,
        // the count taken before the test acted.
        chat.login("2", "chat", null);
        List<EMMessage> messages = chat.getConversation("1").getAllMessages();
        assertEquals(received + 1, messages.size());
        assertEquals(feeds.getString(R.string.like_avatar, "Chen Yu"), ((TextMessageBody) messages.get(received).getBody()).getMessage());
    }

    @Test
    public void commentOpensDetailOrChat_job13() throws Exception {
        FeedListFragment feeds = followedFeeds();
        // Tweet and Topic rows open their detail screens by id, while the VoiceIntro row opens a
        // chat keyed by the followee's user id string and nickname.
        tap(feeds, "Tweet", R.id.llyt_comment_view);
        assertEquals(item(feeds, "Tweet").getTweet().getId(), started(TweetDetailActivity.class).getIntExtra(TweetDetailActivity.TWEET_ID_KEY, -1));
        tap(feeds, "Topic", R.id.llyt_comment_view);
        assertEquals(item(feeds, "Topic").getTopic().getId(), started(TopicDetailActivity.class).getIntExtra(TopicDetailActivity.TOPIC_ID_KEY, -1));
        tap(feeds, "VoiceIntro", R.id.llyt_comment_view);
        Intent chat = started(ChatActivity.class);
        assertEquals("2", chat.getStringExtra("userId"));
        assertEquals("Chen Yu", chat.getStringExtra("nickname"));
    }

    /** Clicks the carousel's banner at the given position. */
    private static void tapBanner(FeedListFragment feeds, int position) {
        // Walks the carousel by child position: the banner container's first child is the slider,
        // whose first child is its ViewPager, so this depends on that nesting.
        ViewGroup slider = (ViewGroup) ((ViewGroup) row(feeds, "Carousel").findViewById(R.id.llyt_banner)).getChildAt(0);
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannersOpenTheirTargets_job14() throws Exception {
        // The chat login is needed by the fourth banner, a chat room that is joined from a dialog.
        EMChatManager.getInstance().login("1", "chat", null);
        FeedListFragment feeds = followedFeeds();
        // Banners in order: a channel opened with ranking order, a show, a help page served under
        // the server's URL, and a chat room.
        tapBanner(feeds, 0);
        Intent channel = started(ChannelDetailActivity.class);
        assertEquals(3, channel.getIntExtra(ChannelDetailActivity.CHANNEL_ID_KEY, -1));
        assertEquals("ranking", channel.getStringExtra(ChannelDetailActivity.ORDER_BY_KEY));
        tapBanner(feeds, 1);
        assertEquals(1, started(ShowDetailActivity.class).getIntExtra(ShowDetailActivity.SHOW_ID_KEY, -1));
        tapBanner(feeds, 2);
        Intent web = started(WebViewPageActivity.class);
        assertEquals(server.url() + "/helps/master_info/", web.getStringExtra("url"));
        assertEquals("How to host a show", web.getStringExtra("title"));
        tapBanner(feeds, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Music lovers", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat_room_name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_chat_room).performClick();
        assertEquals("100002", started(ChatActivity.class).getStringExtra("groupId"));
        // The room name is also read back through GroupModel, not only from the dialog.
        assertEquals("Music lovers", new GroupModel(app()).getChatRoomInfo("100002").getData().getName());
    }

    @Test
    public void voiceClipIsCachedAndPlayed_job15() throws Exception {
        FeedListFragment feeds = followedFeeds();
        String url = item(feeds, "Tweet").getTweet().getAudioUrl();
        // Gives ShadowMediaPlayer media info for the clip's URL, 2000 ms long with no preparation
        // delay, so the shadow player accepts it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View row = row(feeds, "Tweet");
        // Binding the row starts the clip's download into cache/audio; once it exists the file is
        // deleted so the next click finds no cached clip.
        waitFor(() -> feeds.storage.isFileExist("cache/audio", "moment.wav"));
        feeds.storage.getFile("cache/audio", "moment.wav").delete();
        row.findViewById(R.id.llyt_voice_container).performClick();
        // With the file missing, the click must only show the download-in-progress toast and
        // create no MediaPlayer.
        assertEquals("语音文件下载中，请稍后点击……", ShadowToast.getTextOfLatestToast());
        assertNull(feeds.media);

        // Rebinding downloads the clip again; a click then starts playback and a second click on
        // the same row stops it and sets media back to null.
        View fresh = row(feeds, "Tweet");
        waitFor(() -> feeds.storage.isFileExist("cache/audio", "moment.wav"));
        fresh.findViewById(R.id.llyt_voice_container).performClick();
        waitFor(() -> feeds.media != null && feeds.media.isPlaying());
        fresh.findViewById(R.id.llyt_voice_container).performClick();
        assertNull(feeds.media);

        // Another row's clip releases the player of the one playing.
        fresh.findViewById(R.id.llyt_voice_container).performClick();
        waitFor(() -> feeds.media != null && feeds.media.isPlaying());
        // Position -1 differs from the playing row's position, so the call counts as another row:
        // the old player must reach END, which ShadowMediaPlayer sets on release, and a new one
        // must play.
        MediaPlayer first = feeds.media;
        feeds.onClickAudioPlayer(url, -1, new ImageView(app()));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        waitFor(() -> feeds.media.isPlaying());
        // A second call with the same -1 position matches the clip now playing and stops it.
        feeds.onClickAudioPlayer(url, -1, new ImageView(app()));
        assertNull(feeds.media);
    }

    @Test
    public void failedPagesAreAskedAgainAndAnswersAfterLeavingAreDropped() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Both feed pages are loaded first, so each already holds page 1 before its model is
        // swapped.
        FeedListFragment followed = feeds(controller.get(), 0);
        FeedListFragment everyone = feeds(controller.get(), 1);
        for (FeedListFragment feeds : new FeedListFragment[]{followed, everyone}) {
            FeedModel online = feeds.feedModel;
            // With a model built inside offline, a pull-up must leave pageIndex at 1 so that page
            // is asked again later; the working model is put back for the steps below.
            feeds.feedModel = offline(() -> new FeedModel(app()));
            feeds.onPullUpToRefresh(feeds.feedListView);
            waitFor(() -> feeds.pageIndex == 1);
            feeds.feedModel = online;
        }

        // The user leaves while a banner's room is joined and while the next page comes back empty.
        tapBanner(followed, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_chat_room) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_chat_room).performClick();
        everyone.onPullUpToRefresh(everyone.feedListView);
        // The activity is destroyed while the room join and the next page are still pending; both
        // answers must then be dropped, with pageIndex unchanged and the join dialog no longer
        // showing.
        controller.pause().stop().destroy();
        waitFor(() -> everyone.pageIndex == 1 && !followed.dialog.isShowing());
    }

    private static PullToRefreshListView users(Fragment list) {
        return (PullToRefreshListView) list.getView().findViewById(R.id.lv_user_list);
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The list's adapter may be a HeaderViewListAdapter when headers exist; unwrapping it
        // keeps the indexes on user rows only.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((UserInfo) adapter.getItem(i)).getUsername());
        return names;
    }

    private static Fragment shownPickedList(MainActivity main) {
        // The PICKED tab holds one child list per pager page, and the one with a true visibility
        // hint is returned.
        Fragment picked = main.getSupportFragmentManager().findFragmentByTag("PICKED");
        for (Fragment child : picked.getChildFragmentManager().getFragments()) {
            // The support FragmentManager's list can hold null slots after removals, hence the
            // null check.
            if (child != null && child.getUserVisibleHint()) return child;
        }
        throw new AssertionError("no list shown");
    }

    @Test
    public void pickedUsersHotAndRecent_job16() throws Exception {
        signIn("13800000003", "123456");
        signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = users(shownPickedList(main)).getRefreshableView();
        waitFor(() -> names(hot).size() == 2);
        assertEquals("Chen Yu", names(hot).get(0));
        // getView on the list's own adapter counts header rows, so the first user row is at
        // getHeaderViewsCount(); clicking its container must open uid 2's space.
        hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot).findViewById(R.id.rlyt_user_container).performClick();
        assertEquals(2, started(UserSpaceActivity.class).getIntExtra(UserSpaceActivity.UID_KEY, -1));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView recent = users(shownPickedList(main)).getRefreshableView();
        waitFor(() -> names(recent).size() == 2);
        assertEquals("Zhou Mei", names(recent).get(0));
    }

    /** Opens the filter from the menu, checks the given buttons and confirms. */
    private static void filter(MainActivity main, int... buttons) {
        shadowOf(main).clickMenuItem(R.id.item_discover);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm and option buttons live in the popup's content view, found as the latest
        // popup window shown.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        for (int button : buttons) popup.getContentView().findViewById(button).performClick();
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lin Xiao's main screen, with the given coordinates saved. */
    private static MainActivity mainAt(String longitude, String latitude) throws Exception {
        signIn("13800000001", "123456");
        // Saved before MainActivity is built, so the first load of the picked and nearby lists
        // uses these coordinates.
        PreferenceUtils.getInstance(app()).commitString("coordinates_longitude", longitude);
        PreferenceUtils.getInstance(app()).commitString("coordinates_latitude", latitude);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void filterChangesThePickedUsers_job17() throws Exception {
        MainActivity main = mainAt("121.47", "31.20");
        // Filters reload this same fragment, so the one found here is polled after every change.
        Fragment list = shownPickedList(main);
        waitFor(() -> names(users(list).getRefreshableView()).size() == 2);

        // Female plus the 27 to 35 age band narrows two users to one, and the gender is saved
        // under user_filter_gender.
        filter(main, R.id.rbtn_gender_female, R.id.rbtn_age_interval_27_to_35_age);
        assertEquals("female", PreferenceUtils.getInstance(app()).getString("user_filter_gender", null));
        waitFor(() -> names(users(list).getRefreshableView()).size() == 1);
        assertEquals("Zhou Mei", names(users(list).getRefreshableView()).get(0));

        // Earlier choices persist, so gender and age are set back to unlimited before the 50 km
        // distance limit is tried alone.
        filter(main, R.id.rbtn_gender_unlimited, R.id.rbtn_age_interval_unlimited, R.id.rbtn_max_distance_less_than_50_Km);
        waitFor(() -> names(users(list).getRefreshableView()).equals(java.util.Collections.singletonList("Chen Yu")));

        // A last login above seven days matches no seeded user, so the list's empty view must be
        // visible.
        filter(main, R.id.rbtn_max_distance_unlimited, R.id.rbtn_last_login_interval_above_7_day);
        waitFor(() -> names(users(list).getRefreshableView()).isEmpty());
        assertTrue(list.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedScreensRecreatedKeepOneListPerTabAndItsFilter() throws Exception {
        // After recreation exactly one fragment must remain, not a second list stacked on the
        // first.
        RecommendUserActivity recommend = Robolectric.buildActivity(RecommendUserActivity.class).setup().recreate().get();
        assertEquals(1, recommend.getSupportFragmentManager().getFragments().size());

        signIn("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment old = shownPickedList(controller.get());
        waitFor(() -> names(users(old).getRefreshableView()).size() == 2);
        ((PickedListFragment) old).onPullUpToRefresh(users(old));
        MainActivity main = controller.recreate().get();
        Fragment list = shownPickedList(main);
        waitFor(() -> names(users(list).getRefreshableView()).size() == 2);
        filter(main, R.id.rbtn_gender_female, R.id.rbtn_age_interval_27_to_35_age);
        waitFor(() -> names(users(list).getRefreshableView()).size() == 1);
    }

    @Test
    public void failedFirstLoadsOfPeopleCanBeRetriedByPulling() throws Exception {
        signIn("13800000001", "123456");
        // Both screens are created inside offline so their first loads fail; each spinner must
        // hide, the list stay visible and pulling stay enabled so the user can retry.
        View[] screens = offline(() -> new View[] {Robolectric.buildActivity(PeopleNearByActivity.class).setup().get().findViewById(R.id.lv_people_near_by_list),
                users(shownPickedList(Robolectric.buildActivity(MainActivity.class).setup().get()))});
        for (View screen : screens) {
            // The spinner is a sibling of the list, reached through the list's parent.
            View spinner = ((View) screen.getParent()).findViewById(R.id.loading);
            waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, screen.getVisibility());
            assertTrue(((PullToRefreshListView) screen).isPullToRefreshEnabled());
        }
    }

    @Test
    public void peopleNearbyByDistance_job18() throws Exception {
        // For these saved coordinates the nearby screen, opened from the Me tab, must list both
        // users in distance order.
        MainActivity main = mainAt("113.3", "23.1");
        click(main, R.id.tab_me);
        click(main, R.id.me_nearby);
        Activity nearby = open(started(PeopleNearByActivity.class));
        ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.lv_people_near_by_list)).getRefreshableView();
        waitFor(() -> names(list).size() == 2);
        assertEquals("Zhou Mei", names(list).get(0));
        assertEquals("Chen Yu", names(list).get(1));
    }
}
