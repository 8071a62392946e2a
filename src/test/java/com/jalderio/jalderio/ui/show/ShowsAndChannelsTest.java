/*
 * Robolectric tests for the SHOW tab of MainActivity and the screens it leads to: the show and
 * channel lists, the channel and show pages, publishing, subscription lists, the one-time intro
 * and a user's channels. Before each test the backend is restarted and Lin Xiao is signed in. A
 * MusicPlayerService instance is built by hand and registered as the binder that bindService hands
 * out, so the app's play requests reach it. Service starts are only recorded. deliverPlayList
 * finds the recorded command that carries a play list, registers media info for its URLs with
 * ShadowMediaPlayer and runs the command on the service. Server state is read back through
 * ShowModel and UserModel using into(), which drops a success or an error into a one-slot array
 * that waitFor polls.
 */
package com.jalderio.jalderio.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.IRadioService;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.common.service.MusicPlayerService;
import com.jalderio.jalderio.entities.CommentEntity;
import com.jalderio.jalderio.entities.CreditEntity;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.CommentInfo;
import com.jalderio.jalderio.entities.info.Program;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.jalderio.jalderio.ui.tweet.MomentVoiceActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.ui.user.SubscribedListActivity;
import com.jalderio.jalderio.ui.user.SubscribersListActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The SHOW tab: shows, the player, channels, a show's page, publishing; jobs 19-28. */
public class ShowsAndChannelsTest extends AppTestBase {
    /**
     * The service built in the setup. Its binder, read through radio(), tells what is playing.
     */
    private MusicPlayerService player;

    /**
     * A fresh backend for each test (subscriptions and votes toggle), the master Lin Xiao signed in, and a player whose
     * started commands the tests deliver.
     */
    @Before
    public void signInAsMaster() throws Exception {
        // A stop before the start gives each test a backend in its seeded state.
        stopServer();
        startServer();
        signIn("13800000001", "123456");
        player = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Any bind to MusicPlayerService now returns this player's binder, so the app and the
        // tests talk to the same instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MusicPlayerService.class), player.onBind(new Intent()));
        // The selection list is static and outlives a test, so it is emptied before each one.
        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
    }

    private static Fragment page(MainActivity main, Class<? extends Fragment> type) {
        // Looks through the child fragments of the fragment tagged "SHOW". Returns the first of
        // the given type, or fails with the type's simple name.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("SHOW").getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static ShowFragment shows(MainActivity main) throws Exception {
        // The tab is clicked before looking up the fragment. The non-empty wait lets callers read
        // items at once.
        click(main, R.id.tab_show);
        final ShowFragment shows = (ShowFragment) page(main, ShowFragment.class);
        waitFor(() -> shows.adapter.getCount() > 0);
        return shows;
    }

    private static View row(android.widget.Adapter adapter, int position) {
        // Builds a fresh row view with a throwaway parent. Clicking its children runs whatever
        // listeners getView set, without the list laying it out.
        return adapter.getView(position, null, new FrameLayout(app()));
    }

    private IRadioService radio() {
        return (IRadioService) player.onBind(new Intent());
    }

    /** The reward that the signed-in user earned last. */
    private static String newestCredit() throws Exception {
        // Page 1 of the credit log is newest first, and item 0 is read. A request error also fills
        // the slot, and the cast then throws and ends the test.
        final Object[] credits = new Object[1];
        new UserModel(app(), new PasswordGrantHandler(app())).getCreditLogList(1, into(credits));
        waitFor(() -> credits[0] != null);
        return ((CreditEntity) credits[0]).getData().get(0).getEnName();
    }

