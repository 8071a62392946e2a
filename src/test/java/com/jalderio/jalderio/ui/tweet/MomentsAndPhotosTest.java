/*
 * Drives the moments, photo picker, gallery and album screens end to end under Robolectric,
 * against the test server inherited from the test base. Before each test a fake media store is
 * registered and the first seeded user is signed in. Small helpers tap grid cells, pick pictures
 * in a picker that the last activity started, record a voice for a screen that asked for one, and
 * seed a moment with two pictures and a comment. The static selection list in
 * MultipleChoicePhotoActivity carries picked pictures between the picker, gallery and publish
 * screens. Failure tests point the endpoint property at a stopped server and restore it in finally
 * blocks.
 */
package com.jalderio.jalderio.ui.tweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.NotificationEntity;
import com.jalderio.jalderio.entities.TweetCommentEntity;
import com.jalderio.jalderio.entities.TweetEntity;
import com.jalderio.jalderio.entities.info.TweetCommentInfo;
import com.jalderio.jalderio.entities.info.TweetInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.ImageModel;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.album.GalleryActivity;
import com.jalderio.jalderio.ui.album.MyAlbumActivity;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.album.PhotoPublishActivity;
import com.jalderio.jalderio.ui.album.PhotoViewActivity;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.jalderio.jalderio.ui.user.PostTweetActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Moments, the photo picker and the album: jobs 36-38 and 62-65. */
public class MomentsAndPhotosTest extends AppTestBase {

    /** The device's picture store: ten pictures in one album, served as the media provider answers. */
    public static class Pictures extends ContentProvider {
        /**
         * Reports the provider as ready with nothing to prepare, because the picture files are
         * written when a query runs.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection, arguments and sort order, so every media query gets the same
         * ten rows.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and RowBuilder.add by column name drops
            // values for columns the caller did not ask for, so one row builder serves any
            // projection.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Ten rows with ids 1 to 10, which is why the picker grid is expected to hold exactly
            // ten cells.
            for (int i = 1; i <= 10; i++) {
                // Each query rewrites the files in the app cache directory, so a test that deletes
                // one gets it back on the next query.
                File file = new File(app().getCacheDir(), "picture" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A blank 40 by 30 bitmap saved as PNG gives each row a real, decodable image
                    // file at its path.
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // A failed write stops the query instead of returning a row that points at a
                    // missing file.
                    throw new IllegalStateException(e);
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                row.add(MediaStore.Images.Media._ID, String.valueOf(i)).add(MediaStore.Images.Media.DATA, file.getPath());
                // Every row sits in the same bucket, so the pictures form a single album.
                row.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            }
            return cursor;
        }

        /**
         * The provider is only read, so the remaining operations return no type, no inserted uri
         * and zero counts.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test, so each one starts signed in with the ten fake pictures available.
     */
    @Before
    public void signInWithPictures() throws Exception {
        // The selection list is static and outlives a test; leftover entries would change counts
        // such as the "(2/9)" label and the selection sizes asserted below.
        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
        // Registering under the media store authority sends the app's picture queries to Pictures
        // instead of the device store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        welcome();
        signIn("13800000001", "123456");
    }

    /**
     * Looks up the grid by id in the activity and taps one of its cells.
     */
    private static void tap(Activity activity, int gridId, int position) {
        tap((AdapterView<?>) activity.findViewById(gridId), position);
    }

