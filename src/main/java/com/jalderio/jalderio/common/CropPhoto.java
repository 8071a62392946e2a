package com.jalderio.jalderio.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera capture followed by the system crop screen. The captured photo and the cropped result
 * share one cache file, so the Uri from buildUri() is also the Uri reported to onImageCropped.
 */
public class CropPhoto {

    /** Request code the caller starts the capture intent with. */
    public static final int REQUEST_CAMERA = 123;
    public static final int REQUEST_CROP = 124;

    private static final String CROP_CACHE_FILE = "crop_cache_file.jpg";

    /** Crop parameters: output file and square size in pixels. */
    public static class CropPhotoConfig {
        public Uri uri = CropPhotoUtils.buildUri();
        public int aspectX = 1;
        public int aspectY = 1;
        public int outputX = 300;
        public int outputY = 300;
    }

    public interface CropPhotoInterface {
        void onImageCropped(Uri uri);

        void onImageCanceled();

        void onImageFailed(String message);

        CropPhotoConfig getCropConfig();

        Activity getContext();
    }

    public static class CropPhotoUtils {

        public static Uri buildUri() {
            return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FILE));
        }

        public static Intent buildCaptureIntent(Uri uri) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        public static Intent buildCropIntent(CropPhotoConfig config) {
            return new Intent("com.android.camera.action.CROP")
                    .setDataAndType(config.uri, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("aspectX", config.aspectX)
                    .putExtra("aspectY", config.aspectY)
                    .putExtra("outputX", config.outputX)
                    .putExtra("outputY", config.outputY)
                    .putExtra("scale", true)
                    .putExtra("return-data", false)
                    .putExtra(MediaStore.EXTRA_OUTPUT, config.uri)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }

        /**
         * Camera result: the photo goes to the crop screen (or straight to onImageCropped when no
         * crop screen exists). Crop result: onImageCropped with the config's Uri. Other request
         * codes are ignored.
         */
        public static void handleResult(CropPhotoInterface handler, int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                handler.onImageCanceled();
            } else if (resultCode != Activity.RESULT_OK) {
                handler.onImageFailed("result code " + resultCode);
            } else if (requestCode == REQUEST_CAMERA) {
                CropPhotoConfig config = handler.getCropConfig();
                try {
                    handler.getContext().startActivityForResult(buildCropIntent(config), REQUEST_CROP);
                } catch (ActivityNotFoundException e) {
                    handler.onImageCropped(config.uri);
                }
            } else {
                handler.onImageCropped(handler.getCropConfig().uri);
            }
        }

        /** Returns null when the Uri cannot be opened. */
        public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
