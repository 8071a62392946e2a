/*
 * Shows one pageable user list, whose filter ("hot" or "recent") comes from its argument. The
 * first load waits in lazyLoad until the views exist and the fragment is visible. It then runs
 * onPullDownToRefresh, which fetches page 1 through UserFilterModel and replaces the adapter's
 * rows. Pulling up fetches the next page and appends it. pageIndex is the cursor shared by both
 * pulls, and noMoreData steps it back when a page brings nothing. Clicking a user opens that
 * user's space.
 */
package com.jalderio.jalderio.ui.picked;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserListAdapter;
import com.jalderio.jalderio.common.LazyFragment;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserFilterModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickedListFragment extends LazyFragment implements
        PullToRefreshBase.OnRefreshListener2,
        UserListAdapter.UserListAdapterDelegate {
    /**
     * Argument key; its value is the tab's title resource id, not a filter string.
     */
    private static final String FILTER_KEY = "filter";

    private static final String TAG = LogUtils.makeLogTag(PickedListFragment.class);

    @InjectView(R.id.lv_user_list)
    PullToRefreshListView userListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;

    /**
     * The last page requested, counted from 1.
     */
    int pageIndex = 1;

    UserListAdapter adapter;
    UserFilterModel userFilterModel;
    String filter;

    PullEventListener pullEventListener;

    /**
     * Set once the views and the adapter exist. Any lazyLoad call before onCreateView therefore
     * returns without touching null views.
     */
    private boolean isPrepared;

    /**
     * The title resource id also selects the filter, which onCreate reads back from the arguments.
     */
    public static PickedListFragment newInstance(int titleResId) {
        PickedListFragment fragment = new PickedListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FILTER_KEY, titleResId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        userFilterModel = new UserFilterModel(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps the title id to the filter string sent with each request. An id that matches no
        // case leaves filter null.
        switch (getArguments().getInt(FILTER_KEY, 0)) {
            case R.string.hot:
                filter = "hot";
                break;
            case R.string.recent:
                filter = "recent";
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Loading needs both the ready views and the visibility flag inherited from LazyFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        LogUtils.LOGD(TAG, filter + " lazyLoad");
        // An empty adapter means nothing has loaded yet, so a visit after a successful load does
        // not fetch again.
        if (adapter.getCount() <= 0) {
            LogUtils.LOGD(TAG, "user list is loading...");
            userListView.setVisibility(View.GONE);
            spinnerView.setVisibility(View.VISIBLE);
            // This direct call bypasses the refresh listener. The list stays hidden behind the
            // spinner until the callback shows it.
            onPullDownToRefresh(userListView);
        } else {
            LogUtils.LOGD(TAG, "user list is loaded.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_list, container, false);

        ButterKnife.inject(this, view);

        // getFlag runs after onCreate has set filter, giving for example "PickedListFragment_hot".
        // The same flag keys the last-update time that success stores.
        pullEventListener = new PullEventListener(getActivity(), getFlag());

        // The adapter starts with no rows. onResume later makes this fragment its delegate.
        adapter = new UserListAdapter(getActivity(), null);
        userListView.setAdapter(adapter);
        userListView.setOnRefreshListener(this);
        // Pulling is off until the first load ends: a success switches the list to BOTH, a failure
        // to PULL_FROM_START.
        userListView.setMode(PullToRefreshBase.Mode.DISABLED);
        userListView.setOnPullEventListener(pullEventListener);
        // Image loading pauses while the list is dragged but not while it flings.
        userListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

        isPrepared = true;

        lazyLoad();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // User clicks reach onClickUser only while the fragment is resumed.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        adapter.setDelegate(null);
    }

    private String getFlag() {
        // For the recent tab this yields "PickedListFragment_recent".
        return String.format("%s_%s",
                PickedListFragment.class.getSimpleName(), filter);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // A pull down always restarts from page 1, which discards any appended pages.
        pageIndex = 1;
        userFilterModel.getAll(filter, pageIndex, new Callback<UserEntity.UserList>() {
            @Override
            public void success(final UserEntity.UserList userList, Response response) {
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.replaceAll(userList.getData());
                } else {
                    // An empty first page clears the old rows and lets the list show emptyView.
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    userListView.setEmptyView(emptyView);
                }
                // After the first successful load the list accepts pulls from both ends, which
                // enables paging.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                userListView.onRefreshComplete();

                // The load time is stored under PullEventListener.UPDATED_AT joined with this
                // fragment's flag.
                PreferenceUtils.getInstance(getActivity()).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure hides the spinner and lets the user pull down to try again.
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                // Only a disabled list changes mode here, so a list that already reached BOTH
                // keeps paging after a failed reload.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                userListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // The index rises before the request. With pages 1 and 2 loaded, a pull up asks for page
        // 3.
        pageIndex++;
        userFilterModel.getAll(filter, pageIndex, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                List<UserInfo> userInfos = userList.getData();
                if (userInfos.size() > 0) {
                    adapter.addAll(userInfos);
                } else {
                    noMoreData();
                }

                userListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());

                // A failed page is handled like an empty one: the index is stepped back and a
                // toast is shown.
                noMoreData();

                userListView.onRefreshComplete();
            }
        });
    }

    private void noMoreData() {
        // A page 3 that returned nothing sets pageIndex back to 2, so the next pull up asks for
        // page 3 again.
        pageIndex--;

        Context context = getActivity();
        // An answer that comes after the fragment has left its activity shows nothing.
        if (context == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.there_is_no_new_data_emoticon),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after filters change. Start-only mode plus setRefreshing shows the header, and
     * onPullDownToRefresh reloads page 1 and restores BOTH on success (the library's setRefreshing
     * calls no refresh listener).
     */
    public void onRefresh() {
        userListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        userListView.setRefreshing();
        onPullDownToRefresh(userListView);
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        // Opens the clicked user's space, identified by the user's id.
        UserSpaceActivity.launcher(getActivity(), userInfo.getId());
    }
}
