/*
 * Lets a user reset a password by phone. One button asks the server to send a verification code,
 * and the other validates the form and submits the number, the code and the new password. onClick
 * stores the trimmed phone number in mobileNumber on every click, and the submit path reaches
 * onValidationSucceeded through that same click, so the stored number is always fresh. Server
 * replies are told apart by the "message" string in the JSON body. The result dialogs can open
 * registration or login with the number filled in.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordActivity extends OMActivity implements View.OnClickListener, Validator.ValidationListener {
    final static String TAG = ResetPasswordActivity.class.getSimpleName();
    UserModel userModel;
    Validator validator;
    /**
     * This value is set at the start of each onClick and read later by the submit request and by
     * the dialog buttons that open registration or login.
     */
    String mobileNumber;
    @InjectView(R.id.tv_toolbar_title)
    TextView titleView;
    /**
     * Saripaar checks rules in their order values, so an empty number reports the required message
     * first. A 10-character entry then fails the exact-11 length rule.
     */
    @Required(order = 1, messageResId = R.string.enter_need_phone_number)
    @TextRule(order = 2, minLength = 11, maxLength = 11, messageResId = R.string.enter_right_phone_number)
    @InjectView(R.id.et_mobile_number)
    EditText mobileNumberView;
    /**
     * The code must be exactly 4 characters, checked after the phone rules (orders 3 and 4).
     */
    @Required(order = 3, messageResId = R.string.enter_verification_code)
    @TextRule(order = 4, minLength = 4, maxLength = 4, messageResId = R.string.enter_correct_code)
    @InjectView(R.id.et_verifycode)
    EditText verifycodeView;
    /**
     * The new password is checked last and must be 6 to 12 characters long.
     */
    @Required(order = 5, messageResId = R.string.new_password)
    @TextRule(order = 6, minLength = 6, maxLength = 12, messageResId = R.string.password_error)
    @InjectView(R.id.et_new_password)
    EditText newPasswordView;
    /**
     * The same dialog instance is reused for every verification-code request.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        ButterKnife.inject(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        // This model is built with a ClientGrantHandler, while the recommend screen's model uses a
        // PasswordGrantHandler.
        userModel = new UserModel(this, new ClientGrantHandler(this));
        titleView.setText(R.string.reset_password);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new ProgressDialog(this);
    }

    @OnClick({R.id.iv_get_verifycode, R.id.iv_submit})
    @Override
    public void onClick(View v) {
        // The number is read before the switch so both branches see the current input.
        mobileNumber = mobileNumberView.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_get_verifycode:
                // The get-code button checks only that the number is not empty; the length rules
                // run only when the form is submitted.
                if (mobileNumber.equals("")) {
                    Toast.makeText(this, R.string.enter_need_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.setMessage(getString(R.string.Fetching));
                    dialog.show();
                    userModel.passwordResetVerifySend(mobileNumber, new Callback<JsonObject>(){
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            // The dialog is dismissed before the message is inspected, so it
                            // closes for any successful HTTP reply.
                            dialog.dismiss();
                            if (jsonObject.has("message")) {
                                String message = jsonObject.get("message").getAsString();
                                // Only three message strings are handled; any other message, or a
                                // body with no "message" key, shows nothing.
                                if (message.equals("mobile has not been registered")) {
                                    new AlertDialog.Builder(ResetPasswordActivity.this)
                                            .setTitle(R.string.prompt)
                                            .setMessage(getString(R.string.you_are_not_registered))
                                            .setPositiveButton(R.string.try_again, null)
                                            .setNegativeButton(R.string.register_now,
                                                    new DialogInterface.OnClickListener(){
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The registration screen receives the number the
                                                            // user already typed.
                                                            MobileRegisterActivity.launcher(ResetPasswordActivity.this, mobileNumber);
                                                        }
                                                    })
                                            .show();

                                } else if (message.equals("mobile format is no valid")) {
                                    // 不做处理
                                } else if (message.equals("Succeed")) {
                                    new AlertDialog.Builder(ResetPasswordActivity.this)
                                            .setMessage(getString(R.string.sent_successfully))
                                            .setPositiveButton(R.string.ok, null)
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            dialog.dismiss();
                            Log.d(TAG, "failure -- > " + error.getMessage());
                        }
                    });
                }
                break;
            case R.id.iv_submit:
                // validate runs the annotated rules and answers through onValidationSucceeded or
                // onValidationFailed.
                validator.validate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {
        // mobileNumber was refreshed by the onClick that led here, so all three values come from
        // the current form.
        String verifycodeNumber = verifycodeView.getText().toString().trim();
        String newPassword = newPasswordView.getText().toString().trim();
        userModel.passwordReset(mobileNumber, verifycodeNumber, newPassword, new Callback<JsonObject>(){
            @Override
            public void success(JsonObject jsonObject, Response response) {
                if (jsonObject.has("message")) {
                    String message = jsonObject.get("message").getAsString().trim();
                    // "not matched" means the code was wrong and is reported with the same message
                    // as the code-length rule. "Succeed" offers login with the number prefilled,
                    // and any other message is ignored.
                    if (message.equals("not matched")) {
                        Toast.makeText(ResetPasswordActivity.this, R.string.enter_correct_code, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Succeed")) {
                        new AlertDialog.Builder(ResetPasswordActivity.this)
                                .setTitle(R.string.prompt)
                                .setMessage(getString(R.string.password_is_changed))
                                .setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MobileLoginActivity.launcher(ResetPasswordActivity.this, mobileNumber);
                                    }
                                })
                                .show();

                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure is only logged; the user sees no message.
                Log.d(TAG, "failure -- > " + error.getMessage());
            }
        });


    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        failedView.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
