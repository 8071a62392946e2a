/*
 * A pull-down, and the first load in onCreate, fetches both the channel and page 1 of its shows; a
 * pull-up asks for the next page. pageIndex holds the last page requested, and it steps back when
 * a later page fails or comes back empty, so the next pull-up asks for the same number again. The
 * channel reply fills a header placed above the list and sets channelInfo, which the subscribe
 * button and the share menu read. Playing hands the whole loaded list to MusicPlayerUtils, while
 * the adapter's position field records the playing show's id for toggling and for stopping in
 * onDestroy.
 */
package com.jalderio.jalderio.ui.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChannelShowListAdapter;
import com.jalderio.jalderio.adapter.MasterListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.common.qualified.ShareType;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.info.ChannelInfo;
import com.jalderio.jalderio.entities.info.Program;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.ui.share.ShowAllHistoryChatActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.MusicPlayerUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One channel: cover, description, subscribe button, its masters, and its shows in the given
 * order ("ranking" or "newest"), each playable from its row. The menu sends the channel to a chat.
 */
public class ChannelDetailActivity extends OMActivity implements
        ChannelShowListAdapter.ChannelShowListDelegate,
        PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = LogUtils.makeLogTag(ChannelDetailActivity.class);
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String ORDER_BY_KEY = "order_by";

    TextView titleView;
    PullToRefreshListView showListView;
    SimpleDraweeView coverView;
    TextView descriptionView;
    TextView subscriberCountView;
    Button subscribeView;
    LinearLayout mastersView;

    ShowModel showModel;
    ChannelShowListAdapter adapter;
    ChannelInfo channelInfo;
    int channelId;
    String orderBy;
    /**
     * Pages count from 1, and each pull-down resets it to 1.
     */
    int pageIndex = 1;

    public static void launcher(Context context, int channelId, String orderBy) {
        Intent intent = new Intent();
        intent.setClass(context, ChannelDetailActivity.class);
        intent.putExtra(CHANNEL_ID_KEY, channelId);
        intent.putExtra(ORDER_BY_KEY, orderBy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_detail);
        channelId = getIntent().getIntExtra(CHANNEL_ID_KEY, 0);
        orderBy = getIntent().getStringExtra(ORDER_BY_KEY);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Inflated without a parent because it becomes a list header rather than a child of a
        // layout.
        View header = getLayoutInflater().inflate(R.layout.channel_detail_header, null);
        coverView = (SimpleDraweeView) header.findViewById(R.id.sdv_channel_cover);
        descriptionView = (TextView) header.findViewById(R.id.tv_channel_description);
        subscriberCountView = (TextView) header.findViewById(R.id.tv_subscriber_count);
        subscribeView = (Button) header.findViewById(R.id.btn_subscribe);
        mastersView = (LinearLayout) header.findViewById(R.id.llyt_masters);
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubscribe();
            }
        });

        showListView = (PullToRefreshListView) findViewById(R.id.lv_channel_show_list);
        // Added before setAdapter, which older Android versions require for list headers.
        showListView.getRefreshableView().addHeaderView(header);
        // Starts with no shows; the page 1 reply fills it.
        adapter = new ChannelShowListAdapter(this, null, orderBy);
        showListView.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up paging.
        showListView.setMode(PullToRefreshBase.Mode.BOTH);
        showListView.setOnRefreshListener(this);

        showModel = new ShowModel(this);
        // The first load goes through the refresh path, so pageIndex, the header and the list
        // start out as they would after a manual pull.
        onPullDownToRefresh(showListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_send_to_chat, Menu.NONE, R.string.menu_send_to_chat);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the channel has loaded, the item falls through to the default handling.
        if (item.getItemId() == R.id.action_send_to_chat && channelInfo != null) {
            ShowAllHistoryChatActivity.launcher(this, new ShareInApp(ShareType.SHARE_TYPE_CHANNEL, String.valueOf(channelId),
                    channelInfo.getCover(), channelInfo.getName()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadChannel() {
        showModel.getChannelById(channelId, orderBy, new Callback<ShowEntity.ChannelObject>() {
            @Override
            public void success(ShowEntity.ChannelObject channelObject, Response response) {
                // Replaced on each refresh; the subscription display and the share menu read this
                // object.
                channelInfo = channelObject.getData();
                titleView.setText(channelInfo.getName());
                // The cover is requested at the screen's pixel width.
                coverView.setImageURI(Uri.parse(QiniuImageUtils.getImageUrl(channelInfo.getCover(),
                        getResources().getDisplayMetrics().widthPixels, 0)));
                descriptionView.setText(channelInfo.getDescription());
                showSubscription();

                // The masters are few, so their rows are laid out in the header, not in a list.
                MasterListAdapter masterAdapter = new MasterListAdapter(ChannelDetailActivity.this,
                        channelInfo.getMasters().getData());
                // Old master rows are removed first, so a refresh does not show them twice.
                mastersView.removeAllViews();
                for (int i = 0; i < masterAdapter.getCount(); i++) {
                    mastersView.addView(masterAdapter.getView(i, null, mastersView));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });
    }

    private void showSubscription() {
        subscriberCountView.setText(getString(R.string.channel_detail_subscribers, channelInfo.getSubscriberCount()));
        subscribeView.setText(channelInfo.isSubscribed() ? R.string.channel_detail_unsubscribe : R.string.channel_detail_subscribe);
    }

    /**
     * The server switches the subscription; the button and count follow it.
     */
    private void onClickSubscribe() {
        showModel.setSubscription(channelId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The reply body is not read: the local flag is flipped and the count moved by
                // one, e.g. unsubscribing from 10 subscribers leaves 9.
                boolean subscribed = !channelInfo.isSubscribed();
                channelInfo.setSubscribed(subscribed);
                channelInfo.setSubscriberCount(channelInfo.getSubscriberCount() + (subscribed ? 1 : -1));
                showSubscription();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });
    }

    /**
     * Page 1 replaces the shows, later pages are appended; an empty later page steps back.
     */
    private void loadShows(final int page) {
        showModel.getChannelShows(channelId, orderBy, page, new Callback<ShowEntity.ShowList>() {
            @Override
            public void success(ShowEntity.ShowList showList, Response response) {
                List<ShowInfo> shows = showList.getData();
                if (page == 1) {
                    adapter.replaceAll(shows);
                } else if (shows.size() > 0) {
                    adapter.addAll(shows);
                } else {
                    // Undoing the increment from onPullUpToRefresh keeps pageIndex on the last
                    // page that had data, e.g. an empty page 4 leaves it at 3.
                    pageIndex--;
                    Toast.makeText(ChannelDetailActivity.this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
                }
                // Called on every branch so the pull indicator always stops.
                showListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                // A page 1 failure keeps pageIndex at 1; only later pages step back.
                if (page > 1) {
                    pageIndex--;
                }
                showListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reset before both requests start; each one then completes through its own callback.
        pageIndex = 1;
        loadChannel();
        loadShows(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request is made; loadShows lowers it again if the page fails or brings
        // nothing.
        pageIndex++;
        loadShows(pageIndex);
    }

    /**
     * Plays the channel's listed shows from the tapped one on; tapping the playing one stops it.
     * The adapter keeps the playing show's id to mark its row.
     */
    @Override
    public void onClickPlay(ShowInfo showInfo, int position, ImageView view) {
        // The adapter stores the playing show's id, or -1 when nothing plays, so a match means
        // this row is the one playing.
        if (adapter.getPostion() == showInfo.getId()) {
            MusicPlayerUtils.stop(getApplicationContext());
            adapter.setPostion(-1);
        } else {
            List<Program> programs = new ArrayList<>();
            // Every loaded show goes into the playlist with the channel title and its list index,
            // so playback can go on past the tapped show.
            for (int i = 0; i < adapter.getCount(); i++) {
                ShowInfo item = adapter.getItem(i);
                programs.add(new Program(item.getId(), item.getTitle(), item.getCover(), item.getMp3Url(),
                        Long.valueOf(item.getAudioLength()), titleView.getText().toString(), i));
            }
            MusicPlayerUtils.sendPlayList(getApplicationContext(), programs, position);
            adapter.setPostion(showInfo.getId());
        }
        // All rows are redrawn so the play mark moves off the old row and onto the new one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate is set only while the screen is in front, so play taps reach this activity
        // only between onResume and onPause.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the channel stops what it started, as the show list does.
        if (adapter.getPostion() != -1) {
            MusicPlayerUtils.stop(getApplicationContext());
        }
    }
}
