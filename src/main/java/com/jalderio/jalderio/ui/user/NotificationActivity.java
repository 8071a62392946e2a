/*
 * Lists the notifications of one type, passed in the launch intent, in a pull-to-refresh list.
 * Pulling down reloads page 1 and records the id of its first item in pageMaxId. Pulling up asks
 * for the next page along with that id, and an empty page or a failure rolls pageIndex back and
 * shows a toast. Pulling stays disabled until page 1 has loaded once. Each type keeps its own
 * last-updated time in preferences under a key built from getFlag, the same flag the pull listener
 * is given.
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
import com.jalderio.jalderio.adapter.NotificationListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.entities.NotificationEntity;
import com.jalderio.jalderio.entities.info.NotificationInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.PreferenceUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The notification inbox for one object type (Tweet, Topic, At or Show). Later pages are asked
 * with the id of the newest notification of the first page, so new arrivals do not shift them.
 */
public class NotificationActivity extends OMActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Extra key written by launcher and read in onCreate; its value is a serialized
     * NotificationType.
     */
    public static final String TYPE_KEY = "type";
    private static final String TAG = LogUtils.makeLogTag(NotificationActivity.class);

    ProgressBar spinnerView;
    PullToRefreshListView notificationListView;
    TextView emptyView;

    UserModel userModel;
    NotificationListAdapter adapter;
    Constant.NotificationType type;
    int pageIndex = 1;
    /**
     * Id of the first item of the last non-empty page 1, sent with every later page. It stays 0
     * until such a page arrives and keeps its old value when a refresh returns nothing.
     */
    int pageMaxId = 0;

    public static void launcher(Context context, Constant.NotificationType type) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationActivity.class);
        intent.putExtra(TYPE_KEY, type);
        // This flag stops the caller's onUserLeaveHint from running when this screen comes up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);

        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.notification_title);
        spinnerView = (ProgressBar) findViewById(R.id.loading);
        notificationListView = (PullToRefreshListView) findViewById(R.id.lv_notification_list);
        emptyView = (TextView) findViewById(R.id.empty);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be read before the pull listener is built below, because getFlag uses type. Without
        // the extra it is null and the flag ends in "null".
        type = (Constant.NotificationType) getIntent().getSerializableExtra(TYPE_KEY);
        userModel = new UserModel(this, new PasswordGrantHandler(this));
        adapter = new NotificationListAdapter(this, null);
        notificationListView.setAdapter(adapter);
        notificationListView.setOnRefreshListener(this);
        // No pulls until the first load succeeds; the success callback switches the mode to BOTH.
        notificationListView.setMode(PullToRefreshBase.Mode.DISABLED);
        notificationListView.setOnPullEventListener(new PullEventListener(this, getFlag()));

        notificationListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // The first page loads through the same handler a pull-down uses, with the spinner shown
        // in place of the list.
        onPullDownToRefresh(notificationListView);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Page 1 is always asked with a max id of 0; later pages send pageMaxId instead.
        userModel.getNotifications(pageIndex, type, 0, new Callback<NotificationEntity>() {
            @Override
            public void success(NotificationEntity notificationEntity, Response response) {
                spinnerView.setVisibility(View.GONE);
                notificationListView.setVisibility(View.VISIBLE);
                List<NotificationInfo> list = notificationEntity.getData();
                adapter.replaceAll(list);
                if (list.size() > 0) {
                    // For example, a first item with id 57 makes every later pull-up send 57 until
                    // the next refresh.
                    pageMaxId = list.get(0).getId();
                } else {
                    notificationListView.setEmptyView(emptyView);
                }
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                notificationListView.onRefreshComplete();
                // Saves the current time as the last refresh under UPDATED_AT plus the flag, which
                // is the class name followed by the type, so each type keeps its own time.
                PreferenceUtils.getInstance(NotificationActivity.this).commitLong(
                        PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                // Spinner, visibility and mode are left as they were, so a failed first load keeps
                // the spinner showing and pulling disabled.
                notificationListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Raised before the request and lowered again by noMoreData on an empty page or failure.
        // For example, from 2 a pull asks for page 3; if that page is empty, pageIndex returns to
        // 2 and the next pull asks for page 3 again.
        pageIndex++;
        userModel.getNotifications(pageIndex, type, pageMaxId, new Callback<NotificationEntity>() {
            @Override
            public void success(NotificationEntity notificationEntity, Response response) {
                List<NotificationInfo> list = notificationEntity.getData();
                if (list.size() > 0) {
                    adapter.addAll(list);
                } else {
                    noMoreData();
                }
                notificationListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
                noMoreData();
                notificationListView.onRefreshComplete();
            }
        });
    }

    private String getFlag() {
        return NotificationActivity.class.getSimpleName() + type;
    }

    /**
     * Used for both empty pages and errors, so a failed request also shows the no-new-data toast.
     */
    private void noMoreData() {
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }
}
