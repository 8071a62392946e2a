/*
 * Lists the topics that the user whose id is in the launch intent replied to, turning each reply
 * of a page into the topic embedded in it. Pulling down reloads page 1, and pulling up adds the
 * next page by page number alone; an empty page or a failure rolls pageIndex back. Pulling stays
 * disabled until page 1 has loaded once. The adapter reports taps through its delegate, which is
 * this activity only between onResume and onPause, and a tap opens the topic's detail screen.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.UserSpaceTopicListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.entities.ReplyEntity;
import com.jalderio.jalderio.entities.info.ReplyInfo;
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

/**
 * Shows the topics a user has replied to, one page of replies at a time. Each reply is listed as
 * its topic (include=topic), as UserSpaceActivityOld does, and opens that topic.
 */
public class UserSpaceReplyActivity extends OMActivity implements
        UserSpaceTopicListAdapter.UserSpaceTopicListAdapterDelegate,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * Extra key shared by launcher and onCreate; its value is an int user id.
     */
    public static final String UID_KEY = "uid";
    private static final String TAG = LogUtils.makeLogTag(UserSpaceReplyActivity.class);

    TextView titleView;
    ProgressBar spinnerView;
    PullToRefreshListView replyListView;
    TextView emptyView;

    UserModel userModel;
    UserSpaceTopicListAdapter adapter;
    /**
     * 0 when the activity is started without the uid extra.
     */
    int uid;
    /**
     * Last page loaded; reset to 1 on every pull-down.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_space_reply_list);

        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        spinnerView = (ProgressBar) findViewById(R.id.loading);
        replyListView = (PullToRefreshListView) findViewById(R.id.lv_reply_list);
        emptyView = (TextView) findViewById(R.id.empty);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userModel = new UserModel(this, new PasswordGrantHandler(this));
        adapter = new UserSpaceTopicListAdapter(this, null);
        replyListView.setAdapter(adapter);
        replyListView.setOnRefreshListener(this);
        // Disabled until page 1 arrives; the first success switches the mode to BOTH.
        replyListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The flag does not depend on uid, so this may come before uid is read.
        replyListView.setOnPullEventListener(new PullEventListener(this, getFlag()));

        uid = getIntent().getIntExtra(UID_KEY, 0);
        UserInfo currentUser = ((OMApplication) OMApplication.getContext()).getUserInfo();
        // R.string.my is prefixed only when OMUtils.isEqualToNumber matches uid against the
        // current user's id.
        titleView.setText((OMUtils.isEqualToNumber(uid, currentUser.getId()) ? getString(R.string.my) : "")
                + getString(R.string.replies));

        replyListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // The first page is fetched through the pull-down handler while the spinner stands in for
        // the list.
        onPullDownToRefresh(replyListView);
    }

    /**
     * One topic per reply, in reply order: two replies in the same topic give that topic twice,
     * and an empty reply list gives an empty topic list.
     */
    private static List<TopicInfo> toTopics(List<ReplyInfo> replies) {
        List<TopicInfo> topics = new ArrayList<TopicInfo>();
        for (ReplyInfo replyInfo : replies) {
            topics.add(replyInfo.getTopic().getData());
        }
        return topics;
    }

    @Override
    public void onClickUserSpaceTopic(TopicInfo topic) {
        TopicDetailActivity.launcher(this, topic.getId(), topic.getTitle());
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Only uid and the page number are sent, with no reference id to pin later pages.
        userModel.getReplies(uid, pageIndex, new Callback<ReplyEntity.ReplyList>() {
            @Override
            public void success(ReplyEntity.ReplyList replyList, Response response) {
                spinnerView.setVisibility(View.GONE);
                replyListView.setVisibility(View.VISIBLE);
                List<TopicInfo> list = toTopics(replyList.getData());
                adapter.replaceAll(list);
                // The empty view is attached only when page 1 has no replies.
                if (list.size() == 0) {
                    replyListView.setEmptyView(emptyView);
                }
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                replyListView.onRefreshComplete();
                // Records the refresh time under UPDATED_AT plus the flag given to the pull
                // listener.
                PreferenceUtils.getInstance(UserSpaceReplyActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                // A failed first load leaves the spinner showing and pulling disabled.
                replyListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Raised before the request and undone by noMoreData on an empty page or failure. For
        // example, pageIndex 3 goes to 4 and back to 3, and the next pull asks for page 4 again.
        pageIndex++;
        userModel.getReplies(uid, pageIndex, new Callback<ReplyEntity.ReplyList>() {
            @Override
            public void success(ReplyEntity.ReplyList replyList, Response response) {
                List<TopicInfo> list = toTopics(replyList.getData());
                if (list.size() > 0) {
                    adapter.addAll(list);
                } else {
                    noMoreData();
                }
                replyListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                noMoreData();
                replyListView.onRefreshComplete();
            }
        });
    }

    /**
     * Only the class name, so every uid shares one stored refresh time.
     */
    private String getFlag() {
        return UserSpaceReplyActivity.class.getSimpleName();
    }

    private void noMoreData() {
        // Called for empty pages and for errors alike.
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, so the adapter has this activity as its delegate only while it is in
        // the foreground.
        adapter.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    /**
     * Starts the screen for the given user id; unlike NotificationActivity's launcher, it adds no
     * intent flags.
     */
    public static void launcher(Context c, int uid) {
        Intent i = new Intent();
        i.putExtra(UID_KEY, uid);
        i.setClass(c, UserSpaceReplyActivity.class);
        c.startActivity(i);
    }
}
