/*
 * Shows one avatar per UserInfo in voted_user_item rows. It loads each user's avatar URL into a
 * circular image view through Universal Image Loader, using display options built around the
 * placeholder avatar drawable.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.view.View;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class votedUserListAdapater extends OMAdapter<UserInfo> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    UserInfo currentUser;

    public votedUserListAdapater(Context context, List<UserInfo> data) {

        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.voted_user_item;
    }

    @Override
    public View getItemView(int position, View itemView, ViewHolder holder) {
        // The options are fetched on every bind, with the placeholder_avatar drawable passed to
        // the application helper.
        DisplayImageOptions displayImageOptions = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
        UserInfo userInfo = getItem(position);
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.civ_avatar);
        // The avatar URL is handed to the shared ImageLoader, which fills the circular view
        // asynchronously rather than during this call.
        imageLoader.displayImage(userInfo.getAvatar(), circleImageView, displayImageOptions);

        return itemView;
    }

}
