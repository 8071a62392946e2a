/*
 * Shows a paged, pull-to-refresh list of shows and lets the user play one through
 * MusicPlayerService. Row play buttons and a playing icon in the host activity follow the player's
 * state. Pages come from ShowModel. The first page replaces the adapter rows and programList, and
 * later pages append to both, with each Program carrying its list row so rows line up with the
 * playlist sent to the player. While resumed, the fragment binds to the service and listens for
 * its broadcasts, and a Handler polls the service about once a second while it plays.
 * currentPlayerId, playerView and the adapter position together mark the active row and are
 * cleared together.
 */
package com.jalderio.jalderio.ui.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.IRadioService;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ShowListAdapter;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.service.MusicPlayerService;
import com.jalderio.jalderio.entities.ShowEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.info.Program;
import com.jalderio.jalderio.entities.info.ShowInfo;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.ShowModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.MusicPlayerUtils;
import com.jalderio.jalderio.util.NetworkUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,
        ShowListAdapter.ShowListDelegate, ServiceConnection {
    /**
     * Created in onViewCreated but attached to the list only after the first successful load; the
     * delegate is set in onResume and cleared in onPause, so row clicks reach this fragment only
     * while it is resumed.
     */
    ShowListAdapter adapter;
    @InjectView(R.id.lv_show_list)
    PullToRefreshListView showListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    /**
     * MSG_UPDATE drives the status poll; MSG_SEEK only cancels a pending poll.
     */
    public static final int MSG_UPDATE = 1;
    private static final int MSG_SEEK = 2;
    /**
     * Last page loaded. A pull-up raises it before requesting, and noMoreData lowers it back on an
     * empty or failed page: with page 2 loaded, a failed request for page 3 leaves it at 2, so the
     * next pull-up asks for page 3 again.
     */
    int pageIndex = 1;
    ShowModel showModel;
    UserInfo currentUser;
    PullEventListener pullEventListener;
    PreferenceUtils pref;
    /**
     * Playlist sent to the player: one Program per show row, excluding the notification header
     * row, each holding its row position in the adapter.
     */
    List<Program> programList = new ArrayList<>();

    /**
     * Play button of the row that is currently playing, or null when no row is active.
     */
    ImageView playerView = null;
    /**
     * Found in the host activity rather than in this layout; its drawable is handled as an
     * AnimationDrawable that runs while a show plays.
     */
    ImageView playStatusIcon;
    IRadioService service;
    MusicReceiver receiver;
    /**
     * Id of the show treated as playing; -1 means none.
     */
    int currentPlayerId = -1;
    /**
     * Last program reported by the service; its title is used when the playing icon is tapped.
     */
    Program program;
    /**
     * Each MSG_UPDATE refreshes the row status and schedules the next poll only while the service
     * reports playing, so polling stops by itself once playback stops; a RemoteException from
     * isPlaying still lets it reschedule.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    updatePlayingStatus();
                    try {
                        if (!service.isPlaying()) {
                            Logger.i("player not playing, stop update");
                            return;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    nextUpdate();
                    break;
                case MSG_SEEK:
                    Logger.i("msg_seek, position:%d", msg.arg1);
                    handler.removeMessages(MSG_UPDATE);
                    break;
            }
        }
    };


    public static ShowFragment newInstance() {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pref = PreferenceUtils.getInstance(getActivity().getApplicationContext());
        currentUser = OMApplication.getInstance().getUserInfo();
        String prefKey = "first_show_" + String.valueOf(currentUser.getId());
        boolean firstShow = pref.getBoolean(prefKey, true);
        if (firstShow) {
            Intent intent = new Intent(getActivity(), ShowIntro.class);
            startActivity(intent);
            pref.commitBoolean(prefKey, false);
        }
        receiver = new MusicReceiver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        showModel = new ShowModel(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.show, container, false);
        ButterKnife.inject(this, contentView);
        // Requires this fragment to sit inside a parent fragment, whose activity holds the play_eq
        // view.
        playStatusIcon = (ImageView) getParentFragment().getActivity().findViewById(R.id.play_eq);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullEventListener = new PullEventListener(getActivity(), getFlag());
        adapter = new ShowListAdapter(getActivity(), null);
        showListView.setOnRefreshListener(this);
        // The list stays hidden behind the spinner until the first answer arrives.
        showListView.setMode(PullToRefreshBase.Mode.DISABLED);
        showListView.setOnPullEventListener(pullEventListener);
        showListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        onPullDownToRefresh(showListView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_show, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The discover item is consumed with no further action.
            case R.id.item_discover:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setDelegate(this);
        Intent intent = new Intent(getActivity(), MusicPlayerService.class);
        getActivity().bindService(intent, this, 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicPlayerService.ACTION_PROGRAM_CHANGED);
        filter.addAction(MusicPlayerService.ACTION_PLAYING_STATUS_CHANGED);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes every step of onResume, so the receiver and the service binding live only while
        // the fragment is resumed.
        adapter.setDelegate(null);
        getActivity().unregisterReceiver(receiver);
        getActivity().unbindService(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views; callbacks arriving later find them null and stop.
        ButterKnife.reset(this);
        // Stops the pending status poll scheduled for this view.
        handler.removeMessages(MSG_UPDATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重置播放器
        if (playerView != null) {
            //重置ui
            playerView.setImageResource(R.drawable.btn_show_play_normal);
        }
        currentPlayerId = -1;
        playerView = null;
        adapter.setPostion(-1);
        MusicPlayerUtils.stop(getActivity().getApplicationContext());
    }

    /**
     * Always "ShowFragment"; it keys both the PullEventListener and the last-updated timestamp.
     */
    private String getFlag() {
        return ShowFragment.class.getSimpleName();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        showModel.getShowList(1, new retrofit.Callback<ShowEntity.ShowList>() {
            @Override
            public void success(ShowEntity.ShowList showList, Response response) {
                // The views are gone once the user has left the screen.
                if (getView() == null)
                    return;
                pageIndex = 1;
                spinnerView.setVisibility(View.GONE);
                showListView.setVisibility(View.VISIBLE);
                List<ShowInfo> showInfoList = showList.getData();
                if (showInfoList.size() > 0) {
                    adapter.replaceAll(showInfoList);
                    // A first row with a positive notification number counts as the header. When
                    // MainActivity reports pending show notifications, a fresh header with that
                    // count and user is placed at row 0, replacing any existing header. With no
                    // pending notifications, an existing header is removed.
                    if (MainActivity.instance != null) {
                        UserStatusEntity.Show showStatus = MainActivity.instance.getShowStatus();
                        ShowInfo item = adapter.getItem(0);
                        if (showStatus != null && showStatus.getCount() > 0) {
                            ShowInfo showInfo = new ShowInfo();
                            showInfo.setNotificationNum(showStatus.getCount());
                            showInfo.setUserId(showStatus.getUser().getId());
                            showInfo.setAvatar(showStatus.getUser().getAvatar());
                            if (item.getNotificationNum() <= 0) {
                                adapter.add(0, showInfo);
                            } else {
                                adapter.remove(0);
                                adapter.add(0, showInfo);
                            }
                        } else if (item.getNotificationNum() > 0) {
                            adapter.remove(0);
                        }
                    }
                    // The adapter is set on the list on each successful refresh, after the header
                    // has been settled.
                    showListView.setAdapter(adapter);
                    // Must run after the header is inserted, because row positions are derived
                    // from adapter.getCount().
                    replaceProgramList(showInfoList);
                } else {
                    // An empty first page clears the rows and lets the list show emptyView.
                    adapter.replaceAll(new ArrayList<ShowInfo>());
                    showListView.setEmptyView(emptyView);
                }
                // Opens both pull directions once data has loaded, enabling pull-up paging.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                showListView.onRefreshComplete();
                // Saves the refresh time under the key built from PullEventListener.UPDATED_AT and
                // the flag given to that listener.
                PreferenceUtils.getInstance(getActivity()).commitLong(PullEventListener.UPDATED_AT + getFlag(),
                        System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null)
                    return;
                // A failed first load shows the empty list, to be pulled down again.
                spinnerView.setVisibility(View.GONE);
                showListView.setVisibility(View.VISIBLE);
                // Keeps the list in DISABLED mode from blocking retries by allowing at least
                // pull-down.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                showListView.onRefreshComplete();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Advanced before the request so that the callback can roll it back through noMoreData.
        pageIndex = pageIndex + 1;
        showModel.getShowList(pageIndex, new retrofit.Callback<ShowEntity.ShowList>() {
            @Override
            public void success(ShowEntity.ShowList showList, Response response) {
                if (getView() == null)
                    return;
                List<ShowInfo> showInfoList = showList.getData();
                if (showInfoList.size() > 0) {
                    // Rows are added before the programs, since addAllProgramList computes
                    // positions from the new adapter count: with 11 rows (header plus 10 shows),
                    // adding 10 gives 21, and the new programs get positions 21 - 10 + i, that is
                    // 11 to 20.
                    adapter.addAll(showInfoList);
                    addAllProgramList(showInfoList);
                } else {
                    noMoreData();
                }
                showListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null)
                    return;
                Logger.e(error.getMessage());
                noMoreData();
                showListView.onRefreshComplete();
            }
        });
    }

    /**
     * Rolls back the page counter and shows a toast; it is used both for an empty page and for a
     * failed request.
     */
    private void noMoreData() {
        pageIndex = pageIndex - 1;
        Context context = getActivity();
        Toast.makeText(context, context.getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClickShowItem(Constant.ShowClickType clickType, final ShowInfo data) {
        if (clickType == Constant.ShowClickType.Cover) {
            launchShowDetail(data.getId(), data.getTitle());
        } else if (clickType == Constant.ShowClickType.Avatar) {
            launchUserProfile(data.getUser().getData());
        }
    }

    private void launchShowDetail(int id, String title) {
        // Passes the adapter's active position, which is -1 when nothing plays.
        ShowDetailActivity.launcher(getActivity(), id, title, adapter.getPostion());
    }

    private void launchUserProfile(UserInfo userInfo) {
        UserSpaceActivity.launcher(getActivity(), userInfo.getId());
    }

    @Override
    public void onClickPlay(final ShowInfo data, final int position, final ImageView playView) {
        if (currentPlayerId != data.getId()) {
            // Anything other than Wi-Fi, mobile data included, triggers the confirmation dialog.
            if (NetworkUtils.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.mp3_play_tips)
                        .setPositiveButton(getString(R.string.open), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playShow(data, position, playView);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                playShow(data, position, playView);
            }
        } else {
            //停止播放
            MusicPlayerUtils.stop(getActivity().getApplicationContext());
            // Resets the remembered button before the tapped one, which may be a different view
            // for the same row.
            if (playerView != null) {
                playerView.setImageResource(R.drawable.btn_show_play_normal);
            }
            AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
            playStatusIcon.setImageDrawable(animation);
            playStatusIcon.setVisibility(View.GONE);
            if (animation != null) {
                animation.stop();
            }
            adapter.setPostion(-1);
            currentPlayerId = -1;
            playerView = null;
            playView.setImageResource(R.drawable.btn_show_play_normal);
        }
        //刷新ui
        adapter.notifyDataSetChanged();
    }

    private void replaceProgramList(List<ShowInfo> data) {
        programList.clear();
        // A program's position is its row in the list, below the header row if there is one.
        int header = adapter.getCount() - data.size();
        // header is the count of extra leading rows: 11 rows for 10 shows gives 1, so the programs
        // get positions 1 to 10, and without a header they get 0 to 9.
        for (int i = 0; i < data.size(); i++) {
            ShowInfo showInfo = data.get(i);
            Program program = new Program(
                    showInfo.getId(),
                    showInfo.getTitle(),
                    showInfo.getCover(),
                    showInfo.getMp3Url(),
                    Long.valueOf(showInfo.getAudioLength()),
                    showInfo.getUser().getData().getUsername(), header + i);
            programList.add(program);
        }
    }

    private void addAllProgramList(List<ShowInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            ShowInfo showInfo = data.get(i);
            // Positions continue from the rows already present, because the new shows are the last
            // data.size() rows of the adapter.
            Program program = new Program(
                    showInfo.getId(),
                    showInfo.getTitle(),
                    showInfo.getCover(),
                    showInfo.getMp3Url(),
                    Long.valueOf(showInfo.getAudioLength()),
                    showInfo.getUser().getData().getUsername(), adapter.getCount() - data.size() + i);
            programList.add(program);
        }
    }

    /**
     * With no active row it only hides the icon. When playing, it refreshes the id and position
     * from the service; if that call fails it clears the bar and returns before animating. When
     * stopped, it resets the button and clears all active-row state.
     */
    private void showPlayingStatus(boolean playing) {
        if (playerView == null) {
            AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
            playStatusIcon.setImageDrawable(animation);
            playStatusIcon.setVisibility(View.GONE);
            if (animation != null) {
                animation.stop();
            }
        } else {
            if (playing) {
                if (service != null) {
                    try {
                        program = service.getPlayingProgram();
                        currentPlayerId = program.getId();
                        adapter.setPostion(program.getPostion());
                    } catch (RemoteException e) {
                        disablePlayerBar();
                        e.printStackTrace();
                        // No row is active any more, so there is nothing to animate.
                        return;
                    }
                }
                //播放动画
                playerView.setImageResource(R.drawable.btn_show_play_pressed);
                AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
                playStatusIcon.setImageDrawable(animation);
                playStatusIcon.setVisibility(View.VISIBLE);
                if (animation != null) {
                    animation.start();
                }
                // The click uses currentPlayerId and program as they stand when tapped, not when
                // the listener was set.
                playStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDetailActivity.launcher(getActivity(), currentPlayerId, program.getTitle());
                    }
                });
            } else {
                //停止动画
                playerView.setImageResource(R.drawable.btn_show_play_normal);
                disablePlayerBar();
            }
        }
    }

    /**
     * A null program clears the bar. A new id moves the active state to that show's row: the old
     * button and icon are reset, and the row's button is looked up by show id in the adapter's
     * map, which may return null for rows not yet built. The same id changes only the stored
     * program.
     */
    private void updatePlayingProgram(Program playingProgram) {
        program = playingProgram;
        if (playingProgram == null) {
            disablePlayerBar();
        } else {
            if (playingProgram.getId() != currentPlayerId) {
                if (playerView != null) {
                    playerView.setImageResource(R.drawable.btn_show_play_normal);
                    AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
                    playStatusIcon.setImageDrawable(animation);
                    playStatusIcon.setVisibility(View.GONE);
                    if (animation != null) {
                        animation.stop();
                    }
                }
                currentPlayerId = playingProgram.getId();
                adapter.setPostion(playingProgram.getPostion());
                playerView = adapter.getPlayViewMap().get(playingProgram.getId());
                if (playerView != null) {
                    playerView.setImageResource(R.drawable.btn_show_play_pressed);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void nextUpdate() {
        try {
            if (service != null) {
                handler.removeMessages(MSG_UPDATE);
                long position = service.getPosition();
                // Aligns polls to whole seconds of playback: at position 2350 ms, 2350 % 1000 =
                // 350, so the next poll comes after 650 ms, at 3000; at exactly 3000 the wait is a
                // full 1000 ms. Removing the pending message first keeps at most one poll queued.
                long next = 1000 - (position % 1000);
                handler.sendEmptyMessageDelayed(MSG_UPDATE, next);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e(e, "nextUpdate");
        }
    }

    /**
     * Skips silently when no service is bound.
     */
    private void updatePlayingStatus() {
        try {
            if (service != null) {
                final boolean isPlaying = service.isPlaying();
                showPlayingStatus(isPlaying);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IRadioService.Stub.asInterface(binder);
        try {
            updatePlayingProgram(service.getPlayingProgram());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        nextUpdate();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        handler.removeMessages(MSG_UPDATE);
        disablePlayerBar();
    }

    /**
     * The button and icon are reset only when a row was active, but the id, position and button
     * reference are always cleared.
     */
    private void disablePlayerBar() {
        if (playerView != null) {
            playerView.setImageResource(R.drawable.btn_show_play_normal);
            //停止动画
            AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
            playStatusIcon.setImageDrawable(animation);
            playStatusIcon.setVisibility(View.GONE);
            if (animation != null) {
                animation.stop();
            }
        }
        playerView = null;
        currentPlayerId = -1;
        adapter.setPostion(-1);
    }

    /**
     * The parameter shadows the field, so the field is reached through this. The previous row is
     * reset, and this row is made active before the playlist is sent. The playlist index removes
     * the header offset: with 11 rows and 10 programs, row 3 maps to index 3 - (11 - 10) = 2.
     */
    private void playShow(ShowInfo data, int position, ImageView playerView) {
        //重置前一个播放器
        if (this.playerView != null) {
            //重置ui
            this.playerView.setImageResource(R.drawable.btn_show_play_normal);
            AnimationDrawable animation = (AnimationDrawable) playStatusIcon.getDrawable();
            playStatusIcon.setImageDrawable(animation);
            playStatusIcon.setVisibility(View.GONE);
            if (animation != null) {
                animation.stop();
            }
        }
        //刷新当前播放节目
        adapter.setPostion(position);
        currentPlayerId = data.getId();
        this.playerView = playerView;
        playerView.setImageResource(R.drawable.btn_show_play_pressed);
        //通知播放
        MusicPlayerUtils.sendPlayList(getActivity().getApplicationContext(), programList, position - (adapter.getCount() - programList.size()));
    }

    /**
     * Registered only between onResume and onPause. Both handled actions update the row state and
     * then restart polling.
     */
    public class MusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("receive intent: %s", intent.toString());
            switch (intent.getAction()) {
                case MusicPlayerService.ACTION_PROGRAM_CHANGED:
                    // A missing extra gives null, which clears the bar.
                    Program newProgram = intent.getParcelableExtra(MusicPlayerService.EXTRA_PROGRAM);
                    updatePlayingProgram(newProgram);
                    Logger.i("ACTION_PROGRAM_CHANGED");
                    nextUpdate();
                    break;

                case MusicPlayerService.ACTION_PLAYING_STATUS_CHANGED:
                    Logger.i("ACTION_PLAYING_STATUS_CHANGED");
                    // When the extra is missing, the status counts as playing.
                    final boolean isPlaying = intent.getBooleanExtra(MusicPlayerService.EXTRA_IS_PLAYING, true);
                    showPlayingStatus(isPlaying);
                    nextUpdate();
                    break;
                default:
                    Logger.w("unknown intent: %s", intent.toString());
            }
        }
    }
}
