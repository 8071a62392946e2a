/* Stand-in for the Easemob chat demo UI (not served on Maven Central): only the members the app calls. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

/** Creates a chat group owned by the current user from a name; returns RESULT_OK with "groupId". */
public class NewGroupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("New group");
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
                String groupId = String.valueOf(System.currentTimeMillis());
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                group.setGroupName(groupName);
                EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                setResult(RESULT_OK, new Intent().putExtra("groupId", groupId));
                finish();
            }
        });
        root.addView(save);
        setContentView(root);
    }
}
