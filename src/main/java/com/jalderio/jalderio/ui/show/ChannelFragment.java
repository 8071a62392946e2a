/*
 * Shows a paged list of channels with pull-to-refresh and opens a detail screen for a tapped
 * channel. onAttach creates the ShowModel, and onCreateView binds the views and starts loading
 * page 1 at once. Pulling down reloads page 1 and replaces the adapter's contents. Pulling up
 * requests the next page and appends it. An empty or failed page makes noMoreData roll pageIndex
 * back and show a toast. The adapter forwards item clicks to this fragment only between onResume
 * and onPause.
 */
package com.jalderio.jalderio.ui.show;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChannelListAdapter;
import com.jalderio.jalderio.common.LazyFragment;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChannelFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2, ChannelListAdapter.ChannelListAdapterDelegate {

    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    @InjectView(R.id.lv_channel_list)
    PullToRefreshListView channelListView;

    ChannelListAdapter adapter;
    PullEventListener pullEventListener;

    ShowModel showModel;

    /**
     * The last page that returned data. Pull-up increments it before its request and noMoreData
     * undoes that: after page 1 loads, a pull-up asks for 2, and if page 2 is empty the index
     * drops back to 1, so the next pull-up asks for 2 again.
     */
    int pageIndex = 1;
    protected boolean isPrepared;

    public ChannelFragment() {
    }

    public static ChannelFragment newInstance() {

        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created here because onCreateView fires a request straight away, and onAttach runs
        // before onCreateView.
        showModel = new ShowModel(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.channel_list, container, false);
        // Fills spinnerView, emptyView and channelListView; every line below that touches them
        // needs this first.
        ButterKnife.inject(this, view);

        //下拉刷新
        pullEventListener = new PullEventListener(getActivity(), getFlag());
        // Starts with no data and is only set on the list once a non-empty first page arrives.
        adapter = new ChannelListAdapter(getActivity(), null);

        channelListView.setOnRefreshListener(this);
        // Pulling stays disabled until the first page loads; the success callback of the initial
        // refresh switches the list to BOTH, so load-more cannot run before page 1 exists. Its
        // failure callback allows pulling down again.
        channelListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // This listener uses the same getFlag key that the success callback uses to store its
        // refresh timestamp.
        channelListView.setOnPullEventListener(pullEventListener);
        channelListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);

        // Loads page 1 straight away while the spinner covers the hidden list. The callbacks swap
        // them.
        onPullDownToRefresh(channelListView);

        isPrepared = true;
        // lazyLoad has an empty body here; the initial load comes from the direct call above.
        lazyLoad();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Item clicks reach onClickChannelItem only while the fragment is resumed, because onPause
        // clears the delegate.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    private String getFlag() {
        // The simple class name, used to build this screen's preference key.
        return ChannelFragment.class.getSimpleName();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {

        ////请求服务器获取节目列表
        showModel.getAllChannels(1, new Callback<ShowEntity.ChannelList>() {
            @Override
            public void success(ShowEntity.ChannelList channelList, Response response) {

                // Resets paging so that the next pull-up requests page 2.
                pageIndex = 1;
                spinnerView.setVisibility(View.GONE);
                channelListView.setVisibility(View.VISIBLE);

                List<ChannelInfo> channelInfoList = channelList.getData();
                // A non-empty page replaces the adapter's data and attaches the adapter; an empty
                // one clears the data and shows emptyView through the list.
                if (channelInfoList.size() > 0) {
                    adapter.replaceAll(channelInfoList);
                    channelListView.setAdapter(adapter);
                } else {
                    adapter.replaceAll(new ArrayList<>());
                    channelListView.setEmptyView(emptyView);
                }

                // Enables load-more after the first success; later refreshes find BOTH already set
                // and leave it.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Ends the pull indicator; each callback path calls this so the list leaves its
                // refreshing state.
                channelListView.onRefreshComplete();
                // Records when the last successful refresh happened, under UPDATED_AT plus the
                // flag.
                PreferenceUtils.getInstance(getActivity()).commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {

                // A failed first load shows the empty list, to be pulled down again.
                spinnerView.setVisibility(View.GONE);
                channelListView.setVisibility(View.VISIBLE);
                // Only lifts the initial DISABLED mode; a list already in BOTH from an earlier
                // success stays in BOTH.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                channelListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

        // Pre-incremented, so the request asks for the page after the last one that loaded.
        pageIndex++;
        showModel.getAllChannels(pageIndex, new Callback<ShowEntity.ChannelList>() {
            @Override
            public void success(ShowEntity.ChannelList channelList, Response response) {

                List<ChannelInfo> channelInfoList = channelList.getData();
                if (channelInfoList.size() > 0) {
                    // Appends to the rows already shown rather than replacing them.
                    adapter.addAll(channelInfoList);
                } else {
                    noMoreData();
                }
                channelListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {

                // A failed page is logged and then handled like an empty one.
                Logger.e(error.getMessage());
                noMoreData();
                channelListView.onRefreshComplete();
            }
        });
    }

    private void noMoreData() {

        // Undoes the increment from onPullUpToRefresh so the same page is requested next time.
        pageIndex--;
        Context context = getActivity();
        // No toast once the user has left the screen.
        if (context != null)
            Toast.makeText(context, context.getString(R.string.there_is_no_new_data_emoticon),
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickChannelItem(ChannelInfo data) {

        // Event channels open with the "ranking" type; all others open with "newest".
        String type = data.isEvent() ? "ranking" : "newest";
        ChannelDetailActivity.launcher(getActivity(), data.getId(), type);
    }
}
