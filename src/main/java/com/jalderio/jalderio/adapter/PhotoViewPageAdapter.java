/*
 * Pages through a list of images: for each page, instantiateItem creates a PhotoView, adds it to
 * the container at full size, and starts an asynchronous load of the ImageInfo's link with
 * OMApplication's default options, which cache in memory and on disk. The view itself is the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.king.photo.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One zoomable page per image, loaded from the image's link.
 */
public class PhotoViewPageAdapter extends PagerAdapter {
    private Context context;
    /**
     * The list is kept as given and not copied, so getCount reflects later changes to it, and a
     * null list makes getCount throw.
     */
    private List<ImageInfo> imageInfoList;

    public PhotoViewPageAdapter(Context context, List<ImageInfo> imageInfoList) {
        this.context = context;
        this.imageInfoList = imageInfoList;
    }

    @Override
    public int getCount() {
        return imageInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for every page and never reused, so its image is reloaded from the
        // loader's cache each time the page comes back.
        PhotoView photoView = new PhotoView(context);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(imageInfoList.get(position).getLink(), photoView, OMApplication.getDisplayImageOptions());
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
