/*
 * Toggles playback of one audio clip on click and animates the given ImageView's background while
 * it plays. Each call to onClickAudioPlayer either builds a MediaPlayer that prepares
 * asynchronously and starts itself and the animation when ready, or, when a player already exists,
 * stops and releases it. The fields media, animationPlay and audioPlayState are shared with the
 * prepared and completion callbacks, which run later.
 */
package com.jalderio.jalderio.event;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;

public class PlayAudioListener extends OMApplication {
    String audioPath;
    ImageView audioImageView;
    private AnimationDrawable animationPlay;
    private MediaPlayer media;
    /**
     * Kept per listener, as its player is: another listener's clip does not route this one to the
     * release branch.
     */
    private boolean audioPlayState = false;
    private int audioPlayPosition = 0;

    public PlayAudioListener(String audioPath, ImageView audioImageView) {
        this.audioPath = audioPath;
        this.audioImageView = audioImageView;
    }

    public void onClickAudioPlayer() {
        final String playPath = audioPath;
        final ImageView audioPlayer = audioImageView;
        System.out.println(media != null);
        // Any existing player, still preparing or already playing, is stopped and the state forced
        // true, which sends this click to the release branch below: a second click stops the clip
        // rather than restarting it.
        if (media != null) {
                media.stop();
            audioPlayState = true;
            if (animationPlay != null) {
                animationPlay.stop();
                animationPlay = null;
            }
        }


        if (!audioPlayState) {
            try {
                // The view's background must be an AnimationDrawable; any other background throws
                // here, before a player is created, and the catch below only logs it.
                animationPlay = (AnimationDrawable) audioPlayer.getBackground();
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // From Lollipop on, the source is set through the view's context and a parsed Uri;
                // older versions pass the path string. A listener built with new has no context of
                // its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    media.setDataSource(audioPlayer.getContext(), Uri.parse(playPath));
                    media.prepareAsync();
                } else {
                    media.setDataSource(playPath);
                    media.prepareAsync();
                }
                media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (media != null) {
                            media.start();
                            animationPlay.start();
                            audioPlayState = true;
                        }
                    }
                });
                media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        media.release();
                        media = null;
                        audioPlayState = false;
                        animationPlay.stop();
                        animationPlay = null;
                        // Setting the resource again gives the next click a background to cast,
                        // since the animation reference was just cleared.
                        audioPlayer.setBackgroundResource(R.drawable.anim_topic_reply_voice);
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
                // A player that failed its setup is not kept, so the next click builds a fresh one.
                if (media != null) {
                    media.release();
                    media = null;
                }
            }
        } else {
            try {
                // Trace of a second click: the block above already called stop, so isPlaying is
                // false and the player goes straight to release; the state returns to false, so a
                // third click builds a new player.
                if (media.isPlaying()) {
                    media.stop();
                    animationPlay.stop();
                }
                media.release();
                media = null;
                animationPlay = null;
                audioPlayState = false;
                audioPlayer.setBackgroundResource(R.drawable.anim_topic_reply_voice);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Null when no clip is loaded, including after completion or a stopping click.
     */
    public MediaPlayer getMedia() {
        return media;
    }

}
