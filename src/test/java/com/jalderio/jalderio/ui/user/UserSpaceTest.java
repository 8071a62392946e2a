/*
 * Robolectric tests that drive the user space screen and the profile, block-list, follow, credit,
 * favourite, contact and hobby screens against the backend at server.url(), where uid 1 is the
 * account of 13800000001 and uid 3 that of 13800000003. Each test begins signed in as uid 1; state
 * is arranged by calling the app's own models under whichever account is signed in, then a screen
 * is opened and waitFor polls until the asynchronous replies reach its views. Robolectric only
 * records screens that another screen starts, so tests take the started intent, open it themselves
 * and hand results back with receiveResult. The private helpers open a space by uid, read
 * TextViews, fire option-menu items, press the toolbar's up arrow and inflate list rows straight
 * from an adapter.
 */
package com.jalderio.jalderio.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.HobbyModel;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.hobby.HobbyDetailActivity;
import com.jalderio.jalderio.ui.hobby.HobbyListActivity;
import com.jalderio.jalderio.ui.share.PickContactsActivity;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.jalderio.jalderio.ui.tweet.MyTweetActivity;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Calendar;

import backend.BackendServer;
import retrofit.Callback;

/** A user's space and the user's own settings; jobs 39-53, 70. */
public class UserSpaceTest extends AppTestBase {

    /**
     * Runs before each test. HOBBY_IDS is static, so it keeps ids across activities and tests;
     * clearing it here stops ids left by an earlier test from reaching the hobby saves in later
     * ones.
     */
    @Before
    public void signInAsLinXiao() throws Exception {
        // Every seeded account this class signs in with uses the same password, and tests that
        // switch accounts return to this one afterwards.
        signIn("13800000001", "123456");
        UserSpaceActivity.HOBBY_IDS.clear();
    }

