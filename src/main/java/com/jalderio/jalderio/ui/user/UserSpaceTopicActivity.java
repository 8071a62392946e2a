/*
 * Shows the paged list of topics posted by one user in a pull-to-refresh list; the user id arrives
 * in the launching intent. onCreate wires up the views, model, adapter and listeners, then calls
 * onPullDownToRefresh itself to load page 1. A pull-down reloads page 1 and replaces the adapter
 * contents, and a pull-up requests the next page and appends it. Both handlers share pageIndex: a
 * reload resets it to 1, each pull-up raises it before the request, and it drops again when that
 * page comes back empty or fails. The adapter reports topic taps only while the activity is
 * resumed.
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
import com.jalderio.jalderio.adapter.UserSpaceTopicListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.TopicEntity;
import com.jalderio.jalderio.entities.info.TopicInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.OMUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSpaceTopicActivity extends OMActivity implements
        UserSpaceTopicListAdapter.UserSpaceTopicListAdapterDelegate,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Intent extra that launcher writes and onCreate reads back.
     */
    public static final String UID_KEY = "uid";
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.loading) ProgressBar spinnerView;
    @InjectView(R.id.lv_topic_list) PullToRefreshListView topicListView;
    @InjectView(R.id.empty) TextView emptyView;

    private static final String TAG = LogUtils.makeLogTag(UserSpaceTopicActivity.class);

    UserModel userModel;
    UserSpaceTopicListAdapter adapter;
    PullEventListener pullEventListener;
    int uid;
    /**
     * Last page requested, counting from 1. Example: after a reload and two successful pull-ups it
     * is 3; a third pull-up that returns nothing moves it to 4, then noMoreData brings it back to
     * 3.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_space_topic_list);

        ButterKnife.inject(this);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userModel = new UserModel(this, new PasswordGrantHandler(this));
        // Built with the same flag that forms the suffix of the UPDATED_AT preference key written
        // after each successful reload.
        pullEventListener = new PullEventListener(this, getFlag());
        // Starts without data; the first successful reload fills it through replaceAll.
        adapter = new UserSpaceTopicListAdapter(this, null);
        topicListView.setAdapter(adapter);

        topicListView.setOnRefreshListener(this);
        // Pulling stays off until the first page answers; the first successful reload switches the
        // mode to BOTH, a failed one to PULL_FROM_START.
        topicListView.setMode(PullToRefreshBase.Mode.DISABLED);

        topicListView.setOnPullEventListener(pullEventListener);

        // A missing extra gives uid 0, which is still passed as is to getTopics.
        uid = getIntent().getIntExtra(UID_KEY, 0);
        OMApplication omApplication = (OMApplication) OMApplication.getContext();
        UserInfo currentUser = omApplication.getUserInfo();
        LogUtils.LOGD(TAG, "current user id: "+currentUser.getId() + " uid: "+uid);
        // The title gets the "my" prefix only when OMUtils.isEqualToNumber matches the requested
        // uid to the signed-in user's id.
        titleView.setText(
                (OMUtils.isEqualToNumber(this.uid, currentUser.getId()) ? getString(R.string.my) : "")
                + getString(R.string.topics)
        );

        // The first response, success or failure, hides the spinner and shows the list.
        topicListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);

        // Loads page 1 directly, before any pull, and passes the list as the view whose mode the
        // callbacks change.
        onPullDownToRefresh(topicListView);
    }

    @Override
    public void onClickUserSpaceTopic(TopicInfo topic) {
        TopicDetailActivity.launcher(this, topic.getId(), topic.getTitle());
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;

        userModel.getTopics(this.uid, this.pageIndex, new Callback<TopicEntity.TopicList>() {
            @Override
            public void success(TopicEntity.TopicList topicList, Response response) {
                spinnerView.setVisibility(View.GONE);
                topicListView.setVisibility(View.VISIBLE);

                List<TopicInfo> list = topicList.getData();
                // An empty first page clears any old rows and attaches the empty view; a non-empty
                // page replaces the rows outright.
                if (list.size() > 0) {
                    adapter.replaceAll(list);
                } else {
                    adapter.replaceAll(new ArrayList<TopicInfo>());
                    topicListView.setEmptyView(emptyView);
                }

                // Every successful reload enables both directions, so pull-up paging only becomes
                // possible once page 1 has arrived.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Ends the pull animation, then stores the reload time under UPDATED_AT plus the
                // flag that pullEventListener was given.
                topicListView.onRefreshComplete();
                PreferenceUtils.getInstance(UserSpaceTopicActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(),
                        System.currentTimeMillis()
                );
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                spinnerView.setVisibility(View.GONE);
                topicListView.setVisibility(View.VISIBLE);
                // A failed first load still lets the user pull down to try again.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                Toast.makeText(UserSpaceTopicActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                topicListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Raised before the request so the callback never has to know which page it asked for; an
        // empty or failed answer takes the step back through noMoreData.
        pageIndex++;

        userModel.getTopics(this.uid, pageIndex, new Callback<TopicEntity.TopicList>() {
            @Override
            public void success(TopicEntity.TopicList topicList, Response response) {
                List<TopicInfo> list = topicList.getData();
                if (list.size() > 0) {
                    adapter.addAll(list);
                } else {
                    noMoreData();
                }
                topicListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());

                // A failure is handled like an empty page: the index rolls back and the
                // no-new-data toast shows, so the next pull-up asks for the same page again.
                noMoreData();
                topicListView.onRefreshComplete();
            }
        });
    }

    private String getFlag() {
        // Simple class name, used for the pull listener and as the suffix of the last-updated
        // preference key.
        return UserSpaceTopicActivity.class.getSimpleName();
    }

    private void noMoreData() {
        // Undoes the increment from onPullUpToRefresh, so pageIndex again names the last page that
        // actually loaded.
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate is set only while the activity is resumed and cleared in onPause, so topic
        // taps reach onClickUserSpaceTopic only while the activity is in front.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    /**
     * Starts this activity for the given user id, stored under UID_KEY, which onCreate reads back.
     */
    public static void launcher(Context c, int uid) {
        Intent i = new Intent();
        i.putExtra(UID_KEY, uid);
        i.setClass(c, UserSpaceTopicActivity.class);
        c.startActivity(i);
    }
}
