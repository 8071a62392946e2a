/*
 * Shows a paged, pull-to-refresh list of chat rooms and takes the user into a room's group chat. A
 * pull-down, also used for the first load in onCreate, fetches page 1 and replaces the list. A
 * pull-up fetches the next page and appends it, with pageIndex tracking the last page shown.
 * Tapping a room asks the server whether the user has joined it: if so, goChat opens the chat; if
 * not, a join dialog is shown with this activity as its delegate, and onClickJoinChatRoomButton
 * joins the room and then opens the chat.
 */
package com.jalderio.jalderio.ui.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.adapter.ChatRoomListAdapter;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.event.PullEventListener;
import com.jalderio.jalderio.model.ChatModel;
import com.jalderio.jalderio.util.DialogPlusUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatRoomActivity extends OMActivity implements
        PullToRefreshBase.OnRefreshListener2, ChatRoomListAdapter.ChatRoomListDelegate, DialogPlusUtils.DialogPlusUtilsDelegate {

    /**
     * Returns whatever instance the constructor recorded last; it is null before any instance has
     * been built.
     */
    public static ChatRoomActivity getChatRoomActivity() {
        return chatRoomActivity;
    }

    public static ChatRoomActivity chatRoomActivity;
    /**
     * Every construction overwrites the static field, so getChatRoomActivity returns the latest
     * instance created.
     */
    public ChatRoomActivity() {
        chatRoomActivity = ChatRoomActivity.this;
    }

    @InjectView(R.id.lv_chat_room_list)
    PullToRefreshListView chatRoomListView;
    @InjectView(R.id.loading)
    ProgressBar spinnerView;
    @InjectView(R.id.empty)
    TextView emptyView;
    ChatRoomListAdapter adapter;
    ProgressDialog dialog;
    ChatModel chatModel;

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    /**
     * Page number sent to getChatRooms. A successful pull-down resets it to 1, pull-up raises it
     * before the request, and noMoreData or a failure lowers it again. For example, with pages 1 and 2 loaded, pull-up
     * asks for page 3; if that page is empty, the value goes back to 2, so the next pull-up asks
     * for page 3 again.
     */
    int pageIndex = 1;

    PullEventListener pullEventListener;

    /**
     * Starts this screen from any context. FLAG_ACTIVITY_NO_USER_ACTION marks the switch as not
     * user-initiated, so the activity being left does not receive onUserLeaveHint.
     */
    public static void launcher (Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_list);
        // Must run right after setContentView, because the injected fields used below are only set
        // once their views exist.
        ButterKnife.inject(this);

        dialog = new ProgressDialog(this);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(getString(R.string.chat_room));

        chatModel = new ChatModel(this);
        pullEventListener = new PullEventListener(this, getFlag());
        // The adapter starts with a null list and is attached to the list view only when a
        // pull-down returns rooms; an empty result shows emptyView instead.
        adapter = new ChatRoomListAdapter(this, null);
        chatRoomListView.setOnRefreshListener(this);
        // Pulling stays off until a pull-down load succeeds, which switches the mode to BOTH, or
        // fails, which allows pulling down again.
        chatRoomListView.setMode(PullToRefreshBase.Mode.DISABLED);
        chatRoomListView.setOnPullEventListener(pullEventListener);
        chatRoomListView.setVisibility(View.GONE);
        spinnerView.setVisibility(View.VISIBLE);
        // The first load runs through the pull-down path, so its success also sets pageIndex to 1.
        onPullDownToRefresh(chatRoomListView);
    }

    /**
     * The class simple name serves both as the PullEventListener flag and as the suffix of the
     * preference key that stores the last refresh time.
     */
    private String getFlag(){
        return ChatRoomActivity.class.getSimpleName();
    }

    /**
     * Undoes the increment made in onPullUpToRefresh when the requested page comes back empty,
     * then tells the user there is nothing new.
     */
    private void noMoreData() {
        pageIndex--;
        Toast.makeText(this, getString(R.string.there_is_no_new_data_emoticon), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's delegate is set only while the activity is in the foreground, so room taps
        // reach onClickGroup only between onResume and onPause.
        adapter.setDelegate(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        adapter.setDelegate(null);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        chatModel.getChatRooms(1, new Callback<ChatGroupEntity.ChatGroupList>() {
            @Override
            public void success(ChatGroupEntity.ChatGroupList chatGroupList, Response response) {
                pageIndex = 1;
                spinnerView.setVisibility(View.GONE);
                chatRoomListView.setVisibility(View.VISIBLE);
                List<ChatGroupInfo> chatGroupInfoList = chatGroupList.getData();
                if (chatGroupInfoList.size() > 0) {
                    adapter.replaceAll(chatGroupInfoList);
                    chatRoomListView.setAdapter(adapter);
                } else {
                    adapter.replaceAll(new ArrayList<ChatGroupInfo>());
                    chatRoomListView.setEmptyView(emptyView);
                }

                // Call onRefreshComplete when the list has been refreshed.
                if (refreshView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    // The first success enables pulling both ways; later refreshes find BOTH
                    // already set and leave the mode alone.
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                chatRoomListView.onRefreshComplete();
                // Records the refresh time under UPDATED_AT plus the class name, the same flag
                // that was given to pullEventListener.
                PreferenceUtils.getInstance(ChatRoomActivity.this).commitLong(PullEventListener.UPDATED_AT + getFlag(), System.currentTimeMillis());
            }

            @Override
            public void failure(RetrofitError error) {
                // If the very first load fails, the empty list replaces the spinner and can be
                // pulled down to try again.
                spinnerView.setVisibility(View.GONE);
                chatRoomListView.setVisibility(View.VISIBLE);
                // Only a failure while pulling is still DISABLED changes the mode; once BOTH is
                // set, a failed refresh keeps paging available.
                if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                chatRoomListView.onRefreshComplete();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // pageIndex is raised before the request, so the request carries the page being asked for;
        // an empty page or a failure brings it back down.
        pageIndex++;
        chatModel.getChatRooms(pageIndex, new Callback<ChatGroupEntity.ChatGroupList>() {
            @Override
            public void success(ChatGroupEntity.ChatGroupList chatGroupList, Response response) {
                List<ChatGroupInfo> chatGroupInfoList = chatGroupList.getData();
                if (chatGroupInfoList.size() > 0) {
                    // Rooms from the new page are appended after the ones already shown.
                    adapter.addAll(chatGroupInfoList);
                } else {
                    noMoreData();
                }

                // Call onRefreshComplete when the list has been refreshed.
                chatRoomListView.onRefreshComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                pageIndex--;
                chatRoomListView.onRefreshComplete();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public void onClickGroup(final ChatGroupInfo chatGroupInfo) {
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();

        chatModel.chatRoomisJoined(chatGroupInfo.getId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                boolean isJoined = jsonObject.get("result").getAsBoolean();
                dialog.dismiss();
                if (isJoined) {
                    goChat(chatGroupInfo);
                } else {
                    // 显示加入聊天室弹窗
                    final View contenView = getLayoutInflater().inflate(R.layout.join_chat_room, null);
                    DialogPlusUtils.popJoinChatRoom(ChatRoomActivity.this, ChatRoomActivity.this, DialogPlus.Gravity.CENTER, chatGroupInfo, contenView);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Logger.d(error.getMessage());
            }
        });
    }

    /**
     * Runs the same check-then-open flow as onClickGroup, but as a public method outside the
     * adapter delegate.
     */
    public void onFeedChatRoomClick(final ChatGroupInfo chatGroupInfo) {
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();

        chatModel.chatRoomisJoined(chatGroupInfo.getId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                boolean isJoined = jsonObject.get("result").getAsBoolean();
                dialog.dismiss();
                if (isJoined) {
                    goChat(chatGroupInfo);
                } else {
                    // 显示加入聊天室弹窗
                    final View contenView = getLayoutInflater().inflate(R.layout.join_chat_room, null);
                    DialogPlusUtils.popJoinChatRoom(ChatRoomActivity.this, ChatRoomActivity.this, DialogPlus.Gravity.CENTER, chatGroupInfo, contenView);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Logger.d(error.getMessage());
            }
        });
    }

    @Override
    public void onClickJoinChatRoomButton(final ChatGroupInfo data) {
        dialog.setMessage(getString(R.string.requesting));
        dialog.show();
        chatModel.joinChatRooms(data.getId(), new Callback<JsonObject>() {
            @Override
            public void success(final JsonObject jsonObject, Response response) {
                final boolean isSuccess = jsonObject.get("result").getAsBoolean();
                EMGroupManager.getInstance().getGroup(data.getId());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        if (isSuccess) {
                            goChat(data);
                        } else {
                            if (jsonObject.get("message").getAsString().equals("Chatroom is full")) {
                                Toast.makeText(ChatRoomActivity.this, getString(R.string.chat_room_full), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChatRoomActivity.this, getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 2000);
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Logger.d(error.getMessage());
                Toast.makeText(ChatRoomActivity.this, getString(R.string.join_chat_room_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the group chat only if the Easemob group manager already knows this group id locally;
     * otherwise a not-found toast is shown. The extras chatType and groupId give ChatActivity the
     * group chat type and the room's id.
     */
    public void goChat(ChatGroupInfo data) {
        // 进入群聊
        EMGroup group = EMGroupManager.getInstance().getGroup(data.getId());
        if (group != null) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                    .putExtra("groupId", data.getId()));
        } else {
            Toast.makeText(this, R.string.chat_group_is_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
