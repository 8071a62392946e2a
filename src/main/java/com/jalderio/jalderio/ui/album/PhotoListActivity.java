/*
 * Reads every image from the media store once in onCreate, groups them by album into buckets, and
 * gives the chosen bucket's list to a grid adapter. The selection lives in tempSelectBitmap and
 * the max counter, both inherited from MultipleChoicePhotoActivity. toggle edits them, and after
 * every change the grid's check boxes and the Done label are redrawn from them. A broadcast from
 * elsewhere triggers the same redraw. Back, the toolbar arrow and Done all go through done(),
 * which keeps the selection.
 */
package com.jalderio.jalderio.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.PhotoBucket;
import com.jalderio.jalderio.common.PhotoInfo;
import com.jalderio.jalderio.ui.topic.TopicPublishActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-photo picker over the device's images, one album (bucket) at a time. Taps add to or
 * remove from the shared tempSelectBitmap selection, at most MAX_PHOTOS. Done closes the picker,
 * or reopens the topic publish screen when started with launcherWithData.
 */
public class PhotoListActivity extends MultipleChoicePhotoActivity {
    /**
     * The limit on selected photos: toggle enforces it and the Done label shows it.
     */
    public static final int MAX_PHOTOS = 9;
    public static final String TYPE_KEY = "type";
    public static final String GROUP_ID_KEY = "group_id";
    public static final String TOPIC_TITLE = "topic_title";
    public static final String TOPIC_DESC = "topic_desc";

    Button doneView;
    PhotoAdapter adapter;
    List<PhotoBucket> buckets = new ArrayList<>();
    /**
     * Zero unless the activity was started with launcherWithData. A positive id is what makes
     * done() reopen the topic publish screen.
     */
    int groupId;

    /**
     * GalleryActivity sends this when its last photo is removed, so the ticks are refreshed.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered this way runs on the main thread, so the grid and the label
            // can be updated directly.
            adapter.notifyDataSetChanged();
            showDone();
        }
    };

    public static void launcher(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        context.startActivity(intent);
    }

    /**
     * For the topic publish screen, which finishes after calling this: its group id, title and
     * description come back to it on Done.
     */
    public static void launcherWithData(Context context, int groupId, String title, String desc) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoListActivity.class);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(TOPIC_TITLE, title);
        intent.putExtra(TOPIC_DESC, desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list);
        // Defaults to 0 when no group id was passed, and done() treats 0 as a plain close.
        groupId = getIntent().getIntExtra(GROUP_ID_KEY, 0);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.photo_list_title);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow behaves like Done and back: the selection is kept, not discarded.
                done();
            }
        });

        doneView = (Button) findViewById(R.id.btn_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // This must run after doneView is assigned, since showDone writes into it. The label
        // starts from any selection already made, e.g. two earlier picks show the done text
        // followed by (2/9).
        showDone();

        adapter = new PhotoAdapter();
        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so a grid position indexes straight into the current
                // bucket's list.
                toggle(adapter.getItem(position));
            }
        });

        // Loads synchronously on the main thread, and must finish before the spinner names are
        // built from buckets.
        loadBuckets();
        List<String> names = new ArrayList<>();
        for (PhotoBucket bucket : buckets) {
            // Each entry shows the album name and its image count, e.g. Camera (12).
            names.add(bucket.bucketName + " (" + bucket.count + ")");
        }
        Spinner bucketView = (Spinner) findViewById(R.id.sp_bucket);
        bucketView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // A Spinner also reports its initial selection of item 0, which fills the grid with the
        // first album. If there are no albums, the grid stays empty.
        bucketView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter takes the bucket's own list, so the grid shows exactly what
                // loadBuckets built.
                adapter.photos = buckets.get(position).imageList;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter("data.broadcast.action"));
    }

    /**
     * Groups the media store's images by album, newest first.
     */
    private void loadBuckets() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by modification time, newest first, so each album's list follows recency and so
        // does the order of albums.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves buckets empty, so the spinner has no entries.
        if (cursor == null) {
            return;
        }
        // The map keeps insertion order, so the first album is the one holding the most recently
        // modified image.
        Map<String, PhotoBucket> map = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            // The column indexes follow the columns array: 0 is the id, 1 the file path, 2 the
            // album name.
            String name = cursor.getString(2);
            PhotoBucket bucket = map.get(name);
            if (bucket == null) {
                bucket = new PhotoBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<>();
                map.put(name, bucket);
            }
            PhotoInfo photo = new PhotoInfo();
            photo.imageId = cursor.getString(0);
            photo.setImagePath(cursor.getString(1));
            bucket.imageList.add(photo);
            // count grows with imageList and so always equals its size.
            bucket.count++;
        }
        cursor.close();
        buckets.addAll(map.values());
    }

    /**
     * Photos are matched by path, since each visit builds new PhotoInfo objects.
     */
    private int indexOfSelected(PhotoInfo photo) {
        // A linear scan, run for every visible cell on each redraw; toggle never lets the list
        // grow past MAX_PHOTOS.
        for (int i = 0; i < tempSelectBitmap.size(); i++) {
            if (tempSelectBitmap.get(i).getImagePath().equals(photo.getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(PhotoInfo photo) {
        int index = indexOfSelected(photo);
        if (index >= 0) {
            tempSelectBitmap.remove(index);
            // max moves in step with each add and remove in this method.
            max--;
        } else if (tempSelectBitmap.size() < MAX_PHOTOS) {
            tempSelectBitmap.add(photo);
            max++;
        } else {
            Toast.makeText(this, getString(R.string.photo_list_max, MAX_PHOTOS), Toast.LENGTH_SHORT).show();
        }
        // The whole grid is redrawn so the tapped cell's check box shows its new state.
        adapter.notifyDataSetChanged();
        showDone();
    }

    private void showDone() {
        doneView.setText(getString(R.string.done) + "(" + tempSelectBitmap.size() + "/" + MAX_PHOTOS + ")");
    }

    private void done() {
        // Only a positive group id reopens the topic screen, passing back the title and
        // description it sent; otherwise the picker just closes.
        if (groupId > 0) {
            TopicPublishActivity.launcherWithData(this, groupId,
                    getIntent().getStringExtra(TOPIC_TITLE), getIntent().getStringExtra(TOPIC_DESC));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through done() rather than the default finish, so the topic screen is reopened
        // in that case too.
        done();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class PhotoAdapter extends BaseAdapter {
        /**
         * Empty until the spinner selects a bucket, so the grid starts blank.
         */
        List<PhotoInfo> photos = new ArrayList<>();
        DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder);

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public PhotoInfo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so both the image and the check box are set on every call to
            // clear state left from an earlier photo.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_list_item, parent, false);
            }
            PhotoInfo photo = getItem(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getImagePath(),
                    (ImageView) convertView.findViewById(R.id.iv_photo), options);
            ((CheckBox) convertView.findViewById(R.id.cb_selected)).setChecked(indexOfSelected(photo) >= 0);
            return convertView;
        }
    }
}
