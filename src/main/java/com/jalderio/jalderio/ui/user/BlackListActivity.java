/*
 * Lists the users returned by UserModel.getAllUsersInBlockList in a pull-to-refresh list, one page
 * at a time. onCreate binds the views, sets the title and a back arrow, hides the list behind a
 * spinner and loads page 1 through onPullDownToRefresh. Pull-down replaces all rows and, on
 * success, enables pulling both ways. Pull-up appends the next page, and noMoreData steps
 * pageIndex back when a page is empty or fails. Tapping a user opens that user's space.
 */
package com.jalderio.jalderio.ui.user;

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
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BlackListActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2,
        UserListAdapter.UserListAdapterDelegate {
    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.lv_black_list) PullToRefreshListView blackListView;
    @InjectView(R.id.loading) ProgressBar spinnerView;
    @InjectView(R.id.empty) TextView emptyView;

    UserListAdapter adapter;
    UserModel userModel;
    /**
     * Last page requested, counted from 1; pull-down resets it, pull-up adds one, and noMoreData
     * takes one off.
     */
    int pageIndex = 1;
    PullEventListener pullEventListener;
    private static final String TAG = LogUtils.makeLogTag(BlackListActivity.class);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ButterKnife.inject(this);
        userModel = new UserModel(this, new PasswordGrantHandler(this));
        titleView.setText(getString(R.string.black_item));
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this activity; unlike MyTweetActivity it never
                // rebuilds a task stack.
                BlackListActivity.this.finish();
            }
        });

        // Uses the same flag as the timestamp key saved after a successful load.
        pullEventListener = new PullEventListener(this, getFlag());
        adapter = new UserListAdapter(this, null);
        blackListView.setAdapter(adapter);
        blackListView.setOnRefreshListener(this);
        // Pulling stays off until the first page answers. A failed first load hides the spinner and
        // allows pulling down.
        blackListView.setMode(PullToRefreshBase.Mode.DISABLED);
        blackListView.setOnPullEventListener(pullEventListener);
        blackListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // The first load reuses the pull-down path, so it fetches page 1 and enables paging only
        // once that load succeeds.
        onPullDownToRefresh(blackListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    private String getFlag() {
        return BlackListActivity.class.getSimpleName();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Resets to page 1 so a reload always starts from the top, whatever earlier pull-ups did.
        pageIndex = 1;
        userModel.getAllUsersInBlockList(this.pageIndex, new retrofit.Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                spinnerView.setVisibility(View.GONE);
                blackListView.setVisibility(View.VISIBLE);
                List<UserInfo> users = userList.getData();
                System.out.println(users.size());
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                } else {
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    // Unlike MyTweetActivity, no text is set here, so emptyView shows whatever its
                    // layout gives it.
                    blackListView.setEmptyView(emptyView);
                }
                // Success enables both directions, which makes pull-up paging reachable.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                blackListView.onRefreshComplete();
                PreferenceUtils.getInstance(BlackListActivity.this).
                        commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure hides the spinner and lets the user pull down to try again.
                Logger.e(TAG + "retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                blackListView.setVisibility(View.VISIBLE);
                // Only a list still in DISABLED is switched to pull-down-only; a list already in
                // BOTH keeps its mode.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                blackListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Moves forward before the request; noMoreData moves it back if the page is empty or the
        // call fails.
        pageIndex += 1;
        userModel.getAllUsersInBlockList(pageIndex, new retrofit.Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.addAll(users);
                } else {
                    noMoreData();
                }
                blackListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(TAG + error.getMessage());
                noMoreData();
                blackListView.onRefreshComplete();
            }
        });
    }

    private void noMoreData() {
        // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the same page
        // again, and tells the user there is nothing new.
        --pageIndex;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        UserSpaceActivity.launcher(this, userInfo.getId());
    }
}
