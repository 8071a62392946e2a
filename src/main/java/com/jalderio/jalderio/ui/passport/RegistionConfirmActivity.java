/*
 * Collects the rest of a new account's profile (avatar, username, password, birthday, gender,
 * optional inviter id), then registers, logs in and signs into the chat service in that order.
 * launcher packs the register type, number, username, third-party token and avatar URL into the
 * intent that onCreate reads back. For weibo and weixin the password field is hidden, the
 * third-party token is used as the password, and a given social avatar is downloaded and uploaded
 * again. Clicks go through onClick, and the complete button runs the Saripaar validator, whose
 * success callback drives the register, token storage, chat login and navigation chain. Avatar
 * picking goes through SelectPicPopupWindow, Crop and QiniuUploadUtils, whose returned key becomes
 * avatarUrl, which registration requires.
 */
package com.jalderio.jalderio.ui.passport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bugsnag.android.Bugsnag;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.EMApplication;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMActivity;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.Constant;
import com.jalderio.jalderio.common.CropPhoto;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.common.qualified.AuthType;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.entities.info.UserInfo;
import com.jalderio.jalderio.event.ClientGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.LogUtils;
import com.jalderio.jalderio.util.MD5Utils;
import com.jalderio.jalderio.util.QiniuUploadUtils;
import com.jalderio.jalderio.widget.SelectPicPopupWindow;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;
import com.sromku.simple.storage.Storage;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistionConfirmActivity extends OMActivity  implements View.OnClickListener,
        SelectPicPopupWindow.SelectPicPopupWindowDelegate, CropPhoto.CropPhotoInterface, Validator.ValidationListener {

    private static final String TAG = LogUtils.makeLogTag( RegistionConfirmActivity.class );

    /**
     * Intent extra keys shared by launcher, which writes them, and onCreate, which reads them.
     */
    static final String USERNAME_KEY = "username";
    static final String REGISTER_TYPE = "register_type";
    static final String NUMBER_KEY = "number";
    static final String THIRD_PARTY_TOKEN_KEY = "third_party_token";
    static final String AVATAR_URL_KEY = "avatar_url";

    /**
     * Phone number or third-party id. After registration succeeds it gets a social prefix and is
     * then used as the login name.
     */
    String number;
    String username;
    String password;
    String gender;
    /**
     * Starts as the intent's URL and is replaced by the upload key after a successful upload.
     * While it is empty, registration stops with a toast.
     */
    String avatarUrl;
    String registerType;
    String thirdPartyToken;

    /**
     * Progress dialog shared by the avatar uploads. Registration makes its own local dialog.
     */
    ProgressDialog dialog;
    SelectPicPopupWindow popupWindow;

    /**
     * Reused by the date picker to build the chosen date before formatting.
     */
    Calendar calendar;
    /**
     * Captured once in onCreate. Both age checks subtract the birth year from it.
     */
    int currentYear;

    @InjectView( R.id.tv_toolbar_title )
    TextView titleView;

    @InjectView( R.id.civ_add_avatar )
    CircleImageView avatarView;

    /**
     * Saripaar checks rules in ascending order and reports only the first failure, so an empty
     * username is reported before a length over 15.
     */
    @InjectView( R.id.et_username )
    @Required( order = 1, messageResId = R.string.User_name_cannot_be_empty )
    @TextRule( order = 2, maxLength = 15, messageResId = R.string.User_name_too_lang )
    EditText usernameView;

    /**
     * After the required check, the trimmed password must be 6 to 12 characters long.
     */
    @InjectView( R.id.et_password )
    @Required( order = 3, messageResId = R.string.Password_cannot_be_empty )
    @TextRule( order = 4, minLength = 6, maxLength = 12, messageResId = R.string.password_error )
    EditText passwordView;

    /**
     * The birthday and gender text views are required, so clearing them (as the date picker does
     * for an out-of-range age) blocks validation.
     */
    @InjectView( R.id.tv_birthday )
    @Required( order = 5, messageResId = R.string.fill_out_form )
    TextView birthdayView;

    @InjectView( R.id.tv_gender )
    @Required( order = 6, messageResId = R.string.fill_out_form )
    TextView genderView;

    @InjectView( R.id.et_recommend_user )
    EditText invitedIdView;

    Validator validator;
    UserModel userModel;

    /**
     * Handed to the crop helper through getCropConfig.
     */
    private CropPhoto.CropPhotoConfig cropPhotoConfig = new CropPhoto.CropPhotoConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registion_confirm);
        // Injection must run before any of the view fields below are touched.
        ButterKnife.inject(this);
        validator = new Validator(this);
        validator.setValidationListener(this);
        dialog = new ProgressDialog(this);

        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        Intent intent = getIntent();
        number = intent.getStringExtra( NUMBER_KEY );
        username = intent.getStringExtra(USERNAME_KEY);
        registerType = intent.getStringExtra(REGISTER_TYPE);
        thirdPartyToken = intent.getStringExtra(THIRD_PARTY_TOKEN_KEY);
        avatarUrl = intent.getStringExtra(AVATAR_URL_KEY);

        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
            usernameView.setSelection(username.length());
        }

        // registerType arrives lower-cased from launcher, so these literal comparisons match that
        // form.
        if (registerType.equals("weibo") || registerType.equals("weixin")) {
            passwordView.setVisibility(View.GONE);
            ImageView passwordLineView = (ImageView) findViewById(R.id.iv_password_line);
            passwordLineView.setVisibility(View.GONE);
            // Social accounts register and later log in with the third-party token in place of a
            // typed password.
            password = thirdPartyToken;

            if (!TextUtils.isEmpty(avatarUrl)) {
                // The dialog stays up until the load or the upload ends. Every listener path below
                // dismisses it.
                dialog.setMessage( getString( R.string.generating ) );
                dialog.show();

                DisplayImageOptions options = OMApplication.getDisplayImageOptions(R.drawable.placeholder_avatar);
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView, options, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Re-upload the social avatar so the account uses our own storage url
                        String filename = "social_avatar.jpg";
                        Storage storage = OMApplication.getInstance().getStorageInstance();
                        // The loaded bitmap is written to storage so that the uploader can work
                        // from a file path.
                        storage.createFile("cache/audio", filename, loadedImage);
                        String filePath = storage.getFile("cache/audio", filename).getPath();
                        QiniuUploadUtils uploader = QiniuUploadUtils.getInstance(RegistionConfirmActivity.this);
                        uploader.uploadFile(filePath, new QiniuUploadUtils.QiniuUploadListener() {
                            @Override
                            public void onSuccess(String key) {
                                LogUtils.LOGD(TAG, "social avatar upload success, url: " + key);
                                // The uploaded key replaces the social URL, and this key is what
                                // register sends.
                                avatarUrl = key;
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        dialog.dismiss();
                    }
                });
            }
        }

        // Created here, but it only calls back into this activity between onResume and onPause,
        // when the delegate is set.
        this.popupWindow = new SelectPicPopupWindow( this );
        titleView.setText(R.string.fill_in_infomation);
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon( R.drawable.back );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ClientGrantHandler is given this activity as context for the model's requests.
        userModel = new UserModel(this, new ClientGrantHandler(this));
    }

    @Override
    @OnClick({ R.id.civ_add_avatar, R.id.iv_choice_birthday, R.id.iv_choice_gender, R.id.iv_complete })
    public void onClick(View v) {
        // The four ids match the ones wired in the view injector.
        switch (v.getId()) {
            case R.id.civ_add_avatar:
                popupWindow.popup(v);
                break;
            case R.id.iv_choice_birthday:
                LogUtils.LOGD(TAG, "month: " + Calendar.MONTH);
                LogUtils.LOGD(TAG, "day of month: " + Calendar.DAY_OF_MONTH);
                // Chosen dates are checked right away, then checked again on submit in
                // onValidationSucceeded.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Age counts whole calendar years only. For example, a birth year of
                        // currentYear - 12 gives 12 and is accepted, whatever the month and day.
                        int age = currentYear - year;
                        LogUtils.LOGD(TAG, "age: " + age);
                        calendar.set(year, monthOfYear, dayOfMonth);
                        final String format = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat( format, Locale.US );
                        // Accepted ages run from 12 to 90 inclusive. Outside that range the field
                        // is cleared, so the required rule fails later.
                        if (age < 12) {
                            Toast.makeText(RegistionConfirmActivity.this, getString(R.string.Not_less_than) + " 12 " + getString(R.string.years_old), Toast.LENGTH_SHORT).show();
                            birthdayView.setText("");
                        } else if (age > 90) {
                            Toast.makeText(RegistionConfirmActivity.this, R.string.too_old, Toast.LENGTH_SHORT).show();
                            birthdayView.setText( "" );
                        } else {
                            birthdayView.setText(sdf.format(RegistionConfirmActivity.this.calendar.getTime()));
                        }
                    }
                }, currentYear - 12 + 2, Calendar.JANUARY , 1);
                datePickerDialog.show();
                break;
            case R.id.iv_choice_gender:
                final String[] genders = getResources().getStringArray(R.array.gender);
                AlertDialog.Builder genderDialog = new AlertDialog.Builder(this);
                genderDialog.setTitle(R.string.select_gender);
                genderDialog.setCancelable(false);
                // -1 opens the list with nothing preselected, and picking an item applies it and
                // closes the dialog.
                genderDialog.setSingleChoiceItems(genders, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderView.setText(genders[which]);
                        // The first two array entries map to the server values male and female.
                        switch (which) {
                            case 0:
                                gender = "male";
                                break;
                            case 1:
                                gender = "female";
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                // A null listener means Cancel only closes the dialog and leaves the earlier
                // choice in place.
                genderDialog.setNegativeButton(R.string.cancel, null);
                genderDialog.create().show();
                break;
            case R.id.iv_complete:
                // The validator calls back either onValidationSucceeded or onValidationFailed.
                validator.validate();
                break;
        }
    }

    @Override
    public void onValidationSucceeded() {

        username = usernameView.getText().toString().trim();
        // Only mobile sign-ups read the password field. Social types keep the token set in
        // onCreate.
        if (registerType.equals("mobile")) {
            password = passwordView.getText().toString().trim();
        }
        String invitedId = null;

        // A blank inviter field is sent as null, not as an empty string.
        if (!invitedIdView.getText().toString().trim().equals("")) {
            invitedId = invitedIdView.getText().toString().trim();
        }
        final String birthday = birthdayView.getText().toString().trim();
        final String format = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        try {
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year that the age
            // check uses.
            Date birthdayDate = dateFormat.parse(birthday);
            int year = birthdayDate.getYear() + 1900;
            int age = currentYear - year;
            if (age < 12) {
                Toast.makeText(this, getString(R.string.Not_less_than) + " 12 " + getString(R.string.years_old), Toast.LENGTH_SHORT).show();
                return;
            }

            if (age > 90) {
                Toast.makeText(this, getString(R.string.too_old), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Registration needs an uploaded avatar key, either from the social re-upload or from the
        // crop upload.
        if (TextUtils.isEmpty(avatarUrl)) {
            Toast.makeText(this, R.string.fill_out_form, Toast.LENGTH_SHORT).show();
        } else {
            // This local dialog shadows the field, so the callbacks below dismiss this one.
            final ProgressDialog dialog = new ProgressDialog( this );
            dialog.setMessage(getString(R.string.creating));
            dialog.show();
            userModel.register(username, password, birthday, gender, avatarUrl, registerType, number, invitedId, new Callback<UserEntity.UserObj>() {
                @Override
                public void success(UserEntity.UserObj userObj, Response response) {
                    final UserInfo userInfo = userObj.getData();
                    // A response counts as a registration only when it carries user data with a
                    // positive id. Anything else is reported to Bugsnag.
                    if (userInfo != null && userInfo.getId() > 0) {
                        OMApplication.getInstance().setUserInfo(userInfo);

                        LogUtils.LOGD(TAG, "register type: " + registerType);
                        // Social accounts log in with a prefixed third-party id
                        switch (registerType) {
                            case "weixin":
                                number = "__weixin_id." + number;
                                break;
                            case "weibo":
                                number = "__weibo_id." + number;
                                break;
                        }

                        MobclickAgent.onEvent(RegistionConfirmActivity.this, "register_id");
                        // Logs in right away with the same, possibly prefixed, number and password
                        // to get an access token.
                        userModel.login(number, password, new Callback<TokenEntity>() {
                            @Override
                            public void success(TokenEntity tokenEntity, Response response) {

                                // The token is kept under the password grant type, even for social
                                // sign-ups.
                                Token savedToken = new Token(tokenEntity.getAccessToken(), tokenEntity.getExpires(), tokenEntity.getRefreshToken());

                                TokenKeeper tokenKeeper = new TokenKeeper(AuthType.AUTH_TYPE_PASSWORD);
                                tokenKeeper.keepAccessToken( RegistionConfirmActivity.this, savedToken );

                                Log.d( TAG, "oauthClien -- > I have a PASSWORD GRANT token" );
                                EMApplication.getInstance().setCurrentUserNick(userInfo.getUsername());
                                // The chat username is the numeric user id as text. The chat
                                // password is a fixed prefix plus that id, run through
                                // MD5Utils.GetMD5Code.
                                final String hxUsername = String.valueOf(userInfo.getId());
                                String backMd5Str = "YOUR_HX_PASSWORD_SALT" + hxUsername;
                                final String hxPassword = MD5Utils.GetMD5Code(backMd5Str, true);

                                EMChatManager.getInstance().login( hxUsername, hxPassword, new EMCallBack() {

                                    @Override
                                    public void onSuccess() {

                                        LogUtils.LOGD(TAG, "chat login success");

                                        // Both credentials are stored before groups and
                                        // conversations are loaded.
                                        EMApplication.getInstance().setUserName(hxUsername);
                                        EMApplication.getInstance().setPassword(hxPassword);
                                        try {
                                            EMGroupManager.getInstance().loadAllGroups();
                                            EMChatManager.getInstance().loadAllConversations();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // If loading fails, the user gets a toast and a
                                            // FORCE_OFFLINE broadcast and the method returns
                                            // without navigating.
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    LogUtils.LOGD( TAG, "get group error" );
                                                    dialog.dismiss();
                                                    Toast.makeText(RegistionConfirmActivity.this.getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                                                    Intent stopIntent = new Intent( "com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE" );
                                                    sendBroadcast( stopIntent );
                                                }
                                            });
                                            return;
                                        }

                                        // A failed nickname update is only logged and does not
                                        // block navigation.
                                        boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(userInfo.getUsername());
                                        if (!updatenick) {
                                            Log.e( TAG, "update current user nick fail" );
                                        }

                                        dialog.dismiss();

                                        // Finishes the activities ActivityCollectorUtils tracks
                                        // before opening the recommended-user list as the next
                                        // screen.
                                        ActivityCollectorUtils collectorUtils = ActivityCollectorUtils.getInstance();
                                        collectorUtils.finishAll();
                                        RecommendUserListActivity.launcher( RegistionConfirmActivity.this );
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        LogUtils.LOGD(TAG, "chat login error, username: " + hxUsername);
                                        LogUtils.LOGD(TAG, "chat login error: " + message);
                                        dialog.dismiss();
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                Toast.makeText(RegistionConfirmActivity.this, "聊天服务器登录失败", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent( "com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE" );
                                                sendBroadcast( intent );

                                            }
                                        });

                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                });

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dialog.dismiss();
                                Log.d(TAG, "oauthClien -- > failure error info:  " + error.getMessage());
                            }
                        });
                    } else {
                        dialog.dismiss();
                        try {
                            // The report lists every registration field except the password and
                            // inviter id.
                            String errorMessage = String.format( "register error: username: %s, birthday: %s, " +
                                            "gender: %s, avatarUrl: %s, registerType: %s, number: %s",
                                    username, birthday, gender, avatarUrl, registerType, number );
                            RuntimeException e = new RuntimeException( errorMessage );
                            Bugsnag.notify( e );
                        } catch (Exception e) {
                        }

                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    LogUtils.LOGD( TAG, "retrofit error -- > " + error.getMessage() );
                }
            });
        }

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Focuses the first failing view and shows that rule's message.
        String message = failedRule.getFailureMessage();

        failedView.requestFocus();
        Toast.makeText( this, message, Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void doCamera() {
        // The camera result comes back under CropPhoto.REQUEST_CAMERA and is handled in the last
        // branch of onActivityResult.
        Uri imageUri = CropPhoto.CropPhotoUtils.buildUri();
        LogUtils.LOGD( TAG, "-- CropPhoto.CropPhotoUtils.imageUri --" + imageUri );
        Intent intentCam  = CropPhoto.CropPhotoUtils.buildCaptureIntent(imageUri);
        startActivityForResult(intentCam, CropPhoto.REQUEST_CAMERA);
    }

    @Override
    public void doGallery() {
        // The gallery result comes back under Crop.REQUEST_PICK.
        Crop.pickImage( this );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Results route in three ways: a successful pick goes to cropping, any crop result goes to
        // handleCrop, and all other codes, including the camera's, go to CropPhoto.
        if ( requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK ) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else {
            CropPhoto.CropPhotoUtils.handleResult(this, requestCode, resultCode, data);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory and is forced
        // square.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop falls through both branches and does nothing.
        if (resultCode == RESULT_OK) {
            onImageCropped(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImageCropped(final Uri uri) {
        // Both the crop library and CropPhoto deliver here.
        LogUtils.LOGD( TAG, "Crop uri in path: " + uri.getPath() );
        File f = new File(uri.getPath());
        // Uploads only when the cropped file exists at the URI's path. Otherwise a toast says the
        // file could not be fetched.
        if (!f.exists()) {
            Toast.makeText(this, "文件获取失败", Toast.LENGTH_SHORT).show();
        } else {
            dialog.setMessage( getString( R.string.generating ) );
            dialog.show();
            QiniuUploadUtils uploader = QiniuUploadUtils.getInstance(this);
            uploader.uploadFile(uri.getPath(), new QiniuUploadUtils.QiniuUploadListener() {
                @Override
                public void onSuccess(String key) {
                    dialog.dismiss();
                    LogUtils.LOGD(TAG, "avatar url: " + key);
                    // The preview changes only after the upload succeeds, so the avatar shown
                    // always matches avatarUrl.
                    avatarUrl = key;
                    avatarView.setImageBitmap(CropPhoto.CropPhotoUtils.decodeUriAsBitmap(RegistionConfirmActivity.this, uri));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    dialog.dismiss();
                    // On error avatarUrl keeps its previous value, and the failure is only logged.
                    String message = String.format("qiniu upload error code: %d; msg: %s", errorCode, msg);
                    LogUtils.LOGD(TAG, message);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    @Override
    public void onImageCanceled() {

    }

    @Override
    public void onImageFailed(String message) {

    }

    @Override
    public CropPhoto.CropPhotoConfig getCropConfig() {
        return this.cropPhotoConfig;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate is set while the activity is visible and cleared in onPause, so popup
        // choices reach only a resumed activity.
        this.popupWindow.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.popupWindow.setDelegate(null);
    }

    public static void launcher( Context context,
                                 Constant.RegisterType registerType,
                                 String number,
                                 String username,
                                 String thirdPartyToken,
                                 String avatarUrl ) {
        Intent intent = new Intent();
        intent.setClass(context, RegistionConfirmActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION stops the caller from receiving onUserLeaveHint when this
        // screen opens.
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
        // The enum's text is lower-cased before it is stored, and onCreate and
        // onValidationSucceeded compare it with lower-case literals.
        intent.putExtra(REGISTER_TYPE, registerType.toString().toLowerCase());
        intent.putExtra(NUMBER_KEY, number);
        intent.putExtra(USERNAME_KEY, username);
        intent.putExtra(THIRD_PARTY_TOKEN_KEY, thirdPartyToken);
        intent.putExtra(AVATAR_URL_KEY, avatarUrl);
        context.startActivity(intent);
    }
}
