/*
 * Shows a full-screen advert image with a per-second countdown, then closes by itself or opens the
 * advertised content when tapped. onCreate reads the AdvertInfo that launcher put in the intent
 * and picks the small or large image by screen density. It loads that image from the advert cache,
 * where the file name is the MD5 of the URL, and finishes at once if no cached file exists. A
 * Handler drives the countdown: each COUNTDOWN message lowers displayTime and schedules the next
 * one until it reaches zero, then a FINISH message closes the activity. A word book view owned by
 * the application is hidden while the advert shows and made visible again in onDestroy.
 */
package com.jalderio.jalderio.ui.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.qualified.AdvertType;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.info.AdvertInfo;
import com.jalderio.jalderio.model.ChatModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.WebViewPageActivity;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.GroupUtils;
import com.jalderio.jalderio.util.MD5Utils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.sromku.simple.storage.Storage;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdvertShowActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    public static final String ADVERT_DATA_KEY = "advert_data_key";
    /**
     * Message codes for handleMessage: COUNTDOWN is one tick of the timer, FINISH closes the
     * activity.
     */
    public static final int COUNTDOWN = 1;
    public static final int FINISH = 2;
    AdvertInfo advertInfo;
    /**
     * Seconds still to show. It starts at the advert's display time and drops by one on each
     * COUNTDOWN message.
     */
    int displayTime;
    Handler handler;
    @InjectView(R.id.rylt_container)
    RelativeLayout containerView;
    @InjectView(R.id.tv_countdown)
    TextView countdownView;
    /**
     * Set only when this activity hid the view itself, so onDestroy restores only what it hid.
     */
    LinearLayout hiddenWordBookView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advert_show);
        ButterKnife.inject(this);

        LinearLayout wordBookView = OMApplication.getInstance().getWordBookView();
        // Only a view that is not already GONE is hidden and remembered; a view that was already
        // gone stays gone after the advert closes.
        if(wordBookView != null && wordBookView.getVisibility() != View.GONE){
            wordBookView.setVisibility(View.GONE);
            hiddenWordBookView = wordBookView;
        }

        // The intent must carry an AdvertInfo under ADVERT_DATA_KEY, as launcher supplies, because
        // the next line reads from it directly.
        advertInfo = (AdvertInfo) getIntent().getSerializableExtra(ADVERT_DATA_KEY);
        displayTime = advertInfo.getDisplayTime();
        countdownView.setText(getString(R.string.countdown,displayTime));
        String imageUrl;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        imageUrl = advertInfo.getImageLarge();
        // DENSITY_XHIGH is 320 dpi. A 240 dpi screen gets getImageSmall, while a 320 or 480 dpi
        // screen keeps getImageLarge.
        if(densityDpi < DisplayMetrics.DENSITY_XHIGH){
            imageUrl = advertInfo.getImageSmall();
        }
        Storage storage = OMApplication.getInstance().getStorageInstance();
        String fileName = MD5Utils.GetMD5Code(imageUrl);
        // The image must already be in the cache under the MD5 of the chosen URL. Without it
        // nothing is shown, and both the countdown and the display timestamp are skipped.
        if(!storage.isFileExist(Constant.ADVERT_IMAGE_CACHE_DIRECTORY,fileName)){
            finish();
            return;
        }
        File imageFile = storage.getFile(Constant.ADVERT_IMAGE_CACHE_DIRECTORY,fileName);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        Drawable drawable = new BitmapDrawable(bitmap);
        containerView.setBackgroundDrawable(drawable);

        handler = new Handler(this);
        // The first tick comes one second after the image appears, while the text already shows
        // the full count.
        handler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
        // The display time is stored only when the image was actually shown, since the
        // missing-image path returns earlier.
        PreferenceUtils.getInstance(this.getApplicationContext()).commitLong(Constant.ADVERT_DISPLAY_TIMESTAMP,System.currentTimeMillis());
    }

    @Override
    @OnClick({R.id.rylt_container, R.id.tv_skip})
    public void onClick(View v) {
        // Skip closes the advert; a tap on the image opens whatever the advert points to.
        switch (v.getId()) {
            case R.id.tv_skip:
                finish();
                break;
            case R.id.rylt_container:
                clickAdvert();
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case COUNTDOWN:
                countdown();
                break;
            case FINISH:
                handler.removeMessages(FINISH);
                finish();
                break;
        }
        // Returning true tells the Handler the message was handled here.
        return true;
    }

    private void countdown() {
        // Pending COUNTDOWN messages are removed before the next is scheduled, so at most one tick
        // is queued. With displayTime 3, the text reads 3, then 2, 1 and 0 at one-second steps,
        // and FINISH runs about 50 ms after the 0.
        handler.removeMessages(COUNTDOWN);
        displayTime--;
        countdownView.setText(getString(R.string.countdown,displayTime));
        if(displayTime <= 0){
            handler.removeMessages(COUNTDOWN);
            handler.sendEmptyMessageDelayed(FINISH, 50);
            return;
        }
        handler.sendEmptyMessageDelayed(COUNTDOWN,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the handler is not created when the advert image is missing
        if (handler != null) {
            // Passing null removes every pending message, so no tick or FINISH runs on a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
        // The word book view comes back when the advert closes, if the advert hid it.
        if (hiddenWordBookView != null) {
            hiddenWordBookView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the advert's target by type. The payload is a URL for web adverts, a chat room key for
     * chat rooms, and a number for the other types. Integer.valueOf throws NumberFormatException
     * on a non-numeric payload. Unknown types leave the advert open.
     */
    protected void clickAdvert(){
        if(advertInfo == null){
            return;
        }
        boolean shouldFinish = true;
        String payload = advertInfo.getPayload();
        switch(advertInfo.getType()){
            case AdvertType.ADVERT_TYPE_WEB:
                WebViewPageActivity.launcher(this, payload);
                break;
            case AdvertType.ADVERT_TYPE_SHOW:
                ShowDetailActivity.launcher(this, Integer.valueOf(payload), "");
                break;
            case AdvertType.ADVERT_TYPE_TWEET:
                TweetDetailActivity.launcher(this,Integer.valueOf(payload), 0);
                break;
            case AdvertType.ADVERT_TYPE_CHANNEL:
                ChannelDetailActivity.launcher(this,Integer.valueOf(payload), "newest");
                break;
            case AdvertType.ADVERT_TYPE_USER:
                UserSpaceActivity.launcher(this,Integer.valueOf(payload));
                break;
            case AdvertType.ADVERT_TYPE_CHATROOM:
                // The activity finishes right after the request starts. The callbacks therefore
                // use a GroupUtils built on MainActivity's instance and an error text read before
                // finishing.
                ChatModel chatModel = new ChatModel(this);
                final GroupUtils groupUtils = new GroupUtils(MainActivity.getInstance());
                final String networkNoConnecgt = getString(R.string.network_can_not_connect);
                chatModel.getChatRoom(payload, new Callback<ChatGroupEntity.ChatGroupObj>() {
                    @Override
                    public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {
                        groupUtils.onClickChatRoom(chatGroupObj.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(AdvertShowActivity.this, networkNoConnecgt, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                shouldFinish = false;
                break;
        }
        if(shouldFinish){
            finish();
        }
    }

    /**
     * The AdvertInfo is put in as a Serializable extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void launcher(Context context, AdvertInfo advertInfo){
        Intent intent = new Intent();
        intent.putExtra(ADVERT_DATA_KEY,advertInfo);
        intent.setClass(context,AdvertShowActivity.class);
        context.startActivity(intent);

    }
}
