/*
 * Binds UserInfo items into rows with an avatar, username, age badge, icon and description. A tap
 * on the info area opens that user's space screen. Each bind sizes the icon square, loads the
 * avatar into a Fresco view and colours the age badge by gender. The constructor creates a
 * UserModel and reads the current user from the application. Four display flags, with getters,
 * setters and showFollow(), are stored for callers to read.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class MasterListAdapter extends OMAdapter<UserInfo> {
    private MasterListAdapterDelegate delegate;
    /**
     * Region, distance and last-login flags start on, and the follow flag starts off, until
     * showFollow() or a setter changes them.
     */
    private boolean showRegion = true;
    private boolean showDistance = true;
    private boolean showLastLoginedAt = true;
    private boolean showFollow = false;
    private UserModel userModel;
    private UserInfo currentUserInfo;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public MasterListAdapter(Context context, List<UserInfo> data) {
        super(context, data);
        userModel = new UserModel(context, new PasswordGrantHandler(context));
        // The static application context is cast to OMApplication so the signed-in user can be
        // read. The reference is taken once, at construction.
        OMApplication application = (OMApplication) OMApplication.getContext();
        currentUserInfo = application.getUserInfo();
    }

    @Override
    public int getItemResource() {
        return R.layout.master_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder vh) {
        final UserInfo user = this.getItem(position);
        showUserInfo(user, vh);
        return convertView;
    }

    private void showUserInfo(final UserInfo userInfo, ViewHolder vh) {
        SimpleDraweeView sdvAvatar = vh.getView(R.id.sdv_avatar);
        ImageView ivMasterIcon = vh.getView(R.id.iv_master_icon);
        EmojiconTextView tvUsername = vh.getView(R.id.tv_username);
        TextView tvAge = vh.getView(R.id.tv_age);
        EmojiconTextView tvMasterDes = vh.getView(R.id.tv_master_des);
        RelativeLayout llUserInfo = vh.getView(R.id.llyt_user_info);

        // The side length comes from ImageUtils with 75 as its argument. It is applied to both
        // width and height so the icon stays square, and the icon is made visible on every bind.
        int width = ImageUtils.getMasterIconWidth(75);
        ViewGroup.LayoutParams params = ivMasterIcon.getLayoutParams();
        params.width = width;
        params.height = width;
        ivMasterIcon.setLayoutParams(params);
        ivMasterIcon.setVisibility(View.VISIBLE);

        // The avatar URL is built from the stored avatar with 60 and 60 as size arguments and
        // handed to the drawee view as a Uri.
        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 60, 60));
        sdvAvatar.setImageURI(uri);
        tvUsername.setText(userInfo.getUsername());
        // The badge shows, as plain digits, the age that OMUtils derives from the birthday.
        tvAge.setText(String.valueOf(OMUtils.getAge(userInfo.getBirthday())));

        // String.valueOf turns a null gender into "null", so the switch does not throw on it. Any
        // value other than "male" or "female" leaves the badge's background and text colour as
        // they already were.
        switch (String.valueOf(userInfo.getGender())) {
            case "male":
                tvAge.setBackgroundResource(R.drawable.comment_male);
                tvAge.setTextColor(context.getResources().getColor(R.color.male));
                break;
            case "female":
                tvAge.setBackgroundResource(R.drawable.comment_female);
                tvAge.setTextColor(context.getResources().getColor(R.color.female));
                break;
        }
        tvMasterDes.setText(userInfo.getMasterDescription());

        // The listener captures this row's user, so a reused row opens the user that is currently
        // bound to it.
        llUserInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSpaceActivity.launcher(context, userInfo.getId());
            }
        });
    }

    public interface MasterListAdapterDelegate {
        public void onClickUser(UserInfo userInfo);
    }

    public void setDelegate(MasterListAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Switches to follow-style display in one call: region, distance and last-login off, follow
     * on.
     */
    public void showFollow() {
        this.showRegion = false;
        this.showDistance = false;
        this.showLastLoginedAt = false;
        this.showFollow = true;
    }

    public boolean isShowRegion() {
        return showRegion;
    }

    public void setShowRegion(boolean showRegion) {
        this.showRegion = showRegion;
    }

    public boolean isShowDistance() {
        return showDistance;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    public boolean isShowLastLoginedAt() {
        return showLastLoginedAt;
    }

    public void setShowLastLoginedAt(boolean showLastLoginedAt) {
        this.showLastLoginedAt = showLastLoginedAt;
    }

    public boolean isShowFollow() {
        return showFollow;
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }
}
