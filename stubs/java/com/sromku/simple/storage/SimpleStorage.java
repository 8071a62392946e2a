/* Stand-in for sromku simple-storage (not served on Maven Central): only the members the app calls. */
package com.sromku.simple.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SimpleStorage {

    /** A storage whose directories live under the app's private files dir. */
    public static Storage getInternalStorage(Context context) {
        return new InternalStorage(context.getFilesDir());
    }

    private static class InternalStorage implements Storage {

        private final File root;

        InternalStorage(File root) {
            this.root = root;
        }

        @Override
        public boolean createFile(String directoryName, String fileName, String content) {
            OutputStream out = null;
            try {
                out = open(directoryName, fileName);
                out.write(content.getBytes("UTF-8"));
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                close(out);
            }
        }

        @Override
        public boolean createFile(String directoryName, String fileName, Bitmap bitmap) {
            OutputStream out = null;
            try {
                out = open(directoryName, fileName);
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return false;
            } finally {
                close(out);
            }
        }

        @Override
        public File getFile(String directoryName, String fileName) {
            return new File(new File(root, directoryName), fileName);
        }

        @Override
        public boolean isFileExist(String directoryName, String fileName) {
            return getFile(directoryName, fileName).exists();
        }

        @Override
        public void rename(File file, String newName) {
            file.renameTo(new File(file.getParentFile(), newName));
        }

        private OutputStream open(String directoryName, String fileName) throws IOException {
            File file = getFile(directoryName, fileName);
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }

        private static void close(OutputStream out) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
