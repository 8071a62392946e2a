/*
 * Shows one user's tweets in a pull-to-refresh list, fetched page by page from TweetModel by user
 * id. onCreate reads the uid extra, titles the screen for the signed-in user or someone else,
 * hides the list behind a spinner and starts the first load through onPullDownToRefresh. Pull-down
 * reloads page one and replaces the adapter rows, then may add or drop a notification row at the
 * top based on MainActivity's tweet status. Pull-up moves pageIndex forward, appends the next
 * page, and noMoreData steps the counter back when a page is empty or fails. The static instance
 * field exposes the running activity, and through getAdapter its list, to other code.
 */
package com.jalderio.jalderio.ui.tweet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.TweetListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.TweetEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.info.TweetInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.TweetModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.user.PostTweetActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * say something list
 *
 */
public class MyTweetActivity extends OMActivity implements
        TweetListAdapter.TweetListAdapterDelegate,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Filled by ButterKnife.inject in onCreate; all four are null before that call.
     */
    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.user_tweet_list) PullToRefreshListView tweetListView;
    @InjectView(R.id.loading) ProgressBar spinnerView;
    @InjectView(R.id.empty) TextView emptyView;

    /**
     * Id of the user whose tweets are listed, read from the UID_KEY extra; 0 when the extra is
     * missing.
     */
    int uid;
    UserInfo currentUserInfo;
    TweetModel tweetModel;
    /**
     * Last page requested, counted from 1: pull-down sets it back to 1, pull-up adds one, and
     * noMoreData takes one off again.
     */
    int pageIndex = 1;
    PullEventListener pullEventListener;
    TweetListAdapter adapter;
    public static final String UID_KEY = "uid";

    private static final String TAG = LogUtils.makeLogTag(MyTweetActivity.class);

    /**
     * Set in onCreate and cleared in onDestroy, so if two of these activities exist, destroying
     * either one leaves this null.
     */
    public static MyTweetActivity instance = null;

    public static void launcher(Context context, int uid) {
        Intent intent = new Intent();
        intent.setClass(context, MyTweetActivity.class);
        //put some params to the intent
        intent.putExtra(UID_KEY, uid);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launching activity from getting onUserLeaveHint
        // for this start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tweet_list);
        // Must follow setContentView so the bound ids resolve against the inflated my_tweet_list
        // layout.
        ButterKnife.inject(this);
        MyTweetActivity.instance = this;
        Intent intent = getIntent();
        intent.getExtras();
        uid = intent.getIntExtra(UID_KEY,0);

        tweetModel = new TweetModel(this);
        OMApplication app = (OMApplication) OMApplication.getContext();
        // The signed-in user's info decides the title here and which menu items show in
        // onCreateOptionsMenu.
        currentUserInfo = app.getUserInfo();

        String pronoun = "female".equals(currentUserInfo.getGender()) ? getString(R.string.her) : getString(R.string.his);
        // Example: if uid equals the signed-in user's id, the title is the "my" string plus
        // "tweets"; otherwise a gender of "female" gives "her" and any other value, null included,
        // gives "his".
        titleView.setText((OMUtils.isEqualToNumber(uid, currentUserInfo.getId()) ? getString(R.string.my) : pronoun) + getString(R.string.tweets));

        Toolbar toolbar = getActionBarToolbar();
        //设置返回箭头
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = NavUtils.getParentActivityIntent(MyTweetActivity.this);
                // If the parent screen belongs to another task, the back stack is rebuilt from the
                // parent chain; otherwise CLEAR_TOP returns to the existing parent instance.
                if (NavUtils.shouldUpRecreateTask(MyTweetActivity.this, upIntent)) {
                    TaskStackBuilder.create(MyTweetActivity.this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(MyTweetActivity.this, upIntent);
                }

            }
        });

        // getFlag gives the pull listener the same key suffix under which a successful load stores
        // its timestamp.
        pullEventListener = new PullEventListener(this, getFlag());
        // The adapter starts with no data; rows arrive through replaceAll and addAll in the load
        // callbacks.
        adapter = new TweetListAdapter(this, null);

        tweetListView.setAdapter(adapter);
        tweetListView.setOnRefreshListener(this);
        // Pulling stays off until the first load answers. A failed first load hides the spinner and
        // allows pulling down.
        tweetListView.setMode(PullToRefreshBase.Mode.DISABLED);
        tweetListView.setOnPullEventListener(pullEventListener);
        tweetListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // The first load goes through the pull-down path, so it fetches page 1 with the list
        // itself as refreshView.
        onPullDownToRefresh(tweetListView);
    }

    /**
     * Loads the given page and replaces all rows on success; onPullDownToRefresh is its only
     * caller in this file and always passes page 1.
     */
    private void getTweetInfo(int pageIndex, final PullToRefreshBase refreshView) {
        tweetModel.getTweetInfoById(uid, pageIndex, new retrofit.Callback<TweetEntity.TweetList>() {
            @Override
            public void success(TweetEntity.TweetList tweetList, Response response) {
                spinnerView.setVisibility(View.GONE);
                tweetListView.setVisibility(View.VISIBLE);
                List<TweetInfo> tweetInfos = tweetList.getData();
                if (tweetInfos.size() > 0) {
                    adapter.replaceAll(tweetInfos);

                    // Example: if the status count is 3 and the first row has no notification
                    // count, a new row with count 3 is put first; if the first row already has a
                    // count, it is swapped for the new one; if the status count is 0, a first row
                    // with a count is dropped.
                    if (MainActivity.instance != null) {
                        UserStatusEntity.Tweet tweet = MainActivity.instance.getTweetStatus();
                        TweetInfo tweetInfo = adapter.getItem(0);
                        if(tweet.getCount()>0){//has tweets
                            TweetInfo item = new TweetInfo();
                            item.setNotificationNum(tweet.getCount());
                            item.setUserId(tweet.getUser().getId());
                            item.setAvatar(tweet.getUser().getAvatar());
                            if(tweetInfo.getNotificationNum()<=0){
                                adapter.add(0,item);
                            } else {
                                adapter.remove(0);
                                adapter.add(0,item);
                            }
                        } else {//没有关注某人的说
                            if(tweetInfo.getNotificationNum()>0){
                                adapter.remove(0);
                            }
                        }
                    }
                } else {
                    // With no tweets the adapter is cleared and the list shows emptyView with the
                    // no-data text.
                    adapter.replaceAll(new ArrayList<TweetInfo>());
                    emptyView.setText(getString(R.string.you_have_no_moment_data));
                    tweetListView.setEmptyView(emptyView);
                }
                // Only a successful first page turns on both directions, which is what makes
                // pull-up paging reachable.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                tweetListView.onRefreshComplete();
                // Saves the time of this refresh under UPDATED_AT plus this screen's flag.
                PreferenceUtils.getInstance(MyTweetActivity.this).
                        commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure hides the spinner and lets the user pull down to try again.
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                tweetListView.setVisibility(View.VISIBLE);
                // Only a list still in DISABLED is switched to pull-down-only, so a list already
                // in BOTH keeps paging after a failed reload.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                tweetListView.onRefreshComplete();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_space, menu);

        // On your own list the report item is hidden; on another user's list the publish item is
        // hidden. Both blacklist items are always hidden.
        if (OMUtils.isEqualToNumber(uid, currentUserInfo.getId())) {//我的空间
            menu.findItem(R.id.action_report).setVisible(false);
        } else {//别人的空间
            menu.findItem(R.id.action_publish_photo).setVisible(false);
        }
        menu.findItem(R.id.action_into_blacklist).setVisible(false);
        menu.findItem(R.id.action_remove_blacklist).setVisible(false);
        // Returning false means Android shows no menu, so on another user's list the earlier
        // hiding has no visible effect.
        return OMUtils.isEqualToNumber(uid,currentUserInfo.getId()) ? true : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_publish_photo) {
            // Opens the post screen with the listed uid, which the menu setup only allows when it
            // is the signed-in user's id.
            PostTweetActivity.launcher(this,this.uid);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickTweet(UserInfo user) {
        UserSpaceActivity.launcher(this,user.getId());
    }

    @Override
    public void onClickTweet(int id) {
        TweetDetailActivity.launcher(this, id, 0);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;
        getTweetInfo(pageIndex, refreshView);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // The counter moves forward before the request; on an empty or failed page noMoreData
        // undoes it. Example: page 2 comes back empty, pageIndex returns to 1, and the next
        // pull-up asks for page 2 again.
        pageIndex += 1;
        tweetModel.getTweetInfoById(uid, pageIndex, new retrofit.Callback<TweetEntity.TweetList>() {
            @Override
            public void success(TweetEntity.TweetList tweetList, Response response) {
                List<TweetInfo> tweetInfos = tweetList.getData();
                if (tweetInfos.size() > 0) {
                    adapter.addAll(tweetInfos);
                } else {
                    noMoreData();
                }
                tweetListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                noMoreData();
                tweetListView.onRefreshComplete();
            }
        });
    }

    private String getFlag() {
        // Gives "MyTweetActivity", used both by the pull listener and in the saved timestamp key.
        return MyTweetActivity.class.getSimpleName();
    }

    private void noMoreData() {
        --pageIndex;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter gets this delegate only between onResume and onPause; the two callbacks
        // above are reached through it.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        MyTweetActivity.instance = null;
    }

    public TweetListAdapter getAdapter(){
        return adapter;
    }
}