    /**
     * setup() takes the activity through create, start and resume with the uid extra, but it
     * returns before the profile request is answered, so the views may still be empty; the
     * deleted-user test needs exactly that, because a missing user never fills them.
     */
    private static UserSpaceActivity open(int uid) {
        return Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent(app(), UserSpaceActivity.class).putExtra(UserSpaceActivity.UID_KEY, uid)).setup().get();
    }

    private static UserSpaceActivity space(int uid) throws Exception {
        final UserSpaceActivity space = open(uid);
        // The username view only gets text once the profile reply has been bound, so this is the
        // sign that userInfo and the menu are ready for the caller's assertions.
        waitFor(() -> text(space.view, R.id.tv_username).length() > 0);
        return space;
    }

    /**
     * A missing id gives a NullPointerException and a view of another type a ClassCastException,
     * either of which fails the test at once.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void select(UserSpaceActivity space, int item) {
        // Calls the handler directly instead of tapping the action bar, so hidden items can be
        // fired as well. Idling the main looper afterwards runs whatever the handler posted, such
        // as a dialog or popup, before the caller looks for it.
        space.onOptionsItemSelected(space.optionMenu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserModel users() {
        // A new model is built on each call, so its requests go out as whichever account is signed
        // in at that moment.
        return new UserModel(app(), new PasswordGrantHandler(app()));
    }

    /** The signed-in user of the given mobile number follows the user, then Lin Xiao is signed in again. */
    private static void follow(String mobile, int uid) throws Exception {
        signIn(mobile, "123456");
        // The follow is sent while the other account is signed in, so the backend records that
        // account as the follower of uid.
        answer((Callback<JsonObject> cb) -> users().followUser(uid, cb));
        signIn("13800000001", "123456");
    }

    /** Taps the toolbar's back arrow. */
    private static void back(Activity activity) {
        // Finds the up arrow by its type, an ImageButton child. Every such child is clicked, and a
        // toolbar without one is left untouched.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Uses whatever list.getAdapter() returns. The other overload lets a test pass the activity's
     * own adapter, so that positions line up with adapter.getItem.
     */
    private static View row(ListView list, int position) {
        return row(list.getAdapter(), list, position);
    }

    private static View row(Adapter adapter, ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so a row fetched
        // twice gives two separate views; clicks on a fetched view run the listeners the adapter
        // set on it.
        return adapter.getView(position, null, list);
    }

    /**
     * uid 2 attaches hobbies 5 and 6 and uid 1 attaches 5, so uid 2's space should report two
     * hobbies with one in common (same_hobby with 2 and 1). Someone else's space shows the social
     * buttons, uid 2's master badge and the block item; unblock stays hidden because uid 1 has not
     * blocked uid 2.
     */
    @Test
    public void anotherUsersSpaceShowsTheProfileAndHobbiesInCommon_job39() throws Exception {
        signIn("13800000002", "123456");
        answer((Callback<JsonObject> cb) -> new HobbyModel(app()).batchAttach(new String[]{"5", "6"}, cb));
        signIn("13800000001", "123456");
        answer((Callback<JsonObject> cb) -> new HobbyModel(app()).batchAttach(new String[]{"5"}, cb));
        signIn("13800000001", "123456");
        UserSpaceActivity space = space(2);
        assertEquals("Chen Yu", text(space.view, R.id.tv_username));
        assertEquals(View.VISIBLE, space.findViewById(R.id.llyt_social_container).getVisibility());
        assertEquals(View.VISIBLE, space.findViewById(R.id.iv_master_icon).getVisibility());
        assertEquals(space.getString(R.string.same_hobby, 2, 1), text(space.view, R.id.tv_hobby_extra));
        assertTrue(space.optionMenu.findItem(R.id.action_into_blacklist).isVisible());
        assertFalse(space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
    }

    @Test
    public void deletedUsersSpaceShowsNoDataAndNoMenu() throws Exception {
        // uid 99 matches no seeded user, and the backend's /users/{n} route then answers with null
        // data. The test therefore waits for the no-data layout instead of a username, and expects
        // an empty options menu.
        final UserSpaceActivity space = open(99);
        waitFor(() -> space.findViewById(R.id.llyt_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, space.optionMenu.size());
    }

    @Test
    public void oldSpaceScreenOpens() throws Exception {
        // The older screen reads the same UID_KEY extra; the test passes once its username view
        // for uid 2 has any text.
        final UserSpaceActivityOld space = Robolectric.buildActivity(UserSpaceActivityOld.class,
                new Intent(app(), UserSpaceActivityOld.class).putExtra(UserSpaceActivity.UID_KEY, 2)).setup().get();
        waitFor(() -> ((TextView) space.findViewById(R.id.tv_username)).getText().length() > 0);
    }

    @Test
    public void voiceIntroIsDownloadedAndPlayed_job40() throws Exception {
        // The signed-in user's own UserInfo is edited and sent back with update. The voice intro
        // points at the backend's /seed route, which synthesises a two-second silent WAV for names
        // ending in .wav, and the length field holds "2" as a string.
        final UserInfo me = OMApplication.getInstance().getUserInfo();
        me.voiceIntro = server.url() + "/seed/intro.wav";
        me.voiceIntroLenght = "2";
        answer((Callback<JsonObject> cb) -> users().update(me, cb));
        UserSpaceActivity space = space(1);
        // Opening uid 1's own space downloads the intro into cache/audio under the file name taken
        // from the URL, and the test waits for that file before playing it.
        final String path = space.storage.getFile("cache/audio", "intro.wav").toString();
        waitFor(() -> new File(path).exists());
        // ShadowMediaPlayer plays a data source only if it has been registered. This registers the
        // downloaded path with a 2000 ms duration and no preparation delay, which matches the
        // two-second WAV.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(space, R.id.iv_play_voice);
        ImageView play = (ImageView) space.findViewById(R.id.iv_play_voice);
        // The playing state is checked through the resource id the button's drawable was created
        // from, because drawables themselves cannot be compared.
        assertEquals(R.drawable.voice_intro_button_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nameCardIsSharedAndHelloOpensTheChat_job41() throws Exception {
        UserSpaceActivity space = space(2);
        // The card handed to the chat-history picker carries the type "user", the viewed uid as a
        // string and, as its content, the username and signature joined by " - ".
        select(space, R.id.action_share_in_app);
        ShareInApp card = (ShareInApp) waitForStart(ShowAllHistoryChatActivity.class).getSerializableExtra(ShowAllHistoryChatActivity.DATA);
        assertEquals("user", card.getType());
        assertEquals("2", card.getPayload());
        assertEquals("Chen Yu - Songs and stories.", card.getContent());
        // The hello button opens a chat with the viewed user, passing the uid as a string extra
        // and the username as nickname.
        click(space, R.id.btn_say_hello);
        Intent chat = waitForStart(ChatActivity.class);
        assertEquals("2", chat.getStringExtra("userId"));
        assertEquals("Chen Yu", chat.getStringExtra("nickname"));
    }

    @Test
    public void masterIconOpensTheMasterInfoPage_job42() throws Exception {
        click(space(2), R.id.iv_master_icon);
        // The badge shows only for masters, as the job39 test checks for uid 2; clicking it opens
        // the web page screen with the master info address.
        assertEquals("http://www.speakapp.example/helps/master_info/", waitForStart(WebViewPageActivity.class).getStringExtra("url"));
    }

    @Test
    public void regionPickedOnTheCityPickerIsSavedAndShown_job43() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reaches the region row through MainActivity's Me tab. The row starts SetRegionActivity
        // for a result, and its intent is then opened by hand.
        click(main, R.id.tab_me);
        click(main, R.id.me_region);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        SetRegionActivity region = (SetRegionActivity) open(edit);
        // NumberPicker.setValueInternal is private. Calling it with notifyChange true fires the
        // picker's change listener as a scroll would, so the region label updates; province value
        // 1 is expected to read 天津.
        ReflectionHelpers.callInstanceMethod(region.findViewById(R.id.np_province), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        final String picked = text(region.findViewById(android.R.id.content), R.id.tv_region);
        assertEquals("天津", picked);
        // Leaving with the up arrow sets the region as the result. receiveResult delivers it to
        // MainActivity under the original request intent, and MainActivity then saves the region
        // and shows it in the region row.
        back(region);
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        waitFor(() -> main.getString(R.string.me_region, picked).equals(((TextView) main.findViewById(R.id.me_region)).getText().toString()));
        // A fresh space for uid 1 reads the region back from the backend, which proves the save
        // reached it and not only the Me tab.
        assertEquals(picked, text(space(1).view, R.id.tv_user_location));
    }

    @Test
    public void profileScreensRefuseAnAgeOutOfRangeAndAnEmptyUsername() throws Exception {
        SetBirthdayActivity birthday = (SetBirthdayActivity) open(new Intent(app(), SetBirthdayActivity.class).putExtra("birthday", "1992-03-14"));
        String age = ((TextView) birthday.findViewById(R.id.tv_age)).getText().toString();
        click(birthday, R.id.btn_choose_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so this is 1 January five years before the current year. That
        // gives an age of about 4, under the 12-year minimum named in the toast.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 5, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected toast is two strings joined around " 12 ". The age text must still be the
        // one computed from 1992-03-14, which shows the refused date was dropped.
        assertEquals(birthday.getString(R.string.Not_less_than) + " 12 " + birthday.getString(R.string.years_old), ShadowToast.getTextOfLatestToast());
        assertEquals(age, ((TextView) birthday.findViewById(R.id.tv_age)).getText().toString());
        back(birthday);
        // Backing out after a refusal still returns the birthday the screen was opened with.
        assertEquals("1992-03-14", shadowOf(birthday).getResultIntent().getStringExtra("birthday"));

        SetUsernameActivity username = (SetUsernameActivity) open(new Intent(app(), SetUsernameActivity.class).putExtra("username", "Lin Xiao"));
        // A single space is expected to count as empty, so leaving shows the toast and the screen
        // stays open.
        type(username, R.id.et_username, " ");
        back(username);
        assertEquals(username.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(username.isFinishing());
    }

    @Test
    public void reportAUser_job45() throws Exception {
        final UserSpaceActivity space = space(2);
        select(space, R.id.action_report);
        ((ListView) space.popupWindow.getContentView().findViewById(R.id.lv_report_list)).performItemClick(null, 1, 1);
        // Clicking position 1 of the report list in the popup, with a null view, sends the report;
        // success is read from the message of the activity's own dialog.
        waitFor(() -> space.getString(R.string.submit_success).equals(shadowOf(space.dialog).getMessage().toString()));
    }

    @Test
    public void blockAndUnblockFromTheSpace_job46() throws Exception {
        final UserSpaceActivity space = space(2);
        // Blocking asks for confirmation first. The latest dialog is that AlertDialog, and its
        // positive button sends the block.
        select(space, R.id.action_into_blacklist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On success the menu swaps the two items and a toast confirms the block. The unblock
        // below has no confirmation dialog, so its request goes out as soon as the item is fired.
        waitFor(() -> space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
        assertFalse(space.optionMenu.findItem(R.id.action_into_blacklist).isVisible());
        assertEquals(space.getString(R.string.Move_into_blacklist_success), ShadowToast.getTextOfLatestToast());
        select(space, R.id.action_remove_blacklist);
        waitFor(() -> space.optionMenu.findItem(R.id.action_into_blacklist).isVisible());
        assertFalse(space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
    }

    @Test
    public void unblockFailureKeepsTheMenuAndTellsTheUser() throws Exception {
        // uid 1 blocks uid 3 through the model, so uid 3's space opens with the unblock item
        // already visible.
        answer((Callback<JsonObject> cb) -> users().moveIntoBlackList("3", cb));
        final UserSpaceActivity space = space(3);
        assertTrue(space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
        // The block is removed behind the screen's back. The screen's own unblock request then
        // hits a missing record, which the backend answers with 404.
        answer((Callback<JsonObject> cb) -> users().removeFromBlackList(3, cb));
        select(space, R.id.action_remove_blacklist);
        waitFor(() -> space.getString(R.string.failed_to_remove).equals(ShadowToast.getTextOfLatestToast()));
        // A failed unblock must leave the menu as it was and report failed_to_remove.
        assertTrue(space.optionMenu.findItem(R.id.action_remove_blacklist).isVisible());
    }

    @Test
    public void blockListLeadsToTheSpaceWhereTheUserIsUnblocked_job47() throws Exception {
        answer((Callback<JsonObject> cb) -> users().moveIntoBlackList("3", cb));
        final BlackListActivity blackList = (BlackListActivity) meEntry(R.id.me_black_list, BlackListActivity.class);
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, and rows are
        // inflated against it. The list holds only uid 3, the one user uid 1 has blocked.
        final ListView list = blackList.blackListView.getRefreshableView();
        waitFor(() -> blackList.adapter.getCount() == 1);
        assertEquals("Zhou Mei", text(row(blackList.adapter, list, 0), R.id.tv_username));
        // Clicking the row's user container starts UserSpaceActivity, which the test opens from
        // the recorded intent. It waits for userInfo because which block item the menu shows
        // depends on the loaded profile.
        row(blackList.adapter, list, 0).findViewById(R.id.rlyt_user_container).performClick();
        final UserSpaceActivity space = (UserSpaceActivity) open(waitForStart(UserSpaceActivity.class));
        waitFor(() -> space.userInfo != null);
        select(space, R.id.action_remove_blacklist);
        waitFor(() -> space.optionMenu.findItem(R.id.action_into_blacklist).isVisible());
    }

    @Test
    public void creditsLogFromTheMeTab_job48() throws Exception {
        // Upvoting show 3 as uid 1 earns 1 credit, which the backend logs under the name 点赞; that
        // entry is what the single row of the credits log shows.
        answer((Callback<JsonObject> cb) -> new ShowModel(app()).upvote(3, "1", cb));
        Activity credits = meEntry(R.id.me_credits, CreditListActivity.class);
        final ListView list = (ListView) credits.findViewById(R.id.lv_item_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("点赞", text(row(list, 0), R.id.tv_name));
        assertEquals(credits.getString(R.string.acquired_coins, 1), text(row(list, 0), R.id.tv_reward_num));
    }

    @Test
    public void favouritesFromTheMeTab_job49() throws Exception {
        // Favouriting show 1 gives one row in the favourites list. The backend lists only
        // favourites of shows there, newest first.
        answer((Callback<JsonObject> cb) -> new ShowModel(app()).favorite(1, cb));
        Activity favorites = meEntry(R.id.me_favorites, FavoriteListActivity.class);
        final ListView list = (ListView) favorites.findViewById(R.id.lv_item_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("The lighthouse keeper", text(row(list, 0), R.id.tv_subject));
        // The source line is the from string followed directly by the channel's name, with no
        // separator between them.
        assertEquals(favorites.getString(R.string.from) + "Night Talk", text(row(list, 0), R.id.tv_from));
    }

    @Test
    public void followAndUnfollowFromTheSpace_job50() throws Exception {
        final UserSpaceActivity space = space(2);
        final TextView button = (TextView) space.findViewById(R.id.btn_follower_him);
        // Before the follow the button shows the following string, after a successful follow it
        // shows unfollow, and a second click turns it back.
        assertEquals(space.getString(R.string.following), button.getText().toString());
        click(space, R.id.btn_follower_him);
        waitFor(() -> space.getString(R.string.unfollow).equals(button.getText().toString()));
        // A second space for uid 2, opened after the follow, reads its followers count from the
        // backend; the count is 1, uid 1 alone.
        assertEquals("1", text(space(2).view, R.id.tv_followers));
        click(space, R.id.btn_follower_him);
        waitFor(() -> space.getString(R.string.following).equals(button.getText().toString()));
    }

    @Test
    public void failedRequestsCloseTheDialogAndLeaveTheListsToPull() throws Exception {
        // uid 1 follows uid 2 beforehand, so the click on spaces[0] sends an unfollow and the
        // click on spaces[1] (uid 3) sends a follow. Both paths must fail cleanly.
        answer((Callback<JsonObject> cb) -> users().followUser(2, cb));
        final UserSpaceActivity[] spaces = {space(2), space(3), null};
        final Activity[] lists = new Activity[4];
        // Port 0 lets the system pick a free port. Stopping the server at once leaves a loopback
        // URL on which nothing answers.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        // The test relies on models and screens built while this property is set using that dead
        // URL. The fresh UserModels replace the ones the two spaces were built with.
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        try {
            spaces[0].userModel = users();
            spaces[1].userModel = users();
            spaces[2] = open(2);
            lists[0] = open(new Intent(app(), FollowersActivity.class).putExtra(FollowersActivity.UID_KEY, 1));
            lists[1] = open(new Intent(app(), FollowingActivity.class).putExtra(FollowingActivity.UID_KEY, 1));
            lists[2] = open(new Intent(app(), BlackListActivity.class));
            lists[3] = open(new Intent(app(), MyTweetActivity.class).putExtra(MyTweetActivity.UID_KEY, 1));
        } finally {
            // Restored in finally, so that everything built afterwards, including other tests,
            // reaches the live server even if opening a screen throws.
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }
        click(spaces[0], R.id.btn_follower_him);
        click(spaces[1], R.id.btn_follower_him);
        // spaces[2] was opened against the dead URL and is never clicked; its failed profile load
        // must also close its dialog.
        for (final UserSpaceActivity space : spaces) {
            waitFor(() -> !space.dialog.isShowing());
        }
        assertEquals(spaces[2].getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        for (final Activity list : lists) {
            // Each list screen must hide its loading view after its first page fails.
            waitFor(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
        }
    }

    @Test
    public void followingYourselfIsRefusedWithoutARequest() {
        // The callback is null, and the toast ends with a period, unlike the backend's 422
        // message. So the refusal must come from UserModel before any request is sent.
        users().followUser(1, null);
        assertEquals("You can not follow yourself.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAndUnfollowFromAListRow_job51() throws Exception {
        // uid 3 follows uid 1, so uid 1's followers list has exactly one row, uid 3.
        follow("13800000003", 1);
        final FollowersActivity followers = (FollowersActivity) open(new Intent(app(), FollowersActivity.class).putExtra(FollowersActivity.UID_KEY, 1));
        waitFor(() -> followers.adapter.getCount() == 1);
        final UserInfo zhou = followers.adapter.getItem(0);
        // The state is read first rather than assumed, so the test holds whether or not uid 1
        // already follows uid 3 in the seed.
        final String before = zhou.getFollowStatus();
        ImageView followView = (ImageView) row(followers.adapter, followers.userListView.getRefreshableView(), 0).findViewById(R.id.iv_follow);
        followView.performClick();
        waitFor(() -> !before.equals(zhou.getFollowStatus()));
        // After the first click the icon offers the opposite action: unfollow if uid 3 is now
        // followed, follow if not.
        assertEquals("followed".equals(before) ? R.drawable.unfollow : R.drawable.follow, shadowOf(followView.getDrawable()).getCreatedFromResId());
        followView.performClick();
        // The second click must bring the item's follow status back to what it was before.
        waitFor(() -> before.equals(zhou.getFollowStatus()));
    }

    @Test
    public void followersAndFollowingListsLeadToTheSpace_job52() throws Exception {
        follow("13800000003", 1);
        // The followers block on uid 1's own space opens uid 1's followers list, whose one row
        // starts a space for uid 3.
        final FollowersActivity followers = (FollowersActivity) clickOpen(space(1), R.id.llyt_followers, FollowersActivity.class);
        waitFor(() -> followers.adapter.getCount() == 1);
        row(followers.adapter, followers.userListView.getRefreshableView(), 0).findViewById(R.id.rlyt_user_container).performClick();
        assertEquals(3, waitForStart(UserSpaceActivity.class).getIntExtra(UserSpaceActivity.UID_KEY, 0));
        // From uid 3's space, the following list holds just uid 1, the follow made above.
        final FollowingActivity following = (FollowingActivity) clickOpen(space(3), R.id.llyt_following, FollowingActivity.class);
        waitFor(() -> following.adapter.getCount() == 1);
        assertEquals("Lin Xiao", following.adapter.getItem(0).getUsername());
    }

    @Test
    public void friendsAreTheMutualFollows_job53() throws Exception {
        // Follows in both directions make uid 1 and uid 3 friends. The backend's friends route
        // keeps only users who are both followed and following.
        follow("13800000003", 1);
        follow("13800000001", 3);
        PickContactsActivity pick = (PickContactsActivity) open(new Intent(app(), PickContactsActivity.class));
        final ListView contacts = (ListView) pick.findViewById(R.id.lv_contact_list);
        waitFor(() -> contacts.getAdapter() != null);
        assertEquals(1, contacts.getAdapter().getCount());
        // The contact list's items are the friends' usernames as strings, so getItem gives the
        // name directly.
        assertEquals("Zhou Mei", contacts.getAdapter().getItem(0));
    }

    @Test
    public void hobbiesTickedAreSavedAndShownOnTheOwnSpace_job70() throws Exception {
        UserSpaceActivity space = (UserSpaceActivity) meEntry(R.id.me_space, UserSpaceActivity.class);
        waitFor(() -> space.userInfo != null);
        // With no moments posted, the own space's tweet extra invites the user to post one.
        assertEquals(space.getString(R.string.post_new_tweet), text(space.view, R.id.tv_tweet_extra));
        // On the own space, the hobby extra opens the hobby categories screen instead of showing a
        // hobbies-in-common count.
        click(space, R.id.tv_hobby_extra);
        final HobbyListActivity categories = (HobbyListActivity) open(waitForStart(HobbyListActivity.class));
        final ListView categoryList = (ListView) categories.findViewById(R.id.lv_hobby_categories);
        waitFor(() -> categoryList.getAdapter().getCount() > 0);
        categoryList.performItemClick(null, 0, 0);
        // The first category starts HobbyDetailActivity for a result. The intent is kept so that
        // the result can later be delivered against it.
        Intent pick = shadowOf(categories).getNextStartedActivityForResult().intent;
        final HobbyDetailActivity hobbies = (HobbyDetailActivity) open(pick);
        final ListView hobbyList = (ListView) hobbies.findViewById(R.id.lv_hobby_details);
        waitFor(() -> hobbyList.getAdapter().getCount() > 0);
        // The inflated row is passed as the clicked view, and the first hobby is expected to be
        // Running.
        hobbyList.performItemClick(row(hobbyList, 0), 0, 0);
        back(hobbies);
        // Delivering the detail screen's result code to the categories screen makes it save the
        // ticked hobbies.
        shadowOf(categories).receiveResult(pick, shadowOf(hobbies).getResultCode(), null);
        waitFor(() -> {
            // Each poll opens a new space for uid 1, so the grid reflects the hobbies the backend
            // has saved; the grid's adapter may still be null while the space loads.
            Adapter grid = ((GridView) space(1).findViewById(R.id.gv_user_hobby)).getAdapter();
            for (int i = 0; grid != null && i < grid.getCount(); i++) {
                if ("Running".equals(((HobbyInfo) grid.getItem(i)).getName())) return true;
            }
            return false;
        });
    }

    @Test
    public void hobbiesThatFailToSaveAreToldOf() throws Exception {
        // The categories screen is built inside offline, and the save below is expected to fail
        // with submit_failure.
        final HobbyListActivity categories = offline(() -> Robolectric.buildActivity(HobbyListActivity.class).setup().get());
        // launcher starts the detail screen for a result with category 1. Instead of opening that
        // screen, the test puts hobby id 1 into HOBBY_IDS itself and hands back RESULT_OK, as if
        // the hobby had been ticked.
        HobbyDetailActivity.launcher(categories, 1, "Sports");
        UserSpaceActivity.HOBBY_IDS.add("1");
        shadowOf(categories).receiveResult(shadowOf(categories).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> categories.getString(R.string.submit_failure).equals(ShadowToast.getTextOfLatestToast()));
    }
}
