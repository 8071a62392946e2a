/*
 * Loads the followed-users feed into the base list, one page per request. A pull-down fetches page
 * 1 and replaces the list; a pull-up fetches the next page and appends it. pageIndex is shared by
 * both paths: a successful pull-down resets it to 1, a pull-up raises it before asking, and an
 * empty or failed page lowers it again. The first successful load turns on both pull directions
 * and stores the refresh time.
 */
package com.jalderio.jalderio.ui.feed;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class FollowedFeedListFragment extends FeedListFragment {
  public static FollowedFeedListFragment newInstance() {

    FollowedFeedListFragment fragment = new FollowedFeedListFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  public FollowedFeedListFragment() {
  }

  @Override
  public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
    // A pull-down always asks for page 1, whatever pageIndex holds.
    feedModel.getFollowedFeeds(1, new Callback<FeedEntity>() {
      @Override
      public void success(FeedEntity feedEntity, Response response) {
        pageIndex = 1;
        spinnerView.setVisibility(View.GONE);
        feedListView.setVisibility(View.VISIBLE);
        List<FeedInfo> feeds = feedEntity.getData();
        // An empty result clears the adapter and shows the empty view instead of the list.
        if (feeds.size() > 0) {
          adapter.replaceAll(feeds);
          feedListView.setAdapter(adapter);
        } else {
          adapter.replaceAll(new ArrayList<FeedInfo>());
          feedListView.setEmptyView(emptyView);
        }
        // Pull-up stays off until page 1 has loaded, which is why BOTH is only set here.
        if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
          refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        feedListView.onRefreshComplete();
        // The key ends with getFlag(), the same suffix PullEventListener got in onCreateView.
        PreferenceUtils
            .getInstance(getActivity())
            .commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
      }

      @Override
      public void failure(RetrofitError error) {
        // A failed first load shows the empty list, to be pulled down again.
        spinnerView.setVisibility(View.GONE);
        feedListView.setVisibility(View.VISIBLE);
        // Only a failed first load, still DISABLED, turns on pulling down, so the user can retry;
        // pull-up stays off.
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
    // The unchecked cast returns this fragment as whatever FeedListFragment type the caller asks
    // for.
    return (T) this;
  }

  @Override
  protected String getFlag() {
    return FollowedFeedListFragment.class.getSimpleName();
  }

  @Override
  public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
    // Raised before the request: after page 2 this asks for page 3.
    pageIndex++;
    feedModel.getFollowedFeeds(pageIndex, new Callback<FeedEntity>() {
      @Override
      public void success(FeedEntity feedEntity, Response response) {
        List<FeedInfo> feeds = feedEntity.getData();
        if (feeds.size() > 0) {
          adapter.addAll(feeds);
        } else {
          noMoreData();
        }
        feedListView.onRefreshComplete();
      }

      @Override
      public void failure(RetrofitError error) {
        // A failed page lowers the index, so the next pull-up asks for the same page again.
        pageIndex--;
        feedListView.onRefreshComplete();
        Logger.e(error.getMessage());
      }
    });
  }
}
