package com.jalderio.jalderio.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A photo picked from the device: its media store id and image path, and a preview bitmap decoded
 * from the image on first use.
 */
public class PhotoInfo {
    private static final int PREVIEW_SIZE = 1000;

    public String imageId;
    public String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Decodes the image scaled down by a power of two until both sides fit PREVIEW_SIZE.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            while (options.outWidth / sample > PREVIEW_SIZE || options.outHeight / sample > PREVIEW_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
