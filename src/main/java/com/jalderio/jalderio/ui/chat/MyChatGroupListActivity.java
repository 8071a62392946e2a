/*
 * Lists the chat groups the signed-in user has joined, with pull-down refresh, a menu entry for
 * creating a group, and taps that open a group chat. onCreate shows a spinner and triggers the
 * first pull-down. Each successful load replaces the adapter's contents with the server's list and
 * records the refresh time. The list mode is only ever DISABLED or PULL_FROM_START, so there is no
 * paging. A static instance field refers to the activity from onCreate until onDestroy, and
 * onRefresh reloads the list on request.
 */
package com.jalderio.jalderio.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChatGroupListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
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

public class MyChatGroupListActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ChatGroupListAdapter.ChatGroupListAdapterDelegate {
    private static final String TAG = LogUtils.makeLogTag(MyChatGroupListActivity.class);

    /**
     * Set in onCreate and reset to null in onDestroy.
     */
    public static MyChatGroupListActivity instance;

    @InjectView(R.id.lv_chat_group_list)
    PullToRefreshListView groupListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    private ChatGroupListAdapter adapter;

    PullEventListener pullEventListener;

    /**
     * Replaced on each successful load by the server's list, which is also what the adapter
     * receives.
     */
    protected List<ChatGroupInfo> groupInfoList = new ArrayList<>();
    private UserModel userModel;
    private InputMethodManager inputMethodManager;

    /**
     * Used as the PullEventListener flag and as the suffix of the preference key that holds the
     * last refresh time.
     */
    String flag = MyChatGroupListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_list);
        ButterKnife.inject(this);
        instance = this;

        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        userModel = new UserModel(this, new PasswordGrantHandler(this));
        titleView.setText(getString(R.string.my_group));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullEventListener = new PullEventListener(this, flag);
        adapter = new ChatGroupListAdapter(this, null);
        // Unlike on the chat room screen, the adapter is attached at once, starting with a null
        // list until the first load fills it.
        groupListView.setAdapter(adapter);
        groupListView.setOnRefreshListener(this);
        // Pulling stays off until the first load ends, which then sets PULL_FROM_START.
        groupListView.setMode(PullToRefreshBase.Mode.DISABLED);
        groupListView.setOnPullEventListener(pullEventListener);
        groupListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        onPullDownToRefresh(groupListView);

        groupListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when the list is touched and some view has focus, unless
                // the window's soft input mode is STATE_HIDDEN. Returning false leaves the touch
                // to the list, so scrolling and taps still work.
                if (MyChatGroupListActivity.this.getWindow().getAttributes().softInputMode !=
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_chat_group_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create_chat_group:
                // Opens group creation for a result, with request code 0.
                startActivityForResult(new Intent(this, NewGroupActivity.class), 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Nothing is loaded unless there is a user with a positive id. In that case this call
        // changes no view, so on the first load the spinner stays visible and pulling stays
        // DISABLED.
        if (userInfo != null && userInfo.getId() > 0) {
            userModel.getJoinedChatGroups(userInfo.getId(), new Callback<ChatGroupEntity.ChatGroupList>() {
                @Override
                public void success(ChatGroupEntity.ChatGroupList chatGroupList, Response response) {
                    groupInfoList = chatGroupList.getData();
                    spinnerView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    // Ends the refresh before filling the adapter; on an empty result, emptyView
                    // becomes the list's empty view.
                    groupListView.onRefreshComplete();
                    if(groupInfoList.size() > 0) {
                        adapter.replaceAll(groupInfoList);
                    } else {
                        adapter.replaceAll(new ArrayList<ChatGroupInfo>());
                        groupListView.setEmptyView(emptyView);
                    }

                    // The first success enables pull-down. No pull-up mode is ever set, which is
                    // why onPullUpToRefresh has no body.
                    if (groupListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    PreferenceUtils.getInstance(MyChatGroupListActivity.this).commitLong(PullEventListener.UPDATED_AT + flag, System.currentTimeMillis());
                }

                @Override
                public void failure(RetrofitError error) {
                    LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                    // If the first load fails, the error is told and the empty list replaces the
                    // spinner, to be pulled down again.
                    Toast.makeText(MyChatGroupListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    spinnerView.setVisibility(View.GONE);
                    groupListView.setVisibility(View.VISIBLE);
                    groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    groupListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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

    /**
     * Sets pull-from-start before setRefreshing, so a reload also works while the list is still
     * DISABLED before its first successful load. This PullToRefresh's setRefreshing only shows the
     * header, so the reload is started here.
     */
    public void onRefresh() {
        groupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        groupListView.setRefreshing();
        onPullDownToRefresh(groupListView);
    }

    @Override
    public void onClickGroup(ChatGroupInfo chatGroupInfo) {
        Intent intent = new Intent(this, ChatActivity.class);
        String groupId = chatGroupInfo.getId();
        EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
        if (group != null) {
            // it is group chat
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
