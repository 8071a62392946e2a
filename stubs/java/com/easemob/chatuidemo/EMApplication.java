/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** Keeps the chat login (user name, password) in preferences and logs in again on start. */
public class EMApplication extends Application {

    private static final String PREFS = "em_login";
    private static EMApplication instance;

    private String currentUserNick;

    public EMApplication() {
    }

    public static EMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (EMHXSDKHelper.getInstance().isLogined()) {
            EMChatManager.getInstance().login(getUserName(), getPassword(), null);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public String getUserName() {
        return prefs().getString("username", null);
    }

    public void setUserName(String userName) {
        prefs().edit().putString("username", userName).apply();
    }

    public String getPassword() {
        return prefs().getString("password", null);
    }

    public void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }

    public void setCurrentUserNick(String currentUserNick) {
        this.currentUserNick = currentUserNick;
    }

    /** Forgets the saved login and logs out of the chat; callBack may be null. */
    public void logout(EMCallBack callBack) {
        prefs().edit().clear().apply();
        currentUserNick = null;
        EMChatManager.getInstance().logout();
        if (callBack != null) callBack.onSuccess();
    }
}
