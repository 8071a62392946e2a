/*
 * Fetches the friends of the user held in OMApplication through a password-grant user model, and
 * shows a progress dialog until a reply or failure arrives. The usernames from the reply fill a
 * multiple-choice list whose positions line up one to one with the friends list. returnPicked
 * reads the checked positions back through that alignment to build the result.
 */
package com.jalderio.jalderio.ui.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the signed-in user's friends with check boxes. OK returns the checked users as two
 * String arrays in the same order: "newmembers" (ids) and "membersname" (usernames).
 */
public class PickContactsActivity extends OMActivity {

    private static final String TAG = LogUtils.makeLogTag(PickContactsActivity.class);

    ListView contactListView;
    /**
     * Starts empty, so pressing OK before the reply returns no one; it is replaced, not added to,
     * when the friends arrive.
     */
    List<UserInfo> friends = new ArrayList<UserInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_contacts);

        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.pick_contacts);
        contactListView = (ListView) findViewById(R.id.lv_contact_list);
        // Multiple choice mode is what lets getCheckedItemPositions report every tick.
        contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the arrow sets no result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        findViewById(R.id.btn_pick_contacts_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPicked();
            }
        });

        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.requesting));
        // Needs a signed-in user stored in OMApplication; this id decides whose friends are
        // fetched.
        int uid = OMApplication.getInstance().getUserInfo().getId();
        new UserModel(this, new PasswordGrantHandler(this)).getFriends(uid, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                friends = userList.getData();
                List<String> names = new ArrayList<String>();
                for (UserInfo user : friends) {
                    names.add(user.getUsername());
                }
                // Names are added in the friends' order, so list row i is friend i.
                contactListView.setAdapter(new ArrayAdapter<String>(PickContactsActivity.this,
                        android.R.layout.simple_list_item_multiple_choice, names));
                // Set only once a reply arrives, so the empty view is not shown while loading.
                contactListView.setEmptyView(findViewById(R.id.empty));
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                // On failure the list gets no adapter and friends stays empty, so the result would
                // carry no users.
                dialog.dismiss();
            }
        });
    }

    private void returnPicked() {
        List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // The list has no header, so checked positions index friends directly.
        SparseBooleanArray checked = contactListView.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                ids.add(String.valueOf(friends.get(i).getId()));
                names.add(friends.get(i).getUsername());
            }
        }
        Intent data = new Intent();
        // The two arrays are parallel, e.g. ticking rows 0 and 2 returns those two friends' ids
        // and names in the same order.
        data.putExtra("newmembers", ids.toArray(new String[ids.size()]));
        data.putExtra("membersname", names.toArray(new String[names.size()]));
        setResult(RESULT_OK, data);
        finish();
    }
}