    private static void tap(AdapterView<?> grid, int position) {
        // Idling first lets pending posts such as adapter refreshes from asynchronous loads land
        // before the cell is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the cell view from the adapter and clicks it with the position as both position
        // and id, as a real tap would report it.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Idling again runs what the click posted, such as a toast or a started activity, before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the given pictures in the picker that was just started, then taps done. */
    private static PhotoListActivity pick(int... positions) throws Exception {
        // Opens whatever activity the previous screen started; waitForStart fails if it is not the
        // picker.
        PhotoListActivity picker = (PhotoListActivity) open(waitForStart(PhotoListActivity.class));
        for (int position : positions) {
            tap(picker, R.id.gv_photos, position);
        }
        click(picker, R.id.btn_done);
        // Returns the picker so a caller can still check its grid and button after done has
        // finished it.
        return picker;
    }

    @Test
    public void pickPreviewAndRemovePhotos_job65() throws Exception {
        // The publish screen's first cell shows its add image, and tapping it starts the picker.
        PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class).setup().get();
        AdapterView<?> photos = (AdapterView<?>) publish.findViewById(R.id.gv_container);
        assertEquals(View.VISIBLE, photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_publish_photo).getVisibility());
        tap(publish, R.id.gv_container, 0);
        PhotoListActivity picker = pick(0, 2);
        // The picker lists all ten provider rows, and the done label shows two chosen.
        assertEquals(10, ((AdapterView<?>) picker.findViewById(R.id.gv_photos)).getAdapter().getCount());
        assertEquals(picker.getString(R.string.done) + "(2/9)", ((Button) picker.findViewById(R.id.btn_done)).getText().toString());
        assertTrue(picker.isFinishing());
        assertEquals(2, MultipleChoicePhotoActivity.tempSelectBitmap.size());

        // Tapping the cell after the first opens the gallery for the picked pictures, where delete
        // removes one from the shared selection.
        tap(publish, R.id.gv_container, 1);
        GalleryActivity gallery = (GalleryActivity) open(waitForStart(GalleryActivity.class));
        click(gallery, R.id.btn_del);
        assertEquals(1, MultipleChoicePhotoActivity.tempSelectBitmap.size());
        assertEquals(gallery.getString(R.string.done) + "(1/6)", ((Button) gallery.findViewById(R.id.btn_ok)).getText().toString());
        click(gallery, R.id.btn_ok);
        assertTrue(gallery.isFinishing());
        assertFalse(publish.isFinishing());
        // After OK closes the gallery, the publish grid is rebuilt from the one remaining picture
        // and reports two cells.
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void pickerStopsAtItsLimit() {
        PhotoListActivity picker = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            tap(picker, R.id.gv_photos, i);
        }
        assertEquals(PhotoListActivity.MAX_PHOTOS, MultipleChoicePhotoActivity.tempSelectBitmap.size());
        assertEquals(picker.getString(R.string.photo_list_max, PhotoListActivity.MAX_PHOTOS), ShadowToast.getTextOfLatestToast());
    }

