/*
 * Robolectric tests drive the group, topic and reply screens against the test backend from the
 * base class, signed in as a seeded user. Setup and seeding go straight through the models:
 * postTopic and reply create content, and selectPhoto fills the picker's static selection list.
 * Checks then read adapter rows through the helpers here. Taps go through views built fresh by the
 * adapter, and the main looper is idled so that posted work runs before the next assertion. The
 * picker's selection is static, shared state, so it is cleared before each test and is also read
 * by the publish screen.
 */
package com.jalderio.jalderio.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.GroupListAdapter;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.GroupInfo;
import com.jalderio.jalderio.entities.info.ReplyInfo;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.model.ReplyModel;
import com.jalderio.jalderio.model.TopicModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.album.GalleryActivity;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.topic.TopicListActivity;
import com.jalderio.jalderio.ui.topic.TopicPublishActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.ui.user.UserSpaceReplyActivity;
import com.jalderio.jalderio.ui.user.UserSpaceTopicActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;
import retrofit.Callback;

/** Groups, their members and topics, a topic and its replies, posting a topic, a user's topics and replies; jobs 29-35. */
public class GroupsAndTopicsTest extends AppTestBase {

    @Before
    public void signInAsLinXiao() throws Exception {
        // The selection list is static, so photos picked in an earlier test would otherwise carry
        // over into this one's publish and reply screens.
        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
        welcome();
        signIn("13800000001", "123456");
    }

    /** The signed-in user posts a topic with no photos to a group, as the publish screen does. */
    private static int postTopic(int groupId, String title) throws Exception {
        TopicInfo topic = new TopicInfo();
        topic.setTitle(title);
        topic.setDescription("About " + title);
        // The posted object's data.id is the new topic's id, which callers use for replies, detail
        // intents and later lookups.
        JsonObject posted = answer(cb -> new TopicModel(app()).create(groupId, topic, new ArrayList<String>(), cb));
        return posted.getAsJsonObject("data").get("id").getAsInt();
    }

    private static void reply(int topicId, String body) throws Exception {
        ReplyInfo reply = new ReplyInfo();
        reply.setBody(body);
        // The cast fixes the callback's type for the lambda, since the result is discarded and
        // nothing else is there to infer it from.
        answer((Consumer<Callback<ReplyEntity.ReplyObj>>) cb -> new ReplyModel(app()).create(topicId, reply, cb));
    }

