/*
 * Checks the verification code the server sent to a mobile number and, on a match, moves on to
 * registration confirmation. onCreate reads the number from the launch intent, keeps it in a field
 * and shows it split into three dash-separated groups. A click on next validates the
 * four-character code, and onValidationSucceeded posts the number and code through a client-grant
 * UserModel. A "not matched" reply opens a dialog offering to retry or go back to request a new
 * code, and "matched" launches RegistionConfirmActivity.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.text.MessageFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MobileVerifyActivity extends OMActivity implements View.OnClickListener, Validator.ValidationListener {

    private static final String TAG = MobileVerifyActivity.class.getSimpleName();

    private static final String MOBILE_NUMBER_KEY = "mobile_number";

    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;

    @InjectView(R.id.tv_mobile_number)
    TextView mobileNumberView;
    /**
     * Required first, then exactly 4 characters, so "123" and "12345" both show the correct-code
     * message.
     */
    @Required(order = 1, messageResId = R.string.enter_verification_code)
    @TextRule(order = 2, minLength = 4, maxLength = 4, messageResId = R.string.enter_correct_code)
    @InjectView(R.id.et_verifycode)
    EditText verifycodeView;

    Validator validator;

    /**
     * Kept from the launch intent because the check request below needs the number as well as the
     * code.
     */
    String mobileNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verify);
        ButterKnife.inject(this);

        validator = new Validator(this);
        validator.setValidationListener(this);
        // The number must be non-null and at least 7 characters long, or the substring calls
        // throw. For "13812345678" the parts are "138", "1234" and "5678", shown as
        // "138-1234-5678".
        mobileNumber = getIntent().getStringExtra(MOBILE_NUMBER_KEY);
        MessageFormat messageFormat = new MessageFormat("{0}-{1}-{2}");
        String[] mobileString = new String[3];

        mobileString[0] = mobileNumber.substring(0, 3);
        mobileString[1] = mobileNumber.substring(3, 7);
        mobileString[2] = mobileNumber.substring(7);

        // The String array is used as the MessageFormat argument list, filling {0}, {1} and {2} in
        // order.
        mobileNumberView.setText(messageFormat.format(mobileString));

        titleView.setText(getString(R.string.verify_code));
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

        // The check request is only sent once the code rules pass.
        validator.validate();
    }

    @Override
    public void onValidationSucceeded() {
        final String verifyCode = verifycodeView.getText().toString().trim();
        // A new model is built for every attempt. No progress dialog is shown while the check
        // runs.
        UserModel userModel = new UserModel(this, new ClientGrantHandler(this));
        userModel.mobileVerifyCheck(mobileNumber, verifyCode, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String message = jsonObject.get("message").getAsString();
                // Exact, untrimmed comparison with the server text; a reply other than the two
                // handled here does nothing.
                if (message.equals("not matched")) {
                    LinearLayout layout = new LinearLayout(MobileVerifyActivity.this);
                    TextView textView = new TextView(MobileVerifyActivity.this);
                    textView.setText(getString(R.string.enter_correct_code));
                    textView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (textView.getTextSize() * 5));
                    layout.addView(textView, params);
                    layout.setGravity(Gravity.CENTER);
                    new AlertDialog.Builder(MobileVerifyActivity.this)
                            .setView(layout)
                            .setPositiveButton(getString(R.string.send_again),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Send again" finishes this screen and returns to the
                                            // previous one in the back stack, where a new code can
                                            // be requested.
                                            finish();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.try_again), null)
                            .show();
                } else if (message.equals("matched")) {

                    // Passes the mobile register type and the number; the three remaining
                    // arguments are null for this path.
                    RegistionConfirmActivity.launcher(MobileVerifyActivity.this,
                            Constant.RegisterType.Mobile, mobileNumber, null, null, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is only logged, and the user gets no feedback.
                Log.d(TAG, "retrofit error -- > " + error.getMessage());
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
     * Unlike the other launchers, a null or short number here makes onCreate throw, so callers
     * must pass the full number.
     */
    public static void launcher(Context context, String mobileNumber) {
        Intent intent = new Intent();
        intent.setClass(context, MobileVerifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(MOBILE_NUMBER_KEY, mobileNumber);
        context.startActivity(intent);
    }

}
