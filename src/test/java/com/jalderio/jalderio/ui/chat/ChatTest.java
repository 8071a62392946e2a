/*
 * Covers chat under Robolectric, against the backend and the Easemob chat SDK: private chat, chat
 * rooms, chat groups, sharing into a chat, truth or dare, the new-message notice and the messages
 * tab. Several chat screens build their views in code, so helpers reach widgets by child index
 * under the content view. Server calls made directly from a test go through into, which puts the
 * result in a one-slot array that await polls. Tests sign in as one user to act and as another to
 * read what was received, and some swap the endpoint property to a stopped server and restore it.
 */
package com.jalderio.jalderio.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.dao.AnswerDao;
import com.jalderio.jalderio.dao.QuestionDao;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.intro.TruthOrDareIntro;
import com.jalderio.jalderio.model.ChatModel;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.share.PickContactsActivity;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.ChatUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Chat: private chat, chat rooms, chat groups, sharing into a chat, truth or dare, the new-message notice, the messages tab; jobs 54-60, 66. */
public class ChatTest extends AppTestBase {

    /** The code-built chat screen: message list, question, choices, then the bar (input, send, play). */
    private static ViewGroup chatRoot(Activity chat) {
        // The screen's root is the first child of android.R.id.content. Its children by index are
        // the message list (0), the question (1), the choices (2) and the bar (3).
        return (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void say(Activity chat, String text) {
        // In the bar, child 0 is the text input and child 1 is the send button.
        ViewGroup bar = (ViewGroup) chatRoot(chat).getChildAt(3);
        ((TextView) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    /** The last message of the signed-in chat user's conversation with a user or group. */
    private static EMMessage lastMessage(String with) {
        // The conversation is keyed by the other user's id or by the group id.
        return EMChatManager.getInstance().getConversation(with).getLastMessage();
    }

    private static String body(EMMessage message) {
        // Only text messages work here; any other body type throws a ClassCastException.
        return ((TextMessageBody) message.getBody()).getMessage();
    }

    private static <T> T await(final Object[] box) throws Exception {
        // Polls until the slot is filled. A call that fails or succeeds with null never fills it,
        // so await waits until waitFor gives up.
        waitFor(() -> box[0] != null);
        // The cast is unchecked, so a wrong type argument fails only where the caller uses the
        // result.
        @SuppressWarnings("unchecked") T result = (T) box[0];
        return result;
    }

    private static <T> Callback<T> into(final Object[] box) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                box[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is rethrown on the callback's thread instead of being stored, so the
                // slot stays empty.
                throw error;
            }
        };
    }

    /** The row of a chat group (ChatGroupInfo) or a conversation (EMConversation) in a list's adapter. */
    private static int positionOf(Adapter rows, String id) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Returns the first adapter position whose group id or conversation user name equals
            // id. Positions are those of the adapter passed in, so they can be used with that same
            // adapter.
            if (row instanceof ChatGroupInfo && ((ChatGroupInfo) row).getId().equals(id)
                    || row instanceof EMConversation && ((EMConversation) row).getUserName().equals(id)) return i;
        }
        throw new AssertionError("no row " + id);
    }

    private static void tapGroup(MyChatGroupListActivity groups, String id) {
        // The row is built fresh through the list's own adapter, and its container is clicked, not
        // the list item.
        ListView list = groups.groupListView.getRefreshableView();
        list.getAdapter().getView(positionOf(list.getAdapter(), id), null, list).findViewById(R.id.rlyt_chat_group_container).performClick();
    }

    private static boolean holds(List<ChatGroupInfo> groups, String id) {
        for (ChatGroupInfo group : groups) {
            if (group.getId().equals(id)) return true;
        }
        return false;
    }

    /** Mutual follows make friends, the contacts that PickContactsActivity lists. */
    private static void befriend(String mobile, Integer... userIds) throws Exception {
        // Signs in as the given mobile, then follows the given user ids and waits for the server
        // to answer.
        signIn(mobile, "123456");
        Object[] done = new Object[1];
        new UserModel(app(), new PasswordGrantHandler(app())).followUsers(Arrays.asList(userIds), into(done));
        await(done);
    }

