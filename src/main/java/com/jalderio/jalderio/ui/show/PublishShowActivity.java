/*
 * Lets the user build a "show" from photos picked on another screen and a voice clip recorded on
 * another screen, then uploads and submits it. The photo selection lives in the static list
 * MultipleChoicePhotoActivity.tempSelectBitmap, which this screen reads on resume and clears on
 * back, on re-pick and after a successful publish. The voice clip arrives through
 * onActivityResult, which stores its length, local path and online URL. The save action scales
 * each photo into a temp file and uploads it through QiniuUploadUtils, and the callback for the
 * last successful upload sends the form map through ShowModel.storeShow. A single MediaPlayer
 * plays the clip back and is released in onPause.
 */
package com.jalderio.jalderio.ui.show;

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
import android.text.TextUtils;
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
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.ui.tweet.MomentVoiceActivity;
import com.jalderio.jalderio.util.BitmapCacheUtils;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublishShowActivity extends OMActivity implements View.OnClickListener {

    /**
     * the class name for debug purpose
     */
    private static final String TAG = LogUtils.makeLogTag(PublishShowActivity.class);

    /**
     * Intent extra key under which launcher stores the user id.
     */
    public static String UID = "uid";

    PhotoPublishListAdapter adapter;

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.etv_title)
    EmojiconEditText showTitle;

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

    /**
     * Static, so every instance shares it. It is set true only once playback has actually started,
     * and set false on stop, on completion and from onPause.
     */
    private static boolean audioPlayState = false;
    private int audioPlayPosition = 0;

    /**
     * Online URL of the recorded clip. It is sent as the "audio" field on submit.
     */
    String onLineVoice;
    /**
     * Local path of the clip, used for playback and passed back to the recorder on refresh.
     */
    String voicePath;
    /**
     * Clip length from the recorder. It is shown with two quote marks after it, and it must be
     * nonzero before the save action will upload anything.
     */
    int voiceLength;

    private MediaPlayer media;
    private AnimationDrawable animationPlay;

    /**
     * ctx must be an Activity, because the cast throws otherwise. The screen is started for a
     * result with request code 1.
     */
    public static void launcher(Context ctx, int userId) {
        Intent intent = new Intent();
        intent.setClass(ctx, PublishShowActivity.class);
        intent.putExtra(UID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ((Activity) ctx).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tweet);
        ButterKnife.inject(this);
        titleView.setText(R.string.publish_show);
        showTitle.setVisibility(View.VISIBLE);
        tweetDescriptionView.setHint(R.string.enter_show_content);
        final Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back refreshes the user info and empties the shared selection, so the next
                // visit starts with no photos.
                OMApplication app = (OMApplication) OMApplication.getContext();
                app.getUserInfo();
                MultipleChoicePhotoActivity.tempSelectBitmap.clear();
                finish();
            }
        });
        adapter = new PhotoPublishListAdapter(this);
        publishImageView.setAdapter(adapter);
        // Tapping any photo offers to replace the whole selection. The list is cleared before the
        // picker opens, so the picker starts empty.
        publishImageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                new AlertDialog.Builder(PublishShowActivity.this).setMessage(getString(R.string.change_choice))
                        .setPositiveButton(getString(R.string.btn_change_choice), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MultipleChoicePhotoActivity.tempSelectBitmap.clear();
                                PhotoListActivity.launcher(PublishShowActivity.this, 0);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photo_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save: {
                // Both at least one photo and a nonzero voice length are required. If either is
                // missing, the toast at the else branch is shown and nothing is uploaded.
                if (MultipleChoicePhotoActivity.tempSelectBitmap.size() > 0 && voiceLength != 0)
                {
                    if (showTitle.getText().toString().trim().length() == 0)
                    {
                        Toast.makeText(PublishShowActivity.this, R.string.enter_show_title, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // This one dialog is shared by every upload and submit callback below, and
                    // each of them updates its message.
                    final ProgressDialog progDialog = ProgressDialog.show(this, "", getString(R.string.uploading));
                    final ArrayList<String> images = new ArrayList<>();
                    // The uploaded URLs in the order the photos were chosen.
                    final String[] chosenOrder = new String[MultipleChoicePhotoActivity.tempSelectBitmap.size()];
                    // Copies the voice fields at the moment save is pressed, so the callbacks
                    // submit those values even if a new recording arrives during the upload.
                    final int hasVoiceLength = voiceLength;
                    final String voiceURL = onLineVoice;
                    final ShowModel model = new ShowModel(this);
                    BitmapCacheUtils bitmapCacheUtils = BitmapCacheUtils.getInstance(this);
                    QiniuUploadUtils qiniuUploadUtils = QiniuUploadUtils.getInstance(this);
                    File mCacheDir = this.getCacheDir();
                    if (MultipleChoicePhotoActivity.tempSelectBitmap.size() > 0) {
                        for (PhotoInfo photoInfo : MultipleChoicePhotoActivity.tempSelectBitmap) {
                            // indexOf returns the first equal entry, so this gives the photo's
                            // position in the selection and therefore its slot in chosenOrder.
                            final int chosen = MultipleChoicePhotoActivity.tempSelectBitmap.indexOf(photoInfo);
                            try {
                                // Each photo goes into its own temp file in the cache directory,
                                // and the upload reads it from there.
                                File tempFile = File.createTempFile("upload_temp", ".jpg", mCacheDir);
                                LogUtils.LOGD(TAG, "upload temp file: " + tempFile.toString());
                                // The image is loaded with a 1000 by 1000 limit before being
                                // written to JPEG for upload.
                                Bitmap bitmap = bitmapCacheUtils.revitionImageSize(photoInfo.getImagePath(), 1000, 1000);
                                ImageUtils.storeImage(bitmap, tempFile);
                                qiniuUploadUtils.uploadFile(tempFile.getPath(), new QiniuUploadUtils.QiniuUploadListener() {

                                    @Override
                                    public void onError(int status, String message) {
                                        // A failed upload shows an error and dismisses the dialog
                                        // after 800 ms. images only grows on success, so its size
                                        // never reaches the total and the show is not submitted.
                                        progDialog.setMessage(getString(R.string.upload_error));
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                progDialog.dismiss();
                                            }
                                        }, 800);
                                    }

                                    @Override
                                    public void onProgress(int percent) {

                                    }

                                    @Override
                                    public void onSuccess(final String fullUrl) {
                                        // URLs are appended in the order uploads finish, which
                                        // need not match the order of selection, so each is also
                                        // kept at its photo's place.
                                        images.add(fullUrl);
                                        chosenOrder[chosen] = fullUrl;
                                            // Only the success that brings the count up to the
                                            // size of the live selection triggers the submit,
                                            // whichever photo that is. For example, with three
                                            // photos it is the third success.
                                            if (images.size() == MultipleChoicePhotoActivity.tempSelectBitmap.size()) {
                                                for (String aImg : images) {
                                                    LogUtils.LOGD(TAG, "upload image url: " + aImg);
                                                }
                                                progDialog.setMessage(getString(R.string.submitting));
                                                Map<String, String> map = new HashMap<>();
                                                int index = 0;
                                                // Keys run images[0], images[1] and so on in
                                                // selection order. For example, if photos A, B and C
                                                // finish as B, C, A, then images[0] is still A's
                                                // URL.
                                                for (String imgUrl : chosenOrder)
                                                {
                                                    String blogKey = "images[" + index + "]";
                                                    map.put(blogKey, imgUrl);
                                                    index++;
                                                }
                                            // The cover is the first photo chosen.
                                            map.put("cover", chosenOrder[0]);
                                            // The title is checked again at submit time because
                                            // the field can be edited while the uploads run. If it
                                            // is empty, only a toast is shown and nothing is sent.
                                            if (!TextUtils.isEmpty(showTitle.getText().toString().trim())) {
                                                map.put("title", showTitle.getText().toString().trim());
                                                if (!TextUtils.isEmpty(tweetDescriptionView.getText().toString().trim()))
                                                    map.put("description", tweetDescriptionView.getText().toString().trim());
                                                // The audio length and URL are added only for a
                                                // positive length, and both values are the ones
                                                // copied when save was pressed.
                                                if (hasVoiceLength > 0) {
                                                    map.put("audio_length", String.valueOf(hasVoiceLength));
                                                    map.put("audio", voiceURL);
                                                }
                                                model.storeShow(map, new Callback<JsonObject>() {
                                                    @Override
                                                    public void success(JsonObject jsonObject, Response response) {
                                                        progDialog.setMessage(getString(R.string.uploaded));
                                                        if (jsonObject.has("data")) {
                                                            jsonObject.get("data").getAsJsonObject().get("id").getAsInt();
                                                            jsonObject.get("data").getAsJsonObject().get("title").getAsString();
                                                        }
                                                        // After a successful submit, refreshes the user
                                                        // info, empties the shared selection so the next
                                                        // show starts fresh, and closes the screen.
                                                        OMApplication app = (OMApplication) OMApplication.getContext();
                                                        app.getUserInfo();
                                                        MultipleChoicePhotoActivity.tempSelectBitmap.clear();
                                                        finish();
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        // A failed submit shows an error and dismisses the
                                                        // dialog after 800 ms. The selection is kept, so
                                                        // saving again uploads every photo again.
                                                        progDialog.setMessage(getString(R.string.request_error));
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                progDialog.dismiss();
                                                            }
                                                        }, 800);
                                                    }
                                                }
                                                );
                                            }
                                            else
                                            {
                                                Toast.makeText(PublishShowActivity.this, R.string.enter_show_title, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // This photo never uploads, so the show can't be submitted.
                                progDialog.setMessage(getString(R.string.upload_error));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        progDialog.dismiss();
                                    }
                                }, 800);
                            }
                        }
                    }
                }
                else
                    {
                        Toast.makeText(PublishShowActivity.this, getString(R.string.show_no_voice_and_picture), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles any request code. A non-null result is read as a voice result, and missing
        // extras give a length of 0 and null paths. A null result hides the clip row and shows the
        // voice prompt again.
        if (data != null) {
            voiceLength = data.getIntExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, 0);
            voicePath = data.getStringExtra(MomentVoiceActivity.VOICE_PATH_KEY);
            onLineVoice = data.getStringExtra(MomentVoiceActivity.ONLINE_PATH_KEY);

            // For example, a length of 12 is shown as 12''.
            voiceLengthView.setText(String.valueOf(voiceLength) + "\'\'");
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
        // The selection may have changed on the picker screen, so the list is redrawn every time
        // the screen comes back.
        adapter.notifyDataSetChanged();
        if (MultipleChoicePhotoActivity.tempSelectBitmap.size() > 0) {
            imageTextView.setVisibility(View.GONE);
            imageRightArrow.setVisibility(View.GONE);
            int width = ImageUtils.getScreenWidth(this);
            // The strip height is (screen width - 175) / 6 using integer division. For example, a
            // width of 1080 gives 905 / 6 = 150.
            int heightW = (width - 150 - 25)/6;
            ViewGroup.LayoutParams layoutParams = publishImageView.getLayoutParams();
            layoutParams.height = heightW;
            publishImageView.setLayoutParams(layoutParams);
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
        // Releases the player when the screen leaves the foreground and resets the shared play
        // flag, so the next tap starts playback from scratch.
        if (media != null) {
            media.release();
            media = null;
            animationPlay = null;
            setAudioPlayState(false);
        }
    }

    /**
     * Toggles playback of the clip on the given icon. If the player is playing, it is stopped and
     * the flag cleared first, so the first branch then builds a new player, and a tap during
     * playback restarts the clip from the beginning. The else branch runs only when the flag is
     * true but the player is not playing, and it releases everything back to idle.
     */
    public void onClickAudioPlayer(final String voiceUrl, final ImageView replyAudio) {
        if (media != null && media.isPlaying()) {
            media.stop();
            audioPlayState = false;
            if (animationPlay != null) {
                animationPlay.stop();
                animationPlay = null;
            }
        }
        if (!audioPlayState) {
            try {
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // From Lollipop on, the source is set through a Uri and prepared asynchronously.
                // On older versions it is set by path and prepared synchronously.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    media.setDataSource(getApplication(), Uri.parse(voiceUrl));
                    media.prepareAsync();
                } else {
                    media.setDataSource(voiceUrl);
                    media.prepare();
                }
                media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The player may have been released by onPause before preparation
                        // finished, so this check skips starting it.
                        if (media != null) {
                            media.start();
                            // The cast assumes voice_from_icon produces an AnimationDrawable,
                            // which is started alongside the audio.
                            replyAudio.setImageResource(R.anim.voice_from_icon);

                            animationPlay = (AnimationDrawable) replyAudio.getDrawable();
                            animationPlay.start();
                            audioPlayState = true;
                        }
                    }
                });
                media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // When playback ends, the player is released, the animation is stopped and
                        // the static icon is put back.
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

    /**
     * Handles the four views wired to it in the injector and tells them apart by id. Both voice
     * paths use request code 1, and onActivityResult reads the result.
     */
    @OnClick({R.id.rlyt_publish_image, R.id.rlyt_publish_voice, R.id.llyt_publish_voice, R.id.iv_refresh_voice})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_publish_image:
                PhotoListActivity.launcher(this, 0);
                break;
            case R.id.rlyt_publish_voice:
                Intent intent = new Intent();
                intent.setClass(this, MomentVoiceActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.llyt_publish_voice:
                // Plays the local recording, not the online URL.
                onClickAudioPlayer(voicePath, playAudioImageView);
                break;
            case R.id.iv_refresh_voice:
                Intent reIntent = new Intent();
                reIntent.setClass(this, MomentVoiceActivity.class);
                // Passes the current length and path so the recorder can start from the existing
                // clip.
                reIntent.putExtra(MomentVoiceActivity.VOICE_LENGTH_KEY, voiceLength);
                reIntent.putExtra(MomentVoiceActivity.VOICE_PATH_KEY, voicePath);
                startActivityForResult(reIntent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Static because the flag is static. onPause calls it to clear the state after releasing the
     * player.
     */
    public static void setAudioPlayState(boolean playState) {
        audioPlayState = playState;
    }
}
