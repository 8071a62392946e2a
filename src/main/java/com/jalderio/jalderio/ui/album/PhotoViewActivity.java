/*
 * Shows a swipeable pager of images passed in the launching intent, opened at a chosen page. The
 * launcher method packs the list and a starting index into the intent. onCreate reads them back,
 * wraps the list in a PhotoViewPageAdapter and moves the pager to that index. A page listener
 * keeps the index of the page on screen in location.
 */
package com.jalderio.jalderio.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.PhotoViewPageAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends OMActivity {
    public static final String CURRENT_ID_KEY = "current_id", IMAGE_LIST_KEY = "image_list";
    DisplayImageOptions options;
    ImageLoader imageLoader;
    PhotoViewPageAdapter adapter;
    @InjectView(R.id.pager)
    ViewPager pager;

    /**
     * Starts as an empty list, so the adapter still gets a list when the intent carries no extras.
     */
    List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
    private int location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        ButterKnife.inject(this);
        imageLoader = ImageLoader.getInstance();
        options = OMApplication.getDisplayImageOptions();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The launcher stores an ArrayList through putExtra, so the value comes back as a
            // Serializable and is cast back to the list.
            imageInfoList = (List<ImageInfo>) bundle.get(IMAGE_LIST_KEY);
        }

        adapter = new PhotoViewPageAdapter(this, imageInfoList);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page the user swiped to; this is the only place location is written.
                location = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Despite its key name, this is a page index, defaulting to 0. A value of 2 opens the
        // third image. It is applied after setAdapter so the pager has pages to move to.
        int locationId = intent.getIntExtra(CURRENT_ID_KEY, 0);
        pager.setCurrentItem(locationId);

    }

    public static void launcher(Context from, int currentId, ArrayList<ImageInfo> imageInfoList) {
        Intent intent = new Intent();
        intent.setClass(from, PhotoViewActivity.class);

        intent.putExtra(CURRENT_ID_KEY, currentId);
        // Sends the whole image list along with the index, because the viewer keeps no list of its
        // own.
        intent.putExtra(IMAGE_LIST_KEY, imageInfoList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        from.startActivity(intent);
    }
}
