/*
 * Handles a forced-offline broadcast: clears the password-type token, logs out of the chat
 * service, finishes all tracked activities and restarts at the welcome screen.
 */
package com.jalderio.jalderio.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chatuidemo.EMApplication;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.ui.WelcomeActivity;
import com.jalderio.jalderio.util.ActivityCollectorUtils;

public class ForceOfflineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // AUTH_TYPE_PASSWORD selects the "oauth-password" preferences file, so only that keeper's
        // token is cleared.
        OAuth oauth = new OAuth(context, new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD));
        //清空token
        oauth.clearToken();
        //退出环信
        EMApplication.getInstance().logout(null);

        // 销毁所有的Activity
        ActivityCollectorUtils.getInstance().finishAll();
        // 重新启动应用程序，跳转到欢迎页面
        Intent i = new Intent(context, WelcomeActivity.class);
        // The receiver's Context is not an Activity, so the new task flag is needed to start an
        // activity from it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
