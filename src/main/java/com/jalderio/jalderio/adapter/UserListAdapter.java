/*
 * Fills each user_list_item row with one UserInfo: profile details, up to five album thumbnails
 * and an optional follow toggle. getItemView calls showUserInfo, then showUserAlbum (only when the
 * user has images), then showUserFollowStatue. The four show* flags decide which optional views
 * appear, and each bind reads them. The follow toggle calls UserModel's follow or unfollow; on
 * success it switches the icon and writes the new status back into the list item, so later rebinds
 * match. Row taps go to the delegate, and currentUserInfo hides the follow icon on the signed-in
 * user's own row.
 */
package com.jalderio.jalderio.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.LanguageUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ocpsoft.pretty.time.PrettyTime;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserListAdapter extends OMAdapter<UserInfo> {

    /**
     * The defaults show region, distance and last login and hide follow. showFollow() flips all
     * four flags.
     */
    private boolean showRegion = true;
    private boolean showDistance = true;
    private boolean showLastLoginedAt = true;
    private boolean showFollow = false;

    /**
     * This is optional. While it is null, taps on a row do nothing.
     */
    private UserListAdapterDelegate delegate;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private UserModel userModel;
    /**
     * This is read once in the constructor, and nothing here refreshes it. showUserFollowStatue
     * compares each row's id against it.
     */
    private UserInfo currentUserInfo;

    public UserListAdapter(Context context, List<UserInfo> data) {
        super(context, data);
        // This model serves only the follow and unfollow requests made from the follow icon.
        userModel = new UserModel(context, new PasswordGrantHandler(context));
        // The cast assumes OMApplication.getContext() returns the OMApplication instance itself.
        OMApplication application = (OMApplication) OMApplication.getContext();
        this.currentUserInfo = application.getUserInfo();
    }


    @Override
    public int getItemResource() {
        return R.layout.user_list_item;
    }

    @Override
    public View getItemView(int position, View convertView, final ViewHolder holder) {
        final UserInfo userInfo = getItem(position);

        showUserInfo(userInfo, holder);

        // showUserAlbum calls getImages().getData() without a null check, so this guard is what
        // keeps a user with no images from failing.
        if (userInfo.getImages() != null) {
            showUserAlbum(userInfo, holder);
        } else {
            holder.getView(R.id.llyt_user_album_container).setVisibility(View.GONE);
        }

        showUserFollowStatue(userInfo, holder);
        // A new listener is set on every bind because rows are recycled; it holds this position's
        // userInfo, not whichever user the view showed before.
        holder.getView(R.id.rlyt_user_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选中用户
                if (delegate != null) {
                    delegate.onClickUser(userInfo);
                }
            }
        });
        // The view passed in is returned unchanged; binding only changes its children through the
        // holder.
        return convertView;
    }


    private void showUserInfo(UserInfo userInfo, ViewHolder holder) {
        SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.sdv_avatar);
        ImageView masterIconView = (ImageView) holder.getView(R.id.iv_master_icon);
        TextView usernameView = (TextView) holder.getView(R.id.tv_username);
        ImageView genderView = (ImageView) holder.getView(R.id.iv_gender);
        TextView ageView = (TextView) holder.getView(R.id.tv_age);
        TextView constellationView = (TextView) holder.getView(R.id.tv_constellation);
        TextView regionView = (TextView) holder.getView(R.id.tv_region);
        TextView distanceView = (TextView) holder.getView(R.id.tv_distance);
        TextView lastLoginedAtView = (TextView) holder.getView(R.id.tv_last_logined);

        // These three are set only under conditions below, so a recycled row would keep the
        // previous user's text unless they are cleared first.
        regionView.setText(null);
        constellationView.setText(null);
        distanceView.setText(null);

        // The avatar is requested at 60x60 through QiniuImageUtils, which matches the size handed
        // to the master badge on the next line.
        Uri uri = Uri.parse(QiniuImageUtils.getImageUrl(userInfo.getAvatar(), 60, 60));
        avatarView.setImageURI(uri);
        ImageUtils.setAvatarMsterIcon(60, masterIconView, userInfo.isMaster());
        usernameView.setText(userInfo.getUsername());

        // getGender() must be non-null here. Only "male" and "female" change the icon; any other
        // value leaves the image as it was.
        if (userInfo.getGender().equals("male")) {
            genderView.setImageResource(R.drawable.gender_male);
        } else if(userInfo.getGender().equals("female")){
            genderView.setImageResource(R.drawable.gender_female);
        }

        // The birthday is read as a "yyyy-MM-dd" string: "1990-03-21" gives month
        // substring(5,7)="03" → 3 and day substring(8,10)="21" → 21.
        if(userInfo.getBirthday() != null) {
            ageView.setText(String.format("%d " + context.getString(R.string.years_old), OMUtils.getAge(userInfo.getBirthday())));
            constellationView.setText(
                    OMUtils.getConstellation(Integer.parseInt(userInfo.getBirthday().substring(5, 7)),
                            Integer.parseInt(userInfo.getBirthday().substring(8, 10)),
                            context.getString(R.string.constellation)) );
        }

        if(userInfo.getRegion() != null) {
            regionView.setText(userInfo.getRegion());
        }
        regionView.setVisibility(showRegion ? View.VISIBLE : View.GONE);
        // Only positive distances are shown. Zero or negative leaves the text cleared above.
        if(userInfo.getDistance() > 0) {
            Logger.d("userInfo.distance: %s", String.valueOf(userInfo.getDistance()));

            // For 12.3456: the string is 7 chars, so the first 4 are "12.3"; that holds a dot and
            // the full string has ≥5 chars, so it becomes "12.34" and shows "12.34Km". For 1234.5
            // the first four, "1234", have no dot and it shows "1234Km". "2.5" is under 4 chars
            // and stays as is.
            String distance = String.valueOf(userInfo.getDistance());
            if(!TextUtils.isEmpty(distance) && distance.length() >= 4) {
                distance = distance.substring(0, 4);
                if(distance.indexOf(".") >= 0 && String.valueOf(userInfo.getDistance()).length() >= 5) {
                    distance = String.valueOf(userInfo.getDistance()).substring(0, 5);
                }
            }
            distanceView.setText(distance + "Km");
        }
        distanceView.setVisibility(showDistance? View.VISIBLE : View.GONE);

        if(userInfo.getLastLoginedAt() != null) {
            // PrettyTime turns the parsed date into relative text in the app's current language,
            // not the device locale.
            Locale currentLocale = new Locale(LanguageUtils.getCurrentLanguage(context));
            PrettyTime prettyTime = new PrettyTime(currentLocale);

            String dateStr = userInfo.getLastLoginedAt().getDate();
            // SimpleDateFormat parses in the device's default time zone. If parsing fails, only a
            // stack trace is printed and the view keeps whatever text it had.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.S" );
            try {
                String prettyTimeString = prettyTime.format(sdf.parse(dateStr));
                lastLoginedAtView.setText(prettyTimeString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        lastLoginedAtView.setVisibility(showLastLoginedAt ? View.VISIBLE : View.GONE);
    }


    /**
     * The follow icon is hidden on the signed-in user's own row. Otherwise it shows the item's
     * status and, while showFollow is set, toggles it through UserModel.
     */
    private void showUserFollowStatue(final UserInfo userInfo, ViewHolder holder) {
        final ImageView followView = (ImageView) holder.getView(R.id.iv_follow);

        // isEqualToNumber compares the two ids. A match hides the icon and skips attaching a
        // listener.
        if(currentUserInfo != null && OMUtils.isEqualToNumber(userInfo.getId(), currentUserInfo.getId())) {
            followView.setVisibility(View.GONE);
        } else {
            // A null status counts as "unfollow". A non-null value other than "followed" or
            // "unfollow" leaves the icon from the previous bind.
            if (userInfo.getFollowStatus() != null) {
                if (userInfo.getFollowStatus().equals("followed")) {
                    followView.setImageResource(R.drawable.follow);
                } else if (userInfo.getFollowStatus().equals("unfollow")) {
                    followView.setImageResource(R.drawable.unfollow);
                }
            } else {
                followView.setImageResource(R.drawable.unfollow);
            }
            followView.setVisibility(showFollow ? View.VISIBLE : View.GONE);

            if (showFollow) {
                // The listener holds the list's own UserInfo object, so setFollowStatus in the
                // callbacks changes the adapter data itself.
                final int userId = userInfo.getId();
                final UserInfo finalUserInfo = userInfo;
                followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an exact "followed" sends an unfollow request. Null or any other
                        // status sends a follow request.
                        if ("followed".equals(finalUserInfo.getFollowStatus())) {
                            userModel.unfollowUser(userId, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    // Every message, named or not, ends in the same update below,
                                    // so any successful response flips the icon and the status. A
                                    // response without a "message" member would throw on get(...).
                                    String message = jsonObject.get("message").getAsString().trim();
                                    if (message.equals("Success")) {
                                    } else if (message.equals("You are no a follower")) {
                                    }
                                    followView.setImageResource(R.drawable.unfollow);
                                    finalUserInfo.setFollowStatus("unfollow");
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    // On failure the error is only logged; the icon and the stored
                                    // status stay unchanged.
                                    Logger.d("retrofit error: " + retrofitError.getMessage());
                                }
                            });

                        } else {
                            userModel.followUser(userId, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    String message = jsonObject.get("message").getAsString().trim();
                                    if (message.equals("Success")) {
                                    } else if (message.equals("You are already a follower")) {
                                    } else if (message.equals("You are both friend")) {
                                    }
                                    followView.setImageResource(R.drawable.follow);
                                    finalUserInfo.setFollowStatus("followed");
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // As with unfollow, a failed follow request only logs, and the
                                    // UI keeps its current state.
                                    Logger.e(error.getMessage());
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    private void showUserAlbum(UserInfo userInfo, ViewHolder holder) {
        List<ImageInfo> albums = userInfo.getImages().getData();
        LinearLayout albumContainerView = (LinearLayout) holder.getView(R.id.llyt_user_album_container);

        List<SimpleDraweeView> albumViews = new ArrayList<>();
        albumViews.add((SimpleDraweeView) holder.getView(R.id.sdv_album_1));
        albumViews.add((SimpleDraweeView) holder.getView(R.id.sdv_album_2));
        albumViews.add((SimpleDraweeView) holder.getView(R.id.sdv_album_3));
        albumViews.add((SimpleDraweeView) holder.getView(R.id.sdv_album_4));
        albumViews.add((SimpleDraweeView) holder.getView(R.id.sdv_album_5));

        // 首先清空专辑图片
        albumViews.get(0).setImageDrawable(null);
        albumViews.get(1).setImageDrawable(null);
        albumViews.get(2).setImageDrawable(null);
        albumViews.get(3).setImageDrawable(null);
        albumViews.get(4).setImageDrawable(null);

        // The container stays hidden for an empty list and becomes visible only once at least one
        // image has been assigned.
        albumContainerView.setVisibility(View.GONE);
        if (albums.size() > 0) {
            int i = 0;
            // Images fill the slots in order. With 7 images, slots 0–4 get the first five and the
            // sixth makes the loop break.
            for (ImageInfo album : albums) {
                if (i < 5) {
                    try {
                        Uri imageUri = Uri.parse(album.getLink());
                        albumViews.get(i).setImageURI(imageUri);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Bugsnag.notify(new RuntimeException("UserList: OutOfMemoryError"));
                    }
                } else {
                    break;
                }
                i++;
            }
            albumContainerView.setVisibility(View.VISIBLE);
        }
    }


    public void setDelegate(UserListAdapterDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * This preset hides region, distance and last login and turns on follow. Each bind reads the
     * flags, so it takes effect on rows bound after the call.
     */
    public void showFollow() {
        showRegion = false;
        showDistance = false;
        showLastLoginedAt = false;
        showFollow = true;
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

    /**
     * The host implements this to react when a whole user row is tapped.
     */
    public interface UserListAdapterDelegate {
        void onClickUser(UserInfo userInfo);
    }
}
