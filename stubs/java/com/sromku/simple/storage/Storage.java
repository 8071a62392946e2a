/* Stand-in for sromku simple-storage (not served on Maven Central): only the members the app calls. */
package com.sromku.simple.storage;

import android.graphics.Bitmap;

import java.io.File;

public interface Storage {

    boolean createFile(String directoryName, String fileName, String content);

    boolean createFile(String directoryName, String fileName, Bitmap bitmap);

    File getFile(String directoryName, String fileName);

    boolean isFileExist(String directoryName, String fileName);

    void rename(File file, String newName);
}
