/*
 * Keeps CreditListActivity's onCreate and layout and replaces only load, so the same screen shows
 * page 1 of the favourites of the user held by OMApplication.
 */
package com.jalderio.jalderio.ui.user;

import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.FavoriteListAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.FavoriteEntity;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The signed-in user's favourite shows (the first page), newest first, on the credits log's screen.
 */
public class FavoriteListActivity extends CreditListActivity {
    private static final String TAG = LogUtils.makeLogTag(FavoriteListActivity.class);

    @Override
    void load(TextView titleView, UserModel userModel) {
        // Runs from the parent's onCreate, after listView has been found.
        titleView.setText(R.string.me_favorites);
        final FavoriteListAdapter adapter = new FavoriteListAdapter(this, null);
        listView.setAdapter(adapter);
        // The user id comes from the application's stored user info; the page number is fixed at
        // 1.
        userModel.getFavorites(OMApplication.getInstance().getUserInfo().getId(), 1, new Callback<FavoriteEntity>() {
            @Override
            public void success(FavoriteEntity favoriteEntity, Response response) {
                adapter.replaceAll(favoriteEntity.getData());
                // As in the parent, the empty view is attached only once a response has arrived.
                listView.setEmptyView(findViewById(R.id.empty));
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });
    }
}
