/*
 * Covers the notification inbox reached from list headers, the word translator and its floating
 * button, launch-screen adverts, deep links into the splash screen, and the user attached to crash
 * reports. Users sign in and out to create server data as one user and see it as another. Results
 * are read through Robolectric shadows, with waitFor polling for asynchronous work. Going to the
 * background and coming back is simulated by changing the shadow ActivityManager's process
 * importance around the activity lifecycle calls. Small helpers find pages, lists and rows, and
 * check started intents.
 */
package com.jalderio.jalderio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Client;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.dao.AdvertDao;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.TweetCommentEntity;
import com.jalderio.jalderio.entities.info.AdvertInfo;
import com.jalderio.jalderio.entities.info.CommentInfo;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.TranslateInfo;
import com.jalderio.jalderio.model.ReplyModel;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.model.TopicModel;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.ui.advert.AdvertShowActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.show.ShowFragment;
import com.jalderio.jalderio.ui.group.GroupListFragment;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.MyTweetActivity;
import com.jalderio.jalderio.ui.translate.TranslateActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.MD5Utils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.sromku.simple.storage.Storage;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


/** Notifications, translation, launch-screen adverts, deep links and crash reporting; jobs 3, 67, 71-75, 79. */
public class NotificationsAndAdvertsTest extends AppTestBase {

