/*
 * Reads the connectivity service through the application-wide context, so callers need no Context
 * of their own.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalderio.jalderio.base.OMApplication;

public class NetworkUtils {

    /**
     * The ConnectivityManager.TYPE_* of the active network, or -1 when offline.
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) OMApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; a network that is still connecting also gives -1.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnected()) ? info.getType() : -1;
    }
}
