/*
 * A single instance, stored in a static field by onCreate, serves getInstance and getContext; both
 * return null until onCreate has run. The user and the word-book view are plain fields held only
 * in memory, so they are lost when the process ends. Each getDisplayImageOptions call builds a new
 * options object that caches in memory and on disk.
 */
package com.jalderio.jalderio.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.EMApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

/**
 * The application: sets up the image loaders, the local storage and the chat (through
 * EMApplication), and keeps the signed-in user and the floating word-book button.
 */
public class OMApplication extends EMApplication {
    private static final String PRAISE_STORE_FILE = "praise";

    private static OMApplication instance;

    private UserInfo userInfo;
    private LinearLayout wordBookView;
    private Storage storage;

    public static OMApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published only after the parent's setup has run.
        instance = this;
        // The loader must be initialized before any displayImage call, such as the one in
        // PhotoViewPageAdapter.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        // The storage stays null until this line runs.
        storage = SimpleStorage.getInternalStorage(this);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Storage getStorageInstance() {
        return storage;
    }

    public LinearLayout getWordBookView() {
        return wordBookView;
    }

    public void setWordBookView(LinearLayout wordBookView) {
        this.wordBookView = wordBookView;
    }

    /** The preferences file of the feeds the user has praised. */
    public static String getPraiseStortFile() {
        // Returns a fixed name, not a path.
        return PRAISE_STORE_FILE;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * One placeholder resource serves three cases: while loading, for an empty URI and on failure.
     */
    public static DisplayImageOptions getDisplayImageOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
