/*
 * Shows the users that one user follows in a pull-to-refresh list and opens a user's space when a
 * row is tapped. launcher puts the uid in the intent and onCreate reads it back. onCreate then
 * wires the adapter and listeners and runs the first load, and later pulls from the top repeat it.
 * Each load calls UserModel.getFollowing, and its callback swaps the spinner for the list, fills
 * the rows and, on success, stores the time under a key built from getFlag(), so this screen's
 * time is kept apart from the followers screen's.
 */
package com.jalderio.jalderio.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowingActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2, UserListAdapter.UserListAdapterDelegate {
    private static final String TAG = LogUtils.makeLogTag(FollowingActivity.class);
    /**
     * Extra name shared by launcher, which writes it, and onCreate, which reads it.
     */
    public static final String UID_KEY = "uid";
    @InjectView(R.id.lv_user_list)
    PullToRefreshListView userListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    UserListAdapter adapter;
    PullEventListener pullEventListener;
    UserModel userModel;
    /**
     * Id of the user whose followed accounts are loaded.
     */
    int uid;

    /**
     * The list stays hidden behind the spinner until the first load answers, which this method
     * starts itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_following);
        ButterKnife.inject(this);

        titleView.setText(getString(R.string.following));
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userModel = new UserModel(this, new PasswordGrantHandler(this));
        // getIntExtra falls back to 0, so a start that skips launcher requests uid 0.
        uid = getIntent().getIntExtra(UID_KEY, 0);

        // The same getFlag() string is used again in the preference key written after a successful
        // load, so the listener and that key both refer to this screen.
        pullEventListener = new PullEventListener(this, getFlag());
        // The adapter starts with null data, and rows arrive only through replaceAll in the
        // success callback.
        adapter = new UserListAdapter(this, null);
        adapter.showFollow();
        userListView.setAdapter(adapter);
        userListView.setOnRefreshListener(this);
        // Only pulling from the top is enabled, so gestures never reach onPullUpToRefresh.
        userListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        userListView.setOnPullEventListener(pullEventListener);
        userListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        onPullDownToRefresh(userListView);
    }

    /**
     * Replaces the whole list on success; on failure it tells the user and shows the list, so
     * existing rows stay and a pull retries.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        userModel.getFollowing(uid, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList list, Response response) {
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                List<UserInfo> data = list.getData();
                // An empty reply still calls replaceAll with a new empty list, so rows from an
                // earlier load are cleared. The empty view is attached only in this branch and
                // stays attached for later loads.
                if (data.size() > 0) {
                    adapter.replaceAll(data);
                } else {
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    userListView.setEmptyView(emptyView);
                }
                // Ends the refreshing state on both the success and the failure path.
                userListView.onRefreshComplete();
                // The success time is stored under UPDATED_AT followed by "FollowingActivity". A
                // failed load leaves the earlier stored time in place.
                PreferenceUtils.getInstance(FollowingActivity.this).commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                Toast.makeText(FollowingActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                userListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * Uses the simple class name as this screen's flag. Renaming the class changes the preference
     * key, so an earlier stored time would no longer be found.
     */
    private String getFlag() {
        return FollowingActivity.class.getSimpleName();
    }

    @Override
    public void onClickUser(UserInfo user) {
        // Opens the tapped user's space by the user's id.
        UserSpaceActivity.launcher(this, user.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause sets the delegate back to null, so the adapter reports to this activity only
        // between onResume and onPause.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    /**
     * Starts this screen for the given user; for example, launcher(context, 7) makes onCreate read
     * 7 under UID_KEY and load the accounts user 7 follows.
     */
    public static void launcher(Context context, int uid) {
        Intent intent = new Intent();
        intent.putExtra(UID_KEY, uid);
        intent.setClass(context, FollowingActivity.class);
        context.startActivity(intent);
    }
}
