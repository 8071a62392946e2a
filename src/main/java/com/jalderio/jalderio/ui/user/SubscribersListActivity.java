/*
 * Shows the users subscribed to the current user in a pull-to-refresh list, paged through
 * UserModel. onCreate attaches the adapter, registers this activity as its delegate and calls
 * onPullDownToRefresh itself to load page 1 behind a spinner. Pulling down reloads page 1 and
 * replaces the rows, and pulling up appends the next page. pageIndex is shared by both pulls, and
 * noMoreData steps it back when a further page is empty or fails. Tapping a row comes back through
 * onClickUser and opens that user's space.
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
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscribersListActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2,
        UserListAdapter.UserListAdapterDelegate {

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.lv_user_list)
    PullToRefreshListView userListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    UserListAdapter adapter;
    UserInfo currentUser;
    UserModel userModel;
    PullEventListener pullEventListener;
    /**
     * Number of the last page requested, starting at 1.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriber_list);
        ButterKnife.inject(this);
        titleView.setText(getString(R.string.my_subscribers));
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userModel = new UserModel(this, new PasswordGrantHandler(this));
        // Its id goes into every request, so user info must be set before this screen opens; a
        // null here fails at getId.
        currentUser = OMApplication.getInstance().getUserInfo();
        pullEventListener = new PullEventListener(this, getFlag());
        adapter = new UserListAdapter(this, null);
        adapter.setDelegate(this);
        // The adapter is attached up front with no data; later loads only change its contents.
        userListView.setAdapter(adapter);
        userListView.setOnRefreshListener(this);
        // Starting in PULL_FROM_START lets the user pull down to retry even if the first load
        // fails; pull-up paging waits for a successful load.
        userListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        userListView.setOnPullEventListener(pullEventListener);
        userListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        onPullDownToRefresh(userListView);
    }

    private String getFlag() {
        return SubscribersListActivity.class.getSimpleName();
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SubscribersListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Each pull-down restarts at page 1, so a successful reply replaces any pages added by
        // pull-ups.
        userModel.getAllSubscribers(currentUser.getId(), pageIndex, new retrofit.Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                List<UserInfo> users = userList.getData();
                System.out.println(users.size());
                // An empty first page clears the rows and gives the list emptyView to show
                // instead.
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                } else {
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    userListView.setEmptyView(emptyView);
                }
                // Turns on pull-up paging after the first successful load; later reloads leave the
                // mode as it is.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                userListView.onRefreshComplete();
                // Stores the success time under UPDATED_AT plus the flag that the
                // PullEventListener was also built with.
                PreferenceUtils.getInstance(SubscribersListActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e("retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                // The mode is left unchanged on failure, so pulling down stays available to retry.
                Toast.makeText(SubscribersListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                userListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Advanced before the request: with page 1 loaded, a pull-up asks for page 2.
        pageIndex++;
        userModel.getAllSubscribers(currentUser.getId(), pageIndex, new retrofit.Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.addAll(users);
                } else {
                    // An empty page ends paging for now; noMoreData moves pageIndex from 2 back to
                    // 1, so the next pull-up asks for page 2 again.
                    noMoreData();
                }
                userListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error.getMessage());
                // A failed page is rolled back like an empty one and shows the no-new-data toast,
                // not an error toast.
                noMoreData();
                userListView.onRefreshComplete();
            }
        });
    }

    /**
     * Undoes the increment from onPullUpToRefresh so pageIndex still names the last page actually
     * loaded.
     */
    private void noMoreData() {
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        UserSpaceActivity.launcher(SubscribersListActivity.this, userInfo.getId());
    }

}
