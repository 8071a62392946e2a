/*
 * Binds GroupInfo items into rows of one layout that holds two alternative sections, a group card
 * and a notification banner. When a group's notification count is zero or less, the card shows the
 * logo, title, description and up to six member avatars, and taps on the card body or on the
 * avatar strip go to an optional delegate. Otherwise the banner shows the logo and a message
 * count, and tapping it opens the topic notifications screen and removes that entry from the
 * backing list. All images load through the shared ImageLoader with the same placeholder options.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.info.GroupInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.ui.user.NotificationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends OMAdapter<GroupInfo> {

	static final String TAG = GroupListAdapter.class.getSimpleName();
	/**
	 * Optional receiver of card and avatar-strip taps; while it is null those taps do nothing.
	 */
	GroupListAdapterDelegate delegate;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Placeholder display options used for every image this adapter loads: group logos, member
	 * avatars and the banner logo.
	 */
	DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder);

	public GroupListAdapter(Context context, List<GroupInfo> data) {
		super(context, data);
	}

	@Override
	public int getItemResource() {
		return R.layout.group_list_item;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder vh) {
		final GroupInfo group = this.getItem(position);
		LinearLayout groupContainerView = vh.getView(R.id.llyt_group_container);
		LinearLayout notificationContainerView = vh.getView(R.id.llyt_notification_container);
		// A count of zero or below picks the card. Each branch sets the visibility of both
		// containers, because a reused row may last have shown the other section.
		if (group.getNotificationNum() <= 0) {
			notificationContainerView.setVisibility(View.GONE);
			groupContainerView.setVisibility(View.VISIBLE);
			// Captured by the avatar-strip listener, so the delegate gets the group's whole member
			// list and not only the six users shown.
			final List<UserInfo> users = group.getUsers().getData();
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onClick(group);
					}
				}
			};
			LinearLayout iv_group_linearlayout_list = vh.getView(R.id.iv_group_linearlayout_list);
			iv_group_linearlayout_list.setOnClickListener(onClickListener);

			ImageView ivGroupLogo = vh.getView(R.id.iv_group_logo);
			TextView tvGroupTitle = vh.getView(R.id.tv_group_title);
			TextView tvGroupDescription = vh.getView(R.id.tv_group_description);
			imageLoader.displayImage(group.getLogo(), ivGroupLogo, options);
			tvGroupTitle.setText(group.getTitle());
			tvGroupDescription.setText(group.getDescription());

			// avatar
			List<ImageView> ivUserAvatars = new ArrayList<ImageView>();
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_1));
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_2));
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_3));
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_4));
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_5));
			ivUserAvatars.add((ImageView)vh.getView(R.id.iv_user_avatar_6));
			// Logs avatar load failures; the other callbacks keep SimpleImageLoadingListener's
			// default behaviour.
			ImageLoadingListener l=new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					Log.d(TAG, "pic download failed -- >");
				}
			};
			int i = 0;
			OnClickListener userClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(delegate != null) {
						delegate.onClick(group, users);
					}
				}
			};
			// There are six avatar slots, filled in user order. Users past the sixth get no
			// avatar; slots past the last user are emptied of a recycled row's avatars.
			for (UserInfo user : users) {
				if (i >= ivUserAvatars.size()) {
					break;
				}
				imageLoader.displayImage(user.getAvatar(), ivUserAvatars.get(i), options, l);
				i ++;
			}
			// The index carries over from the loop above. With two users, i is 2 here, so slots 3
			// to 6 have any pending load cancelled and their drawable cleared. The cancel stops an
			// earlier request for a reused view from landing after the clear.
			for (; i < ivUserAvatars.size(); i++) {
				imageLoader.cancelDisplayTask(ivUserAvatars.get(i));
				ivUserAvatars.get(i).setImageDrawable(null);
			}
			LinearLayout iv_user_avatar_container = vh.getView(R.id.iv_user_avatar_container);
			iv_user_avatar_container.setOnClickListener(userClick);
		} else {
			notificationContainerView.setVisibility(View.VISIBLE);
			groupContainerView.setVisibility(View.GONE);
			CircleImageView civAvatar = vh.getView(R.id.civ_avatar);
			TextView tvTips = vh.getView(R.id.tv_tips);
			imageLoader.displayImage(group.getLogo(), civAvatar, options);

			// The banner text is the count followed by a fixed label; a count of 3 gives "3 条新消息".
			String tips = String.format("%d 条新消息", group.getNotificationNum());
			tvTips.setText(tips);
			notificationContainerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the topic notifications screen. While the bound group still has
					// notifications, its banner entry is then removed and the list redrawn.
					NotificationActivity.launcher(context, Constant.NotificationType.Topic);
					if (group.getNotificationNum() > 0) {
						// List.remove(Object) drops the first element equal to the captured group,
						// so it does not depend on the row's position.
						data.remove(group);
						notifyDataSetChanged();
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Card callbacks. The one-argument form fires on a tap on the card body, the two-argument form
	 * on a tap on the avatar strip.
	 */
	public interface GroupListAdapterDelegate {
		void onClick(GroupInfo groupInfo);

		void onClick(GroupInfo groupInfo, List<UserInfo> list);
	}

	public void setDelegate(GroupListAdapterDelegate delegate) {
		this.delegate = delegate;
	}
}
