package com.jalderio.jalderio.ui.tweet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice clip into the cache dir, uploads it, and returns "voiceLength" (seconds),
 * "voicePath" (the local file) and "onLinePath" (its URL). Started with "voiceLength" and
 * "voicePath" it shows that clip and records over the same file.
 */
public class MomentVoiceActivity extends OMActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(MomentVoiceActivity.class);
    public static final String VOICE_LENGTH_KEY = "voiceLength";
    public static final String VOICE_PATH_KEY = "voicePath";
    public static final String ONLINE_PATH_KEY = "onLinePath";

    TextView timeView;
    Button recordView;
    Button doneView;
    ProgressDialog dialog;

    MediaRecorder recorder;
    String voicePath;
    int voiceLength;
    long startTime;
    Handler handler = new Handler();

    /**
     * Shows the running length once a second while recording.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showLength((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_voice);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.moment_voice_title);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeView = (TextView) findViewById(R.id.tv_voice_time);
        recordView = (Button) findViewById(R.id.btn_record);
        doneView = (Button) findViewById(R.id.btn_done);
        recordView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        voiceLength = getIntent().getIntExtra(VOICE_LENGTH_KEY, 0);
        voicePath = getIntent().getStringExtra(VOICE_PATH_KEY);
        if (voicePath == null) {
            voicePath = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        }
        showLength(voiceLength);
    }

    private void showLength(int seconds) {
        timeView.setText(getString(R.string.moment_voice_length, seconds));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
                break;
            case R.id.btn_done:
                upload();
                break;
        }
    }

    private void startRecording() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.LOGD(TAG, "record error: " + e.getMessage());
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.moment_voice_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        handler.post(ticker);
        recordView.setText(R.string.moment_voice_stop);
        doneView.setEnabled(false);
    }

    private void stopRecording() {
        handler.removeCallbacks(ticker);
        voiceLength = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was captured, e.g. after a very short press
            LogUtils.LOGD(TAG, "record error: " + e.getMessage());
            voiceLength = 0;
        }
        recorder.release();
        recorder = null;
        showLength(voiceLength);
        recordView.setText(R.string.moment_voice_start);
        doneView.setEnabled(voiceLength > 0);
    }

    /**
     * The caller reads the result intent whatever the result code, so it is only set on success.
     */
    private void upload() {
        dialog = ProgressDialog.show(this, "", getString(R.string.uploading));
        QiniuUploadUtils.getInstance(this).uploadFile(voicePath, new QiniuUploadUtils.QiniuUploadListener() {
            @Override
            public void onSuccess(String fileUrl) {
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra(VOICE_LENGTH_KEY, voiceLength);
                data.putExtra(VOICE_PATH_KEY, voicePath);
                data.putExtra(ONLINE_PATH_KEY, fileUrl);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                dialog.dismiss();
                Toast.makeText(MomentVoiceActivity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int percent) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            stopRecording();
        }
    }
}
