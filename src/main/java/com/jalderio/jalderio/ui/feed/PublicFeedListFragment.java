/*
 * Loads public feeds into a pull-to-refresh list, one page per request, using the list view,
 * adapter, model, page counter and status views inherited from FeedListFragment. Pulling down
 * fetches page 1 and replaces everything shown, then records the refresh time in preferences under
 * a key made from UPDATED_AT and getFlag(). Pulling up raises pageIndex, fetches that page and
 * appends it, rolling the counter back when nothing new arrives. Both handlers run their UI
 * changes inside Retrofit callbacks, so pageIndex only settles once a reply or failure comes back.
 */
package com.jalderio.jalderio.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.entities.FeedEntity;
import com.jalderio.jalderio.entities.info.FeedInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublicFeedListFragment extends FeedListFragment {

    /**
     * Attaches an empty Bundle, so getArguments() on the new fragment returns an object rather
     * than null.
     */
    public static PublicFeedListFragment newInstance() {
        PublicFeedListFragment fragment = new PublicFeedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 1 and replaces the adapter contents rather than
        // appending; a failed pull-down keeps the pages already shown.
        feedModel.getPublicFeeds(1, new Callback<FeedEntity>() {
            @Override
            public void success(FeedEntity feedEntity, Response response) {
                // The counter is reset only once page 1 has actually arrived, so a later pull-up
                // asks for page 2.
                pageIndex = 1;
                spinnerView.setVisibility(View.GONE);
                feedListView.setVisibility(View.VISIBLE);

                List<FeedInfo> feeds = feedEntity.getData();
                // An empty first page clears any rows still shown and hands the list its
                // empty-state view.
                if (feeds.size() > 0) {
                    adapter.replaceAll(feeds);

                    feedListView.setAdapter(adapter);
                } else {
                    adapter.replaceAll(new ArrayList<FeedInfo>());
                    feedListView.setEmptyView(emptyView);
                }

                // Pull-up is allowed only after a successful page-1 load, so paging never starts
                // from an unloaded list.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                feedListView.onRefreshComplete();
                // The key ends in getFlag(), so this list's last-refresh time is kept apart from
                // other lists that use the same prefix.
                PreferenceUtils.getInstance(getActivity()).commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed first load shows the empty list, to be pulled down again.
                spinnerView.setVisibility(View.GONE);
                feedListView.setVisibility(View.VISIBLE);
                // Only a still-disabled list is opened for pull-down; a list already in BOTH keeps
                // pull-up after a failed refresh.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                feedListView.onRefreshComplete();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    protected <T extends FeedListFragment> T getFragmentInstance() {
        // Unchecked cast to whatever type the caller asks for; it only holds when T is
        // PublicFeedListFragment or a supertype of it.
        return (T) this;
    }

    @Override
    protected String getFlag() {
        // Evaluates to "PublicFeedListFragment", the suffix used in the refresh-time preference
        // key.
        return PublicFeedListFragment.class.getSimpleName();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // The page number goes up before the request is sent. An empty reply or a failure rolls it
        // back below.
        pageIndex++;
        // Example: after pages 1 to 3 are shown, pageIndex becomes 4 and page 4 is requested; an
        // empty reply sets it back to 3.
        feedModel.getPublicFeeds(pageIndex, new Callback<FeedEntity>() {
            @Override
            public void success(FeedEntity feedEntity, Response response) {
                List<FeedInfo> feeds = feedEntity.getData();
                if (feeds.size() > 0) {
                    // New rows go after the existing ones, keeping earlier pages in place.
                    adapter.addAll(feeds);
                } else {
                    pageIndex--;
                    Context context = getActivity();
                    // No toast once the user has left the screen.
                    if (context != null)
                        Toast.makeText(context,
                                context.getString(R.string.there_is_no_new_data_emoticon),
                                Toast.LENGTH_SHORT).show();
                }

                // Ends the pull-up spinner in both the data and no-data cases.
                feedListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                // The page that failed is asked for again on the next pull.
                pageIndex--;
                feedListView.onRefreshComplete();
                Logger.e(error.getMessage());
            }
        });
    }
}
