package com.jalderio.jalderio.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Side in pixels of the "master" badge for an avatar of avatarSize dp: a third of it. */
    public static int getMasterIconWidth(int avatarSize) {
        return Math.round(avatarSize / 3f * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Sizes the badge for the avatar and shows it only for master users. */
    public static void setAvatarMsterIcon(int avatarSize, ImageView masterIconView, boolean isMaster) {
        if (isMaster) {
            ViewGroup.LayoutParams params = masterIconView.getLayoutParams();
            params.width = params.height = getMasterIconWidth(avatarSize);
            masterIconView.setLayoutParams(params);
            masterIconView.setVisibility(View.VISIBLE);
        } else {
            masterIconView.setVisibility(View.GONE);
        }
    }

    /** Writes the bitmap to the file as JPEG (quality 90); failures are only logged. */
    public static void storeImage(Bitmap image, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
