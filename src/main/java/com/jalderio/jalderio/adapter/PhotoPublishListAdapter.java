/*
 * Supplies the grid of photos picked for a new post, read straight from the static selection list
 * in MultipleChoicePhotoActivity, plus a trailing add tile while the selection is under
 * PhotoListActivity.MAX_PHOTOS. Every cell is sized square from the screen width, and the context
 * must be an Activity for that measurement.
 */
package com.jalderio.jalderio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.MultipleChoicePhotoActivity;
import com.jalderio.jalderio.ui.album.PhotoListActivity;
import com.jalderio.jalderio.util.ImageUtils;

public class PhotoPublishListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    public PhotoPublishListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With fewer than the maximum selected, one extra cell is reserved for the add tile: two
        // photos give a count of three, with the add tile at position two.
        return MultipleChoicePhotoActivity.tempSelectBitmap.size() == PhotoListActivity.MAX_PHOTOS ? PhotoListActivity.MAX_PHOTOS : MultipleChoicePhotoActivity.tempSelectBitmap.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_publish_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.publishPhotoView = (ImageView) convertView.findViewById(R.id.iv_publish_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the selection size is the add tile; when the selection is full no
        // such position exists and every cell is a photo.
        if (position == MultipleChoicePhotoActivity.tempSelectBitmap.size()) {
            viewHolder.publishPhotoView.setImageResource(R.drawable.ic_addpic_nor);
        } else {
            viewHolder.publishPhotoView.setImageBitmap(MultipleChoicePhotoActivity.tempSelectBitmap.get(position).getBitmap());
        }

        int screenWidth = ImageUtils.getScreenWidth((Activity) context);

        // Width left after 210 px of margin and 10 px between cells, split evenly: a 1080 px
        // screen with three cells gives (1080 - 210 - 20) / 3 = 283 px, integer division dropping
        // the rest.
        int w = (screenWidth - 210 - (getCount() - 1) * 10) / getCount();

        ViewGroup.LayoutParams params = viewHolder.publishPhotoView.getLayoutParams();
        // Height matches width so every cell is square.
        params.width = w;
        params.height = w;
        viewHolder.publishPhotoView.setLayoutParams(params);

        return convertView;
    }

    private class ViewHolder {
        ImageView publishPhotoView;
    }
}