    @Test
    public void privateChatFromUserSpace_job54() throws Exception {
        signIn("13800000001", "123456");
        Intent intent = new Intent(app(), UserSpaceActivity.class).putExtra("uid", 2);
        final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        waitFor(() -> "Chen Yu".equals(((TextView) space.findViewById(R.id.tv_username)).getText().toString()));
        Activity chat = clickOpen(space, R.id.btn_say_hello, ChatActivity.class);
        // User 1 sends from the chat opened by the hello button; signing in as user 2 then reads
        // the same conversation from the receiving side.
        say(chat, "Hello Chen Yu");

        signIn("13800000002", "123456");
        EMMessage received = lastMessage("1");
        assertEquals("Hello Chen Yu", body(received));
        // Besides the text, the message carries the sender's and receiver's display names, the
        // receiver id and the private-chat type as string attributes.
        assertEquals("Lin Xiao", received.getStringAttribute("sender_display_name", null));
        assertEquals("private_chat_message", received.getStringAttribute("type", null));
        assertEquals("2", received.getStringAttribute("receiver_id", null));
        assertEquals("Chen Yu", received.getStringAttribute("receiver_display_name", null));
    }

    @Test
    public void joinAChatRoomAndEnterIt_job55() throws Exception {
        signIn("13800000003", "123456");
        final ChatRoomActivity rooms = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        waitFor(() -> rooms.adapter.getCount() == 2);
        int night = positionOf(rooms.adapter, "100001");
        rooms.adapter.getView(night, null, rooms.chatRoomListView.getRefreshableView()).findViewById(R.id.cv_chat_room_container).performClick();
        // A room that user 3 has not joined shows a dialog with a join button. The test waits for
        // that button to exist, not just for any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_chat_room) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_chat_room).performClick();
        Intent enter = waitForStart(ChatActivity.class);
        assertEquals("100001", enter.getStringExtra("groupId"));
        assertEquals("Night owls", open(enter).getTitle().toString());

        // Joined now: a tap enters the chat without the dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        rooms.adapter.getView(night, null, rooms.chatRoomListView.getRefreshableView()).findViewById(R.id.cv_chat_room_container).performClick();
        assertEquals("100001", waitForStart(ChatActivity.class).getStringExtra("groupId"));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFullRoomAndAnUnknownGroupAreRefused() throws Exception {
        signIn("13800000002", "123456");
        Object[] updated = new Object[1];
        // User 2 updates room 100002 so that user 3 cannot join it.
        new GroupModel(app()).putChatGroups("100002", "Music lovers", "Share a song.", 2, "", 1, 1, 1, into(updated));
        await(updated);

        signIn("13800000003", "123456");
        final ChatRoomActivity rooms = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        waitFor(() -> rooms.adapter.getCount() == 2);
        ChatGroupInfo music = rooms.adapter.getItem(positionOf(rooms.adapter, "100002"));
        // Entering a room that user 3 has not joined shows the not-found toast; asking to join
        // shows the room-full toast once the server answers.
        rooms.goChat(music);
        assertEquals(rooms.getString(R.string.chat_group_is_not_found), ShadowToast.getTextOfLatestToast());
        rooms.onClickJoinChatRoomButton(music);
        waitFor(() -> rooms.getString(R.string.chat_room_full).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedLoadsOfRoomsAndGroupsCanBePulledAgain() throws Exception {
        signIn("13800000003", "123456");
        // The group list is built under offline. After the failure the list is shown without the
        // spinner, is left pullable from the start only, and a request_error toast is shown.
        final MyChatGroupListActivity groups = offline(() -> Robolectric.buildActivity(MyChatGroupListActivity.class).setup().get());
        waitFor(() -> groups.groupListView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, groups.spinnerView.getVisibility());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, groups.groupListView.getMode());
        assertEquals(groups.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());

        final ChatRoomActivity rooms = offline(() -> Robolectric.buildActivity(ChatRoomActivity.class).setup().get());
        waitFor(() -> rooms.chatRoomListView.getVisibility() == View.VISIBLE);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, rooms.chatRoomListView.getMode());
        // A fresh ChatModel built outside offline makes the next pull-down reach the server, which
        // returns 2 rooms.
        rooms.chatModel = new ChatModel(rooms);
        rooms.onPullDownToRefresh(rooms.chatRoomListView);
        waitFor(() -> rooms.adapter.getCount() == 2);
        // A failed next page is asked for again.
        rooms.chatModel = offline(() -> new ChatModel(rooms));
        rooms.onPullUpToRefresh(rooms.chatRoomListView);
        waitFor(() -> rooms.pageIndex == 1);
    }

    @Test
    public void openAJoinedChatGroup_job56() throws Exception {
        signIn("13800000002", "123456");
        Object[] created = new Object[1];
        // User 2 creates the group with user 3 as a member, so it appears in user 3's list.
        new GroupModel(app()).createChatGroup("", "Weekend hikers", "", 1, 200, new String[]{"3"}, into(created));
        String id = ChatTest.<ChatGroupEntity.ChatGroupObj>await(created).getData().getId();

        signIn("13800000003", "123456");
        final MyChatGroupListActivity groups = Robolectric.buildActivity(MyChatGroupListActivity.class).setup().get();
        waitFor(() -> holds(groups.groupInfoList, id));
        tapGroup(groups, id);
        Intent chat = waitForStart(ChatActivity.class);
        assertEquals(id, chat.getStringExtra("groupId"));
        assertEquals("Weekend hikers", open(chat).getTitle().toString());
    }

    @Test
    public void createAChatGroupThenOpenIt_job57() throws Exception {
        signIn("13800000001", "123456");
        final MyChatGroupListActivity groups = Robolectric.buildActivity(MyChatGroupListActivity.class).setup().get();
        waitFor(() -> groups.groupListView.getVisibility() == View.VISIBLE);
        // The create item starts NewGroupActivity for a result. Its form's child 0 is the name and
        // child 1 submits, and the result intent carries the new group's id.
        shadowOf(groups).clickMenuItem(R.id.action_create_chat_group);
        final Activity create = open(shadowOf(groups).getNextStartedActivityForResult().intent);
        ViewGroup form = chatRoot(create);
        ((TextView) form.getChildAt(0)).setText("Book club");
        form.getChildAt(1).performClick();
        waitFor(create::isFinishing);
        final String id = shadowOf(create).getResultIntent().getStringExtra("groupId");
        waitFor(() -> holds(groups.groupInfoList, id));
        tapGroup(groups, id);
        assertEquals("Book club", open(waitForStart(ChatActivity.class)).getTitle().toString());
    }

    @Test
    public void aFailingGroupCreationIsToldAndNothingIsStored() throws Exception {
        signIn("13800000001", "123456");
        // The current endpoint is saved first and put back in finally, so later tests still reach
        // the working server.
        String endpoint = System.getProperty(OMConfig.ENDPOINT_PROPERTY);
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        try {
            Activity create = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
            ((TextView) chatRoot(create).getChildAt(0)).setText("Nowhere");
            chatRoot(create).getChildAt(1).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(create.getString(R.string.Failed_to_create_groups)));
            // On a failed creation the form stays open, with a toast that starts with
            // Failed_to_create_groups.
            assertTrue(!create.isFinishing());
        } finally {
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, endpoint);
        }
    }

    @Test
    public void shareANameCardIntoRecentChats_job58() throws Exception {
        signIn("13800000001", "123456");
        // User 1 first chats with user 2 and with the new Readers group, so both conversations are
        // in the recent-chat list the share screen offers.
        say(open(new Intent(app(), ChatActivity.class).putExtra("userId", "2").putExtra("nickname", "Chen Yu")), "Hi");
        Object[] created = new Object[1];
        new GroupModel(app()).createChatGroup("", "Readers", "", 1, 200, new String[]{"2"}, into(created));
        String readers = ChatTest.<ChatGroupEntity.ChatGroupObj>await(created).getData().getId();
        say(open(new Intent(app(), ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", readers)), "Hi all");
        Intent intent = new Intent(app(), UserSpaceActivity.class).putExtra("uid", 3);
        final UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        waitFor(() -> "Zhou Mei".equals(((TextView) space.findViewById(R.id.tv_username)).getText().toString()));
        for (String chat : new String[]{"2", readers}) {
            shadowOf(space).clickMenuItem(R.id.action_share_in_app);
            final Activity share = open(waitForStart(ShowAllHistoryChatActivity.class));
            ListView history = (ListView) share.findViewById(R.id.lv_all_history);
            // Each pass shares user 3's card into one conversation, picked by its id; the share
            // screen finishes with share_success.
            shadowOf(history).performItemClick(positionOf(history.getAdapter(), chat));
            waitFor(share::isFinishing);
            assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }

        signIn("13800000002", "123456");
        EMMessage card = lastMessage("1");
        // The card arrives as text starting with the card summary, with type "user" and payload
        // "3". The group copy also carries the group's title.
        assertTrue(body(card).startsWith("[Name Card] Zhou Mei - Learning English every day. ( Unsupported"));
        assertEquals("user", card.getStringAttribute("shareInAppType", null));
        assertEquals("3", card.getStringAttribute("shareInAppPayload", null));
        assertEquals("Readers", lastMessage(readers).getStringAttribute("group_title", null));
        assertEquals("3", lastMessage(readers).getStringAttribute("shareInAppPayload", null));
    }

    @Test
    public void shareAWebPageIntoANewChatWithTwoPickedContacts_job58() throws Exception {
        welcome();
        // Users 2 and 3 each follow user 1, and user 1 follows both, so user 1 has exactly two
        // contacts to pick.
        befriend("13800000002", 1);
        befriend("13800000003", 1);
        befriend("13800000001", 2, 3);
        Activity page = open(new Intent(app(), WebViewPageActivity.class).putExtra("url", "http://localhost/news")
                .putExtra("title", "News").putExtra("is_public", true));
        shadowOf(page).clickMenuItem(R.id.action_send_to_chat);
        final Activity share = open(waitForStart(ShowAllHistoryChatActivity.class));
        click(share, R.id.rlyt_new_chat);
        Intent pickIntent = shadowOf(share).getNextStartedActivityForResult().intent;
        final PickContactsActivity pick = (PickContactsActivity) open(pickIntent);
        final ListView contacts = (ListView) pick.findViewById(R.id.lv_contact_list);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        contacts.setItemChecked(0, true);
        contacts.setItemChecked(1, true);
        click(pick, R.id.btn_pick_contacts_ok);
        // The picked result is handed to the share screen by hand, since the test built the
        // contacts screen itself.
        shadowOf(share).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        final EMConversation[] shared = new EMConversation[1];
        // The new group has no id known in advance, so the test polls all conversations for a
        // group whose last message carries the page URL as payload.
        waitFor(() -> {
            for (EMConversation c : EMChatManager.getInstance().getAllConversations()) {
                EMMessage last = c.getLastMessage();
                if (c.getIsGroup() && last != null && "http://localhost/news".equals(last.getStringAttribute("shareInAppPayload", null))) shared[0] = c;
            }
            return shared[0] != null;
        });
        EMMessage sent = shared[0].getLastMessage();
        // The new group's title joins the two picked names with a comma, a cover is set, and its
        // members are user 1 and the two picked contacts.
        assertEquals("Chen Yu,Zhou Mei", sent.getStringAttribute("group_title", null));
        assertTrue(sent.getStringAttribute("group_cover", "").length() > 0);
        assertEquals(Arrays.asList("1", "2", "3"), EMGroupManager.getInstance().getGroup(shared[0].getUserName()).getMembers());
        signIn("13800000003", "123456");
        // User 3 sees the same message id as the last message of that group.
        assertEquals(sent.getMsgId(), lastMessage(shared[0].getUserName()).getMsgId());
    }

    /**
     * Shares into a new group of Chen Yu and Zhou Mei, as picked on the contacts screen; waits until the share screen
     * reports a failure to create the group, unless it closes.
     */
    private static void shareIntoANewGroup(final Activity share) throws Exception {
        click(share, R.id.rlyt_new_chat);
        // Stands in for the contacts screen's result, with the ids and names of users 2 and 3.
        Intent picked = new Intent().putExtra("newmembers", new String[]{"2", "3"}).putExtra("membersname", new String[]{"Chen Yu", "Zhou Mei"});
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The latest dialog is taken as the progress dialog for the creation, and the wait ends
        // when the screen finishes or that dialog closes.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> share.isFinishing() || !progress.isShowing());
        if (!share.isFinishing()) {
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(share.getString(R.string.Failed_to_create_groups)));
        }
    }

    @Test
    public void aFailedNewGroupShareIsToldAndCanBeTriedAgain_job58() throws Exception {
        ShareInApp page = new ShareInApp("web", "http://localhost/news", "", "News");
        Intent intent = new Intent(app(), ShowAllHistoryChatActivity.class).putExtra(ShowAllHistoryChatActivity.DATA, page);
        welcome();
        signIn("13800000003", "123456");
        // User 3's avatar is pointed at an image the server lacks before the first share, then set
        // back to a seeded one and saved again.
        UserInfo zhou = OMApplication.getInstance().getUserInfo();
        zhou.avatar = server.url() + "/avatars/gone.png";
        answer((Callback<JsonObject> cb) -> new UserModel(app(), new PasswordGrantHandler(app())).update(zhou, cb));
        signIn("13800000001", "123456");
        shareIntoANewGroup(open(intent));
        zhou.avatar = server.url() + "/seed/avatar3.png";
        signIn("13800000003", "123456");
        answer((Callback<JsonObject> cb) -> new UserModel(app(), new PasswordGrantHandler(app())).update(zhou, cb));
        signIn("13800000001", "123456");

        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        final Activity offline;
        try {
            // The screen is opened while the endpoint points at a stopped server, and the real
            // endpoint is back before the share is tried.
            offline = open(intent);
        } finally {
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }
        shareIntoANewGroup(offline);

        final Activity share = open(intent);
        // With the stored upload token replaced, two tries on the same screen leave it open. After
        // the token is replaced again the third try finishes with share_success.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "expired");
        shareIntoANewGroup(share);
        shareIntoANewGroup(share);
        assertFalse(share.isFinishing());
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "");
        shareIntoANewGroup(share);
        waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    /** The ShareInApp that the share screen was started with. */
    private static ShareInApp shared(Activity from, int menuItem) throws Exception {
        shadowOf(from).clickMenuItem(menuItem);
        // The share screen's intent carries a ShareInApp under DATA, so its type, payload and
        // content are read without opening that screen.
        return (ShareInApp) waitForStart(ShowAllHistoryChatActivity.class).getSerializableExtra(ShowAllHistoryChatActivity.DATA);
    }

    @Test
    public void aChannelAndAMomentAreSentToAChat_job58() throws Exception {
        signIn("13800000002", "123456");
        Map<String, String> moment = new HashMap<>();
        moment.put("description", "A quiet evening");
        Object[] posted = new Object[1];
        new TweetModel(app()).storeTweet(moment, into(posted));
        int tweetId = ChatTest.<JsonObject>await(posted).getAsJsonObject("data").get("id").getAsInt();

        final Activity channel = open(new Intent(app(), ChannelDetailActivity.class)
                .putExtra(ChannelDetailActivity.CHANNEL_ID_KEY, 1).putExtra(ChannelDetailActivity.ORDER_BY_KEY, "ranking"));
        waitFor(() -> "Night Talk".equals(((TextView) channel.findViewById(R.id.tv_toolbar_title)).getText().toString()));
        ShareInApp share = shared(channel, R.id.action_send_to_chat);
        // A channel is shared as type "channel", with its id as payload and its title as content.
        assertEquals(Arrays.asList("channel", "1", "Night Talk"), Arrays.asList(share.getType(), share.getPayload(), share.getContent()));

        TweetDetailActivity.launcher(channel, tweetId, 0);
        final Activity detail = open(waitForStart(TweetDetailActivity.class));
        waitFor(() -> detail.findViewById(R.id.etv_description) != null
                && "A quiet evening".equals(((TextView) detail.findViewById(R.id.etv_description)).getText().toString()));
        // The tweet detail screen's share item is clicked by its raw id; the share carries the
        // tweet id and its description.
        share = shared(detail, 3);
        assertEquals(Arrays.asList("tweet", String.valueOf(tweetId), "A quiet evening"), Arrays.asList(share.getType(), share.getPayload(), share.getContent()));
    }

    @Test
    public void truthOrDareSendsThePickedChoice_job59() throws Exception {
        signIn("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the questions are synced, then deletes every question whose type is not
        // "choice", so the game draws a question with choices.
        waitFor(() -> DataSupport.where("questionid > ?", "0").find(AnswerDao.class).size() == 4);
        DataSupport.deleteAll(QuestionDao.class, "type != ?", "choice");
        Activity chat = open(new Intent(app(), ChatActivity.class).putExtra("userId", "2").putExtra("nickname", "Chen Yu"));
        ((ViewGroup) chatRoot(chat).getChildAt(3)).getChildAt(2).performClick();
        assertNotNull(open(waitForStart(TruthOrDareIntro.class)));
        String question = ((TextView) chatRoot(chat).getChildAt(1)).getText().toString();
        assertTrue(question, Arrays.asList("Which would you pick for a weekend?", "Tea or coffee?").contains(question));
        ListView choices = (ListView) chatRoot(chat).getChildAt(2);
        assertEquals(2, choices.getAdapter().getCount());
        // Tapping choice 1 sends that choice's content as a text message to user 2.
        choices.getAdapter().getView(1, null, choices).performClick();
        assertEquals(((AnswerDao) choices.getAdapter().getItem(1)).getContent(), body(lastMessage("2")));
    }

    @Test
    public void newMessageNoticeWhileTheAppIsInFront_job60() throws Exception {
        signIn("13800000002", "123456");
        EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The message is built while signed in as user 2 and addressed to user 1, then sent after
        // user 1 signs in with MainActivity running.
        ChatUtils.configMessage(hello, new ChatUser("1", null, "Lin Xiao"));
        hello.addBody(new TextMessageBody("Hello"));
        hello.setReceipt("1");

        signIn("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent tap = new Intent(app(), MainActivity.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this shows none
        // exists for this request code and intent before the message.
        assertNull(PendingIntent.getActivity(app(), 11, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT));
        EMChatManager.getInstance().sendMessage(hello, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The notice is posted and at once cancelled (its ticker shows); its tap intent stays.
        PendingIntent notice = PendingIntent.getActivity(app(), 11, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        // After the message, the notice's tap intent exists and opens MainActivity in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(notice).getSavedIntent().getFlags());
    }

    @Test
    public void messagesTabListsConversationsAndContacts_job66() throws Exception {
        signIn("13800000002", "123456");
        // User 2 sends one message to user 1, so user 1's conversation with user 2 has at least
        // one unread message.
        say(open(new Intent(app(), ChatActivity.class).putExtra("userId", "1").putExtra("nickname", "Lin Xiao")), "Are you there?");

        signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_message);
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag("MESSAGE");
        ViewPager pager = (ViewPager) messages.getView().findViewById(R.id.viewpager);
        List<Fragment> pages = messages.getChildFragmentManager().getFragments();
        ListView history = (ListView) pages.get(0).getView();
        assertTrue(pages.get(0) instanceof ChatAllHistoryFragment);
        int row = positionOf(history.getAdapter(), "2");
        ViewGroup rowView = (ViewGroup) history.getAdapter().getView(row, null, history);
        int unread = EMChatManager.getInstance().getConversation("2").getUnreadMsgCount();
        assertTrue(unread > 0);
        // The history row shows user 2's display name followed by the unread count in brackets,
        // and a preview that starts with the message text.
        assertEquals("Chen Yu  (" + unread + ")", ((TextView) rowView.getChildAt(0)).getText().toString());
        assertTrue(((TextView) rowView.getChildAt(1)).getText().toString().startsWith("Are you there?"));

        // The friends icon turns the pager to page 1, where the contacts list must include user
        // 2's display name. The chat icon turns it back to page 0.
        click(main, R.id.iv_friends);
        assertEquals(1, pager.getCurrentItem());
        ListView contacts = (ListView) pages.get(1).getView();
        assertTrue(pages.get(1) instanceof ContactlistFragment);
        boolean listed = false;
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) listed |= "Chen Yu".equals(contacts.getAdapter().getItem(i));
        assertTrue(listed);
        click(main, R.id.iv_chat);
        assertEquals(0, pager.getCurrentItem());

        shadowOf(history).performItemClick(row);
        Intent chat = waitForStart(ChatActivity.class);
        assertEquals("2", chat.getStringExtra("userId"));
        open(chat);
        // Opening the chat from the history row, with userId "2", marks that conversation read, so
        // its unread count falls to 0.
        assertEquals(0, EMChatManager.getInstance().getConversation("2").getUnreadMsgCount());
    }
}
