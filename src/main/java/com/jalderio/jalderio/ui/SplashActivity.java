/*
 * Decides where the app goes at launch, after showing a splash layout picked by channel name. A
 * first launch clears the is_first_in preference and opens the app intro after three seconds.
 * Later launches fetch the current user through UserModel. On success the user info is stored in
 * OMApplication, the chat SDK's groups and conversations are loaded, the splash is padded to three
 * seconds, and the main screen opens, carrying the scheme, host and id of any VIEW link. A failed
 * fetch closes the tracked activities and opens the welcome screen, while a missing chat login or
 * a failed chat load sends the FORCE_OFFLINE broadcast instead.
 */
package com.jalderio.jalderio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.EMApplication;
import com.easemob.chatuidemo.EMHXSDKHelper;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.jalderio.jalderio.util.LogUtils.LOGD;

public class SplashActivity extends OMActivity {
    private static final String TAG = LogUtils.makeLogTag(SplashActivity.class);

    @InjectView(R.id.lv_splash)
    LinearLayout splash;

    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the channel names Baidu, QQ and HuaWei get their own layout; a null, empty or any
        // other name falls through to the default splash layout.
        if (!TextUtils.isEmpty(channelName) && "Baidu".equals(channelName)) {
            setContentView(R.layout.baidu_splash);
        } else if (!TextUtils.isEmpty(channelName) && "QQ".equals(channelName)) {
            setContentView(R.layout.qq_splash);
        } else if (!TextUtils.isEmpty(channelName) && "HuaWei".equals(channelName)) {
            setContentView(R.layout.huawei_splash);
        } else {
            setContentView(R.layout.splash);
        }
        // The is_first_in flag reads as true when it was never stored, so the very first run takes
        // this branch. It is written false before the delayed launch, so the next start takes the
        // login path even if this run is left before the intro opens.
        if (PreferenceUtils.getInstance(this).getBoolean("is_first_in", true)) {
            PreferenceUtils.getInstance(this).commitBoolean("is_first_in", false);
            //delay to start app intro
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 3000 ms the intro screen opens and the splash finishes, so back does
                    // not return to it.
                    AppIntroActivity.launcher(SplashActivity.this.getContext());
                    SplashActivity.this.finish();
                }
            }, 3000L);
        } else {
            userModel = new UserModel(this, new PasswordGrantHandler(this));
            // Taken before the request, so the later padding counts network time as well as chat
            // data loading toward the three-second minimum.
            final long startTime = System.currentTimeMillis();
            userModel.getCurrentUserInfo(new Callback<UserEntity.UserObj>() {
                @Override
                public void success(UserEntity.UserObj userObj, Response response) {
                    UserInfo userInfo = userObj.getData();

                    OMApplication.getInstance().setUserInfo(userInfo);

                    //to login without username and password
                    if (EMHXSDKHelper.getInstance().isLogined()) {
                        // The app only goes on when the chat SDK helper reports a login; the nick
                        // used in chat is the account username.
                        EMApplication.getInstance().setCurrentUserNick(userInfo.getUsername());

                        //use userid to login hx.
                        String hxUsername = String.valueOf(userInfo.getId());
                        // The chat user name is the numeric account id as text, for example id 42
                        // gives "42", not the username.
                        EMApplication.getInstance().setUserName(hxUsername);

                        try {
                            // ** 手动加载所有group到内存，方便快速取到group的数据
                            EMGroupManager.getInstance().loadAllGroups();

                            EMChatManager.getInstance().loadAllConversations();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //取好友或者群聊失败，不让进入主页面
                            Intent intent = new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE");
                            // Sends the offline broadcast and returns, so a failed load is
                            // followed by no nick update and no navigation.
                            SplashActivity.this.sendBroadcast(intent);
                            return;
                        }

                        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                userInfo.getUsername());
                        // A failed nick update is only logged, and navigation goes on.
                        if (!updatenick) {
                            LOGD(TAG, "update current user nick fail");
                        }

                        // Time elapsed since the request started. Under 3000 ms, the thread sleeps
                        // for the rest: 1200 ms of loading gives an 1800 ms sleep, and 3000 ms or
                        // more gives none.
                        long loadingTime = System.currentTimeMillis() - startTime;
                        if (loadingTime < 3000L) {
                            try {
                                LOGD(TAG, "loadingTime: " + loadingTime);
                                LOGD(TAG, "sleep time: " + (3000L - loadingTime));
                                Thread.sleep(3000L - loadingTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // A VIEW action means a link started the app; any other action opens the
                        // main screen with no target.
                        Intent intent = getIntent();
                        String action = intent.getAction();

                        if (Intent.ACTION_VIEW.equals(action)) {
                            Uri uri = intent.getData();
                            if (uri != null) {
                                String scheme = uri.getScheme();
                                String host = uri.getHost();
                                int id;
                                try {
                                    // When the id parameter is absent its value is null, and
                                    // Integer.valueOf then throws NumberFormatException too, so
                                    // that case also lands in the catch.
                                    id = Integer.valueOf(uri.getQueryParameter("id"));
                                } catch (NumberFormatException e) {
                                    // A link without a numeric id opens the main screen alone.
                                    MainActivity.launcher(SplashActivity.this);
                                    return;
                                }
                                Logger.d("scheme: %s host: %s id: %s", scheme, host, id);
                                // Other tracked activities are closed before the main screen opens
                                // on the linked item; a link with query id=7 passes its scheme,
                                // its host and 7.
                                ActivityCollectorUtils.getInstance().finishAll();
                                MainActivity.launcher(SplashActivity.this, scheme, host, id);
                            }
                        } else {
                            MainActivity.launcher(SplashActivity.this);
                        }
                    } else {
                        // With no chat login, no screen is opened here and the FORCE_OFFLINE
                        // broadcast is sent instead.
                        Intent intent = new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE");
                        SplashActivity.this.sendBroadcast(intent);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    LOGD(TAG, "retrofit error: " + error.getMessage());
                    // On any fetch error, such as a network or HTTP failure, the tracked
                    // activities are closed and the welcome screen opens.
                    ActivityCollectorUtils.getInstance().finishAll();
                    WelcomeActivity.launcher(SplashActivity.this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
