/*
 * Shows the members of one group as a single, unpaged list. Callers start it through launcher,
 * which passes the group id and title as extras. onCreate reads the extras, sets up the adapter
 * with follow controls and a back button, then blocks the screen with a progress dialog while
 * GroupModel.usersByGroupId fetches the users. User taps open that user's space, but only while
 * the activity is resumed and the adapter's delegate is set.
 */
package com.jalderio.jalderio.ui.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.ui.picked.PickedListFragment;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 小组内用户
 *
 */
public class GroupUserListActivity extends OMActivity implements UserListAdapter.UserListAdapterDelegate {

    private static final String TAG = LogUtils.makeLogTag(PickedListFragment.class);

    /**
     * Extra keys that launcher writes and onCreate reads; the two must match.
     */
    public static String GROUP_ID_KEY    = "group_id";
    public static String GROUP_TITLE_KEY = "group_title";

    @InjectView(R.id.tv_toolbar_title)
    TextView title;
    @InjectView(R.id.empty)
    TextView emptyView;
    @InjectView(R.id.lv_user_list)
    PullToRefreshListView groupUserListView;

    UserListAdapter adapter;
    GroupModel groupModel;
    /**
     * Taken from the launching intent; 0 when the extra is missing.
     */
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_user_list);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        this.groupId = intent.getIntExtra(GROUP_ID_KEY, 0);
        String groupTitle = intent.getStringExtra(GROUP_TITLE_KEY);

        // Starts without data and shows follow controls for each user row.
        adapter = new UserListAdapter(this, null);
        adapter.showFollow();
        groupUserListView.setAdapter(adapter);
        // Pulling is turned off because the list is filled once, by the request below.
        groupUserListView.setMode(PullToRefreshBase.Mode.DISABLED);

        title.setText(groupTitle);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dismissed in both the success and failure callbacks, so the screen is unblocked either
        // way.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.requesting));
        groupModel = new GroupModel(this);
        groupModel.usersByGroupId(this.groupId, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                } else {
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    groupUserListView.setEmptyView(emptyView);
                }
                groupUserListView.onRefreshComplete();
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the error is logged; the list keeps whatever it showed before.
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                groupUserListView.onRefreshComplete();
                dialog.dismiss();
            }
        });
    }

    public static void launcher(Context context, int groupId, String groupTitle) {
        Intent intent = new Intent();
        intent.setClass(context, GroupUserListActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION suppresses the user-leave hint for the activity being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(GROUP_TITLE_KEY, groupTitle);
        context.startActivity(intent);
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        // Opens the tapped user's space by id.
        UserSpaceActivity.launcher(this, userInfo.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taps reach onClickUser only between onResume and onPause.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }
}