    /** Records a voice in the voice screen that was just started for a result, and hands its result back. */
    private static void recordVoice(Activity post) throws Exception {
        // Takes the intent the screen started for a result, so the result can be routed back to
        // the same request.
        Intent started = shadowOf(post).getNextStartedActivityForResult().intent;
        final MomentVoiceActivity voice = (MomentVoiceActivity) open(started);
        click(voice, R.id.btn_record);
        // Advancing the clock three seconds between the two record taps gives the recording a
        // length of three, which later tests assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Puts six bytes into the voice file at the path the voice screen records to, before
        // recording is stopped.
        try (FileOutputStream out = new FileOutputStream(voice.voicePath)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        click(voice, R.id.btn_record);
        click(voice, R.id.btn_done);
        waitFor(() -> voice.isFinishing());
        // The voice screen's result intent is handed to the requesting screen with the original
        // intent, as the system would deliver it.
        shadowOf(post).receiveResult(started, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
    }

    @Test
    public void postMomentWithPhotosAndVoice_job36() throws Exception {
        // Opens the user space of uid 1 and waits for the post-moment row to appear before tapping
        // it.
        Intent space = new Intent(app(), UserSpaceActivity.class).putExtra(UserSpaceActivity.UID_KEY, 1);
        final Activity own = Robolectric.buildActivity(UserSpaceActivity.class, space).setup().get();
        waitFor(() -> own.findViewById(R.id.ll_tweet_text_extra).getVisibility() == View.VISIBLE);
        click(own, R.id.tv_tweet_extra);
        ActivityController<PostTweetActivity> controller = Robolectric.buildActivity(PostTweetActivity.class, waitForStart(PostTweetActivity.class)).setup();
        PostTweetActivity post = controller.get();
        click(post, R.id.rlyt_publish_image);
        // The post screen is paused while the picker runs and resumed afterwards, as it is when
        // another screen covers it.
        controller.pause();
        pick(0, 1);
        controller.resume();
        click(post, R.id.rlyt_publish_voice);
        controller.pause();
        recordVoice(post);
        controller.resume();
        // The picked pictures show in the post screen's horizontal image list.
        assertEquals(View.VISIBLE, post.findViewById(R.id.hlv_publish_image).getVisibility());
        type(post, R.id.et_tweet_content, "Sunset at the lake");
        shadowOf(post).clickMenuItem(R.id.action_save);
        TweetDetailActivity detail = (TweetDetailActivity) open(waitForStart(TweetDetailActivity.class));
        // The post screen is paused once the detail screen has opened over it.
        controller.pause();
        // Posting reports five credits in a toast.
        assertEquals(post.getString(R.string.get_credits_count, 5), ShadowToast.getTextOfLatestToast());
        waitFor(() -> detail.tweetInfo != null);
        assertEquals("Sunset at the lake", detail.tweetInfo.getDescription());
        assertEquals(2, detail.tweetInfo.getImages().getData().size());
        // Uploaded image links are expected to sit under the test server's url.
        assertTrue(detail.tweetInfo.getImages().getData().get(0).getLink().startsWith(server.url() + "/"));
        assertEquals(3, detail.tweetInfo.getAudioLength());
    }

    /** A moment with two seed pictures and a comment of its own, posted by the given seeded user. */
    private static int moment(String mobile) throws Exception {
        signIn(mobile, "123456");
        Map<String, String> options = new HashMap<>();
        // Both image links point at seed files on the test server, so no upload is needed.
        options.put("images[0]", server.url() + "/seed/lake.png");
        options.put("images[1]", server.url() + "/seed/hill.png");
        options.put("description", "Lake and hill");
        JsonObject posted = answer(callback -> new TweetModel(app()).storeTweet(options, callback));
        // The new moment's id is read from data.id in the server's reply.
        int id = posted.getAsJsonObject("data").get("id").getAsInt();
        // Adds one text comment, so the detail screen starts with a single comment in its list.
        AppTestBase.<TweetCommentEntity.TweetComment>answer(callback -> new TweetModel(app()).postTweetComments("text", id, null, null, null, "Taken this morning", null, callback));
        return id;
    }

    private static TweetDetailActivity detail(ActivityController<TweetDetailActivity> controller) throws Exception {
        // setup runs create, start and resume before the wait.
        TweetDetailActivity detail = controller.setup().get();
        // Waits until both the moment and at least one comment have loaded.
        waitFor(() -> detail.tweetInfo != null && detail.adapter.getCount() > 0);
        return detail;
    }

    /**
     * Returns the controller unstarted so a caller can keep it for later pause and resume calls.
     */
    private static ActivityController<TweetDetailActivity> detailOf(int id) {
        Intent intent = new Intent(app(), TweetDetailActivity.class).putExtra(TweetDetailActivity.TWEET_ID_KEY, id);
        return Robolectric.buildActivity(TweetDetailActivity.class, intent);
    }

    @Test
    public void browseAUsersMomentsWithTheNewMessagesHeader_job37() throws Exception {
        // The second user posts and the first upvotes, giving the second user a new notice when
        // signed back in.
        final int id = moment("13800000002");
        signIn("13800000001", "123456");
        AppTestBase.<JsonObject>answer(callback -> new TweetModel(app()).upvote(id, null, callback));
        signIn("13800000002", "123456");
        final MainActivity main = mainWithStatus();
        click(main, R.id.tab_me);
        final Activity space = clickOpen(main, R.id.me_space, UserSpaceActivity.class);
        waitFor(() -> space.findViewById(R.id.ll_tweet_title).getVisibility() == View.VISIBLE);
        final MyTweetActivity moments = (MyTweetActivity) clickOpen(space, R.id.rlyt_tweet_title, MyTweetActivity.class);
        // Waits for more than one item in the moments list.
        waitFor(() -> moments.getAdapter().getCount() > 1);
        ListView list = moments.tweetListView.getRefreshableView();
        View header = moments.getAdapter().getView(0, null, list);
        assertTrue(main.getTweetStatus().getCount() > 0);
        // The first row shows the status count followed by a fixed suffix.
        assertEquals(main.getTweetStatus().getCount() + " 条新消息", ((TextView) header.findViewById(R.id.tv_tips)).getText().toString());
        header.findViewById(R.id.llyt_notification_container).performClick();
        assertEquals(Constant.NotificationType.Tweet, waitForStart(NotificationActivity.class).getSerializableExtra(NotificationActivity.TYPE_KEY));
        // A freshly built first row, when clicked, opens the detail screen for the seeded moment.
        moments.getAdapter().getView(0, null, list).performClick();
        assertEquals(id, waitForStart(TweetDetailActivity.class).getIntExtra(TweetDetailActivity.TWEET_ID_KEY, 0));
    }

    @Test
    public void commentOnAMomentWithTextAnAtAPhotoAndAVoice_job38() throws Exception {
        int id = moment("13800000002");
        signIn("13800000001", "123456");
        ActivityController<TweetDetailActivity> controller = detailOf(id);
        final TweetDetailActivity detail = detail(controller);
        ListView list = detail.commentListView.getRefreshableView();
        // Replies to the seeded comment, so the sent text gains an at-mention of that comment's
        // author.
        detail.adapter.getView(0, null, list).findViewById(R.id.iv_reply_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).append("thank you");
        click(detail, R.id.btn_send);
        // Each kind of comment adds one row: the text reply makes two, the picture three and the
        // voice four.
        waitFor(() -> detail.adapter.getCount() == 2);
        click(detail, R.id.iv_comment_image);
        controller.pause();
        pick(1);
        controller.resume();
        waitFor(() -> detail.adapter.getCount() == 3);
        click(detail, R.id.iv_comment_voice);
        recordVoice(detail);
        waitFor(() -> detail.adapter.getCount() == 4);
        String kinds = "";
        for (int i = 0; i < 4; i++) {
            TweetCommentInfo comment = (TweetCommentInfo) detail.adapter.getItem(i);
            // Labels each comment by its content, then by whether it has an image, else by its
            // audio length; the check below uses contains, so the list order does not matter.
            kinds += comment.getContent() != null ? comment.getContent() + ";" : comment.getImageUrl() != null ? "image;" : comment.getAudioLength() + "'';";
        }
        assertTrue(kinds, kinds.contains("@Chen Yu thank you;") && kinds.contains("image;") && kinds.contains("3'';"));
        signIn("13800000002", "123456");
        // The reply's at-mention gives the moment's author exactly one At notification.
        NotificationEntity at = answer(callback -> new UserModel(app(), new PasswordGrantHandler(app())).getNotifications(Constant.NotificationType.At, callback));
        assertEquals(1, at.getData().size());
    }

    @Test
    public void upvoteReportAndDeleteAMoment_job38() throws Exception {
        final int id = moment("13800000002");
        signIn("13800000001", "123456");
        final TweetDetailActivity detail = detail(detailOf(id));
        detail.upvoteView.performClick();
        waitFor(() -> detail.tweetInfo.getVoters().getData().size() == 1);
        assertEquals(detail.getString(R.string.show_detail_upvote, 1), detail.upvoteView.getText().toString());
        // Menu item 2 opens the report popup, whose second reason is then chosen.
        shadowOf(detail).clickMenuItem(2);
        ListView reasons = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_report_list);
        shadowOf(reasons).performItemClick(1);
        waitFor(() -> detail.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        signIn("13800000002", "123456");
        final TweetDetailActivity own = detail(detailOf(id));
        // Signed in as the author, menu item 1 deletes the moment and closes the screen.
        shadowOf(own).clickMenuItem(1);
        waitFor(() -> own.isFinishing());
        assertEquals(own.getString(R.string.tweet_detail_deleted), ShadowToast.getTextOfLatestToast());
        // The listing returned for these arguments must no longer contain the deleted id.
        TweetEntity.TweetList left = answer(callback -> new TweetModel(app()).getTweetInfoById(2, 1, callback));
        for (TweetInfo tweet : left.getData()) {
            assertTrue(tweet.getId() != id);
        }
    }

    @Test
    public void viewAMomentsPhotosFullScreen_job62() throws Exception {
        TweetDetailActivity detail = detail(detailOf(moment("13800000002")));
        // Tapping the second picture opens the full-screen pager on that picture, with both
        // pictures in it.
        tap(detail.imagesView, 1);
        PhotoViewActivity photos = (PhotoViewActivity) open(waitForStart(PhotoViewActivity.class));
        ViewPager pager = (ViewPager) photos.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void browseMyAlbumFromTheMeTabAndViewAPhoto_job63() throws Exception {
        signIn("13800000003", "123456");
        List<String> links = Arrays.asList(server.url() + "/seed/beach.png", server.url() + "/seed/forest.png");
        // Stores two seed pictures in the third user's album before the album is opened from the
        // me tab.
        AppTestBase.<JsonObject>answer(callback -> new ImageModel(app()).storeUserImages(links, "Holiday", callback));
        Activity album = meEntry(R.id.me_album, MyAlbumActivity.class);
        // The album is opened for uid 3, the signed-in user.
        assertEquals(3, album.getIntent().getIntExtra(MyAlbumActivity.UID_KEY, 0));
        final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_container);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        tap(grid, 0);
        Intent photos = waitForStart(PhotoViewActivity.class);
        // The photo viewer gets the album's whole image list, so its pager holds as many pages as
        // the grid has cells.
        assertEquals(grid.getAdapter().getCount(), ((List<?>) photos.getSerializableExtra(PhotoViewActivity.IMAGE_LIST_KEY)).size());
        ViewPager pager = (ViewPager) open(photos).findViewById(R.id.pager);
        assertEquals(grid.getAdapter().getCount(), pager.getAdapter().getCount());
    }

    @Test
    public void uploadPhotosToTheAlbumFromItsMenu_job64() throws Exception {
        signIn("13800000003", "123456");
        Activity myAlbum = meEntry(R.id.me_album, MyAlbumActivity.class);
        shadowOf(myAlbum).clickMenuItem(R.id.action_publish_photo);
        // Choosing publish from the album menu finishes the album and opens the publish screen.
        assertTrue(myAlbum.isFinishing());
        PhotoPublishActivity publish = (PhotoPublishActivity) open(waitForStart(PhotoPublishActivity.class));
        shadowOf(publish).clickMenuItem(R.id.action_save);
        // Saving with no picture is refused with a toast.
        assertEquals(publish.getString(R.string.please_choose_photos), ShadowToast.getTextOfLatestToast());
        tap(publish, R.id.gv_container, 0);
        pick(0, 1, 2);
        type(publish, R.id.et_photo_description, "Three of a kind");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        Intent albumIntent = waitForStart(MyAlbumActivity.class);
        assertEquals(3, albumIntent.getIntExtra(MyAlbumActivity.UID_KEY, 0));
        // After the upload, the album is reopened for uid 3 and the shared selection has been
        // emptied.
        assertEquals(0, MultipleChoicePhotoActivity.tempSelectBitmap.size());
        Activity album = open(albumIntent);
        final AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_container);
        // The reopened album must list at least the three new pictures.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
    }

    @Test
    public void postingAMomentNeedsAPhotoOrVoiceAndTextOnce() throws Exception {
        ActivityController<PostTweetActivity> controller = Robolectric.buildActivity(PostTweetActivity.class).setup();
        PostTweetActivity post = controller.get();
        shadowOf(post).clickMenuItem(R.id.action_save);
        // With neither voice nor picture, saving asks for one of them; once a voice is added, it
        // asks for text.
        assertEquals(post.getString(R.string.no_voice_and_picture), ShadowToast.getTextOfLatestToast());
        click(post, R.id.rlyt_publish_voice);
        recordVoice(post);
        shadowOf(post).clickMenuItem(R.id.action_save);
        assertEquals(post.getString(R.string.enter_tweet_content), ShadowToast.getTextOfLatestToast());
        type(post, R.id.et_tweet_content, "Listen");
        shadowOf(post).clickMenuItem(R.id.action_save);
        // The second save comes while the first is still posting, so it only shows the posting
        // toast.
        shadowOf(post).clickMenuItem(R.id.action_save);
        assertEquals(post.getString(R.string.moment_is_postting), ShadowToast.getTextOfLatestToast());
        waitForStart(TweetDetailActivity.class);
        controller.pause();
    }

    @Test
    public void failedRequestAndUploadAreShown() throws Exception {
        ActivityController<PostTweetActivity> controller = Robolectric.buildActivity(PostTweetActivity.class).setup();
        final PostTweetActivity post = controller.get();
        click(post, R.id.rlyt_publish_voice);
        recordVoice(post);
        type(post, R.id.et_tweet_content, "Nobody hears this");
        // A server started on any free port and then stopped yields a url that cannot be reached.
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        // Points requests at the stopped server, so saving fails with the request error shown in
        // the progress dialog.
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        try {
            shadowOf(post).clickMenuItem(R.id.action_save);
            waitFor(() -> post.getString(R.string.request_error).equals(message()));
            // Once the endpoint is restored and the clock advanced, the same save succeeds and
            // opens the detail screen.
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(post).clickMenuItem(R.id.action_save);
            waitForStart(TweetDetailActivity.class);
        } finally {
            // Restored even when an assertion fails, so later steps and tests reach the live
            // server.
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
            controller.pause();
        }

        final PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class).setup().get();
        tap(publish, R.id.gv_container, 0);
        pick(0);
        // An upload with a kept token of "expired" fails with the upload error.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "expired");
        shadowOf(publish).clickMenuItem(R.id.action_save);
        waitFor(() -> publish.getString(R.string.upload_error).equals(message()));

        // With no token kept, a token request that fails ends the upload too.
        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "");
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        try {
            shadowOf(publish).clickMenuItem(R.id.action_save);
            waitFor(() -> publish.getString(R.string.upload_error).equals(message()));
        } finally {
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }

