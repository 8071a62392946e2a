/*
 * Lets the user pick who receives the ShareInApp payload passed in the launch intent, then sends
 * it with ShareInAppUtils. Tapping an existing conversation looks up the group or user behind it
 * through GroupModel or UserModel. The new-chat row instead opens PickContactsActivity, and
 * onActivityResult handles the picked members: one member is shared with directly. Several members
 * start a chain: up to four avatars are downloaded, tiled into one cover, uploaded with
 * QiniuUploadUtils, a group is created and synced into the local EMGroupManager list, and the
 * group is shared with. Each completed share, and each failed lookup of the chosen recipient, ends
 * in finashActivity; failures while building a group only dismiss the progress dialog and show a
 * toast.
 */
package com.jalderio.jalderio.ui.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.ChatGroup;
import com.jalderio.jalderio.entities.info.ChatGroupInfo;
import com.jalderio.jalderio.entities.info.ChatUser;
import com.jalderio.jalderio.entities.info.ShareInApp;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.ImageUtils;
import com.jalderio.jalderio.util.QiniuImageUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;
import com.jalderio.jalderio.util.ShareInAppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Show the contents of the session list
 * */
public class ShowAllHistoryChatActivity extends OMActivity implements View.OnClickListener{
    /**
     * Intent extra key under which launcher stores the ShareInApp payload and onCreate reads it
     * back.
     */
    public static final String DATA = "data";
    /**
     * Backed by conversationList; the item click listener resolves the tapped row through it.
     */
    private ChatAllHistoryAdapter adapter;
    /**
     * Created anew for each group-creation attempt and dismissed on its success or on any of its
     * failure paths.
     */
    private ProgressDialog progressDialog;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    @InjectView(R.id.lv_all_history)
    ListView allHistoryListView;
    ChatAllHistoryFragment  chatAllHistoryFragment;
    List<EMConversation> conversationList = new ArrayList<>();
    /**
     * Avatar bitmaps collected in the order their downloads finish, until there are enough to tile
     * the group cover.
     */
    private ArrayList<Bitmap> groupCover = new ArrayList<>();
    /**
     * Assigned at the end of onCreate; every lookup and the group creation go through this model
     * or userModel.
     */
    private GroupModel groupModel;
    private UserModel userModel;
    /**
     * Payload to forward, read from the DATA extra; every send path passes it to
     * ShareInAppUtils.send.
     */
    ShareInApp shareInApp;
    private ImageLoader imageLoader;
    /**
     * Recipient most recently built from a lookup and handed to ShareInAppUtils.send; chatGroup
     * plays the same role for groups.
     */
    ChatUser chatUser;
    ChatGroup chatGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_history);
        // Must come after setContentView so that titleView and allHistoryListView exist before
        // they are used below.
        ButterKnife.inject(this);
        titleView.setText(R.string.choose);
        Toolbar toolbar = getActionBarToolbar() ;
        toolbar.setNavigationIcon(R.drawable.back);
        // Back navigation closes the screen without sharing and without a result toast.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAllHistoryChatActivity.this.finish();
            }
        });
        shareInApp = (ShareInApp) getIntent().getSerializableExtra(DATA);
        /**
         * Load the existing conversations into the session list.
         * */
        chatAllHistoryFragment = new ChatAllHistoryFragment();
        conversationList.addAll(chatAllHistoryFragment.loadConversations());
        adapter = new ChatAllHistoryAdapter(ShowAllHistoryChatActivity.this, 1, conversationList);
        allHistoryListView.setAdapter(adapter);
        // The listener uses groupModel and userModel, which are assigned at the end of onCreate;
        // clicks are only handled after onCreate returns, so both are set by then.
        allHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                // get username or groupid
                String username = conversation.getUserName();
                System.out.println(conversation.getIsGroup());
                // For a group conversation the user name is used as the group id, and the group's
                // id, name and cover become the ChatGroup recipient.
                if(conversation.getIsGroup()){
                    groupModel.getChatGroupInfo(username, new Callback<ChatGroupEntity.ChatGroupObj>() {
                        @Override
                        public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {
                            ChatGroupInfo chatGroupInfo = chatGroupObj.getData();
                            chatGroup = new ChatGroup(chatGroupInfo.getId(),
                                    chatGroupInfo.getName(),chatGroupInfo.getCover());
                            ShareInAppUtils.send(shareInApp, chatGroup);
                            // Runs only after ShareInAppUtils.send returns, so the success toast
                            // follows the send.
                            finashActivity(true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Logger.e(error.getMessage());
                            finashActivity(false);

                        }
                    });
                }else{
                    // A single-chat user name must be a numeric user id, since Integer.parseInt
                    // throws NumberFormatException on anything else.
                    userModel.getUserById(Integer.parseInt(username), new Callback<UserEntity.UserObj>() {
                        @Override
                        public void success(UserEntity.UserObj userObj, Response response) {
                            UserInfo userInfo =  userObj.getData();
                            chatUser = new ChatUser(String.valueOf(userInfo.getId())
                                    , userInfo.getAvatar(), userInfo.getUsername());
                            ShareInAppUtils.send(shareInApp, chatUser);

                            finashActivity(true);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            finashActivity(false);

                        }
                    });
                }
            }
        });

        imageLoader = ImageLoader.getInstance();
        groupModel = new GroupModel(ShowAllHistoryChatActivity.this);
        userModel = new UserModel(ShowAllHistoryChatActivity.this,new PasswordGrantHandler(ShowAllHistoryChatActivity.this));

    }

    /**
     * The injector sends clicks from the rlyt_new_chat row here; any other view id falls through
     * the switch and does nothing.
     */
    @Override
    @OnClick({R.id.rlyt_new_chat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_new_chat:
                Intent intent = new Intent();
                intent.setClass(ShowAllHistoryChatActivity.this, PickContactsActivity.class);
                // Request code 0; onActivityResult does not check it and instead relies on its two
                // string-array extras.
                startActivityForResult(intent,0);
                break; 
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no result intent came back or either array extra is missing, so
        // members and membersName are non-null below.
        if (data == null ||
                data.getStringArrayExtra("newmembers") == null
                || data.getStringArrayExtra("membersname") == null) {
            return;
        }


        final String[] members = data.getStringArrayExtra("newmembers");
        final String[] membersName = data.getStringArrayExtra("membersname");
        // Only an OK result with at least one member acts on the pick: one member is shared with
        // directly, two or more become a new group.
        if(resultCode==RESULT_OK&& members.length>0){
            if (members.length > 1) {
                String creatingGroupMessage = getResources().getString(R.string.Is_to_create_a_group_chat);
                final String groupFailedMessage = getResources().getString(R.string.Failed_to_create_groups);
                progressDialog = new ProgressDialog(ShowAllHistoryChatActivity.this);
                progressDialog.setMessage(creatingGroupMessage);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Avatars of an earlier, failed attempt are not part of this cover.
                groupCover.clear();
                // i counts avatar requests sent; the loop stops once i passes 3, so at most four
                // members (i = 0 to 3) are fetched even if more were picked.
                int i = 0;
                for (final String userId : members) {
                    if(i > 3 || i>members.length ){
                        break;
                    }
                    // Each member's avatar is fetched on its own; responses can arrive in any
                    // order, so groupCover fills in the order downloads finish, not in member
                    // order.
                    userModel.getUserById(Integer.parseInt(userId), new Callback<UserEntity.UserObj>() {
                        @Override
                        public void success(UserEntity.UserObj userObj, Response response) {
                            String userAvatar = userObj.getData().getAvatar();
                            File outputDir = getCacheDir();
                            try {
                                // Each request makes its own temp file in the cache dir, but only
                                // the file held by the callback that completes the cover is
                                // written and uploaded.
                                final File tempFile = File.createTempFile("upload_temp_" + userId,
                                        ".jpg", outputDir);
                                 // A malformed URL throws MalformedURLException, which is an
                                 // IOException and so reaches the IOException handler below; toURI
                                 // can throw URISyntaxException.
                                 URL  imageUrl = new URL(QiniuImageUtils.getImageUrl(userAvatar,100,100));

                                //將網路資源路徑變成URI，因為imageLoader的loadImage要傳入uri
                                String imageUri = imageUrl.toURI().toString();
                                    System.out.println(userAvatar);
                                imageLoader.loadImage(imageUri, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // One failed download ends this attempt: groupCover can no
                                        // longer reach its target size, so no cover or group is
                                        // built.
                                        progressDialog.dismiss();
                                        Toast.makeText(ShowAllHistoryChatActivity.this
                                                , groupFailedMessage + failReason.getType(), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        groupCover.add(loadedImage);
                                        // The target size is min(members.length, 4), matching the
                                        // number of requests sent. Example: with 3 members the
                                        // cover is built after the third download, with 6 members
                                        // after the fourth.
                                        if( groupCover.size() == members.length || groupCover.size() == 4){

                                            // Tiled in a two-column grid; see combineImageIntoOne
                                            // for how each count is laid out.
                                            Bitmap cover = combineImageIntoOne(groupCover,2);
                                            ImageUtils.storeImage(cover, tempFile);
                                            // The file name returned by a successful upload
                                            // becomes the cover passed to createChatGroup.
                                            QiniuUploadUtils.getInstance(ShowAllHistoryChatActivity.this)
                                                    .uploadFile(tempFile.getPath(),
                                                            new QiniuUploadUtils.QiniuUploadListener() {
                                                                @Override
                                                                public void onSuccess(String filename) {
                                                                    System.out.println(filename);
                                                                    // Passes the uploaded name, the picked members'
                                                                    // display names joined with commas, and the member
                                                                    // ids.
                                                                    groupModel.createChatGroup( filename
                                                                            ,TextUtils.join(",", membersName)
                                                                            ,""
                                                                            ,1,200,members
                                                                            ,new Callback<ChatGroupEntity.ChatGroupObj>() {
                                                                                @Override
                                                                                public void success(final ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {
                                                                                    // The dialog closes here; the outcome is reported
                                                                                    // later through finashActivity, once the background
                                                                                    // work ends.
                                                                                    progressDialog.dismiss();
                                                                                    final ChatGroupInfo chatGroupInfo = chatGroupObj.getData();

                                                                                    // getGroupFromServer returns the group directly and
                                                                                    // so waits on the server, which is why the sync and
                                                                                    // the send run on a new thread rather than in this
                                                                                    // callback.
                                                                                    new Thread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // Stays false if any step throws, including the
                                                                                            // send, so the user then sees the failure toast.
                                                                                            boolean isSuccess = false;
                                                                                            try {
                                                                                                EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(
                                                                                                        String.valueOf(chatGroupInfo.getId()));
                                                                                                // 加入到本地群組列表
                                                                                                EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                                                                                                chatGroup = new ChatGroup(chatGroupInfo.getId(),chatGroupInfo.getName(),chatGroupInfo.getCover());
                                                                                                ShareInAppUtils.send(shareInApp, chatGroup);
                                                                                                isSuccess = true;

                                                                                                Logger.e("local data update success!");
                                                                                                Logger.e("group owner: " + returnGroup.getOwner());
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                            // The activity closes and reports the result once
                                                                                            // the group message has been sent, or has failed.
                                                                                            final boolean shared = isSuccess;
                                                                                            // The toast and finish are posted back to the UI
                                                                                            // thread, because this code runs on the worker
                                                                                            // thread.
                                                                                            runOnUiThread(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    finashActivity(shared);
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    }).start();
                                                                                }

                                                                                @Override
                                                                                public void failure(RetrofitError error) {
                                                                                    // The activity stays open after a creation failure,
                                                                                    // and a new pick starts over with an empty
                                                                                    // groupCover.
                                                                                    Logger.e("retrofit error: " + error.getMessage());
                                                                                    progressDialog.dismiss();
                                                                                    Toast.makeText(ShowAllHistoryChatActivity.this
                                                                                            , groupFailedMessage + error.getMessage(), Toast.LENGTH_LONG).show();

                                                                                }
                                                                            });
                                                                }

                                                                @Override
                                                                public void onError(int errorCode, String msg) {
                                                                    String message = String.format("qiniu upload error code: %d; msg: %s",
                                                                            errorCode, msg);
                                                                    Logger.e(message);
                                                                    progressDialog.dismiss();
                                                                    Toast.makeText(ShowAllHistoryChatActivity.this
                                                                            , groupFailedMessage + msg, Toast.LENGTH_LONG).show();
                                                                }

                                                                // Upload progress is ignored; the dialog keeps
                                                                // showing its fixed message.
                                                                @Override
                                                                public void onProgress(int progress) {
                                                                }
                                                            });
                                        }
                                    }

                                });

                            } catch (IOException e) {
                                // The dialog closes for this member's error, but other members'
                                // requests already sent may still complete; they cannot reach the
                                // target count.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(ShowAllHistoryChatActivity.this, groupFailedMessage + e.getMessage(), Toast.LENGTH_LONG).show();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(ShowAllHistoryChatActivity.this, groupFailedMessage + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed member lookup ends the attempt for the same reason as a
                            // failed download: fewer avatars than the target can arrive.
                            Logger.e("retrofit error: " + error.getMessage());
                            progressDialog.dismiss();
                            Toast.makeText(ShowAllHistoryChatActivity.this
                                    , groupFailedMessage + error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    i++;
                }
            } else {
                //prepare to share single user for message
                userModel.getUserById(Integer.parseInt(members[0]), new Callback<UserEntity.UserObj>() {
                    @Override
                    public void success(UserEntity.UserObj userObj, Response response) {
                        System.out.println(shareInApp);
                        UserInfo userInfo =  userObj.getData();
                        chatUser = new ChatUser(String.valueOf(userInfo.getId())
                                , userInfo.getAvatar(), userInfo.getUsername());
                        // Builds the same recipient shape as a tapped single-chat conversation:
                        // the id as a string, the avatar and the user name.
                        ShareInAppUtils.send(shareInApp, chatUser);
                        finashActivity(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed lookup of the one picked member closes the screen with the
                        // failure toast.
                        Logger.e(error.getMessage());
                        finashActivity(false);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Tiles the bitmaps on one canvas in rows of column images with 5-pixel gaps, using the first
     * bitmap's size for the canvas. The list must not be empty, since bitmap.get(0) is read first.
     * A count leaving remainder 1 puts the first image alone, centred, on the top row. A count
     * equal to column gives one row, moved down half an image height. Other counts fill the rows
     * from left to right.
     */
    private Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmap, int column){
        int w,h;

        // Example with 100-pixel bitmaps and column 2: w = 100*2 + 1*5 = 205. The height is also
        // computed from the width, so the canvas is square.
        w = bitmap.get(0).getWidth()*column + (column-1)*5;
        h = bitmap.get(0).getWidth()*column + (column-1)*5;

        Bitmap temp = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        int top = 0;
        int left = 0;
        for(int i = 0; i<bitmap.size();i++){
            // With three bitmaps the first is drawn at (50, 0), centred over the 205-pixel row; a
            // single bitmap is placed the same way.
            if(i==0&&bitmap.size()%column==1){
                left = bitmap.get(i).getWidth()/2;
                top = 0;
            }
            else if(bitmap.size()==column){
                if(i%column!=0){
                    left += bitmap.get(i).getWidth()+5;
                }
                top = bitmap.get(i).getHeight()/2;
            }
            else if(bitmap.size()%column==1){
                // The first bitmap fills the first row alone, so bitmap i sits in cell i+1.
                if((i+1)%column == 0){
                    // With three bitmaps, bitmap 1 starts the second row at (0, 105) and bitmap 2
                    // follows at (105, 105).
                    top += bitmap.get(i).getHeight()+5;
                    left = 0;
                }
                if((i+1)%column !=0){
                    left += bitmap.get(i).getWidth()+5;
                }
            }
            else{
                // Four bitmaps land at (0, 0), (105, 0), (0, 105) and (105, 105); a new row starts
                // whenever i is a non-zero multiple of column.
                if(i>0 && i%column == 0){
                    top += bitmap.get(i).getHeight()+5;
                    left = 0;
                }
                if(i%column != 0){
                    left += bitmap.get(i).getWidth()+5;
                }
            }
            // With a null Paint each bitmap is drawn at its own size, with its top-left corner at
            // the computed position.
            canvas.drawBitmap(bitmap.get(i), left ,top, null);
        }
        return temp;
    }


    /**
     * Entry point for callers: stores the payload under DATA, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void launcher(Context context, ShareInApp shareInApp){
        Intent intent = new Intent();
        intent.setClass(context, ShowAllHistoryChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA,shareInApp);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Every share attempt that reaches this method ends here: it shows the success or failure
     * string, then closes this activity.
     */
    public void finashActivity(boolean isSuccess){
        if(isSuccess){
           Toast.makeText(ShowAllHistoryChatActivity.this,getString(R.string.share_success),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ShowAllHistoryChatActivity.this,getString(R.string.share_failure),Toast.LENGTH_SHORT).show();
        }
        this.finish();
    }
}
