/*
 * Binds HobbyInfo items into rows that show the hobby name and a logo, which a Fresco
 * SimpleDraweeView fetches from a URL built out of the hobby's logo.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HobbyListAdapter extends OMAdapter<HobbyInfo> {

    DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder);

    public HobbyListAdapter(Context context, List<HobbyInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.hobby_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder vh) {
        final HobbyInfo hobbyInfo = this.getItem(position);
        SimpleDraweeView sdvLogo = vh.getView(R.id.sdv_logo);
        TextView tvName = vh.getView(R.id.tv_name);
        // QiniuImageUtils builds the URL from the stored logo with 30 and 30 as size arguments.
        // The result is parsed into a Uri so the drawee view can fetch the image itself.
        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(hobbyInfo.getLogo(), 30, 30));
        sdvLogo.setImageURI(uri);
        tvName.setText(hobbyInfo.getName());
        return convertView;
    }
}
