/*
 * Shows a user's photos in a grid, with a title marked as the viewer's own when the uid matches
 * the signed-in user. onCreate reads the uid from the intent and asks UserModel for that user's
 * info. On success it replaces the image list and builds the grid adapter from it. Tapping a cell
 * opens PhotoViewActivity at that position with the current list. The options menu is shown only
 * on the signed-in user's own album and offers publishing a photo.
 */
package com.jalderio.jalderio.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.MyAlbumPhotoListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.ImageInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 显示我的相册
 * @see PhotoViewActivity 查看大图
 * 
 */
public class MyAlbumActivity extends OMActivity {

    private static final String TAG = LogUtils.makeLogTag(MyAlbumActivity.class);

    public static final String IMAGE_LIST_KEY = "image_list";
    public static final String UID_KEY = "uid";

    /**
     * 0 when the intent has no uid.
     */
    int uid;

    List<ImageInfo> imageInfoList = new ArrayList<>();
    MyAlbumPhotoListAdapter adapter;
    UserInfo currentUserInfo;

    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.gv_container) GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_album_photo_list);
        ButterKnife.inject(this);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        uid = intent.getIntExtra(UID_KEY, 0);
        if (bundle != null) {
            // A list passed under IMAGE_LIST_KEY is replaced by the server list in the success
            // callback. The grid has no adapter until that callback runs.
            imageInfoList = (List<ImageInfo>)bundle.get(IMAGE_LIST_KEY);
        }

        OMApplication application = (OMApplication) OMApplication.getContext();
        currentUserInfo = application.getUserInfo();

        // The prefix is added only when OMUtils.isEqualToNumber reports the uid equal to the
        // signed-in user's id; otherwise the title is just the photos string.
        titleView.setText((OMUtils.isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : "") + getString(R.string.photos));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserModel userModel = new UserModel(this, new PasswordGrantHandler(this));
        userModel.getUserInfo(uid, new Callback<UserEntity.UserObj>() {
            @Override
            public void success(UserEntity.UserObj obj, Response response) {
                // On failure no adapter is set, so the grid stays empty and only a debug log is
                // written.
                imageInfoList = obj.getData().getImages().getData();
                adapter = new MyAlbumPhotoListAdapter(MyAlbumActivity.this,
                        imageInfoList);
                gridView.setAdapter(adapter);
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast requires imageInfoList to be an ArrayList at run time.
                PhotoViewActivity.launcher(MyAlbumActivity.this, position, (ArrayList<ImageInfo>) imageInfoList);
            }
        });

        // Image loading pauses while the grid is dragged but not while it flings.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_space, menu);
        MenuItem reportMenu = menu.findItem(R.id.action_report);
        // The shared user space menu includes a report item, which does not apply to an album.
        reportMenu.setVisible(false);
        // Returning false keeps the menu from showing, so only the viewer's own album gets it.
        return (OMUtils.isEqualToNumber(uid, currentUserInfo.getId()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_publish_photo:
                PhotoPublishActivity.launcher(this);
                // The album closes once publishing starts.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static void launcher(Context context, int uid ){
        Intent intent = new Intent();
        intent.setClass(context,MyAlbumActivity.class);
        intent.putExtra(UID_KEY,uid);
        // FLAG_ACTIVITY_NO_USER_ACTION stops the calling activity from receiving onUserLeaveHint
        // for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

}
