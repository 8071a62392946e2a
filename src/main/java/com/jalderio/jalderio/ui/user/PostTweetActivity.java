/*
 * Lets the user compose a post from photos, an optional recorded voice clip and required text,
 * then submits it. Photos come from the shared tempSelectBitmap list that the photo picker fills.
 * The voice screen returns the clip's length, local path and online URL through onActivityResult.
 * On save, each photo is shrunk, written to a temp cache file and uploaded; when the last upload
 * URL arrives, the form goes to storeTweet, and on success the screen closes and opens the new
 * post's detail. Playback of the local clip uses one MediaPlayer and a static play flag that
 * onPause also resets.
 */
package com.jalderio.jalderio.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devsmart.android.ui.HorizontalListView;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.PhotoPublishListAdapter;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.tweet.MomentVoiceActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.util.BitmapCacheUtils;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostTweetActivity extends MultipleChoicePhotoActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(PostTweetActivity.class);
    /**
     * Key under which launcher puts the uid extra into the intent.
     */
    public static String UID = "uid";
    /**
     * Static, so it is shared by all instances. onClickAudioPlayer reads it to choose between
     * starting a new player and tearing down the current one, and onPause clears it.
     */
    private static boolean audioPlayState = false;
    /**
     * Static, so it is shared by every instance. It blocks a second submit while uploads or the
     * store call are still running. A failure and onPause reset it.
     */
    private static boolean postting = false;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.hlv_publish_image)
    HorizontalListView publishImageView;
    @InjectView(R.id.et_tweet_content)
    EmojiconEditText tweetDescriptionView;
    @InjectView(R.id.rlyt_publish_image)
    RelativeLayout imageLayoutView;
    @InjectView(R.id.rlyt_publish_voice)
    RelativeLayout voiceLayoutView;
    @InjectView(R.id.tv_publish_image_text)
    TextView imageTextView;
    @InjectView(R.id.iv_image_right_arrow)
    ImageView imageRightArrow;
    @InjectView(R.id.tv_publish_voice_text)
    TextView voiceTextView;
    @InjectView(R.id.llyt_publish_voice)
    LinearLayout publishVoiceView;
    @InjectView(R.id.tv_voice_length)
    TextView voiceLengthView;
    @InjectView(R.id.iv_reply_audio)
    ImageView playAudioImageView;
    @InjectView(R.id.iv_refresh_voice)
    ImageView refreshVoiceImageView;
    PhotoPublishListAdapter adapter;
    Menu optionMenu;
    /**
     * Online URL of the recorded clip from the voice screen, sent as audio_url.
     */
    String onLineVoice;
    /**
     * Length of the recorded clip from the voice screen. It stays 0 when none has been returned,
     * and 0 counts as "no voice" in validation and when building the form.
     */
    int voiceLength;
    /**
     * Local path of the clip, used for playback and passed back to the voice screen when
     * re-recording.
     */
    String voicePath;
    private AnimationDrawable animationPlay;
    private MediaPlayer media;
    private int audioPlayPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tweet);
        // Must follow setContentView, since every injected view is a required lookup in the
        // inflated layout.
        ButterKnife.inject(this);
        titleView.setText(R.string.post_tweet);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the toolbar back arrow refreshes the user info and clears the
                // shared photo selection before finishing, so the next compose starts with no
                // photos.
                final OMApplication application = (OMApplication) OMApplication.getContext();
                application.getUserInfo();
                tempSelectBitmap.clear();
                finish();
            }
        });
        adapter = new PhotoPublishListAdapter(PostTweetActivity.this);
        publishImageView.setAdapter(adapter);
        // Tapping any thumbnail offers to redo the whole selection: confirming clears the list and
        // reopens the picker, and onResume redraws the row on return.
        publishImageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new AlertDialog.Builder(PostTweetActivity.this)
                        .setMessage(getString(R.string.change_choice))
                        .setPositiveButton(getString(R.string.btn_change_choice), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tempSelectBitmap.clear();
                                PhotoListActivity.launcher(PostTweetActivity.this, 0);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photo_publish, menu);
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_save:
                // Hiding the save item is the second guard against double submission. It is shown
                // again on every validation failure and when an upload or storing the tweet fails.
                item.setVisible(false);
                // The item was already hidden above, and this branch returns without showing it
                // again, so it stays hidden while a post is running.
                if (postting) {
                    Toast.makeText(PostTweetActivity.this, getString(R.string.moment_is_postting), Toast.LENGTH_SHORT).show();
                    return true;
                } else if (tempSelectBitmap.size() <= 0 && voiceLength == 0) {
                    Toast.makeText(PostTweetActivity.this, getString(R.string.no_voice_and_picture), Toast.LENGTH_SHORT).show();
                    item.setVisible(true);
                    return true;
                } else if (tweetDescriptionView.getText().toString().trim().length() == 0) {
                    Toast.makeText(PostTweetActivity.this, R.string.enter_tweet_content, Toast.LENGTH_SHORT).show();
                    item.setVisible(true);
                    return true;
                }
                final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.uploading));
                final List<String> images = new ArrayList<String>();
                // The voice values are copied into finals when save is tapped. The callbacks send
                // these copies, so a later onActivityResult cannot change the post that is in
                // progress.
                final int hasVoiceLength = voiceLength;
                final String voiceURL = onLineVoice;
                final TweetModel tweetModel = new TweetModel(PostTweetActivity.this);
                final BitmapCacheUtils bitmapCacheUtils = BitmapCacheUtils.getInstance(PostTweetActivity.this);
                final QiniuUploadUtils qiniuUploadUtils = QiniuUploadUtils.getInstance(PostTweetActivity.this);
                final File outputDir = getCacheDir();
                // Set before any upload starts, so a second tap during the uploads hits the check
                // above.
                postting = true;
                if (tempSelectBitmap.size() > 0) {
                    // One upload is started per photo. The images list is filled in the order the
                    // success callbacks arrive, not in selection order.
                    for (PhotoInfo photoInfo : tempSelectBitmap) {
                        try {
                            final File tempFile = File.createTempFile("upload_temp", ".jpg", outputDir);
                            LogUtils.LOGD(TAG, "upload temp file: " + tempFile.toString());
                            // revitionImageSize loads the photo with 1000 and 1000 as its size
                            // arguments. storeImage then writes the result into the temp .jpg that
                            // is uploaded.
                            Bitmap image = bitmapCacheUtils.revitionImageSize(photoInfo.getImagePath(), 1000, 1000);
                            ImageUtils.storeImage(image, tempFile);
                            qiniuUploadUtils.uploadFile(tempFile.getPath(), new QiniuUploadUtils.QiniuUploadListener() {
                                @Override
                                public void onSuccess(String fileUrl) {
                                    images.add(fileUrl);
                                    // The form is sent only when the count of returned URLs equals
                                    // the current selection size. For example, with 3 photos the
                                    // third onSuccess sees 3 == 3 and builds images[0] to
                                    // images[2]. If any upload fails, the count never matches and
                                    // onError handles the reset.
                                    if (images.size() == tempSelectBitmap.size()) {
                                        for (String imageUrl : images)
                                            LogUtils.LOGD(TAG, "upload image url: " + imageUrl);
                                        dialog.setMessage(getString(R.string.submitting));
                                        Map<String, String> options = new HashMap<String, String>();
                                        int i = 0;
                                        for (String imageUrl : images) {
                                            // Produces indexed keys images[0], images[1], … in the
                                            // order the URLs arrived.
                                            options.put("images[" + i + "]", imageUrl);
                                            i++;
                                        }
                                        options.put("description", tweetDescriptionView.getText().toString().trim());
                                        // The audio fields are added only when a clip exists, so a
                                        // photo-only post carries just images and description.
                                        if (hasVoiceLength > 0) {
                                            options.put("audio_length", String.valueOf(hasVoiceLength));
                                            options.put("audio_url", voiceURL);
                                        }
                                        tweetModel.storeTweet(options, new Callback<JsonObject>() {

                                            @Override
                                            public void success(JsonObject jsonObject, Response response) {
                                                dialog.setMessage(getString(R.string.uploaded));
                                                int id = 0;
                                                int creditsCount = 0;
                                                // id and credits_count default to 0 when the
                                                // response lacks "data" or "meta". A missing "id" or
                                                // "credits_count" inside a present object would
                                                // throw.
                                                if (jsonObject.has("data")) {
                                                    id = jsonObject.get("data").getAsJsonObject().get("id").getAsInt();
                                                }
                                                if (jsonObject.has("meta")) {
                                                    creditsCount = jsonObject.get("meta").getAsJsonObject().get("credits_count").getAsInt();
                                                }
                                                final OMApplication application = (OMApplication) OMApplication.getContext();
                                                application.getUserInfo();
                                                // Refreshes the user info, finishes this screen and
                                                // opens the detail of the stored post, using this
                                                // activity as the launching context.
                                                PostTweetActivity.this.finish();
                                                TweetDetailActivity.launcher(PostTweetActivity.this, id, creditsCount);
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                dialog.setMessage(getString(R.string.request_error));
                                                // The error text stays visible for 800 ms. Then the
                                                // dialog closes, the save item returns and the lock
                                                // is released, so the user can retry.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        dialog.dismiss();
                                                        item.setVisible(true);
                                                        postting = false;
                                                    }
                                                }, 800);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String msg) {
                                    // Runs separately for each failing upload, so several failures
                                    // each schedule the same reset.
                                    dialog.setMessage(getString(R.string.upload_error));
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            item.setVisible(true);
                                            postting = false;
                                        }
                                    }, 800);
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A photo that cannot be read fails the post as a failed upload does.
                            Toast.makeText(PostTweetActivity.this, getString(R.string.upload_error), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            item.setVisible(true);
                            postting = false;
                            // break stops the loop, so no further uploads start. Uploads already
                            // begun are not cancelled, and their callbacks can still arrive.
                            break;
                        }
                    }
                } else if (hasVoiceLength > 0 && tempSelectBitmap.size() == 0) {
                    Map<String, String> options = new HashMap<String, String>();
                    options.put("description", tweetDescriptionView.getText().toString().trim());
                    options.put("audio_length", String.valueOf(hasVoiceLength));
                    options.put("audio_url", voiceURL);
                    tweetModel.storeTweet(options, new Callback<JsonObject>() {

                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            dialog.setMessage(getString(R.string.uploaded));
                            int id = 0;
                            int creditsCount = 0;
                            if (jsonObject.has("data")) {
                                id = jsonObject.get("data").getAsJsonObject().get("id").getAsInt();
                            }
                            if (jsonObject.has("meta")) {
                                creditsCount = jsonObject.get("meta").getAsJsonObject().get("credits_count").getAsInt();
                            }
                            final OMApplication application = (OMApplication) OMApplication.getContext();
                            application.getUserInfo();
                            PostTweetActivity.this.finish();
                            TweetDetailActivity.launcher(PostTweetActivity.this, id, creditsCount);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dialog.setMessage(getString(R.string.request_error));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                    item.setVisible(true);
                                    postting = false;
                                }
                            }, 800);
                        }
                    });
                }
                // Consumes the event at once. Uploading and storing continue asynchronously under
                // the progress dialog.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static void setAudioPlayState(boolean audioPlayState) {
        PostTweetActivity.audioPlayState = audioPlayState;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(data != null);
        // requestCode and resultCode are not checked: any non-null result is read as a voice
        // result, and a null one hides the clip row.
        if (data != null) {
            // A missing extra yields length 0 and null path and URL.
            voiceLength = data.getIntExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, 0);
            voicePath = data.getStringExtra(MomentVoiceActivity.VOICE_PATH_KEY);
            onLineVoice = data.getStringExtra(MomentVoiceActivity.ONLINE_PATH_KEY);
            // For example, a length of 12 is shown as 12''.
            voiceLengthView.setText(String.valueOf(voiceLength) + "''");
            voiceTextView.setVisibility(View.GONE);
            publishVoiceView.setVisibility(View.VISIBLE);
        } else {
            voiceTextView.setVisibility(View.VISIBLE);
            publishVoiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.LOGD(TAG, "on resume");
        // The picker may have changed the shared selection while it was on top, so the adapter
        // reloads it on each return.
        adapter.notifyDataSetChanged();
        if (tempSelectBitmap.size() > 0) {
            imageTextView.setVisibility(View.GONE);
            imageRightArrow.setVisibility(View.GONE);
            int screenWidth = ImageUtils.getScreenWidth(PostTweetActivity.this);
            // Integer arithmetic. For example, a 1080-pixel screen with 3 photos gives (1080 − 150
            // − 2×5) / 3 = 306, which becomes the row height.
            int imageWidth = (screenWidth - 150 - (tempSelectBitmap.size() - 1) * 5) / tempSelectBitmap.size();
            ViewGroup.LayoutParams params = publishImageView.getLayoutParams();
            params.height = imageWidth;
            publishImageView.setLayoutParams(params);
            publishImageView.setVisibility(View.VISIBLE);
        } else {
            imageTextView.setVisibility(View.VISIBLE);
            imageRightArrow.setVisibility(View.VISIBLE);
            publishImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.LOGD(TAG, "on pause");
        // Leaving the screen clears the submit lock. A post still uploading can then be submitted
        // again on return.
        postting = false;
        // 在相应的地方释放
        if (media != null) {
            // Releasing here also clears the static flag, so the next tap on the clip starts a
            // fresh player.
            media.release();
            media = null;
            animationPlay = null;
            PostTweetActivity.setAudioPlayState(false);
        }
    }

    /**
     * The selection is dropped once the screen closes, not while the picker or the voice screen
     * is over it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tempSelectBitmap.clear();
    }

    /**
     * context must be an Activity because of the cast below. The result comes back to it with
     * request code 1.
     */
    public static void launcher(Context context, int uid) {
        Intent intent = new Intent();
        intent.setClass(context, PostTweetActivity.class);
        intent.putExtra(UID, uid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public void onClickAudioPlayer(String audioURL, final ImageView replyAudio) {
        // A tap during playback stops the player and clears the flag, so the branch below builds a
        // new player and playback restarts from the beginning.
        if (media != null && media.isPlaying()) {
            media.stop();
            audioPlayState = false;
            if (animationPlay != null) {
                animationPlay.stop();
                animationPlay = null;
            }
        }
        if (audioPlayState == false) {
            try {
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // On Lollipop and later, the path is set as a Uri and prepared asynchronously, and
                // the listener registered below starts playback when preparation ends. Older
                // versions use the path directly and prepare synchronously.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    media.setDataSource(getApplication(), Uri.parse(audioURL));
                    media.prepareAsync();
                } else {
                    media.setDataSource(audioURL);
                    media.prepare();
                }
                media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // onPause may release and null media before asynchronous preparation
                        // finishes. This check keeps a late callback from starting a released
                        // player.
                        if (null != media) {
                            media.start();
                            replyAudio.setImageResource(R.anim.voice_from_icon);
                            animationPlay = (AnimationDrawable) replyAudio.getDrawable();
                            animationPlay.start();
                            audioPlayState = true;
                        }
                    }
                });
                // At the end of the clip, the player is released and nulled, the flag is cleared
                // and the static icon replaces the animation.
                media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        media.release();
                        media = null;
                        audioPlayState = false;
                        animationPlay.stop();
                        animationPlay = null;
                        replyAudio.setImageResource(R.drawable.voice_intro_playing);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (media.isPlaying()) {
                    media.stop();
                    animationPlay.stop();
                    replyAudio.setImageResource(R.drawable.voice_intro_playing);
                }
                media.release();
                media = null;
                animationPlay = null;
                audioPlayState = false;
                replyAudio.setImageResource(R.drawable.voice_intro_playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @OnClick({R.id.rlyt_publish_voice, R.id.rlyt_publish_image, R.id.iv_refresh_voice, R.id.llyt_publish_voice})
    public void onClick(View v) {
        // Receives the clicks wired by the injector for the four views listed in the annotation.
        switch (v.getId()) {
            case R.id.rlyt_publish_image:
                PhotoListActivity.launcher(PostTweetActivity.this, 0);
                break;
            // Opens the voice screen with request code 1. Its result arrives in onActivityResult.
            case R.id.rlyt_publish_voice: {
                Intent intent = new Intent(this, MomentVoiceActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            // Plays the local recording at voicePath, not the online URL.
            case R.id.llyt_publish_voice:
                onClickAudioPlayer(voicePath, playAudioImageView);
                break;
            // Re-recording passes the current length and path to the voice screen. The new result
            // replaces them in onActivityResult.
            case R.id.iv_refresh_voice: {
                Intent reIntent = new Intent(this, MomentVoiceActivity.class);
                reIntent.putExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, voiceLength);
                reIntent.putExtra(MomentVoiceActivity.VOICE_PATH_KEY, voicePath);
                startActivityForResult(reIntent, 1);
                break;
            }
        }
    }
}
