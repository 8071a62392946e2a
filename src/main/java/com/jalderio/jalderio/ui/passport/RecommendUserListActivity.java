/*
 * Shows the users the server recommends and lets the person follow them all in one request or
 * skip, with both paths ending on the main screen. onCreate builds the list and adapter, shows a
 * progress dialog and starts the first load by calling onPullDownToRefresh directly. A successful
 * load fills the adapter and rebuilds userIds, and the follow-all button sends that list to
 * followUsers. An empty recommendation list, a successful follow or a skip all go through
 * jumpMain, which closes the collected activities before starting MainActivity.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.jalderio.jalderio.util.LogUtils.LOGD;

public class RecommendUserListActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2,
        UserListAdapter.UserListAdapterDelegate, View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(RecommendUserListActivity.class);
    UserListAdapter adapter;
    UserModel userModel;
    @InjectView(R.id.lv_recommend_user_list)
    PullToRefreshListView recommendUserListView;
    /**
     * A new list replaces this one on each successful load, so it matches the adapter's rows. It
     * stays empty until a load succeeds, and in that case follow-all goes straight to jumpMain.
     */
    List<Integer> userIds = new ArrayList<>(); //推荐用户的id，用于一键关注
    PullEventListener pullEventListener;
    ProgressDialog dialog;
    @InjectView(R.id.tv_toolbar_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_user_list);
        ButterKnife.inject(this);
        dialog = new ProgressDialog(this);
        title.setText(R.string.recommend_users);
        userModel = new UserModel(RecommendUserListActivity.this, new PasswordGrantHandler(this));
        // The flag is used as the suffix of the preference key that the success callback writes
        // (UPDATED_AT + flag), so the listener and this screen share one key.
        pullEventListener = new PullEventListener(this, getFlag());
        // The adapter starts with a null list and gets its rows only from replaceAll after a load.
        adapter = new UserListAdapter(RecommendUserListActivity.this, null);
        adapter.showFollow();
        recommendUserListView.setAdapter(adapter);
        recommendUserListView.setOnRefreshListener(this);
        recommendUserListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //只支持下拉刷新
        recommendUserListView.setOnPullEventListener(pullEventListener);
        dialog.setMessage(getString(R.string.requesting));
        // Both load callbacks dismiss this dialog, so it closes whether the first request succeeds
        // or fails.
        dialog.show();
        // 加载网络数据
        onPullDownToRefresh(recommendUserListView);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The delegate is attached only between onResume and onPause, so adapter callbacks reach
        // this activity only while it is in the foreground.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        adapter.setDelegate(null);
    }
    /**
     * Always yields "RecommendUserListActivity", which keys both the pull listener and the
     * last-updated preference.
     */
    private String getFlag() {
        return RecommendUserListActivity.class.getSimpleName();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        userModel.getRecommended(new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                List<UserInfo> users = userList.getData();
                // With zero users the screen has nothing to offer, so it moves on to the main
                // screen. The lines after the if/else still run, so the timestamp is saved and the
                // dialog is dismissed.
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                    // A fresh list is built instead of appending, so users from an earlier refresh
                    // are not followed twice.
                    userIds = new ArrayList<>();
                    for (UserInfo user : users) {
                        userIds.add(user.getId());
                    }
                } else {
                    jumpMain();
                }
                recommendUserListView.onRefreshComplete();
                // Records the refresh time in milliseconds under UPDATED_AT + flag, the same key
                // the PullEventListener built with this flag uses.
                PreferenceUtils.
                        getInstance(RecommendUserListActivity.this).
                        commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the adapter rows and userIds are left as they were, and the only
                // trace is the log line.
                recommendUserListView.onRefreshComplete();
                dialog.dismiss();
                LOGD(TAG, "retrofit error: 1 " + error.getMessage());
            }
        });
    }

    /**
     * Left empty because the list mode allows pulling only from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onClickUser(UserInfo userInfo) {

    }

    /**
     * One handler serves both buttons; the view injector binds it to btn_follow_all and btn_skip.
     * For example, three recommended users produce one followUsers call carrying all three ids. On
     * success the app moves to the main screen; on failure the dialog closes and the user stays
     * here.
     */
    @Override
    @OnClick({R.id.btn_follow_all, R.id.btn_skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follow_all:
                if (userIds.size() > 0) {
                    final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.following));
                    UserModel userModel = new UserModel(this, new PasswordGrantHandler(this));
                    userModel.followUsers(userIds, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            dialog.dismiss();
                            LOGD(TAG, "user ids: " + userIds.toString());
                            jumpMain();
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            dialog.dismiss();
                            LOGD(TAG, "retrofit error:2 " + error.getMessage());
                        }
                    });
                } else {
                    jumpMain();
                }
                break;
            case R.id.btn_skip:
                jumpMain();
                break;
        }
    }

    /**
     * Finishes every activity tracked by ActivityCollectorUtils first and then starts
     * MainActivity, so the passport screens are not left on the back stack.
     */
    public void jumpMain() {
        ActivityCollectorUtils.getInstance().finishAll();
        MainActivity.launcher(this);
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendUserListActivity.class);
        // With this Android flag set, the activity being paused for this launch does not receive
        // the usual onUserLeaveHint callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
