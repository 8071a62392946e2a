package com.jalderio.jalderio.util;

import android.util.Log;

import com.jalderio.jalderio.BuildConfig;

/**
 * Log helpers: tags carry a common prefix; debug lines are written only in debug builds or when
 * the tag is enabled with "adb shell setprop log.tag.&lt;tag&gt; DEBUG".
 */
public class LogUtils {
    private static final String LOG_PREFIX = "om_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void LOGD(final String tag, String message) {
        if (BuildConfig.DEBUG || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
