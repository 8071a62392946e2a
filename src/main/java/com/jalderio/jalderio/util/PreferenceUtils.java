/*
 * Wraps the app's default SharedPreferences in a lazily created singleton, with typed getters that
 * return a caller-supplied fallback and writers that each open a new editor and commit
 * synchronously. Every write method replaces the shared editor field before using it, so no
 * pending edits carry over from one call to the next.
 */
package com.jalderio.jalderio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility class for managing app-specific preferences.
 */
public class PreferenceUtils {
    private static volatile PreferenceUtils instance = null;   //程序中使用到的单例模式所定义的静态变量必须是volatile类型，以减少出现错误概率；
    /**
     * Reassigned by each write method; it only ever holds the editor from the most recent write.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;


    /**
     * Private, so instances come only from getInstance; the preferences object is bound once here
     * and reused by every read and write.
     */
    private PreferenceUtils(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * 双重检查加锁获取单例
     */
    public static PreferenceUtils getInstance(Context context) {
        // The unlocked first check skips synchronization once the instance exists; the application
        // context is stored so the singleton does not hold the caller's activity or service.
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null)
                    instance = new PreferenceUtils(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * 移除sharepreference里的这个key
     */
    public void removeKey(String key){
        editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清空sharepreference里的所有数据
     */
    public void removeAll(){
        editor = sharedPreferences.edit();
        // clear removes every key in the default preferences file, including the upload token that
        // QiniuUploadUtils caches here.
        editor.clear();
        editor.commit();
    }

    /**
     * 数据回写到本地
     */
    public void commitString(String key, String value) {
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 本地数据读取
     */
    public String getString(String key, String faillValue) {
        // Returns the fallback when the key is absent; a value stored under the key with a
        // different type makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getString(key, faillValue);
    }

    /**
     * 数据回写到本地
     */
    public void commitInt(String key, int value) {
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 本地数据读取
     */
    public int getInt(String key, int failValue) {
        return sharedPreferences.getInt(key, failValue);
    }

    /**
     * 数据回写到本地
     */
    public void commitLong(String key, long value) {
        editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 本地数据读取
     */
    public long getLong(String key, long failValue) {
        return sharedPreferences.getLong(key, failValue);
    }

    /**
     * 数据回写到本地
     */
    public void commitBoolean(String key, boolean value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 本地数据读取
     */
    public Boolean getBoolean(String key, boolean failValue) {
        // The primitive from getBoolean is autoboxed, so the returned Boolean is never null.
        return sharedPreferences.getBoolean(key, failValue);
    }
}
