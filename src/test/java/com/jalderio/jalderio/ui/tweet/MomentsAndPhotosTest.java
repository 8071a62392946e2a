package com.jalderio.jalderio.ui.tweet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.jalderio.jalderio.AppTestBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.ui.album.GalleryActivity;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.album.PhotoPublishActivity;
import com.jalderio.jalderio.ui.user.PostTweetActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Moments, the photo picker and the album: jobs 36-38 and 62-65. */
public class MomentsAndPhotosTest extends AppTestBase {

    /** The device's picture store: three pictures in one album, served as the media provider answers. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 1; i <= 3; i++) {
                File file = new File(app().getCacheDir(), "picture" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                cursor.addRow(new Object[]{String.valueOf(i), file.getPath(), "Camera"});
            }
            return cursor;
        }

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

    @Before
    public void signInWithPictures() throws Exception {
        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
        welcome();
        signIn("13800000001", "123456");
    }

    private static void tap(Activity activity, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the given pictures in the picker that was just started, then taps done. */
    private static PhotoListActivity pick(int... positions) throws Exception {
        PhotoListActivity picker = (PhotoListActivity) open(waitForStart(PhotoListActivity.class));
        for (int position : positions) {
            tap(picker, R.id.gv_photos, position);
        }
        click(picker, R.id.btn_done);
        return picker;
    }

    @Test
    public void pickPreviewAndRemovePhotos_job65() throws Exception {
        PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class).setup().get();
        AdapterView<?> photos = (AdapterView<?>) publish.findViewById(R.id.gv_container);
        assertEquals(View.VISIBLE, photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_publish_photo).getVisibility());
        tap(publish, R.id.gv_container, 0);
        PhotoListActivity picker = pick(0, 2);
        assertEquals(3, ((AdapterView<?>) picker.findViewById(R.id.gv_photos)).getAdapter().getCount());
        assertEquals(picker.getString(R.string.done) + "(2/9)", ((Button) picker.findViewById(R.id.btn_done)).getText().toString());
        assertTrue(picker.isFinishing());
        assertEquals(2, MultipleChoicePhotoActivity.tempSelectBitmap.size());

        tap(publish, R.id.gv_container, 1);
        GalleryActivity gallery = (GalleryActivity) open(waitForStart(GalleryActivity.class));
        click(gallery, R.id.btn_del);
        assertEquals(1, MultipleChoicePhotoActivity.tempSelectBitmap.size());
        assertEquals(gallery.getString(R.string.done) + "(1/6)", ((Button) gallery.findViewById(R.id.btn_ok)).getText().toString());
        click(gallery, R.id.btn_ok);
        assertTrue(gallery.isFinishing());
        assertFalse(publish.isFinishing());
        assertEquals(2, photos.getAdapter().getCount());
    }

    /** Records a voice in the voice screen that was just started for a result, and hands its result back. */
    private static void recordVoice(Activity post) throws Exception {
        Intent started = shadowOf(post).getNextStartedActivityForResult().intent;
        final MomentVoiceActivity voice = (MomentVoiceActivity) open(started);
        click(voice, R.id.btn_record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        try (FileOutputStream out = new FileOutputStream(voice.voicePath)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        click(voice, R.id.btn_record);
        click(voice, R.id.btn_done);
        waitFor(() -> voice.isFinishing());
        shadowOf(post).receiveResult(started, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
    }

    @Test
    public void postMomentWithPhotosAndVoice_job36() throws Exception {
        ActivityController<PostTweetActivity> controller = Robolectric.buildActivity(PostTweetActivity.class).setup();
        PostTweetActivity post = controller.get();
        click(post, R.id.rlyt_publish_voice);
        recordVoice(post);
        click(post, R.id.rlyt_publish_image);
        controller.pause();
        pick(0, 1);
        controller.resume();
        type(post, R.id.et_tweet_content, "Sunset at the lake");
        shadowOf(post).clickMenuItem(R.id.action_save);
        TweetDetailActivity detail = (TweetDetailActivity) open(waitForStart(TweetDetailActivity.class));
        assertEquals(post.getString(R.string.get_credits_count, 5), ShadowToast.getTextOfLatestToast());
        waitFor(() -> detail.tweetInfo != null);
        assertEquals("Sunset at the lake", detail.tweetInfo.getDescription());
        assertEquals(2, detail.tweetInfo.getImages().getData().size());
        assertEquals(3, detail.tweetInfo.getAudioLength());
    }
}
