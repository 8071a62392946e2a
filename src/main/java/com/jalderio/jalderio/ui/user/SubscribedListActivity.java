/*
 * Shows the current user's subscribed channels in a pull-to-refresh list, loaded page by page
 * through ShowModel. onCreate wires up the views, hides the list behind a spinner and calls
 * onPullDownToRefresh itself to fetch page 1. Pulling down reloads page 1 and replaces the
 * adapter's rows, while pulling up asks for the next page and appends it. pageIndex is the state
 * both pulls share: pull-down resets it, pull-up advances it before the request, and noMoreData
 * steps it back when that page is empty or fails.
 */
package com.jalderio.jalderio.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChannelListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscribedListActivity extends OMActivity
        implements PullToRefreshBase.OnRefreshListener2 {

    ShowModel showModel;
    PullEventListener pullEventListener;
    ChannelListAdapter adapter;
    /**
     * Number of the last page requested, starting at 1.
     */
    int pageIndex = 1;
    UserInfo currentUserInfo;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.lv_channel_list)
    PullToRefreshListView channelListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_channel_list);
        ButterKnife.inject(this);
        showModel = new ShowModel(this);
        // Its id goes into every request, so user info must be set before this screen opens; a
        // null here fails at getId.
        currentUserInfo = OMApplication.getInstance().getUserInfo();
        titleView.setText(getString(R.string.my_subscribed));
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The flag is this class's simple name, also used as the suffix of the preference key for
        // the last refresh time.
        pullEventListener = new PullEventListener(this, getFlag());
        // The adapter starts without data and is attached to the list only when a first page comes
        // back non-empty.
        adapter = new ChannelListAdapter(this, null);
        channelListView.setOnRefreshListener(this);
        // Pulling is off until the first page answers: the first successful load switches the list
        // to BOTH, a failed one to PULL_FROM_START.
        channelListView.setMode(PullToRefreshBase.Mode.DISABLED);
        channelListView.setOnPullEventListener(pullEventListener);
        // The list stays hidden behind the spinner until the first response comes.
        channelListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        onPullDownToRefresh(channelListView);
    }

    private String getFlag() {
        return SubscribedListActivity.class.getSimpleName();
    }

    /**
     * Opens this screen with an explicit intent and no extras, since the user comes from the
     * application.
     */
    public static void launcher(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SubscribedListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Each pull-down restarts at page 1, so on success any pages appended by pull-ups are
        // replaced.
        showModel.getUserSubscription(currentUserInfo.getId(), pageIndex, new retrofit.Callback<ShowEntity.ChannelList>() {
            @Override
            public void success(ShowEntity.ChannelList channelList, Response response) {
                spinnerView.setVisibility(View.GONE);
                channelListView.setVisibility(View.VISIBLE);
                List<ChannelInfo> showInfoList = channelList.getData();
                // A non-empty page replaces the rows and attaches the adapter; an empty one clears
                // the adapter and lets the list show emptyView instead.
                if (showInfoList.size() > 0) {
                    adapter.replaceAll(showInfoList);
                    channelListView.setAdapter(adapter);
                } else {
                    adapter.replaceAll(new ArrayList<ChannelInfo>());
                    channelListView.setEmptyView(emptyView);
                }
                // Pull-up paging is enabled only after a page has loaded; later reloads find BOTH
                // already set.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                channelListView.onRefreshComplete();
                // Records the success time under UPDATED_AT plus the flag, the same flag the
                // PullEventListener was built with.
                PreferenceUtils.getInstance(SubscribedListActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error.getMessage());
                spinnerView.setVisibility(View.GONE);
                channelListView.setVisibility(View.VISIBLE);
                // A failed first load still lets the user pull down to try again.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                Toast.makeText(SubscribedListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                channelListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Advanced before the request: with page 1 loaded, a pull-up asks for page 2.
        pageIndex++;
        showModel.getUserSubscription(currentUserInfo.getId(), pageIndex, new retrofit.Callback<ShowEntity.ChannelList>() {
            @Override
            public void success(ShowEntity.ChannelList channelList, Response response) {
                List<ChannelInfo> showInfoList = channelList.getData();
                if (showInfoList.size() > 0) {
                    adapter.addAll(showInfoList);
                } else {
                    // An empty page is taken as the end of the list; noMoreData moves pageIndex
                    // from 2 back to 1, so the next pull-up asks for page 2 again.
                    noMoreData();
                }
                channelListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(error.getMessage());
                // A failed page is handled like an empty one: the index goes back and the
                // no-new-data toast shows rather than an error toast.
                noMoreData();
                channelListView.onRefreshComplete();
            }
        });
    }

    /**
     * Undoes the increment from onPullUpToRefresh so pageIndex still names the last page actually
     * loaded.
     */
    private void noMoreData() {
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

}
