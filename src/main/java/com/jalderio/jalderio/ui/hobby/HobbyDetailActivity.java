/*
 * Shows the hobbies of one category as a checkable list and records the user's ticks in the shared
 * UserSpaceActivity.HOBBY_IDS list. launcher starts it for a result with the category id and name.
 * onCreate reads them back, sets the title, wires the list and fetches that category's hobbies
 * through HobbyModel behind a progress dialog. Leaving through the toolbar arrow returns
 * RESULT_OK, which HobbyListActivity.onActivityResult uses as its signal to submit the collected
 * ids.
 */
package com.jalderio.jalderio.ui.hobby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.HobbyDetailAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMAdapter;
import com.jalderio.jalderio.entities.HobbyEntity;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.model.HobbyModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HobbyDetailActivity extends OMActivity {
    private final static String TAG = LogUtils.makeLogTag(HobbyDetailActivity.class);

    /**
     * HobbyListActivity.onActivityResult checks this code to tell this screen's result apart from
     * others.
     */
    public final static int REQUEST_CODE_HOBBY_DETAIL_CHOOSE = 2;
    public static final String HOBBY_CATEGORY_ID = "hobby_category_id";
    public static final String HOBBY_CATEGORY_NAME = "hobby_category_name";

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.lv_hobby_details)
    ListView hobbyDetailListView;

    HobbyDetailAdapter adapter;
    HobbyModel hobbyModel;

    // View
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hobby_detail_list);
        // Must come after setContentView; until this call titleView and hobbyDetailListView are
        // null.
        ButterKnife.inject(this);

        hobbyModel = new HobbyModel(this);

        Intent intent = getIntent();
        // A missing extra yields 0, which is then sent as the category id in the request below.
        int id = intent.getIntExtra(HOBBY_CATEGORY_ID, 0);
        String name = intent.getStringExtra(HOBBY_CATEGORY_NAME);
        titleView.setText(name);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without RESULT_OK the caller skips submitting the selection.
                HobbyDetailActivity.this.setResult(RESULT_OK);
                HobbyDetailActivity.this.finish();
            }
        });

        // Starts with no data; rows appear only once the request below replaces the contents.
        adapter = new HobbyDetailAdapter(this, null);
        hobbyDetailListView.setAdapter(adapter);
        hobbyDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HobbyInfo info = adapter.getItem(position);
                if (info != null) {
                    // Each row view carries an OMAdapter.ViewHolder as its tag, which gives access
                    // to the row's checkbox without a new lookup.
                    OMAdapter.ViewHolder holder = (OMAdapter.ViewHolder)view.getTag();
                    CheckBox cb = (CheckBox)holder.getView(R.id.cb_state);
                    // The row click flips the box itself, so a tap anywhere on the row changes its
                    // state.
                    cb.toggle();

                    // Ids are kept as strings, e.g. hobby 7 becomes "7". The contains checks keep
                    // the shared list free of duplicates and make unticking an id that is not
                    // present a no-op.
                    String hobbyId = String.valueOf(info.getId());
                    if (cb.isChecked()) {
                        if (!UserSpaceActivity.HOBBY_IDS.contains(hobbyId)) {
                            UserSpaceActivity.HOBBY_IDS.add(hobbyId);
                        }
                    } else {
                        if (UserSpaceActivity.HOBBY_IDS.contains(hobbyId)) {
                            UserSpaceActivity.HOBBY_IDS.remove(hobbyId);
                        }
                    }
                    LogUtils.LOGD(TAG, "current user hobbies: " + UserSpaceActivity.HOBBY_IDS.toString());
                }
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();
        // The dialog is dismissed on both success and failure. A null or empty data list leaves
        // the adapter as it was.
        hobbyModel.getHobbiesByCategoryId(id, new Callback<HobbyEntity>() {
            @Override
            public void success(HobbyEntity hobbyEntity, Response response) {
                dialog.dismiss();
                if (hobbyEntity.getData() != null && hobbyEntity.getData().size() > 0) {
                    adapter.replaceAll(hobbyEntity.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
            }
        });
    }

    public static void launcher(Context context, int categoryId, String categoryName) {
        Intent intent = new Intent();
        intent.setClass(context, HobbyDetailActivity.class);
        intent.putExtra(HOBBY_CATEGORY_ID, categoryId);
        intent.putExtra(HOBBY_CATEGORY_NAME, categoryName);
        // FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not user-initiated, so the current
        // activity's onUserLeaveHint is not called.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_HOBBY_DETAIL_CHOOSE);
    }


}
