/*
 * Gets a signed-out user to a signed-in state through one of two routes, and first makes sure a
 * client token is stored for the requests made before login. The mobile buttons only open other
 * screens. The third-party buttons run a chain of calls: the platform sign-in returns an open id
 * and token, and the server is asked whether that account is already linked. A linked account logs
 * in with a password grant, and the returned token is kept. The current user's info is then
 * fetched under that token, and the chat service is logged in before the main screen opens; an
 * unlinked account goes to the registration confirmation screen instead.
 */
package com.jalderio.jalderio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.EMApplication;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.TokenModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.passport.MobileLoginActivity;
import com.jalderio.jalderio.ui.passport.MobileRegisterActivity;
import com.jalderio.jalderio.ui.passport.RegistionConfirmActivity;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.MD5Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import social.ThirdPartySignIn;

/**
 * The signed-out landing: the way into logging in and signing up, with a mobile number or with a
 * Weibo or WeChat account. The requests made before signing in carry the client token, which is
 * fetched here when none is kept.
 */
public class WelcomeActivity extends OMActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(WelcomeActivity.class);

    /**
     * Built in onCreate with the client-grant handler, so the link check and the login request
     * made through it are tied to the client grant; clicks can only arrive after onCreate has
     * assigned it.
     */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_weibo).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);

        // A new OAuth over the client keeper reads whatever token is already stored; only a
        // missing one starts a fetch, and an existing one is left as it is.
        if (new OAuth(this, new TokenKeeper(AuthType.AUTH_TYPE_CLIENT)).getToken() == null) {
            new TokenModel(this).fetchClientGrantToken();
        }
        userModel = new UserModel(this, new ClientGrantHandler(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                MobileLoginActivity.launcher(this, null);
                break;
            case R.id.btn_register:
                MobileRegisterActivity.launcher(this, null);
                break;
            case R.id.btn_weibo:
                // The prefix is joined to the open id to form the login username, e.g. open id abc
                // logs in as __weibo_id.abc.
                signIn(SHARE_MEDIA.SINA, Constant.RegisterType.WeiBo, "__weibo_id.");
                break;
            case R.id.btn_weixin:
                signIn(SHARE_MEDIA.WEIXIN, Constant.RegisterType.WeiXin, "__weixin_id.");
                break;
        }
    }

    /**
     * An account already made with this platform account logs in; otherwise the sign-up form opens
     * with the platform's id, name, token and avatar.
     */
    private void signIn(final SHARE_MEDIA platform, final Constant.RegisterType registerType, final String loginPrefix) {
        ThirdPartySignIn.signIn(this, platform, new ThirdPartySignIn.Listener() {
            @Override
            public void onComplete(final String openId, final String accessToken, final String nickname, final String avatarUrl) {
                // The server says whether this platform account is already linked, and the boolean
                // "result" field of its reply chooses between logging in and registering.
                userModel.checkThirdPartyLogin(platform, openId, accessToken, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        if (jsonObject.get("result").getAsBoolean()) {
                            // The prefixed id is the username, and the platform's access token is
                            // sent along with it to the login call.
                            login(loginPrefix + openId, accessToken);
                        } else {
                            // An unlinked account goes to the confirmation screen with everything
                            // the platform returned, tagged with the register type of the button
                            // that was tapped.
                            RegistionConfirmActivity.launcher(WelcomeActivity.this, registerType, openId, nickname, accessToken, avatarUrl);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                        // In Retrofit, both network errors and error replies arrive here, and both
                        // show the same failure toast.
                        Toast.makeText(WelcomeActivity.this, R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void login(String username, String thirdPartyToken) {
        userModel.login(username, thirdPartyToken, new Callback<TokenEntity>() {
            @Override
            public void success(TokenEntity tokenEntity, Response response) {
                // The token is stored under the password-grant keeper before the next request,
                // because that request is made through a PasswordGrantHandler.
                new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD).keepAccessToken(WelcomeActivity.this,
                        new Token(tokenEntity.getAccessToken(), tokenEntity.getExpires(), tokenEntity.getRefreshToken()));
                new UserModel(WelcomeActivity.this, new PasswordGrantHandler(WelcomeActivity.this))
                        .getCurrentUserInfo(new Callback<UserEntity.UserObj>() {
                            @Override
                            public void success(UserEntity.UserObj userObj, Response response) {
                                loginChat(userObj.getData());
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failure here is only logged: the token stays stored, but the
                                // chat login and the switch to the main screen do not happen.
                                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(WelcomeActivity.this, R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginChat(final UserInfo userInfo) {
        // The user info is published app-wide before the chat login starts, so it stays set even
        // if the chat login then fails.
        OMApplication.getInstance().setUserInfo(userInfo);
        EMApplication.getInstance().setCurrentUserNick(userInfo.getUsername());
        // The chat account is keyed by the numeric user id, e.g. id 42 gives the username "42".
        // Its password is an MD5 hash of a fixed prefix plus that id, so it can be worked out
        // again from the id alone.
        final String hxUsername = String.valueOf(userInfo.getId());
        final String hxPassword = MD5Utils.GetMD5Code("HX_PASSWORD_SALT_PLACEHOLDER" + hxUsername, true);
        EMChatManager.getInstance().login(hxUsername, hxPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The credentials are saved only after a successful chat login. Groups and
                // conversations are loaded next, before the main screen opens.
                EMApplication.getInstance().setUserName(hxUsername);
                EMApplication.getInstance().setPassword(hxPassword);
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                // The chat callback is moved back to the UI thread before any activity is finished
                // or started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All collected activities are finished first, and then the main screen is
                        // started from this activity's context.
                        ActivityCollectorUtils.getInstance().finishAll();
                        MainActivity.launcher(WelcomeActivity.this);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed chat login broadcasts the force-offline action, and the sign-in
                        // ends there.
                        sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void launcher(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }
}
