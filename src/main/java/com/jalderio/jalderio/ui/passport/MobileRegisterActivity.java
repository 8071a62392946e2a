/*
 * Starts mobile sign-up by validating a number, asking the server to send a verification code, and
 * letting the reply pick the next screen. A click on next runs the validator, whose success
 * handler calls mobileVerifySend through a client-grant UserModel while a progress dialog is
 * shown. A reply saying the number is already registered offers a dialog that opens the login
 * screen with the number prefilled. Any other reply opens the verification screen with the number.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.LogUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MobileRegisterActivity extends OMActivity implements View.OnClickListener, Validator.ValidationListener {

    private static final String TAG = LogUtils.makeLogTag(MobileRegisterActivity.class);

    /**
     * Same key string as the login and verify screens use, so a number passes unchanged between
     * them.
     */
    private static final String MOBILE_NUMBER_KEY = "mobile_number";

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    /**
     * Required first, then exactly 11 characters; "1381234567" (10 digits) fails the second rule.
     */
    @Required(order = 1, messageResId = R.string.phone_number_is_empty)
    @TextRule(order = 2, minLength = 11, maxLength = 11, messageResId = R.string.enter_need_phone_number)
    @InjectView(R.id.et_mobile_number)
    EditText mobileNumberView;


    Validator validator;

    UserModel userModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register);
        // Injection must follow setContentView so the views exist when they are looked up.
        ButterKnife.inject(this);

        validator = new Validator(this);
        validator.setValidationListener(this);
        userModel = new UserModel(this, new ClientGrantHandler(this));
        String mobileNumber = getIntent().getStringExtra(MOBILE_NUMBER_KEY);
        // A null extra, as from the login menu's sign-up action, leaves the field empty; unlike
        // login, the cursor is not moved.
        if (mobileNumber != null) {
            mobileNumberView.setText(mobileNumber);
        }

        titleView.setText(R.string.signup);

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.iv_next)
    @Override
    public void onClick(View v) {

        // Every click goes through validation; the request is only made from
        // onValidationSucceeded.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        final String mobileNumber = mobileNumberView.getText().toString().trim();
        final ProgressDialog dialog = ProgressDialog.show(this,"",
                getString(R.string.requesting));
        userModel.mobileVerifySend(mobileNumber, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The reply must carry a string "message" field. It is trimmed before being
                // compared with the exact server text below.
                String message = jsonObject.get("message").getAsString().trim();
                Log.d(TAG, jsonObject.toString());
                if (message.equals("mobile has been registered")) {
                    new AlertDialog.Builder(MobileRegisterActivity.this)
                            .setMessage(R.string.has_been_registered)
                            .setNegativeButton(R.string.cancel,null)
                            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This dialog is the alert's own interface, which shadows the
                                    // outer progress dialog.
                                    dialog.dismiss();
                                    MobileLoginActivity.
                                            launcher(MobileRegisterActivity.this, mobileNumber);
                                }
                            })
                            .show();
                } else {
                    // Any reply other than the registered text, including unexpected messages,
                    // leads to code verification.
                    MobileVerifyActivity.launcher(MobileRegisterActivity.this, mobileNumber);
                }
                // Dismissed once the next step is chosen, so it never covers the alert.
                dialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only logs and closes the dialog; the user stays on this screen
                // without a message.
                Log.d("-- > ", "retrofit error: " + error.getMessage());
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        failedView.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * mobileNumber may be null, and the field is then left blank.
     */
    public static void launcher(Context context, String mobileNumber) {
        Intent intent = new Intent();
        intent.setClass(context, MobileRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(MOBILE_NUMBER_KEY, mobileNumber);
        context.startActivity(intent);
    }


}
