/*
 * Appends a Qiniu imageView query to a link so the service returns a resized image.
 */
package com.jalderio.jalderio.util;

/**
 * For Use Qiniu's Image Process Source
 *
 */
public class QiniuImageUtils {
    public static String getImageUrl(String link, int width, int height) {
        String url;
        // Height 0 means width-only scaling; otherwise both sizes double, e.g. 100x50 gives
        // /w/200/h/100.
        if (height == 0)
            url = link + "?imageView2/2/w/" + Integer.toString(width);
        else
            url = link + "?imageView/1/w/" + Integer.toString(width * 2) + "/h/" + Integer.toString(height * 2);

        return url;
    }
}
