/*
 * Binds HobbyInfo items into rows of a name and a check box, and checks the box when the hobby's
 * id, as a string, is in the static UserSpaceActivity.HOBBY_IDS collection.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;

import java.util.List;

public class HobbyDetailAdapter extends OMAdapter<HobbyInfo> {

    public HobbyDetailAdapter(Context context, List<HobbyInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.hobby_detail_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder vh) {
        final HobbyInfo hobbyInfo = this.getItem(position);
        TextView tvName = vh.getView(R.id.tv_name);
        CheckBox cbSate = vh.getView(R.id.cb_state);
        // Reset first, since a reused row may still be checked from another hobby; only a match
        // below checks it again.
        cbSate.setChecked(false);
        tvName.setText(hobbyInfo.getName());

        if (UserSpaceActivity.HOBBY_IDS != null && UserSpaceActivity.HOBBY_IDS.size() > 0) {
            // Ids are compared as strings, so HOBBY_IDS must hold the text form of each id; an id
            // of 12 matches "12".
            if (UserSpaceActivity.HOBBY_IDS.contains(String.valueOf(hobbyInfo.getId()))) {
                cbSate.setChecked(true);
            }
        }
        return convertView;
    }
}
