/*
 * Signs a user in with mobile number and password, then opens a chat session before entering the
 * app. A click on the login image runs the annotation-driven validator, and only a full pass
 * reaches onValidationSucceeded, which posts the credentials through a client-grant UserModel. The
 * returned token is stored under the password auth type. A password-grant UserModel then fetches
 * the current user, whose id and a derived password log into the chat server. Only when chat login
 * and loading succeed are all collected activities finished and the recommended-users screen
 * opened; every failure dismisses the progress dialog.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.EMApplication;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.MD5Utils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.jalderio.jalderio.util.LogUtils.LOGD;

public class MobileLoginActivity extends OMActivity implements View.OnClickListener, Validator.ValidationListener {

    private static final String TAG = LogUtils.makeLogTag(MobileLoginActivity.class);

    /**
     * Extra key shared by launcher and onCreate; when the extra is null the number field is left
     * empty.
     */
    private static final String MOBILE_NUMBER_KEY = "mobile_number";

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    /**
     * Checked first for emptiness, then for an exact length of 11 characters; a 10-digit entry
     * fails the second rule and shows the phone-number message.
     */
    @Required(order = 1, messageResId = R.string.phone_number_is_empty)
    @TextRule(order = 2, minLength = 11, maxLength = 11, messageResId = R.string.enter_need_phone_number)
    @InjectView(R.id.et_mobile_number)
    EditText mobileNumberView;
    /**
     * Orders 3 and 4 come after the mobile rules, so a bad number is reported before an empty
     * password.
     */
    @Required(order = 3, messageResId = R.string.Password_cannot_be_empty)
    @Password(order = 4)
    @InjectView(R.id.et_password)
    EditText passwordView;

    /**
     * validate() reports back through onValidationSucceeded or onValidationFailed on this
     * activity, which is registered as the listener in onCreate.
     */
    Validator validator;

    /**
     * Client-grant model used only for the login request itself; the user-info fetch builds its
     * own password-grant model.
     */
    UserModel userModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login);
        // Must follow setContentView, because injection looks the views up in the inflated layout;
        // the prefill and title code below use these fields.
        ButterKnife.inject(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        userModel = new UserModel(this, new ClientGrantHandler(this));
        String mobileNumber = getIntent().getStringExtra(MOBILE_NUMBER_KEY);
        // Prefills the number passed by the caller, for example from the register screen's
        // already-registered dialog, and puts the cursor after the last digit.
        if (mobileNumber != null) {
            mobileNumberView.setText(mobileNumber);
            mobileNumberView.setSelection(mobileNumber.length());
        }

        titleView.setText(R.string.login);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        // The toolbar back icon only finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.iv_login, R.id.tv_reset_password})
    @Override
    public void onClick(View v) {
        // Both injected click targets arrive here; login never sends a request directly but always
        // goes through validation first.
        switch (v.getId()) {
            case R.id.tv_reset_password:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_login:
                validator.validate();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_signup:
                // Opens registration with no number; the switch then falls through to super, whose
                // result is returned.
                MobileRegisterActivity.launcher(this, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValidationSucceeded() {
        // Final so every nested callback can reach it; each success and failure path below
        // dismisses it exactly once.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.logging_in));
        final String username = mobileNumberView.getText().toString().trim();
        final String password = passwordView.getText().toString().trim();
        // The trimmed values are sent, so leading or trailing spaces never reach the server.
        userModel.login(username, password, new Callback<TokenEntity>() {
            @Override
            public void success(TokenEntity tokenEntity, Response response) {

                // The token is stored before the user-info call, which is then made through a
                // password-grant handler instead of the client grant.
                Token token = new Token(tokenEntity.getAccessToken(), tokenEntity.getExpires(),
                        tokenEntity.getRefreshToken());
                TokenKeeper tokenKeeper = new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD);
                tokenKeeper.keepAccessToken(MobileLoginActivity.this, token);

                Log.d(TAG, "oauthClien -- > I have a PASSWORD GRANT token");

                // A local model that shadows the field; the field keeps its client grant.
                UserModel userModel = new UserModel(MobileLoginActivity.this,
                        new PasswordGrantHandler(MobileLoginActivity.this));
                userModel.getCurrentUserInfo(new Callback<UserEntity.UserObj>() {
                    @Override
                    public void success(UserEntity.UserObj userObj, Response response) {
                        userInfo = userObj.getData();
                        // 将用户的信息存储到Application类中，以便后面的类需要用
                        OMApplication.getInstance().setUserInfo(userInfo);

                        EMApplication.getInstance().setCurrentUserNick(userInfo.getUsername());
                        // Chat credentials come from the user id. Id 42 gives the username "42",
                        // and the password is the MD5 code of the fixed prefix followed by "42",
                        // so one account always yields the same chat password.
                        final String hxUsername = String.valueOf(userInfo.getId());
                        final String hxPassword = MD5Utils.GetMD5Code("HX_PASSWORD_SALT_PLACEHOLDER" + hxUsername, true);

                        LOGD(TAG, "hx password generated");
                        EMChatManager.getInstance().login(hxUsername, hxPassword, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                LOGD(TAG, "chat login success");
                                // 将用户名和密码设置到EMApplication
                                EMApplication.getInstance().setUserName(hxUsername);
                                EMApplication.getInstance().setPassword(hxPassword);

                                // If loading fails, the user sees a login failure and a
                                // forced-offline broadcast is sent. The return skips the nick
                                // update and navigation.
                                try {
                                    // 加载所有的Group和会话数据
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // runOnUiThread puts the dismissal, toast and broadcast on the
                                    // main thread, whichever thread delivers this callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LOGD(TAG, "get group error");
                                            dialog.dismiss();
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    R.string.login_failure_failed,
                                                    Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE");
                                            sendBroadcast(intent);
                                        }
                                    });
                                    return;
                                }

                                // 更新当前用户的nickname
                                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(userInfo.getUsername());
                                // A failed nick update is only logged, and login continues.
                                if (!updatenick) {
                                    Log.e(TAG, "update current user nick fail");
                                }


                                // 关闭所有的页面
                                dialog.dismiss();
                                // Closes every activity tracked by the collector before opening
                                // the recommended-user list as the next screen.
                                ActivityCollectorUtils.getInstance().finishAll();
                                RecommendUserListActivity.launcher(MobileLoginActivity.this);
                            }

                            @Override
                            public void onError(int code, String message) {
                                LOGD(TAG, "chat login error, username: "+hxUsername);
                                LOGD(TAG, "chat login error: "+message);
                                // The dialog is dismissed directly here, while the toast and the
                                // forced-offline broadcast are posted to the main thread.
                                dialog.dismiss();
                                // 如果聊天服务器没法登陆，强行退出到下线界面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MobileLoginActivity.this, "聊天服务器登录失败", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE");
                                        sendBroadcast(intent);
                                    }
                                });
                            }

                            // Progress updates are ignored.
                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only dismisses and logs. The token kept above stays stored, no message
                        // is shown, and the user remains on this screen.
                        dialog.dismiss();
                        LOGD(TAG, "retrofit error: "+error.getMessage());
                    }

                });


            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "oauthClien -- > failure error info:  " + error.getMessage());
                Response response = error.getResponse();
                // A 400 status is read as wrong credentials. Any other status, or an error with no
                // response at all, dismisses the dialog without a toast.
                if (response != null && response.getStatus() == 400) {
                    Toast.makeText(MobileLoginActivity.this, R.string.incorrect_username_or_password, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Focuses the field that broke the rule and shows that rule's message; an empty number
        // field, for example, shows the phone-number-empty text.
        String message = failedRule.getFailureMessage();
        failedView.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * mobileNumber may be null, and onCreate then leaves the field blank.
     * FLAG_ACTIVITY_NO_USER_ACTION stops the calling activity's onUserLeaveHint from firing for
     * this switch.
     */
    public static void launcher(Context context, String mobileNumber) {
        Intent intent = new Intent();
        intent.setClass(context, MobileLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(MOBILE_NUMBER_KEY, mobileNumber);
        context.startActivity(intent);
    }

}
