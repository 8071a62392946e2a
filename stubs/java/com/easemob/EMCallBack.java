/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