    /** Delivers the command that the app sent to the player, and lets it prepare and start. */
    private void deliverPlayList() {
        Intent command;
        do {  // binding the player is recorded as a start too
            command = shadowOf(app()).getNextStartedService();
        } while (!command.hasExtra(MusicPlayerService.EXTRA_PLAY_LIST));
        // Each program's URL gets media info with a duration of 2000 ms and no preparation delay,
        // so the shadow player can prepare it.
        for (Program program : command.<Program>getParcelableArrayListExtra(MusicPlayerService.EXTRA_PLAY_LIST)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(program.getMp3Url()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        // The command runs with start id 1.
        player.onStartCommand(command, 0, 1);
        // Idling the main looper runs the prepare and start callbacks posted by the shadow player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> Callback<T> into(final Object[] result) {
        // Both outcomes fill the slot, so a wait on non-null always ends. Callers tell success
        // from failure by the type they find.
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        };
    }

    /** The channel as the server has it now. */
    private static ChannelInfo channel(int id) throws Exception {
        final Object[] channel = new Object[1];
        // The "newest" order is asked for, and only the channel data is returned.
        new ShowModel(app()).getChannelById(id, "newest", into(channel));
        waitFor(() -> channel[0] != null);
        return ((ShowEntity.ChannelObject) channel[0]).getData();
    }

    @Test
    public void showsListOpensShowAuthorAndChannel_job19() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShowFragment shows = shows(main);
        // The seeded backend has four shows. The first, "Quiet Night Thought", is show 4 by user 2
        // in the "#Voice Contest" channel.
        assertEquals(4, shows.adapter.getCount());
        assertEquals("Quiet Night Thought", shows.adapter.getItem(0).getTitle());
        View card = row(shows.adapter, 0);
        assertEquals("#Voice Contest", ((TextView) card.findViewById(R.id.etv_channel)).getText().toString());
        card.findViewById(R.id.sdv_cover).performClick();
        assertEquals(4, waitForStart(ShowDetailActivity.class).getIntExtra(ShowDetailActivity.SHOW_ID_KEY, 0));
        card.findViewById(R.id.sdv_avatar).performClick();
        assertEquals(2, waitForStart(UserSpaceActivity.class).getIntExtra("uid", 0));
        card.findViewById(R.id.etv_channel).performClick();
        final ChannelDetailActivity channel = (ChannelDetailActivity) open(waitForStart(ChannelDetailActivity.class));
        // An event channel opens ranked, as from the channels list.
        assertEquals("ranking", channel.orderBy);
        final TextView title = (TextView) channel.findViewById(R.id.tv_toolbar_title);
        // The channel page holds one show and has loaded its title.
        waitFor(() -> channel.adapter.getCount() == 1 && "Voice Contest".equals(title.getText().toString()));
    }

    @Test
    public void newMessagesHeaderOpensTheShowNotifications_job19() throws Exception {
        // User 2 comments on show "1", so the master has one show notification when signed back
        // in.
        signIn("13800000002", "123456");
        CommentInfo comment = new CommentInfo();
        comment.content = "Lovely story";
        final Object[] created = new Object[1];
        new ShowModel(app()).createComment("1", comment, new ArrayList<Integer>(), into(created));
        waitFor(() -> created[0] != null);
        assertTrue(created[0] instanceof CommentEntity.CommentObject);
        signIn("13800000001", "123456");

        final MainActivity main = mainWithStatus();
        ShowFragment shows = shows(main);
        // Item 0 carries the notification count and is drawn as the header with the new-message
        // tip.
        assertEquals(1, shows.adapter.getItem(0).getNotificationNum());
        View header = row(shows.adapter, 0);
        assertEquals("1 条新消息", ((TextView) header.findViewById(R.id.tv_tips)).getText().toString());
        header.findViewById(R.id.llyt_notification_container).performClick();
        assertEquals(Constant.NotificationType.Show,
                waitForStart(NotificationActivity.class).getSerializableExtra(NotificationActivity.TYPE_KEY));

        // On Wi-Fi the show under the header plays at once.
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set, so the play tap below needs no confirmation dialog.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Row 1 is the first show under the header. Playing it sets the adapter position to 1.
        row(shows.adapter, 1).findViewById(R.id.iv_play).performClick();
        deliverPlayList();
        assertEquals("Quiet Night Thought", radio().getPlayingProgram().getTitle());
        assertEquals(1, shows.adapter.getPostion());
    }

    @Test
    public void playerPlaysTheListAndTheSecondTapStops_job20() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShowFragment shows = shows(main);
        View card = row(shows.adapter, 0);
        card.findViewById(R.id.iv_play).performClick();
        // The network is mobile: the player asks first.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.mp3_play_tips), shadowOf(confirm).getMessage().toString());
        // While the dialog asks, the row's play icon shows the pressed drawable.
        ImageView pressed = (ImageView) row(shows.adapter, 0).findViewById(R.id.iv_play);
        assertEquals(R.drawable.btn_show_play_pressed, shadowOf(pressed.getDrawable()).getCreatedFromResId());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted to the main looper, so it is idled before the
        // command is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        deliverPlayList();
        Program playing = radio().getPlayingProgram();
        assertEquals("Quiet Night Thought", playing.getTitle());
        assertTrue(radio().isPlaying());
        // The audio is the one that the backend serves.
        assertEquals(200, ((HttpURLConnection) new URL(playing.getMp3Url()).openConnection()).getResponseCode());
        // The equalizer is shown while something plays, and tapping it opens the playing show, id
        // 4.
        ImageView equalizer = (ImageView) main.findViewById(R.id.play_eq);
        assertEquals(View.VISIBLE, equalizer.getVisibility());
        equalizer.performClick();
        assertEquals(4, waitForStart(ShowDetailActivity.class).getIntExtra(ShowDetailActivity.SHOW_ID_KEY, 0));

