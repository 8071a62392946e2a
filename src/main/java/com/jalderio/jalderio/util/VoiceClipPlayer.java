package com.jalderio.jalderio.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.sromku.simple.storage.Storage;

import java.io.IOException;

/**
 * Plays the voice clips of a list, one at a time: from the audio cache when the list's adapter has
 * fetched the clip (under the URL's last segment, ":" replaced by "__"), else from its URL. A tap on
 * the clip that is playing stops it; a tap on another one switches to it.
 */
public class VoiceClipPlayer {
    private static final String TAG = LogUtils.makeLogTag(VoiceClipPlayer.class);

    private MediaPlayer media;
    private ImageView playingView;
    private int playingPosition = -1;

    public void toggle(Context context, String audioUrl, int position, ImageView playerView) {
        boolean same = media != null && position == playingPosition;
        stop();
        if (same) {
            return;
        }
        String filename = audioUrl.substring(audioUrl.lastIndexOf("/") + 1).replace(":", "__");
        Storage storage = OMApplication.getInstance().getStorageInstance();
        try {
            media = new MediaPlayer();
            if (storage.isFileExist(Constant.VOICE_CACHE_DIRECTORY, filename)) {
                media.setDataSource(storage.getFile(Constant.VOICE_CACHE_DIRECTORY, filename).getPath());
            } else {
                media.setDataSource(context, Uri.parse(audioUrl));
            }
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            media.prepareAsync();
            playingView = playerView;
            playingPosition = position;
            playerView.setImageResource(R.anim.voice_from_icon);
            ((AnimationDrawable) playerView.getDrawable()).start();
        } catch (IOException e) {
            LogUtils.LOGD(TAG, "audio error: " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (media != null) {
            media.release();
            media = null;
        }
        if (playingView != null) {
            playingView.setImageResource(R.drawable.voice_intro_playing);
            playingView = null;
        }
        playingPosition = -1;
    }
}
