package com.jalderio.jalderio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picked photos scaled down for upload. The context is not needed for that.
 */
public class BitmapCacheUtils {
    private static BitmapCacheUtils instance;

    public static synchronized BitmapCacheUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCacheUtils();
        }
        return instance;
    }

    /**
     * Decodes the image file with the smallest power-of-two sample size that fits it into
     * maxWidth x maxHeight.
     */
    public Bitmap revitionImageSize(String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