        // Deleting the first picked picture's file makes the next upload fail, and the progress
        // dialog must be closed afterwards.
        new File(MultipleChoicePhotoActivity.tempSelectBitmap.get(0).getImagePath()).delete();
        shadowOf(publish).clickMenuItem(R.id.action_save);
        waitFor(() -> publish.getString(R.string.upload_error).equals(message()) && !ShadowDialog.getLatestDialog().isShowing());

        PreferenceUtils.getInstance(app()).commitString("qiniu_upload_token", "expired");
        // Clearing the selection keeps the publish screen's picks out of the new post screen.
        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
        ActivityController<PostTweetActivity> photos = Robolectric.buildActivity(PostTweetActivity.class).setup();
        final PostTweetActivity photoPost = photos.get();
        try {
            click(photoPost, R.id.rlyt_publish_image);
            pick(1, 2);
            type(photoPost, R.id.et_tweet_content, "Lost on the way");
            shadowOf(photoPost).clickMenuItem(R.id.action_save);
            waitFor(() -> photoPost.getString(R.string.upload_error).equals(message()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Deleting the second picture's file makes the next save fail at once: no dialog stays
            // open and the upload error toast is already shown without waiting.
            new File(MultipleChoicePhotoActivity.tempSelectBitmap.get(1).getImagePath()).delete();
            shadowOf(photoPost).clickMenuItem(R.id.action_save);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(photoPost.getString(R.string.upload_error), ShadowToast.getTextOfLatestToast());
        } finally {
            photos.pause();
        }
    }

    private static String message() {
        // String.valueOf turns a missing message into the text "null", so the equals checks in the
        // waits compare safely.
        return String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
