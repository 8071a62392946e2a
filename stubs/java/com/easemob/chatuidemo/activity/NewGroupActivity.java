/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.entities.ChatGroupEntity;
import com.jalderio.jalderio.model.GroupModel;
import com.jalderio.jalderio.ui.chat.MyChatGroupListActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates a chat group owned by the current user from a name, on the app's server (POST /chat_groups),
 * stores it locally, reloads the user's group list and returns RESULT_OK with "groupId".
 */
public class NewGroupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("New group");
        final GroupModel groupModel = new GroupModel(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("Group name");
        root.addView(name);
        Button save = new Button(this);
        save.setText("Create");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = name.getText().toString().trim();
                if (groupName.length() == 0) {
                    name.setError("Group name cannot be empty");
                    return;
                }
                // The group is made on the app's own server with only a name and no picked
                // members. The demo's screen creates it on the chat server itself and also takes a
                // description, a public flag and chosen members.
                groupModel.createChatGroup("", groupName, "", 1, 200, new String[0], new Callback<ChatGroupEntity.ChatGroupObj>() {
                    @Override
                    public void success(ChatGroupEntity.ChatGroupObj chatGroupObj, Response response) {
                        String groupId = chatGroupObj.getData().getId();
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(EMGroupManager.getInstance().getGroupFromServer(groupId));
                        if (MyChatGroupListActivity.instance != null) MyChatGroupListActivity.instance.onRefresh();
                        setResult(RESULT_OK, new Intent().putExtra("groupId", groupId));
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(NewGroupActivity.this, getString(R.string.Failed_to_create_groups) + error.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        root.addView(save);
        setContentView(root);
    }
}
