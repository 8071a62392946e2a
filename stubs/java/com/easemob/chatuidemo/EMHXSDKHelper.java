/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo;

public class EMHXSDKHelper {

    private static final EMHXSDKHelper instance = new EMHXSDKHelper();

    public static EMHXSDKHelper getInstance() {
        return instance;
    }

    /** True when a chat login (user name and password) has been saved. */
    public boolean isLogined() {
        EMApplication app = EMApplication.getInstance();
        return app != null && app.getUserName() != null && app.getPassword() != null;
    }
}
