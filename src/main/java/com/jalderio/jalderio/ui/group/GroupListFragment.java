/*
 * Shows a paged list of groups with pull-to-refresh and routes taps to topic or member screens.
 * onCreateView builds the adapter, turns pulling off, hides the list behind a spinner and calls
 * the pull-down handler itself to load page 1. Pull-down replaces the rows and, when
 * MainActivity.instance is set, adds, swaps or drops a notification row at the top based on its
 * topic status. Pull-up raises pageIndex, appends that page and rolls the counter back on an empty
 * reply or failure. The adapter's delegate is set in onResume and cleared in onPause, so taps only
 * reach this fragment while it is resumed.
 */
package com.jalderio.jalderio.ui.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.GroupListAdapter;
import com.jalderio.jalderio.entities.GroupEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.info.GroupInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.topic.TopicListActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 小组列表
 */
public class GroupListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, GroupListAdapter.GroupListAdapterDelegate {

    @InjectView(R.id.lv_group_list)
    PullToRefreshListView groupListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    /**
     * Created in onCreateView with null data and filled by the refresh callbacks.
     */
    GroupListAdapter adapter;
    GroupModel groupModel;
    /**
     * Number of the last page shown; pull-up asks for pageIndex + 1.
     */
    int pageIndex = 1;
    /**
     * Static handle to this fragment, assigned in onActivityCreated.
     */
    public static GroupListFragment instance = null;
    /**
     * Serves both as the PullEventListener tag and as the suffix of the refresh-time preference
     * key.
     */
    String flag = GroupListFragment.class.getSimpleName();
    PullEventListener pullEventListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The model must exist before onCreateView, which calls onPullDownToRefresh straight away.
        this.groupModel = new GroupModel(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list, container, false);
        ButterKnife.inject(this, view);

        pullEventListener = new PullEventListener(getActivity(), flag);
        // Starts without data; the first pull-down callback supplies the rows.
        adapter = new GroupListAdapter(getActivity(), null);
        groupListView.setAdapter(adapter);
        groupListView.setOnRefreshListener(this);
        // Stays DISABLED until the first page arrives. A successful pull-down then switches it to
        // BOTH; a failed one allows pulling down again.
        groupListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The listener is built with the same flag that the pull-down success handler uses for its
        // preference key.
        groupListView.setOnPullEventListener(pullEventListener);

        // The list stays hidden behind the spinner until the first load ends. That load reuses
        // the pull-down handler, which swaps the two views back.
        groupListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // Calls the handler directly rather than through a user gesture, so the first load shares
        // the pull-down success and failure paths.
        onPullDownToRefresh(groupListView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Published only once the activity exists.
        instance = this;

        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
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

    @Override
    public void onClick(GroupInfo group) {
        // A plain group tap opens that group's topic list by id and title.
        TopicListActivity.launcher(getActivity(), group.getId(), group.getTitle());
    }

    @Override
    public void onClick(GroupInfo group, List<UserInfo> users) {
        // The users list passed in is not used; only the group's id and title go to the member
        // screen.
        GroupUserListActivity.launcher(getActivity(), group.getId(), group.getTitle());
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        groupModel.getAll(1, new Callback<GroupEntity>() {
            @Override
            public void success(GroupEntity groupEntity, Response response) {
                pageIndex = 1;
                spinnerView.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);

                List<GroupInfo> responseData = groupEntity.getData();
                if (responseData.size() > 0) {
                    adapter.replaceAll(responseData);

                    // 如果主页帖子更新, 则在第一项添加一项
                    if (MainActivity.instance != null) {
                        UserStatusEntity.Topic topicStatus = MainActivity.instance.getTopicStatus();
                        // Safe to read index 0 here because replaceAll has just stored a non-empty
                        // list.
                        GroupInfo item = adapter.getItem(0);
                        // Example: a count of 3 builds a row carrying 3, the topic user's id and
                        // avatar as logo; if row 0 already has a notification number above 0 it is
                        // replaced, otherwise the new row is inserted and the list grows by one.
                        if (topicStatus.getCount() > 0) {
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.setNotificationNum(topicStatus.getCount());
                            groupInfo.setUserId(topicStatus.getUser().getId());
                            groupInfo.setLogo(topicStatus.getUser().getAvatar());

                            if (item.getNotificationNum() > 0) {
                                adapter.remove(0);
                                adapter.add(0, groupInfo);
                            } else {
                                adapter.add(0, groupInfo);
                            }
                        } else if (item.getNotificationNum() > 0) {
                            adapter.remove(0);
                        }
                    }

                } else {
                    adapter.replaceAll(new ArrayList<GroupInfo>());
                    // An empty first page clears the old rows and hands the list its empty-state
                    // view.
                    groupListView.setEmptyView(emptyView);
                }

                // Pull-up is allowed only after a successful page-1 load.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                groupListView.onRefreshComplete();
                // Stored under UPDATED_AT plus flag, the same prefix and tag given to the pull
                // listener.
                PreferenceUtils.getInstance(getActivity()).commitLong(PullEventListener.UPDATED_AT + flag, System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed first load shows the empty list, to be pulled down again.
                spinnerView.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
                // Only a still-disabled list is opened for pull-down; a list already in BOTH keeps
                // pull-up.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                groupListView.onRefreshComplete();
                Log.d("failure -- > ", error.getMessage());
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; example: with pages 1 and 2 shown it asks for 3, and an empty
        // reply or failure sets it back to 2.
        pageIndex++;

        groupModel.getAll(pageIndex, new Callback<GroupEntity>() {
            @Override
            public void success(GroupEntity groupEntity, Response response) {
                List<GroupInfo> responseData = groupEntity.getData();
                if (responseData.size() > 0) {
                    // New rows go after the existing ones, keeping earlier pages in place.
                    adapter.addAll(responseData);
                } else {
                    pageIndex--;
                    Context context = getActivity();
                    // No toast once the user has left the screen.
                    if (context != null)
                        Toast.makeText(context,
                                context.getString(R.string.there_is_no_new_data_emoticon),
                                Toast.LENGTH_SHORT).show();
                }

                // Ends the pull-up spinner in both the data and no-data cases.
                groupListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                // The page that failed is asked for again on the next pull.
                pageIndex--;
                groupListView.onRefreshComplete();
                Log.d("failure -- > ", error.getMessage());
            }
        });
    }

    /**
     * Returns the live adapter, so changes made through it show up in the list; it is null until
     * onCreateView runs.
     */
    public GroupListAdapter getAdapter() {
        return adapter;
    }
}