        // A second tap on the same card stops the service and hides the equalizer.
        card.findViewById(R.id.iv_play).performClick();
        assertNotNull(shadowOf(app()).getNextStoppedService());
        assertEquals(View.GONE, equalizer.getVisibility());
    }

    @Test
    public void failedShowAndChannelLoadsCanBePulledAgainAndAnswersAfterLeavingAreDropped() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tab is opened offline, so the first loads of shows and channels both fail.
        offline(() -> {
            click(main, R.id.tab_show);
            return null;
        });
        ShowFragment shows = (ShowFragment) page(main, ShowFragment.class);
        ChannelFragment channels = (ChannelFragment) page(main, ChannelFragment.class);
        // After the failure, both lists are shown without spinners and only in pull-from-start
        // mode, so a pull down retries.
        waitFor(() -> shows.showListView.getVisibility() == View.VISIBLE && channels.channelListView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shows.spinnerView.getVisibility());
        assertEquals(View.GONE, channels.spinnerView.getVisibility());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, shows.showListView.getMode());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, channels.channelListView.getMode());

        // The user leaves while the shows and the next (empty) page of channels are asked for.
        final boolean[] answered = new boolean[1];
        // Wraps the show callback so that the flag is set only after the fragment's own callback
        // has returned. If that callback throws after the activity is gone, the flag stays false
        // and the wait fails.
        shows.showModel = new ShowModel(main) {
            @Override
            public void getShowList(int page, final Callback<ShowEntity.ShowList> callback) {
                super.getShowList(page, new Callback<ShowEntity.ShowList>() {
                    @Override
                    public void success(ShowEntity.ShowList list, Response response) {
                        callback.success(list, response);
                        answered[0] = true;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                        answered[0] = true;
                    }
                });
            }
        };
        channels.showModel = new ShowModel(main);
        shows.onPullDownToRefresh(shows.showListView);
        // A pull up asks for the next channel page. The activity is then destroyed before either
        // answer arrives.
        channels.onPullUpToRefresh(channels.channelListView);
        controller.pause().stop().destroy();
        // Waits until the show answer has passed through the fragment and the channel page index
        // reads 1.
        waitFor(() -> answered[0] && channels.pageIndex == 1);
    }

    @Test
    public void channelsOpenRankedOrNewest_job21() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_show);
        final ChannelFragment channels = (ChannelFragment) page(main, ChannelFragment.class);
        // Three channels. Row 2 is the event channel, with a visible badge, and opens ranked. Row
        // 0 opens newest first.
        waitFor(() -> channels.adapter.getCount() == 3);
        View contest = row(channels.adapter, 2);
        ImageView badge = (ImageView) contest.findViewById(R.id.iv_event_icon);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotNull(badge.getDrawable());
        contest.findViewById(R.id.cv_channel_container).performClick();
        assertEquals("ranking", waitForStart(ChannelDetailActivity.class).getStringExtra(ChannelDetailActivity.ORDER_BY_KEY));
        row(channels.adapter, 0).findViewById(R.id.cv_channel_container).performClick();
        assertEquals("newest", waitForStart(ChannelDetailActivity.class).getStringExtra(ChannelDetailActivity.ORDER_BY_KEY));
    }

    @Test
    public void channelShowsItsRankingMastersAndSubscription_job22() throws Exception {
        // User 3 views channel 3 ranked. It holds one show, ranked "1", which is show 4, and two
        // masters, the second being user 2.
        signIn("13800000003", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelDetailActivity.launcher(main, 3, "ranking");
        final ChannelDetailActivity channel = (ChannelDetailActivity) open(waitForStart(ChannelDetailActivity.class));
        waitFor(() -> channel.adapter.getCount() == 1 && channel.mastersView.getChildCount() == 2);
        assertEquals("1", ((TextView) row(channel.adapter, 0).findViewById(R.id.tv_show_id)).getText().toString());
        row(channel.adapter, 0).performClick();
        assertEquals(4, waitForStart(ShowDetailActivity.class).getIntExtra(ShowDetailActivity.SHOW_ID_KEY, 0));
        channel.mastersView.getChildAt(1).findViewById(R.id.llyt_user_info).performClick();
        assertEquals(2, waitForStart(UserSpaceActivity.class).getIntExtra("uid", 0));

        // Subscribing raises the label and the server's count to 1. The second tap undoes it,
        // relying on the fresh backend that the setup provides.
        channel.subscribeView.performClick();
        waitFor(() -> channel.getString(R.string.channel_detail_subscribers, 1).equals(channel.subscriberCountView.getText().toString()));
        assertEquals(1, channel(3).getSubscriberCount());
        channel.subscribeView.performClick();
        waitFor(() -> channel.getString(R.string.channel_detail_subscribe).equals(channel.subscribeView.getText().toString()));
        assertEquals(0, channel(3).getSubscriberCount());
    }

    @Test
    public void showPagePlaysVotesFavoursCommentsAndShares_job23() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShowDetailActivity.launcher(main, 3, "Sunrise");
        final ShowDetailActivity show = (ShowDetailActivity) open(waitForStart(ShowDetailActivity.class));
        waitFor(() -> show.showInfo != null);
        show.playView.performClick();
        deliverPlayList();
        // Playing show 3 is counted on its channel, channel 2, whose play count reaches 21.
        assertEquals(3, radio().getPlayingProgram().getId());
        waitFor(() -> channel(2).getPlayCount() == 21);

        // The upvote label reads 1, and the voter list starts with the signed-in user.
        show.upvoteView.performClick();
        waitFor(() -> show.getString(R.string.show_detail_upvote, 1).equals(show.upvoteView.getText().toString()));
        assertEquals("Lin Xiao", show.votedUserAdapter.getItem(0).getUsername());
        // Favouriting toggles: the first tap adds, and the second removes, each with its own
        // toast.
        show.favoriteView.performClick();
        waitFor(() -> show.getString(R.string.show_detail_favorite_success).equals(ShadowToast.getTextOfLatestToast()));
        show.favoriteView.performClick();
        waitFor(() -> show.getString(R.string.favorite_removed).equals(ShadowToast.getTextOfLatestToast()));

        type(show, R.id.et_comment, "Lovely tune");
        click(show, R.id.btn_send);
        waitFor(() -> show.adapter.getCount() == 1);
        ImageView reply = (ImageView) row(show.adapter, 0).findViewById(R.id.iv_reply_comment);
        assertNotNull(reply.getDrawable());
        // The reply icon fills the field with "@Lin Xiao ". The reply then comes first, so the
        // list is newest first.
        reply.performClick();
        assertEquals("@Lin Xiao ", show.commentView.getText().toString());
        show.commentView.append("thanks");
        click(show, R.id.btn_send);
        waitFor(() -> show.adapter.getCount() == 2);
        assertEquals("@Lin Xiao thanks", show.adapter.getItem(0).getContent());

        click(show, R.id.btn_voice);
        Intent record = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(MomentVoiceActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is not run. Its result, a length of 3 and a URL served by the test server,
        // is delivered directly and becomes a voice comment.
        shadowOf(show).receiveResult(record, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, 3).putExtra(MomentVoiceActivity.ONLINE_PATH_KEY, server.url() + "/seed/show1.wav"));
        waitFor(() -> show.adapter.getCount() == 3);
        assertEquals(3, show.adapter.getItem(0).getAudioLength());

        // Sharing in the app sends a ShareInApp of type "show" with the show id as payload and the
        // title as content, and earns a "Share" credit.
        assertTrue(shadowOf(show).clickMenuItem(R.id.action_share_in_app));
        ShareInApp share = (ShareInApp) waitForStart(ShowAllHistoryChatActivity.class).getSerializableExtra(ShowAllHistoryChatActivity.DATA);
        assertEquals("show", share.getType());
        assertEquals("3", share.getPayload());
        assertEquals("Sunrise", share.getContent());
        waitFor(() -> "Share".equals(newestCredit()));
    }

    /** A photo in the picker's selection, as the picker leaves it. */
    private static void pickPhoto() throws Exception {
        // A 40 by 30 PNG is written to the cache and added to the static selection, which is where
        // the publish screen reads the chosen photos from.
        File file = new File(app().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoInfo photo = new PhotoInfo();
        photo.setImagePath(file.getPath());
        MultipleChoicePhotoActivity.tempSelectBitmap.add(photo);
    }

    /** Records a voice on the recorder that the publish screen starts, and hands its result back. */
    private static void recordVoice(PublishShowActivity publish) throws Exception {
        click(publish, R.id.rlyt_publish_voice);
        Intent record = shadowOf(publish).getNextStartedActivityForResult().intent;
        File voice = new File(app().getCacheDir(), "voice.amr");
        FileOutputStream out = new FileOutputStream(voice);
        // The file starts with the AMR header line, followed by a few bytes of text.
        out.write("#!AMR\n voice".getBytes("UTF-8"));
        out.close();
        // The recorder is opened from the intent that publish started, with the path and a length
        // of 3 added, so its done button returns a result that publish can use.
        final MomentVoiceActivity recorder = (MomentVoiceActivity) open(new Intent(record)
                .putExtra(MomentVoiceActivity.VOICE_PATH_KEY, voice.getPath()).putExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, 3));
        click(recorder, R.id.btn_done);
        waitFor(() -> recorder.isFinishing());
        // Its result code and intent are handed back to publish against the original request.
        shadowOf(publish).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    @Test
    public void masterPublishesAShowFromTheMeTab_job24() throws Exception {
        welcome();  // uploads go with the client token that the signed-out start keeps
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_me);
        click(main, R.id.me_publish_show);
        // The Me tab entry starts publishing for a result. The image area starts
        // PhotoListActivity, which is not run, and pickPhoto fills the selection in its place.
        final PublishShowActivity publish = (PublishShowActivity) open(shadowOf(main).getNextStartedActivityForResult().intent);
        click(publish, R.id.rlyt_publish_image);
        assertEquals(PhotoListActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        pickPhoto();
        recordVoice(publish);
        // A 3-second voice is shown as "3''".
        assertEquals("3''", publish.voiceLengthView.getText().toString());
        type(publish, R.id.etv_title, "Night walk");
        type(publish, R.id.et_tweet_content, "Steps in the dark.");
        assertTrue(shadowOf(publish).clickMenuItem(R.id.action_save));
        waitFor(() -> publish.isFinishing());
        // A finished publish empties the shared photo selection.
        assertEquals(0, MultipleChoicePhotoActivity.tempSelectBitmap.size());

        ShowFragment shows = shows(main);
        // The new show comes first, in the "Night Talk" channel, with the voice length and an
        // audio URL on the test server.
        ShowInfo published = shows.adapter.getItem(0);
        assertEquals("Night walk", published.getTitle());
        assertEquals("Night Talk", published.getChannel().getData().getName());
        assertEquals(3, published.getAudioLength());
        assertTrue(published.getMp3Url().startsWith(server.url()));
    }

    @Test
    public void publishingNeedsPhotoVoiceAndTitleAndReportsErrors_job24() throws Exception {
        welcome();
        Robolectric.buildActivity(MainActivity.class).setup();
        final PublishShowActivity publish = Robolectric.buildActivity(PublishShowActivity.class).setup().get();
        // With nothing chosen, the toast asks for voice and picture. With both chosen but no
        // title, it asks for the title.
        shadowOf(publish).clickMenuItem(R.id.action_save);
        assertEquals(publish.getString(R.string.show_no_voice_and_picture), ShadowToast.getTextOfLatestToast());
        pickPhoto();
        recordVoice(publish);
        shadowOf(publish).clickMenuItem(R.id.action_save);
        assertEquals(publish.getString(R.string.enter_show_title), ShadowToast.getTextOfLatestToast());

        type(publish, R.id.etv_title, "Night walk");
        // A stored upload token of "refused" makes the upload fail, shown as the progress dialog's
        // message.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "refused");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        waitFor(() -> publish.getString(R.string.upload_error).equals(progressMessage()));

        // Removing that token makes a new one be requested with an expired password token, which
        // ends in a request error.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", null);
        new TokenKeeper("password").keepAccessToken(app(), new Token("expired", 0, null));
        shadowOf(publish).clickMenuItem(R.id.action_save);
        waitFor(() -> publish.getString(R.string.request_error).equals(progressMessage()));

        // A chosen photo that is no longer on the device: the upload ends with an error.
        new File(MultipleChoicePhotoActivity.tempSelectBitmap.get(0).getImagePath()).delete();
        shadowOf(publish).clickMenuItem(R.id.action_save);
        // The wait also requires the progress dialog to be closed.
        waitFor(() -> publish.getString(R.string.upload_error).equals(progressMessage()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String progressMessage() {
        // A null message gives null, so the equals checks that poll it stay false without
        // throwing.
        CharSequence message = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    public void subscribedChannelsAreListed_job25() throws Exception {
        final Object[] done = new Object[1];
        // The master subscribes to channel 2 directly, and the Me entry's list then starts with
        // "Morning Songs".
        new ShowModel(app()).setSubscription(2, into(done));
        waitFor(() -> done[0] != null);
        final SubscribedListActivity subscribed = (SubscribedListActivity) meEntry(R.id.me_subscribed, SubscribedListActivity.class);
        final ListView list = ((PullToRefreshListView) subscribed.findViewById(R.id.lv_channel_list)).getRefreshableView();
        // The wait lasts until the adapter holds more rows than headers and footers, meaning at
        // least one channel has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("Morning Songs", ((ChannelInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getName());
    }

    @Test
    public void subscribersOfMyChannelsOpenTheirSpace_job26() throws Exception {
        // User 3 subscribes to the master's channel 3, so the master's subscriber list holds
        // exactly user 3.
        signIn("13800000003", "123456");
        final Object[] done = new Object[1];
        new ShowModel(app()).setSubscription(3, into(done));
        waitFor(() -> done[0] != null);
        signIn("13800000001", "123456");
        SubscribersListActivity subscribers = (SubscribersListActivity) meEntry(R.id.me_subscribers, SubscribersListActivity.class);
        final ListView list = ((PullToRefreshListView) subscribers.findViewById(R.id.lv_user_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        android.widget.ListAdapter users = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, users.getCount());
        row(users, 0).findViewById(R.id.rlyt_user_container).performClick();
        assertEquals(3, waitForStart(UserSpaceActivity.class).getIntExtra("uid", 0));
    }

    @Test
    public void failedFirstPagesLeaveTheListsToPull() throws Exception {
        // The server stays stopped while both lists make their first request. The finally block
        // restarts it even if the wait fails.
        stopServer();
        final PullToRefreshListView channels, users;
        try {
            channels = (PullToRefreshListView) open(new Intent(app(), SubscribedListActivity.class)).findViewById(R.id.lv_channel_list);
            users = (PullToRefreshListView) open(new Intent(app(), SubscribersListActivity.class)).findViewById(R.id.lv_user_list);
            waitFor(() -> channels.getVisibility() == View.VISIBLE && users.getVisibility() == View.VISIBLE);
        } finally {
            startServer();
        }
        // A failed first page leaves the list pullable from the start only, with a request error
        // toast.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, channels.getMode());
        assertEquals(app().getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showIntroOpensOncePerUser_job27() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_show);
        // Opening the tab the first time starts the intro, which has two slides. Done finishes it.
        ShowIntro intro = (ShowIntro) open(waitForStart(ShowIntro.class));
        assertEquals(2, ((ViewPager) intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).getAdapter().getCount());
        click(intro, com.github.paolorotolo.appintro.R.id.done);
        assertTrue(intro.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(again);
        Intent started;
        // On a second main activity, every started activity is drained and none may be the intro.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            assertTrue(!ShowIntro.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void mastersChannelsOnTheUserSpace_job28() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSpaceActivity.launcher(main, 2);
        UserSpaceActivity space = (UserSpaceActivity) open(waitForStart(UserSpaceActivity.class));
        final ListView channels = (ListView) space.findViewById(R.id.lv_channel_list);
        // User 2's space lists two channels. Row 1 opens channel 3 in ranked order.
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 2);
        row(channels.getAdapter(), 1).findViewById(R.id.cv_channel_container).performClick();
        Intent channel = waitForStart(ChannelDetailActivity.class);
        assertEquals(3, channel.getIntExtra(ChannelDetailActivity.CHANNEL_ID_KEY, 0));
        assertEquals("ranking", channel.getStringExtra(ChannelDetailActivity.ORDER_BY_KEY));
    }
}
