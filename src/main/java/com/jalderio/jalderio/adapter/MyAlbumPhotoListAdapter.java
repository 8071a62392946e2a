/*
 * Binds ImageInfo items into album rows, each loading the photo's link through QiniuImageUtils
 * with 800 by 800 as size arguments. The image goes into an ImageView via the shared ImageLoader,
 * and a progress bar tracks the download. The loading listener shows the bar at zero when loading
 * starts and hides it on failure or completion; the progress listener sets it to the percentage
 * received. An OutOfMemoryError thrown by the displayImage call is caught and reported, so the row
 * is still returned.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bugsnag.android.Bugsnag;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyAlbumPhotoListAdapter extends OMAdapter<ImageInfo> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder);

    public MyAlbumPhotoListAdapter(Context context, List<ImageInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.my_album_photo_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder vh) {
        final ImageInfo imageInfo = this.getItem(position);
        ImageView ivPhoto =  vh.getView(R.id.iv_photo);
        // Declared final so the listeners below can drive this row's bar.
        final ProgressBar progressBar = (ProgressBar)vh.getView(R.id.progress);
        try {
            String imageUrl = imageInfo.getLink();
            imageLoader.displayImage(QiniuImageUtils.getImageUrl(imageUrl, 800, 800), ivPhoto, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The bar is reset to zero before it is shown, because a reused row may still
                    // hold the last photo's progress.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Percent of the total received, rounded; 512 of 2048 gives 25. With a total
                    // of zero the float division gives Infinity or NaN, which Math.round turns
                    // into Integer.MAX_VALUE or 0.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
            Bugsnag.notify(new RuntimeException("MyAlbumPhotoListAdapter: OutOfMemoryError"));
        }
        return convertView;
    }
}
