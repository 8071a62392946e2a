/*
 * Lists nearby users in a pull-to-refresh list, loaded page by page through UserFilterModel with
 * the "nearby" filter. onCreate shows a spinner and starts the first load by calling
 * onPullDownToRefresh directly. Pulling down reloads page 1 and replaces the list, and pulling up
 * fetches the next page and appends it. Both paths share pageIndex, and the pull mode opens up
 * only after a response arrives.
 */
package com.jalderio.jalderio.ui;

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
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserFilterModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PeopleNearByActivity extends OMActivity
        implements PullToRefreshBase.OnRefreshListener2,
                    UserListAdapter.UserListAdapterDelegate {

    private static final String TAG = LogUtils.makeLogTag(PeopleNearByActivity.class);

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.lv_people_near_by_list)
    PullToRefreshListView userListView;

    @InjectView(R.id.loading)
    ProgressBar spinnerView;

    @InjectView(R.id.empty)
    TextView emptyView;

    UserFilterModel userFilterModel;
    PullEventListener pullEventListener;

    UserListAdapter adapter;

    /**
     * Both the server filter and part of getFlag's key, so changing it changes the query and the
     * stored timestamp key together.
     */
    String filter = "nearby";
    /**
     * Number of the last page requested: 1 after any pull-down, raised by each pull-up and lowered
     * again by noMoreData.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_near_by_list);
        ButterKnife.inject(this);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(getString(R.string.people_near_by));
        userFilterModel = new UserFilterModel(this);

        pullEventListener = new PullEventListener(this, getFlag());

        adapter = new UserListAdapter(this, null);

        userListView.setAdapter(adapter);
        userListView.setOnRefreshListener(this);
        // Pulling stays off until the first load ends, so no gesture can start while the spinner
        // shows.
        userListView.setMode(PullToRefreshBase.Mode.DISABLED);
        userListView.setOnPullEventListener(pullEventListener);
        userListView.setVisibility(View.GONE);

        spinnerView.setVisibility(View.VISIBLE);

        // The first page is fetched by the pull-down path itself, so the initial load and a later
        // refresh handle responses the same way.
        onPullDownToRefresh(userListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter gets this activity as its delegate only while resumed; onPause sets it back
        // to null.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    private String getFlag() {
        // With filter "nearby" this yields "PeopleNearByActivity_nearby", the same flag given to
        // pullEventListener.
        return String.format("%s_%s", PeopleNearByActivity.class.getSimpleName(), filter);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {

        // A refresh always restarts at page 1, discarding how far pull-up had paged.
        pageIndex = 1;
        userFilterModel.getAll(filter, pageIndex, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {

                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);

                List<UserInfo> users = userList.getData();
                // An empty first page still clears the adapter, so stale rows from an earlier load
                // disappear, and emptyView is shown in place of the list.
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                } else {
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    userListView.setEmptyView(emptyView);
                }

                // After the first success both pull directions are enabled, since a page now
                // exists to extend.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                userListView.onRefreshComplete();

                // Records when this list was last refreshed under UPDATED_AT plus the flag, for
                // example UPDATED_AT + "PeopleNearByActivity_nearby".
                PreferenceUtils.getInstance(PeopleNearByActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());

            }

            @Override
            public void failure(RetrofitError error) {
                // A failure hides the spinner and lets the user pull down to try again.
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());

                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                // Only a list whose pulling is still disabled gains pull-down; one already in BOTH
                // keeps pull-up as well.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                userListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Raised before the request so the callback can undo it; from page 2, a pull-up asks for
        // page 3.
        pageIndex = pageIndex + 1;
        userFilterModel.getAll(filter, pageIndex, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {

                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.addAll(users);
                } else {
                    // An empty page means paging has run out; noMoreData steps pageIndex back so
                    // the next pull-up asks for the same page again.
                    noMoreData();
                }
                userListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                // A failed request is handled like an empty page, so no page number is skipped.
                noMoreData();
                userListView.onRefreshComplete();
            }
        });
    }

    private void noMoreData() {
        // Example: page 3 comes back empty, pageIndex falls back to 2, and the next pull-up
        // requests 3 again.
        pageIndex = pageIndex - 1;
        Toast.makeText(PeopleNearByActivity.this,
                getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        UserSpaceActivity.launcher(this, userInfo.getId());
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PeopleNearByActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

}
