/*
 * Shows the main screen: five tab buttons switch between pages kept in a FragmentManager, tagged
 * by enum name and hidden or shown rather than replaced, so each page keeps its state. onCreate
 * also starts location updates, may start a question-data thread, asks for the user status, and
 * opens a link from the launching intent; links arriving later come through onNewIntent. The
 * static instance field and getInstance let other code reach the live activity and its status
 * objects.
 */
package com.jalderio.jalderio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.qualified.AdvertType;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.message.MessageFragment;
import com.jalderio.jalderio.ui.picked.PickedFragment;
import com.jalderio.jalderio.ui.show.ChannelDetailActivity;
import com.jalderio.jalderio.ui.show.ShowDetailActivity;
import com.jalderio.jalderio.ui.topic.TopicDetailActivity;
import com.jalderio.jalderio.ui.tweet.TweetDetailActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.LogUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main screen: the five tabs of Constant.TABSELECTION. It also starts the location updates,
 * the floating translate button and the daily question sync, keeps the user's status (what is new
 * in shows, topics and tweets) and opens the object of a link it was started with.
 */
public class MainActivity extends OMActivity implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(MainActivity.class);

    /**
     * Extras written by the second launcher and read back by openLink.
     */
    private static final String HOST_KEY = "host";
    private static final String ID_KEY = "id";

    /** The tab buttons, in the order of Constant.TABSELECTION's codes. */
    private static final int[] TABS = {R.id.tab_picked, R.id.tab_show, R.id.tab_message, R.id.tab_discover, R.id.tab_me};

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no MainActivity exists.
     */
    public static MainActivity instance;

    private TextView titleView;
    /**
     * -1 means no tab is shown yet, so the first selectTab has no page to hide.
     */
    private int currentTab = -1;
    /** Zero counts until the status request answers. */
    private UserStatusEntity.Show showStatus = new UserStatusEntity.Show();
    private UserStatusEntity.Topic topicStatus = new UserStatusEntity.Topic();
    private UserStatusEntity.Tweet tweetStatus = new UserStatusEntity.Tweet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and requests, so code reached from here can already use
        // getInstance.
        instance = this;
        setContentView(R.layout.main);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // Must come after titleView is found, because selectTab writes the tab's text into it.
        selectTab(Constant.TABSELECTION.PICKED);

        setupLocationManager();
        // The thread starts only when checkQuestionDataUpdate returns true; both it and
        // oralMasterDB come from OMActivity.
        if (checkQuestionDataUpdate()) {
            new upDateQuestionDataThread(oralMasterDB).start();
        }
        // PasswordGrantHandler turns a 401 into a forced offline broadcast before failure runs.
        new UserModel(this, new PasswordGrantHandler(this)).status(new Callback<UserStatusEntity>() {
            @Override
            public void success(UserStatusEntity userStatusEntity, Response response) {
                // The three objects are replaced together from the answer; readers holding the old
                // objects keep the zero counts.
                showStatus = userStatusEntity.show;
                topicStatus = userStatusEntity.topic;
                tweetStatus = userStatusEntity.tweet;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only logs, so the status getters keep returning the zero-count
                // objects.
                LogUtils.LOGD(TAG, "retrofit error: " + error.getMessage());
            }
        });
        // Handles a link that started the activity; onNewIntent handles links sent to it
        // afterwards.
        openLink(getIntent());
    }

    /** The floating translate button is made again when the app comes back, as onStop removed it. */
    @Override
    protected void onResume() {
        super.onResume();
        if (OMApplication.getInstance().getWordBookView() == null) {
            createView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLink(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, so a newer MainActivity created before
        // this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        for (Constant.TABSELECTION tab : Constant.TABSELECTION.values()) {
            // Each tab's toString is parsed as its index into TABS; for example a tab whose
            // toString is "2" matches TABS[2], R.id.tab_message.
            if (TABS[Integer.parseInt(tab.toString())] == v.getId()) {
                selectTab(tab);
            }
        }
    }

    /** Shows the tab's page, made the first time the tab is chosen and kept afterwards. */
    private void selectTab(Constant.TABSELECTION tab) {
        int index = Integer.parseInt(tab.toString());
        // Tapping the current tab again does nothing, so no empty transaction is committed.
        if (index == currentTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab >= 0) {
            findViewById(TABS[currentTab]).setSelected(false);
            // The previous page is found by the name of the constant at position currentTab in
            // values(), the same tag it was added with.
            transaction.hide(fragmentManager.findFragmentByTag(Constant.TABSELECTION.values()[currentTab].name()));
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tab.name());
        // First visit: the page is made and tagged with the tab's name; later visits only show the
        // kept fragment.
        if (fragment == null) {
            transaction.add(R.id.main_content, newTabFragment(tab), tab.name());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        // Updated after the commit so the next call hides this page.
        currentTab = index;
        TextView tabView = (TextView) findViewById(TABS[index]);
        tabView.setSelected(true);
        // The toolbar title copies the tab button's own text, so it follows the button's string
        // resource.
        titleView.setText(tabView.getText());
    }

    private static Fragment newTabFragment(Constant.TABSELECTION tab) {
        // PICKED, MESSAGE and ME have their own pages; SHOW, DISCOVER and any other constant go to
        // MainTabsFragment, which picks its pages by name.
        switch (tab) {
            case PICKED:
                return new PickedFragment();
            case MESSAGE:
                return new MessageFragment();
            case ME:
                return new MeFragment();
            default:
                return MainTabsFragment.newInstance(tab);
        }
    }

    /** Opens the object of a link: its host is the object's type, its id the object's id. */
    private void openLink(Intent intent) {
        String host = intent.getStringExtra(HOST_KEY);
        // 0 when the extra is missing; the check below only looks at host.
        int id = intent.getIntExtra(ID_KEY, 0);
        // No host means a normal start, so no screen is opened.
        if (host == null) {
            return;
        }
        // A host matching no case is ignored silently.
        switch (host) {
            case AdvertType.ADVERT_TYPE_USER:
                UserSpaceActivity.launcher(this, id);
                break;
            case AdvertType.ADVERT_TYPE_SHOW:
                ShowDetailActivity.launcher(this, id, "");
                break;
            case AdvertType.ADVERT_TYPE_TWEET:
                TweetDetailActivity.launcher(this, id, 0);
                break;
            case AdvertType.ADVERT_TYPE_CHANNEL:
                ChannelDetailActivity.launcher(this, id, "newest");
                break;
            // Matched against a literal, whereas the other cases use AdvertType constants.
            case "topic":
                TopicDetailActivity.launcher(this, id, "");
                break;
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    public UserStatusEntity.Show getShowStatus() {
        return showStatus;
    }

    public UserStatusEntity.Topic getTopicStatus() {
        return topicStatus;
    }

    public UserStatusEntity.Tweet getTweetStatus() {
        return tweetStatus;
    }

    public static void launcher(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * openLink reads these extras, in onCreate for a new activity or in onNewIntent when the
     * intent goes to a running one.
     */
    public static void launcher(Context context, String scheme, String host, int id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(HOST_KEY, host);
        intent.putExtra(ID_KEY, id);
        context.startActivity(intent);
    }
}
