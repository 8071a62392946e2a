package com.jalderio.jalderio.common.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.jalderio.jalderio.IRadioService;
import com.jalderio.jalderio.entities.info.Program;
import com.jalderio.jalderio.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Background player for show programs. Started by MusicPlayerUtils.sendPlayList with a play list
 * and a start index, it plays the programs one after another and reports the current program and
 * the playing state as broadcasts; bound clients read them through IRadioService.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = LogUtils.makeLogTag(MusicPlayerService.class);

    public static final String ACTION_PROGRAM_CHANGED = "com.jalderio.radio.intent.action.PROGRAM_CHANGED";
    public static final String ACTION_PLAYING_STATUS_CHANGED = "com.jalderio.radio.intent.action.PLAYING_STATUS_CHANGED";
    public static final String EXTRA_PROGRAM = "program";
    public static final String EXTRA_IS_PLAYING = "is_playing";
    public static final String EXTRA_PLAY_LIST = "play_list";
    public static final String EXTRA_START_INDEX = "start_index";

    private MediaPlayer player;
    private List<Program> programs = new ArrayList<Program>();
    private int current = -1;
    private boolean prepared;

    private final IRadioService.Stub binder = new IRadioService.Stub() {
        @Override
        public boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Override
        public Program getPlayingProgram() {
            return (current >= 0 && current < programs.size()) ? programs.get(current) : null;
        }

        @Override
        public long getPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        // Without an error listener a failed program ends in onCompletion, which moves on.
        player.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PLAY_LIST)) {
            programs = intent.getParcelableArrayListExtra(EXTRA_PLAY_LIST);
            play(intent.getIntExtra(EXTRA_START_INDEX, 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Plays the program at index; past the end of the list the service stops. */
    private void play(int index) {
        if (index < 0 || index >= programs.size()) {
            stopSelf();
            return;
        }
        current = index;
        prepared = false;
        player.reset();
        Program program = programs.get(index);
        sendBroadcast(new Intent(ACTION_PROGRAM_CHANGED).setPackage(getPackageName()).putExtra(EXTRA_PROGRAM, program));
        try {
            player.setDataSource(program.getMp3Url());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            LogUtils.LOGD(TAG, "cannot play " + program.getMp3Url() + ": " + e);
            play(index + 1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        sendPlayingStatus(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The next PROGRAM_CHANGED follows at once; after the last program onDestroy reports the stop.
        play(current + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prepared = false;
        current = -1;
        player.release();
        sendPlayingStatus(false);
    }

    private void sendPlayingStatus(boolean playing) {
        sendBroadcast(new Intent(ACTION_PLAYING_STATUS_CHANGED).setPackage(getPackageName()).putExtra(EXTRA_IS_PLAYING, playing));
    }
}
