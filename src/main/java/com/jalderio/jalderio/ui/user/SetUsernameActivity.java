/*
 * Edits a username and returns it trimmed under the "username" extra, but only after a Saripaar
 * Validator finds that the field passes its @Required rule. The toolbar arrow and back both call
 * validate(), which reports back to this activity as its listener. On success the activity sets
 * RESULT_OK and finishes. On failure it focuses the field and shows the rule's message.
 */
package com.jalderio.jalderio.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

public class SetUsernameActivity extends OMActivity implements Validator.ValidationListener {
    /**
     * Created in onCreate; validate() reads the injected usernameView, so it must not run before
     * ButterKnife.inject.
     */
    Validator validator;

    @InjectView(R.id.tv_toolbar_title) TextView titleView;
    @InjectView(R.id.et_username)
    @Required(order = 1, messageResId = R.string.User_name_cannot_be_empty) EditText usernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_username);

        ButterKnife.inject(this);

        validator = new Validator(this);
        validator.setValidationListener(this);

        String username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
            // Places the cursor at the end of the prefilled name.
            usernameView.setSelection(username.length());
        }

        titleView.setText(getString(R.string.user_name));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // validate() runs the @Required check and calls one of the two listener methods below.
        // Only onValidationSucceeded closes the screen, so an invalid name can be corrected.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        Intent data = new Intent();
        // The value is trimmed here, after the rule has already checked the untrimmed text.
        data.putExtra("username", usernameView.getText().toString().trim());

        // set the resultCode as RESULT_OK
        this.setResult(RESULT_OK, data);

        // destroy this activity
        finish();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        // The message comes from messageResId on the annotation, so for an empty name it is the
        // User_name_cannot_be_empty string.
        String message = rule.getFailureMessage();
        view.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