    /**
     * Consumes the next intent started from the activity and checks its target class and int
     * extra. The default of -1 makes a missing extra fail for any real id.
     */
    private static void assertStarted(Activity from, Class<?> screen, String key, int id) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(key, -1));
    }

    /**
     * Builds the row view fresh through the adapter with no recycled view. On a ListView with
     * headers getAdapter returns the header-wrapping adapter, so positions count header rows too.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void notificationInboxOpensEachObject_job67() throws Exception {
        // User 1 creates a topic and a tweet so that user 2 can answer them. The ids come from
        // each response's data.id.
        signIn("13800000001", "123456");
        TopicInfo topic = new TopicInfo();
        topic.setTitle("Film or digital?");
        topic.setDescription("Which do you shoot?");
        JsonObject created = AppTestBase.<JsonObject>answer(cb -> new TopicModel(app()).create(1, topic, new ArrayList<String>(), cb));
        int topicId = created.getAsJsonObject("data").get("id").getAsInt();
        Map<String, String> tweet = new HashMap<>();
        tweet.put("description", "A quiet evening");
        created = AppTestBase.<JsonObject>answer(cb -> new TweetModel(app()).storeTweet(tweet, cb));
        int tweetId = created.getAsJsonObject("data").get("id").getAsInt();

        // User 2 makes two actions on shows (an upvote on show 1 and a comment on show 3), one
        // reply to the topic and one tweet comment. These give the expected counts of 2, 1 and 1
        // new messages.
        signIn("13800000002", "123456");
        AppTestBase.<JsonObject>answer(cb -> new ShowModel(app()).upvote(1, null, cb));
        CommentInfo comment = new CommentInfo();
        comment.content = "Lovely story";
        AppTestBase.<CommentEntity.CommentObject>answer(cb -> new ShowModel(app()).createComment("3", comment, new ArrayList<>(Collections.singletonList(1)), cb));
        ReplyInfo reply = new ReplyInfo();
        reply.setBody("Film, always");
        AppTestBase.<ReplyEntity.ReplyObj>answer(cb -> new ReplyModel(app()).create(topicId, reply, cb));
        AppTestBase.<TweetCommentEntity.TweetComment>answer(cb -> new TweetModel(app()).postTweetComments("text", tweetId, "", "", "", "So calm", new ArrayList<Integer>(), cb));

        signIn("13800000001", "123456");
        MainActivity main = mainWithStatus();
        click(main, R.id.tab_show);
        // The newest of the two show notifications is the comment, so opening it must start
        // ShowDetailActivity with show id 3, not 1.
        inboxFromHeader(list(page(main, "SHOW", ShowFragment.class).getView(), R.id.lv_show_list), "2 条新消息",
                ShowDetailActivity.class, ShowDetailActivity.SHOW_ID_KEY, 3);
        click(main, R.id.tab_discover);
        ((ViewPager) main.getSupportFragmentManager().findFragmentByTag("DISCOVER").getView().findViewById(R.id.main_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        inboxFromHeader(list(page(main, "DISCOVER", GroupListFragment.class).getView(), R.id.lv_group_list), "1 条新消息",
                TopicDetailActivity.class, TopicDetailActivity.TOPIC_ID_KEY, topicId);
        MyTweetActivity.launcher(main, 1);
        inboxFromHeader(list(open(shadowOf(main).getNextStartedActivity()).getWindow().getDecorView(), R.id.user_tweet_list), "1 条新消息",
                TweetDetailActivity.class, TweetDetailActivity.TWEET_ID_KEY, tweetId);
    }

    private static Fragment page(MainActivity main, String tab, Class<? extends Fragment> type) {
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static ListView list(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Taps a list's new-messages header and the newest row of the inbox it opens. */
    private static void inboxFromHeader(ListView list, String tips, Class<?> screen, String key, int id) throws Exception {
        // Row 1 is the new-messages header; the waitFor also needs more than two rows before it
        // reads that row's tip text.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && tips.equals(((TextView) row(list, 1).findViewById(R.id.tv_tips)).getText().toString()));
        row(list, 1).findViewById(R.id.llyt_notification_container).performClick();
        NotificationActivity inbox = (NotificationActivity) open(waitForStart(NotificationActivity.class));
        ListView rows = list(inbox.getWindow().getDecorView(), R.id.lv_notification_list);
        // The leading number of the tip is the expected number of inbox rows: for "2 条新消息" split("
        // ")[0] gives "2", and the inbox must hold 2 rows besides headers and footers.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount()
                == Integer.parseInt(tips.split(" ")[0]));
        // The first row after the headers is taken as the newest notification, and it must be from
        // user 2's account.
        View newest = row(rows, rows.getHeaderViewsCount());
        assertEquals("Chen Yu", ((TextView) newest.findViewById(R.id.tv_username)).getText().toString());
        newest.findViewById(R.id.llyt_container).performClick();
        assertStarted(inbox, screen, key, id);
    }

    private static TranslateActivity translate(MainActivity main) {
        // The floating word-book view belongs to the application, not the activity, so the click
        // is recorded as a start from the main activity.
        OMApplication.getInstance().getWordBookView().performClick();
        return (TranslateActivity) open(shadowOf(main).getNextStartedActivity());
    }

    private static void submit(TranslateActivity screen, String word) throws Exception {
        ((TextView) screen.findViewById(R.id.tv_translate_query)).setText("");
        ((SearchView) screen.findViewById(R.id.sv_search)).setQuery(word, true);
        waitFor(() -> word.equals(((TextView) screen.findViewById(R.id.tv_translate_query)).getText().toString()));
    }

    @Test
    public void translateAWord_job71() throws Exception {
        welcome();
        signIn("13800000001", "123456");
        TranslateActivity screen = translate(Robolectric.buildActivity(MainActivity.class).setup().get());
        submit(screen, "hello");
        // A single word gets the translation, the explanations block and a copy button that puts
        // the translation on the clipboard.
        assertEquals("你好", ((TextView) screen.findViewById(R.id.tv_tanslate_word)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyt_explains).getVisibility());
        click(screen, R.id.iv_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getText().toString());
        TranslateInfo sentence = new TranslateInfo();
        sentence.query = "how are you";
        sentence.translation = "你好吗";
        // A result built with only query and translation hides the explanations and the US
        // phonetic.
        screen.initTranslateView(sentence);
        assertEquals(View.GONE, screen.findViewById(R.id.llyt_explains).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_us_phonetic).getVisibility());

        // A word with no translation shows the translate_error text and hides the whole info
        // block.
        submit(screen, "qwertyuiop");
        assertEquals(screen.getString(R.string.translate_error), ((TextView) screen.findViewById(R.id.tv_no_info)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.llyt_translate_info).getVisibility());
    }

    @Test
    public void floatingTranslationButton_job72() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View button = OMApplication.getInstance().getWordBookView();
        // The button shows while MainActivity is resumed, hides while TranslateActivity is resumed
        // and shows again once TranslateActivity pauses.
        assertEquals(View.VISIBLE, button.getVisibility());
        ActivityController<TranslateActivity> screen = Robolectric.buildActivity(TranslateActivity.class,
                translate(main.get()).getIntent()).setup();
        assertEquals(View.GONE, button.getVisibility());
        screen.pause();
        assertEquals(View.VISIBLE, button.getVisibility());

        backgroundAndBack(main);
        // Coming back from the background gives the application a new button view, so later checks
        // must fetch it again instead of keeping the old reference.
        assertNotSame(button, OMApplication.getInstance().getWordBookView());
        assertEquals(View.VISIBLE, OMApplication.getInstance().getWordBookView().getVisibility());
        // With "translation_preference" false the button recreated on return stays hidden.
        PreferenceUtils.getInstance(app()).commitBoolean("translation_preference", false);
        backgroundAndBack(main);
        assertEquals(View.GONE, OMApplication.getInstance().getWordBookView().getVisibility());
    }

    /** The app goes to the background while the screen is resumed, and comes back to it. */
    private static void backgroundAndBack(ActivityController<? extends Activity> screen) {
        // The shadow ActivityManager is given a single process for this package, and its
        // importance is what marks the app as in front or in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // While the activity pauses and stops, the process reads as background.
        screen.pause().stop();
        // The same object is switched to foreground before restart, so the app sees itself in
        // front again when the activity resumes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        screen.restart().start().resume();
    }

    /** Presses home while the screen is resumed and comes back to it. */
    private static void homeAndBack(ActivityController<? extends Activity> screen) {
        // The close-system-dialogs broadcast with reason "homekey" is how a home press is
        // signalled. The looper is idled so receivers run before the app goes to the background.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        backgroundAndBack(screen);
    }

    private static boolean cached(String url) {
        // An advert image counts as cached when a file named by the MD5 of its URL exists under
        // cache/advert.
        return OMApplication.getInstance().getStorageInstance().isFileExist("cache/advert", MD5Utils.GetMD5Code(url));
    }

    @Test
    public void advertsAreSyncedAndShownAfterAHomeKeyReturn_job73_job74() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first return after home shows nothing, since no advert is synced yet. The test then
        // waits until the last stored advert has both images cached.
        homeAndBack(main);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        waitFor(() -> {
            AdvertDao advert = DataSupport.findLast(AdvertDao.class);
            return advert != null && cached(advert.getImageSmall()) && cached(advert.getImageLarge());
        });
        assertEquals("channel", DataSupport.findLast(AdvertDao.class).getType());

        homeAndBack(main);
        // The second return starts AdvertShowActivity. While it runs the floating button is
        // hidden, and the countdown goes from 3 to 2 after one second of looper time.
        ActivityController<AdvertShowActivity> shown = Robolectric.buildActivity(AdvertShowActivity.class, waitForStart(AdvertShowActivity.class)).setup();
        AdvertShowActivity advert = shown.get();
        View button = OMApplication.getInstance().getWordBookView();
        assertEquals(View.GONE, button.getVisibility());
        TextView countdown = (TextView) advert.findViewById(R.id.tv_countdown);
        assertEquals(advert.getString(R.string.countdown, 3), countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(advert.getString(R.string.countdown, 2), countdown.getText().toString());
        click(advert, R.id.tv_skip);
        assertTrue(advert.isFinishing());
        // The button comes back only once the advert screen is taken through stop and destroy, not
        // when skip just marks it finishing.
        shown.pause().stop().destroy();
        assertEquals(View.VISIBLE, button.getVisibility());

        homeAndBack(main);
        // A third return in the same test starts no advert.
        assertNull("at most once an hour", shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void advertOutOfItsDatesOrWithoutItsImageShowsNothing() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Both images are cached (as empty files) and the start and expiry both lie in the past,
        // so only the dates can keep this advert from showing.
        AdvertDao old = new AdvertDao();
        old.setImageSmall("http://localhost/small.png");
        old.setImageLarge("http://localhost/large.png");
        old.setStartAt("2016-01-01 00:00:00");
        old.setExpiresAt("2016-02-01 00:00:00");
        old.save();
        Storage storage = OMApplication.getInstance().getStorageInstance();
        storage.createFile("cache/advert", MD5Utils.GetMD5Code(old.getImageSmall()), "");
        storage.createFile("cache/advert", MD5Utils.GetMD5Code(old.getImageLarge()), "");
        homeAndBack(main);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // No file exists for this image URL, so the advert screen finishes as soon as it opens.
        AdvertInfo missing = new AdvertInfo();
        missing.setImageSmall("http://localhost/none.png");
        missing.setImageLarge("http://localhost/none.png");
        AdvertShowActivity.launcher(main.get(), missing);
        assertTrue(open(shadowOf(main.get()).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void advertTapOpensItsTarget_job75() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Storage storage = OMApplication.getInstance().getStorageInstance();
        // One empty cached image serves every advert in the loop, so each advert screen can open.
        storage.createFile("cache/advert", MD5Utils.GetMD5Code("http://localhost/advert.png"), "");
        // Each row holds an advert type, its payload and the screen a tap must start.
        Object[][] targets = {{"web", "http://localhost/help", WebViewPageActivity.class}, {"show", "2", ShowDetailActivity.class},
                {"tweet", "5", TweetDetailActivity.class}, {"channel", "3", ChannelDetailActivity.class},
                {"user", "2", UserSpaceActivity.class}, {"chat_room", "100001", ChatActivity.class}};
        for (Object[] target : targets) {
            AdvertInfo info = new AdvertInfo();
            info.setImageSmall("http://localhost/advert.png");
            info.setImageLarge("http://localhost/advert.png");
            info.setType((String) target[0]);
            info.setPayload((String) target[1]);
            info.setDisplayTime(3);
            AdvertShowActivity.launcher(main, info);
            Activity advert = open(shadowOf(main).getNextStartedActivity());
            click(advert, R.id.rylt_container);
            Intent started = waitForStart(((Class<?>) target[2]).asSubclass(Activity.class));
            assertTrue(advert.isFinishing());
            // The user type passes its payload as the int uid 2, and the web type passes its
            // payload as the "url" extra.
            if (target[0].equals("user")) assertEquals(2, started.getIntExtra(UserSpaceActivity.UID_KEY, 0));
            if (target[0].equals("web")) assertEquals("http://localhost/help", started.getStringExtra("url"));
        }
    }

    @Test
    public void deepLinkOpensItsObject_job3() throws Exception {
        signIn("13800000001", "123456");
        // The "is_first_in" preference is set to false before any splash screen runs.
        PreferenceUtils.getInstance(app()).commitBoolean("is_first_in", false);
        Object[][] links = {{"user", UserSpaceActivity.class, UserSpaceActivity.UID_KEY}, {"show", ShowDetailActivity.class, ShowDetailActivity.SHOW_ID_KEY},
                {"tweet", TweetDetailActivity.class, TweetDetailActivity.TWEET_ID_KEY}, {"topic", TopicDetailActivity.class, TopicDetailActivity.TOPIC_ID_KEY},
                {"channel", ChannelDetailActivity.class, ChannelDetailActivity.CHANNEL_ID_KEY}};
        for (Object[] link : links) {
            // Each link is type?id=2. The splash screen starts MainActivity, and MainActivity then
            // starts the matching detail screen with id 2 under that screen's key.
            Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("jalderio://" + link[0] + "?id=2"))).setup();
            Activity main = open(waitForStart(MainActivity.class));
            assertStarted(main, (Class<?>) link[1], (String) link[2], 2);
        }
        // A link with no id query still reaches MainActivity, but nothing further is started.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("jalderio://user"))).setup();
        assertNull(shadowOf(open(waitForStart(MainActivity.class))).getNextStartedActivity());
    }

    @Test
    public void crashReportsCarryTheSignedInUser_job79() throws Exception {
        signIn("13800000001", "123456");
        // The pause and resume after setup() come before the crash-report user is read.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        // The Bugsnag client's user is read through reflection on the private "user" field and
        // that object's "id" field, and must be "1" for user 1.
        Field field = Client.class.getDeclaredField("user");
        field.setAccessible(true);
        Object user = field.get(Bugsnag.getClient());
        field = user.getClass().getDeclaredField("id");
        field.setAccessible(true);
        assertEquals("1", field.get(user));
    }
}
