/*
 * Searches users by the submitted query text and shows the matches in a list; tapping a match
 * opens that user's space. Each submit shows a progress dialog, trims the query and asks UserModel
 * to search, and a successful response replaces the list contents. Typing alone only logs. The
 * list's adapter reports clicks through its delegate, which is attached in onResume and removed in
 * onPause.
 */
package com.jalderio.jalderio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchableActivity extends OMActivity
        implements SearchView.OnQueryTextListener, UserListAdapter.UserListAdapterDelegate {

    private static final String TAG = LogUtils.makeLogTag(SearchableActivity.class);

    @InjectView(R.id.lv_user_list)
    ListView userListView;

    @InjectView(R.id.sv_search)
    SearchView searchView;

    UserListAdapter adapter;

    UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Injection must follow setContentView and precede any use of searchView and userListView
        // below.
        ButterKnife.inject(this);
        ((TextView)findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.add_friend));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnQueryTextListener(this);

        userModel = new UserModel(this, new PasswordGrantHandler(this));
        adapter = new UserListAdapter(this, null);
        adapter.showFollow();
        adapter.setShowFollow(false);
        userListView.setAdapter(adapter);

    }

    @Override
    public boolean onQueryTextSubmit(String s) {

        LogUtils.LOGD(TAG, "query : " + s);
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getString(R.string.searching));

        // Whitespace around the query is dropped, so "  query  " is sent as "query".
        userModel.search(s.trim(), new Callback<UserEntity.UserList>() {

            @Override
            public void success(UserEntity.UserList userList, Response response) {
                // Both outcomes dismiss the dialog first, so a response never leaves it on screen.
                dialog.dismiss();
                List<UserInfo> users = userList.getData();
                if (users.size() > 0) {
                    adapter.replaceAll(users);
                } else {
                    // No matches clears earlier results and tells the user with a toast rather
                    // than keeping the previous list.
                    adapter.replaceAll(new ArrayList<UserInfo>());
                    Toast.makeText(SearchableActivity.this,
                            getString(R.string.error_search), Toast.LENGTH_SHORT)
                    .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only closes the dialog and logs; whatever the list showed before
                // stays.
                dialog.dismiss();
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });

        // Returning true marks the submit as handled, so SearchView takes no default action of its
        // own.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        LogUtils.LOGD(TAG, "newText: " + s);
        // Returning true tells SearchView the change was handled; nothing is filtered while
        // typing.
        return true;
    }

    @Override
    public void onClickUser(UserInfo userInfo) {
        UserSpaceActivity.launcher(this, userInfo.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter gets this activity as its delegate only while resumed; onPause hands it null
        // again.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchableActivity.class);
        // NO_USER_ACTION keeps the calling activity from getting onUserLeaveHint as the search
        // screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

}
