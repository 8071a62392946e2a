/*
 * Lists the hobby categories fetched through HobbyModel and opens HobbyDetailActivity for the
 * tapped one. The detail screen gathers its ticks in the shared UserSpaceActivity.HOBBY_IDS list.
 * When it comes back with RESULT_OK under its request code, onActivityResult copies that list into
 * an array and sends it through hobbyModel.batchAttach. The HobbyModel instance created in
 * onCreate serves both the category request and the later submit.
 */
package com.jalderio.jalderio.ui.hobby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.HobbyListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.HobbyEntity;
import com.jalderio.jalderio.entities.info.HobbyInfo;
import com.jalderio.jalderio.model.HobbyModel;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HobbyListActivity extends OMActivity {

    private final static String TAG = LogUtils.makeLogTag(HobbyListActivity.class);

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.lv_hobby_categories)
    ListView hobbyListView;

    HobbyModel hobbyModel;

    // View
    HobbyListAdapter adapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hobby_list);
        // Must come after setContentView so the bound views exist; titleView is used right below.
        ButterKnife.inject(this);

        titleView.setText(getString(R.string.add_hobby));
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HobbyListActivity.this.finish();
            }
        });
        // The dialog is shown before the request starts and is dismissed in either callback.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();

        adapter = new HobbyListAdapter(this, null);
        hobbyListView.setAdapter(adapter);
        hobbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HobbyInfo info = adapter.getItem(position);
                if (info != null) {
                    // Passing this activity as the context routes the detail screen's result back
                    // to onActivityResult below.
                    HobbyDetailActivity.launcher(HobbyListActivity.this, info.getId(), info.getName());
                }
            }
        });

        hobbyModel = new HobbyModel(this);
        // A null or empty data list leaves the adapter empty and the list blank.
        hobbyModel.getAllHobbyCategories(new Callback<HobbyEntity>() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD(TAG, "requestCode: " + requestCode + " result Code " + resultCode);

        // Both conditions must hold. Other request codes, and a canceled result, which is
        // Android's default when the detail screen sets none, skip the submit.
        if (resultCode == RESULT_OK && requestCode == HobbyDetailActivity.REQUEST_CODE_HOBBY_DETAIL_CHOOSE) {
            // add selected hobbies for current user
            if (UserSpaceActivity.HOBBY_IDS != null && UserSpaceActivity.HOBBY_IDS.size() >= 0) {
                int size = UserSpaceActivity.HOBBY_IDS.size();
                // Copies the current ids, e.g. ["3", "7"] becomes a two-element array. An empty
                // list gives an empty array, which is still sent.
                String[] ids = UserSpaceActivity.HOBBY_IDS.toArray(new String[size]);
                // Neither outcome changes the shared list; a failure is told to the user.
                hobbyModel.batchAttach(ids, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only the failure path gives feedback; success does nothing visible.
                        Toast.makeText(HobbyListActivity.this, R.string.submit_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HobbyListActivity.class);
        // Started without a result request, so nothing comes back to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
}