    /** A picture on the device, selected as the photo picker selects it. */
    private static void selectPhoto(int number) throws Exception {
        // Each number maps to one cache file, so selecting the same number twice rewrites the same
        // file. The last test relies on that when it deletes photo1.png.
        File file = new File(app().getCacheDir(), "photo" + number + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setImagePath(file.getPath());
        MultipleChoicePhotoActivity.tempSelectBitmap.add(photo);
        // The counter is bumped in step with each photo added, matching the add to the shared list
        // above.
        MultipleChoicePhotoActivity.max++;
    }

    private static ListView list(Activity activity, int id) {
        // Returns the inner ListView; its adapter is the header-wrapping one, so positions count
        // header views too.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The rows of a list that hold items of the given type, headers left out. */
    private static <T> List<T> rows(ListView list, Class<T> type) {
        // Header rows and entries of any other type fail the isInstance check and are skipped. The
        // result keeps adapter order, which titles and openFromMeTab rely on.
        List<T> rows = new ArrayList<T>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item)) {
                rows.add(type.cast(item));
            }
        }
        return rows;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (TopicInfo topic : rows(list, TopicInfo.class)) {
            titles.add(topic.getTitle());
        }
        return titles;
    }

    /** Taps the view of the given id in the row at the given list position. */
    private static void tapRow(AdapterView<?> list, int position, int id) {
        // The row is built fresh with no view to recycle, so the click reaches the listener the
        // adapter sets while binding. Idling the main looper lets any work the click posts run
        // before the caller checks.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching is by identity, so the item must be the very object the adapter holds, as
            // rows() returns; an equal copy would not match.
            if (list.getAdapter().getItem(i) == item) {
                return i;
            }
        }
        // Failing as an assertion makes a missing row show as a test failure rather than a bad
        // position.
        throw new AssertionError("no row for " + item);
    }

    private static void tapGrid(Activity activity, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gv_container);
        // Both the position and the row id passed are the position itself.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's DISCOVER tab on its groups page, once the user's status and the groups have come. */
    private static ListView groups() throws Exception {
        final MainActivity main = mainWithStatus();
        click(main, R.id.tab_discover);
        Fragment discover = main.getSupportFragmentManager().findFragmentByTag("DISCOVER");
        ((ViewPager) discover.getView().findViewById(R.id.main_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView groups = list(main, R.id.lv_group_list);
        // The count includes header views, so this waits for at least four adapter entries, not
        // four groups.
        waitFor(() -> groups.getAdapter().getCount() >= 4);
        return groups;
    }

    private static int group(ListView groups, String title) {
        for (GroupInfo group : rows(groups, GroupInfo.class)) {
            if (title.equals(group.getTitle())) {
                // Returns the group's position in the header-wrapped list, which is what getView
                // and tapRow take.
                return position(groups, group);
            }
        }
        throw new AssertionError("no group " + title);
    }

    @Test
    public void failedGroupLoadsAreAskedAgainAndAnswersAfterLeavingAreDropped() throws Exception {
        // Built and set up directly rather than opened, so the test can later pause, stop and
        // destroy it itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        offline(() -> {
            click(controller.get(), R.id.tab_discover);
            Fragment discover = controller.get().getSupportFragmentManager().findFragmentByTag("DISCOVER");
            ((ViewPager) discover.getView().findViewById(R.id.main_pager)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        });
        // The fragment is reached through its static instance field, since the test needs its
        // list, spinner, model and page index.
        GroupListFragment groups = GroupListFragment.instance;
        waitFor(() -> groups.groupListView.getVisibility() == View.VISIBLE);
        // After the offline load fails, the list is shown with the spinner hidden and only
        // pull-from-start left, so the user can pull to try again.
        assertEquals(View.GONE, groups.spinnerView.getVisibility());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, groups.groupListView.getMode());
        groups.onPullUpToRefresh(groups.groupListView);
        // A pull-up asked again with the server back brings the page index to 1.
        waitFor(() -> groups.pageIndex == 1);

        // The next page comes back empty after the user left.
        groups.groupModel = new GroupModel(controller.get());
        groups.onPullUpToRefresh(groups.groupListView);
        // The activity is destroyed before the second page can answer. The page index still
        // reading 1 afterwards shows that the late answer was not applied.
        controller.pause().stop().destroy();
        waitFor(() -> groups.pageIndex == 1);
    }

    @Test
    public void groupsWithNewMessagesHeader_job29() throws Exception {
        // The first user posts and the second user replies, so when the first user signs back in,
        // the group list opens with a new-message entry.
        int topic = postTopic(1, "Morning light");
        signIn("13800000002", "123456");
        reply(topic, "Lovely colours");
        signIn("13800000001", "123456");
        ListView groups = groups();
        GroupListAdapter adapter = (GroupListAdapter) ((HeaderViewListAdapter) groups.getAdapter()).getWrappedAdapter();
        // Five wrapped items are the four groups plus the notification entry at item 0.
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0).getNotificationNum() > 0);
        int header = position(groups, adapter.getItem(0));
        View row = groups.getAdapter().getView(header, null, groups);
        // The tips text is matched only by its fixed ending, since the count before it depends on
        // the seed.
        assertTrue(((TextView) row.findViewById(R.id.tv_tips)).getText().toString().endsWith("条新消息"));
        row.findViewById(R.id.llyt_notification_container).performClick();
        Intent notifications = waitForStart(NotificationActivity.class);
        assertEquals(Constant.NotificationType.Topic, notifications.getSerializableExtra(NotificationActivity.TYPE_KEY));
        // The banner goes, and a second tap on it takes no group with it.
        row.findViewById(R.id.llyt_notification_container).performClick();
        // After the second tap the notification entry is gone, leaving the four groups with none
        // flagged.
        assertEquals(4, adapter.getCount());
        assertEquals(0, adapter.getItem(0).getNotificationNum());

        // A row that showed Photography's three members (two seeded, one replied) shows Travel's
        // one or two alone.
        View recycled = groups.getAdapter().getView(group(groups, "Photography"), null, groups);
        // Passing Photography's row as the view to recycle checks that binding Travel clears the
        // third avatar slot, which Travel's fewer members leave unused.
        View travel = groups.getAdapter().getView(group(groups, "Travel"), recycled, groups);
        assertNull(((ImageView) travel.findViewById(R.id.iv_user_avatar_3)).getDrawable());

        tapRow(groups, group(groups, "Photography"), R.id.iv_group_linearlayout_list);
        Intent topics = waitForStart(TopicListActivity.class);
        assertEquals("Photography", topics.getStringExtra(TopicListActivity.GROUP_TITLE_KEY));
        // Photography is group 1 in the seed data, the group the topic was posted to above.
        assertEquals(1, topics.getIntExtra(TopicListActivity.GROUP_ID_KEY, 0));
    }

    @Test
    public void groupMembersWithFollowToggle_job30() throws Exception {
        ListView groups = groups();
        tapRow(groups, group(groups, "Photography"), R.id.iv_user_avatar_container);
        GroupUserListActivity members = (GroupUserListActivity) open(waitForStart(GroupUserListActivity.class));
        assertEquals("Photography", ((TextView) members.findViewById(R.id.tv_toolbar_title)).getText().toString());
        final ListView users = list(members, R.id.lv_user_list);
        waitFor(() -> rows(users, UserInfo.class).size() >= 2);
        UserInfo member = null;
        for (UserInfo user : rows(users, UserInfo.class)) {
            // Keeps the last user with the matching name, or null if there is none; position()
            // would then fail with an AssertionError.
            member = "Zhou Mei".equals(user.getUsername()) ? user : member;
        }
        final UserInfo zhou = member;
        tapRow(users, position(users, zhou), R.id.iv_follow);
        // The follow tap updates the same UserInfo object held in the list, so the wait reads its
        // status straight from it.
        waitFor(() -> "followed".equals(zhou.getFollowStatus()));
        tapRow(users, position(users, zhou), R.id.rlyt_user_container);
        // The matched member's uid is 3 in the seed data.
        assertEquals(3, waitForStart(UserSpaceActivity.class).getIntExtra(UserSpaceActivity.UID_KEY, 0));
    }

    @Test
    public void groupTopicsWithFilterAndPosting_job31() throws Exception {
        int hot = postTopic(2, "Mountain huts");
        postTopic(2, "Night trains");
        // Only the first topic gets a reply, so the two topics can be told apart once the filter
        // is applied.
        reply(hot, "Been there");
        TopicListActivity topics = (TopicListActivity) open(new Intent(app(), TopicListActivity.class)
                .putExtra(TopicListActivity.GROUP_ID_KEY, 2).putExtra(TopicListActivity.GROUP_TITLE_KEY, "Travel"));
        final ListView list = list(topics, R.id.lv_topic_list);
        waitFor(() -> titles(list).size() == 2);
        // By default the later-posted topic comes first; after the filter, the topic with the
        // reply moves to the top.
        assertEquals("Night trains", titles(list).get(0));
        shadowOf(topics).clickMenuItem(R.id.action_filter_topic);
        waitFor(() -> titles(list).get(0).equals("Mountain huts"));

        shadowOf(topics).clickMenuItem(R.id.action_publish_topic);
        // The publish screen is started for a result, so it is read from the started-for-result
        // queue and not waited for as a plain start.
        Intent publish = shadowOf(topics).getNextStartedActivityForResult().intent;
        assertEquals(TopicPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(2, publish.getIntExtra(TopicPublishActivity.GROUP_ID_KEY, 0));

        // After the filter, row 0 is the topic with the reply, so the detail screen must open with
        // that topic's id.
        tapRow(list, position(list, rows(list, TopicInfo.class).get(0)), R.id.tv_topic_linearlayout_list);
        assertEquals(hot, waitForStart(TopicDetailActivity.class).getIntExtra(TopicDetailActivity.TOPIC_ID_KEY, 0));
    }

    @Test
    public void readTopicReplyUpvoteFavouriteReport_job32() throws Exception {
        int id = postTopic(1, "Old bridge");
        // A second user opens the topic, so its upvote, favourite and report requests come from
        // someone other than the author.
        signIn("13800000002", "123456");
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent(app(), TopicDetailActivity.class).putExtra(TopicDetailActivity.TOPIC_ID_KEY, id)).setup();
        TopicDetailActivity detail = controller.get();
        final ListView list = list(detail, R.id.lv_reply_list);
        // The topic itself is the last header view; its vote count reading 0 marks the load as
        // done.
        View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
        final TextView votes = (TextView) header.findViewById(R.id.tv_topic_vote_count);
        waitFor(() -> "0".equals(votes.getText().toString()));
        assertEquals("Old bridge", ((TextView) header.findViewById(R.id.tv_topic_title)).getText().toString());
        // The first row after the headers is the empty-list marker, which is GONE while there are
        // no replies.
        View empty = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(View.GONE, empty.getVisibility());

        type(detail, R.id.et_reply_content, "Built in 1890");
        click(detail, R.id.btn_send_reply);
        // The wait also needs a user on the reply, so it holds until the server's copy of the
        // reply is in the list.
        waitFor(() -> rows(list, ReplyInfo.class).size() == 1 && rows(list, ReplyInfo.class).get(0).getUser() != null);
        assertEquals("Built in 1890", rows(list, ReplyInfo.class).get(0).getBody());
        // The row that held the empty list's marker shows the first reply.
        assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), empty, list).getVisibility());

        click(detail, R.id.btn_reply_image);
        // Pausing the detail screen while the picker is in front, then resuming it, is the order
        // that makes it pick up the selection.
        controller.pause();
        PhotoListActivity picker = (PhotoListActivity) open(waitForStart(PhotoListActivity.class));
        selectPhoto(1);
        selectPhoto(2);
        click(picker, R.id.btn_done);
        controller.resume();
        waitFor(() -> rows(list, ReplyInfo.class).size() == 3);
        // Replies are listed newest first, so the two photo replies are rows 0 and 1, and each
        // image URL points at the test server.
        assertTrue(rows(list, ReplyInfo.class).get(0).getImage().startsWith(server.url()));
        assertTrue(rows(list, ReplyInfo.class).get(1).getImage().startsWith(server.url()));

        click(detail, R.id.btn_reply_voice);
        Intent voice = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The voice screen's result is fed back by hand, with a length of 2 and an online path to
        // a seeded sound on the test server.
        shadowOf(detail).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putExtra("voiceLength", 2).putExtra("voicePath", "").putExtra("onLinePath", server.url() + "/seed/show1.wav"));
        waitFor(() -> rows(list, ReplyInfo.class).size() == 4);
        assertEquals(2, rows(list, ReplyInfo.class).get(0).getAudioLength());

        header.findViewById(R.id.btn_upvote_topic).performClick();
        waitFor(() -> "1".equals(votes.getText().toString()));
        shadowOf(detail).clickMenuItem(R.id.action_favorite_topic);
        waitFor(() -> detail.getString(R.string.topic_favorited).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(detail).clickMenuItem(R.id.action_favorite_topic);
        waitFor(() -> detail.getString(R.string.favorite_removed).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(detail).clickMenuItem(R.id.action_report_topic);
        PopupWindow report = shadowOf(app()).getLatestPopupWindow();
        ListView reasons = (ListView) report.getContentView().findViewById(R.id.lv_report_list);
        // The report list is clicked at index 1 with no view, which is enough to fire its item
        // listener.
        reasons.performItemClick(null, 1, 1);
        waitFor(() -> detail.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        // With newest first, row 3 is the text reply sent first.
        ReplyInfo text = rows(list, ReplyInfo.class).get(3);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, text), 0);
        // In the long-press dialog, item 0 toggles the upvote: the first press upvotes and the
        // second removes it. Item 1 favourites, which shows the same toast as favouriting the
        // topic.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> detail.getString(R.string.reply_upvoted).equals(ShadowToast.getTextOfLatestToast()));
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, text), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> detail.getString(R.string.upvote_removed).equals(ShadowToast.getTextOfLatestToast()));
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, text), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> detail.getString(R.string.topic_favorited).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postTopicWithPhotos_job33() throws Exception {
        ActivityController<TopicListActivity> controller = Robolectric.buildActivity(TopicListActivity.class,
                new Intent(app(), TopicListActivity.class).putExtra(TopicListActivity.GROUP_ID_KEY, 3)).setup();
        TopicListActivity topics = controller.get();
        shadowOf(topics).clickMenuItem(R.id.action_publish_topic);
        TopicPublishActivity publish = (TopicPublishActivity) open(shadowOf(topics).getNextStartedActivityForResult().intent);
        // The list screen is paused and stopped while the publish screen is in front; it is
        // restarted at the end to check that it refreshes.
        controller.pause().stop();
        type(publish, R.id.et_topic_subject, "Idioms");
        type(publish, R.id.et_topic_message, "Pictures of idioms");
        tapGrid(publish, 0);
        // Tapping grid cell 0 finishes the publish screen, because the photo picker starts in its
        // place.
        assertTrue(publish.isFinishing());

        PhotoListActivity picker = (PhotoListActivity) open(waitForStart(PhotoListActivity.class));
        selectPhoto(1);
        selectPhoto(2);
        selectPhoto(3);
        click(picker, R.id.btn_done);
        publish = (TopicPublishActivity) open(waitForStart(TopicPublishActivity.class));
        // The subject typed before the picker opened is still there when publishing reopens.
        assertEquals("Idioms", ((TextView) publish.findViewById(R.id.et_topic_subject)).getText().toString());
        tapGrid(publish, 1);
        GalleryActivity gallery = (GalleryActivity) open(waitForStart(GalleryActivity.class));
        click(gallery, R.id.btn_del);
        click(gallery, R.id.btn_ok);
        final TopicPublishActivity preview = (TopicPublishActivity) open(waitForStart(TopicPublishActivity.class));
        // Three photos were picked and one was deleted in the gallery, leaving two in the shared
        // selection.
        assertEquals(2, MultipleChoicePhotoActivity.tempSelectBitmap.size());

        shadowOf(preview).clickMenuItem(R.id.action_save);
        waitFor(() -> preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The new topic's id comes back in the result intent under "id", and is fetched below to
        // check what was stored.
        int id = shadowOf(preview).getResultIntent().getIntExtra("id", 0);
        controller.restart().resume();
        final ListView list = list(topics, R.id.lv_topic_list);
        waitFor(() -> titles(list).contains("Idioms"));
        TopicEntity.TopicObj posted = answer(cb -> new TopicModel(app()).getTopicById(id, cb));
        assertEquals(2, posted.getData().getImages().getData().size());
        assertEquals("Pictures of idioms", posted.getData().getDescription());
    }

    @Test
    public void postingChecksTitleContentUploadAndPost() throws Exception {
        final TopicPublishActivity publish = (TopicPublishActivity) open(new Intent(app(), TopicPublishActivity.class)
                .putExtra(TopicPublishActivity.GROUP_ID_KEY, 99));
        shadowOf(publish).clickMenuItem(R.id.action_save);
        // An empty title is caught before any request is sent, and an empty message is caught
        // next.
        assertEquals(publish.getString(R.string.please_enter_title), ShadowToast.getTextOfLatestToast());
        type(publish, R.id.et_topic_subject, "Lost");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        assertEquals(publish.getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());

        type(publish, R.id.et_topic_message, "No such group");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        final ProgressDialog posting = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "发言失败，请重新操作……".equals(String.valueOf(shadowOf(posting).getMessage())));
        assertFalse(publish.isFinishing());
        selectPhoto(1);
        // Saving twice more with one photo selected must leave exactly one uploaded image in the
        // screen's private list, read below by reflection, however many times the post is retried.
        for (int save = 0; save < 2; save++) {
            shadowOf(publish).clickMenuItem(R.id.action_save);
            final ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> "发言失败，请重新操作……".equals(String.valueOf(shadowOf(again).getMessage())));
        }
        Field images = TopicPublishActivity.class.getDeclaredField("imageInfoList");
        images.setAccessible(true);
        assertEquals(1, ((List<?>) images.get(publish)).size());

        // A bad stored upload token makes the next photo's upload fail. Selecting photo 1 again
        // adds a second entry to the shared selection.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "expired");
        selectPhoto(1);
        shadowOf(publish).clickMenuItem(R.id.action_save);
        final ProgressDialog uploading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "图片上传失败，请重新上传……".equals(String.valueOf(shadowOf(uploading).getMessage())));
        assertFalse(publish.isFinishing());

        // With the picture file deleted, preparing the upload fails too; the wait also needs the
        // progress dialog to be closed.
        new File(app().getCacheDir(), "photo1.png").delete();
        shadowOf(publish).clickMenuItem(R.id.action_save);
        final ProgressDialog preparing = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "图片上传失败，请重新上传……".equals(String.valueOf(shadowOf(preparing).getMessage())) && !preparing.isShowing());
    }

    /** Opens the signed-in user's own topics or replies from the ME tab and taps the topic there. */
    private static void openFromMeTab(int entry, Class<? extends Activity> screen, int screenList, int topicId, final String title)
            throws Exception {
        // meEntry, from the base class, opens the given ME-tab entry and returns its screen.
        final ListView list = list(meEntry(entry, screen), screenList);
        waitFor(() -> titles(list).contains(title));
        // titles() and rows() share adapter order, so the title's index picks the matching
        // TopicInfo, and position() turns it into a list position.
        tapRow(list, position(list, rows(list, TopicInfo.class).get(titles(list).indexOf(title))), R.id.lv_topic_area);
        assertEquals(topicId, waitForStart(TopicDetailActivity.class).getIntExtra(TopicDetailActivity.TOPIC_ID_KEY, 0));
    }

    @Test
    public void usersTopicsFromTheMeTab_job34() throws Exception {
        int id = postTopic(4, "Vinyl records");
        // The topic was posted by the signed-in user, so it shows under that user's own topics.
        openFromMeTab(R.id.me_topics, UserSpaceTopicActivity.class, R.id.lv_topic_list, id, "Vinyl records");
    }

    @Test
    public void failedFirstPageOfTopicsLeavesTheListToPull() throws Exception {
        // A server started on port 0 and stopped at once gives a URL where nothing answers.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        final Activity topics;
        try {
            topics = open(new Intent(app(), UserSpaceTopicActivity.class).putExtra(UserSpaceTopicActivity.UID_KEY, 1));
        } finally {
            // The endpoint is restored in finally, so later steps use the live server even if
            // opening throws.
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }
        final PullToRefreshListView list = (PullToRefreshListView) topics.findViewById(R.id.lv_topic_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The failed first page leaves the list shown with the loading view gone and
        // pull-from-start only, so the user can pull again.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        assertEquals(View.GONE, topics.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void usersRepliesFromTheMeTab_job35() throws Exception {
        int id = postTopic(4, "Street food");
        // The topic is replied to by a third user, who stays signed in, so it appears under that
        // user's replies.
        signIn("13800000003", "123456");
        reply(id, "The noodles!");
        openFromMeTab(R.id.me_replies, UserSpaceReplyActivity.class, R.id.lv_reply_list, id, "Street food");
    }
}
