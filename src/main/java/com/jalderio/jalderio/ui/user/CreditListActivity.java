/*
 * Shows page 1 of the credit log in a plain list with no paging or refresh. onCreate does the
 * setup it shares with FavoriteListActivity: the layout, the back button, finding the list and
 * building a UserModel. It then passes the title view and the model to load, which the subclass
 * overrides to fill the same screen with other data.
 */
package com.jalderio.jalderio.ui.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.CreditListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.CreditEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in user's credits log (the first page), newest first. FavoriteListActivity lists the
 * favourites on the same screen.
 */
public class CreditListActivity extends OMActivity {
    private static final String TAG = LogUtils.makeLogTag(CreditListActivity.class);

    /**
     * Package-visible so that FavoriteListActivity's load can set its own adapter. It is assigned
     * in onCreate before load runs.
     */
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_item_list);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_item_list);
        // Must come after the findViewById above, since load uses listView straight away.
        load((TextView) findViewById(R.id.tv_toolbar_title), new UserModel(this, new PasswordGrantHandler(this)));
    }

    /** Titles the screen, sets the list's adapter and asks for the first page. */
    void load(TextView titleView, UserModel userModel) {
        titleView.setText(R.string.me_credits);
        // Starts with no rows; the request below fills it once page 1 arrives.
        final CreditListAdapter adapter = new CreditListAdapter(this, null);
        listView.setAdapter(adapter);
        userModel.getCreditLogList(1, new Callback<CreditEntity>() {
            @Override
            public void success(CreditEntity creditEntity, Response response) {
                adapter.replaceAll(creditEntity.getData());
                // The empty view is attached only after a successful response, so the list does
                // not switch to it while the request runs. On failure it is never attached and
                // only a log line is written.
                listView.setEmptyView(findViewById(R.id.empty));
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });
    }
}
