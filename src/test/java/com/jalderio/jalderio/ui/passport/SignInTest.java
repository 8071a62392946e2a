/*
 * Robolectric tests that drive the start, sign-up, sign-in and sign-out screens end to end against
 * the test base's backend. They click views, type into fields and wait for the next activity to be
 * started. Each test begins at the splash, the welcome screen or a directly built activity.
 * Outcomes are read back from shared state: the user info cached in OMApplication, the tokens
 * returned by OAuth through a TokenKeeper for the "password" or "client" grant, and the chat SDK's
 * login state. SMS codes and avatar URLs come from the test server.
 */
package com.jalderio.jalderio.ui.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.EMHXSDKHelper;
import com.jalderio.jalderio.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalderio.jalderio.R;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.AppIntroActivity;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.SplashActivity;
import com.jalderio.jalderio.ui.WelcomeActivity;
import com.jalderio.jalderio.ui.user.UserSpaceActivity;
import com.jalderio.jalderio.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Jobs 1-9 and 61: the start, signing up and in, and being forced offline. */
public class SignInTest extends AppTestBase {

    /**
     * Only the newest toast is read, so each check has to follow the click that raised its toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Resolving ids through the app context makes assertions compare against the same localized
     * text that the screens show.
     */
    private static String string(int id) {
        return app().getString(id);
    }

    @Test
    public void firstRunShowsTheIntro_job1() throws Exception {
        // "is_first_in" is left at its default here, unlike the other splash tests, so the splash
        // routes to the intro and skipping it leads to the welcome screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity intro = open(waitForStart(AppIntroActivity.class));
        click(intro, R.id.tv_skip);
        waitForStart(WelcomeActivity.class);
    }

    @Test
    public void savedTokenSignsInAutomatically_job2() throws Exception {
        // Committing the first-run flag as false keeps the splash from showing the intro, so it
        // chooses between main and welcome by the stored token.
        PreferenceUtils.getInstance(app()).commitBoolean("is_first_in", false);
        signIn("13800000002", "123456");
        // Clearing the cached user after signing in means the username checked below must have
        // been loaded again from the saved token during the start.
        OMApplication.getInstance().setUserInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(MainActivity.class);
        assertEquals("Chen Yu", OMApplication.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void withoutTokenTheSplashLeadsToWelcome_job2() throws Exception {
        PreferenceUtils.getInstance(app()).commitBoolean("is_first_in", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(WelcomeActivity.class);
    }

    @Test
    public void linkOpensTheUserSpace_job3() throws Exception {
        PreferenceUtils.getInstance(app()).commitBoolean("is_first_in", false);
        signIn("13800000001", "123456");
        // The deep link names user 3. The splash must pass it through MainActivity, which then
        // starts the user space with "uid" 3.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalderio://user?id=3"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // Main is opened, not only seen as started, before the user space start is awaited.
        open(waitForStart(MainActivity.class));
        assertEquals(3, waitForStart(UserSpaceActivity.class).getIntExtra("uid", 0));
    }

    @Test
    public void logInWithMobileNumber_job4_job61() throws Exception {
        Activity login = clickOpen(welcome(), R.id.btn_login, MobileLoginActivity.class);
        type(login, R.id.et_mobile_number, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.iv_login);
        waitForStart(RecommendUserListActivity.class);
        // A password login leaves a password-grant token, caches the profile and logs the chat SDK
        // in as user "1".
        assertNotNull(new OAuth(app(), new TokenKeeper("password")).getToken());
        assertEquals("Lin Xiao", OMApplication.getInstance().getUserInfo().getUsername());
        assertTrue(EMHXSDKHelper.getInstance().isLogined());
        assertEquals("1", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void logInRefusesWrongPasswordAndBadFields_job4() throws Exception {
        Activity login = clickOpen(welcome(), R.id.btn_login, MobileLoginActivity.class);
        // Ten digits fail the phone check before any request. The next click fails on the empty
        // password. Only the wrong password reaches the server, and its answer arrives later,
        // hence the waitFor.
        type(login, R.id.et_mobile_number, "1380000000");
        click(login, R.id.iv_login);
        assertEquals(string(R.string.enter_need_phone_number), toast());
        type(login, R.id.et_mobile_number, "13800000001");
        click(login, R.id.iv_login);
        assertEquals(string(R.string.Password_cannot_be_empty), toast());
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.iv_login);
        waitFor(() -> string(R.string.incorrect_username_or_password).equals(toast()));
        // A refused login stores no password token.
        assertNull(new OAuth(app(), new TokenKeeper("password")).getToken());
    }

    @Test
    public void registerWithMobileNumber_job5() throws Exception {
        Activity register = clickOpen(welcome(), R.id.btn_register, MobileRegisterActivity.class);
        type(register, R.id.et_mobile_number, "13900000005");
        click(register, R.id.iv_next);
        Activity verify = open(waitForStart(MobileVerifyActivity.class));
        String code = server.lastSmsCode("13900000005");
        // Types a code that surely differs from the server's: "0000", or "1111" when the real code
        // is "0000".
        type(verify, R.id.et_verifycode, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.iv_next);
        // A wrong code shows a dialog whose negative button is "try again". Pressing it allows the
        // second attempt with the real code.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && string(R.string.try_again).equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        type(verify, R.id.et_verifycode, code);
        click(verify, R.id.iv_next);
        Activity confirm = open(waitForStart(RegistionConfirmActivity.class));

        pickAvatar(confirm);
        type(confirm, R.id.et_username, "New User");
        type(confirm, R.id.et_password, "secret1");
        // A 1930 birthday is refused locally with the too_old toast. The same form then succeeds
        // with 1995.
        type(confirm, R.id.tv_birthday, "1930-01-01");
        chooseGender(confirm);
        click(confirm, R.id.iv_complete);
        assertEquals(string(R.string.too_old), toast());
        type(confirm, R.id.tv_birthday, "1995-05-05");
        click(confirm, R.id.iv_complete);
        waitForStart(RecommendUserListActivity.class);
        assertEquals("New User", OMApplication.getInstance().getUserInfo().getUsername());
        String avatar = OMApplication.getInstance().getUserInfo().getAvatar();
        // The avatar URL points at the test server and answers 200, so the cropped image really
        // was uploaded.
        assertTrue(avatar.startsWith(server.url() + "/"));
        assertEquals(200, ((HttpURLConnection) new URL(avatar).openConnection()).getResponseCode());
    }

    /** The avatar: picked from the gallery, cropped, uploaded. */
    private static void pickAvatar(Activity confirm) throws Exception {
        // Tapping the avatar opens a popup window with a list of sources. Item 1 of that list
        // starts the picker.
        click(confirm, R.id.civ_add_avatar);
        File picked = new File(app().getCacheDir(), "picked.png");
        // An 8 by 8 PNG in the cache directory serves as the image that the gallery returns.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        ListView choices = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_pic_list);
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The activity answers the pick by starting a crop whose EXTRA_OUTPUT names where the
        // result belongs.
        Intent crop = shadowOf(confirm).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No cropper runs, so the picked file is moved to the path that the crop intent asked for
        // before its result is delivered.
        picked.renameTo(new File(cropped.getPath()));
        shadowOf(confirm).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The upload shows a dialog, and its closing marks the end of the upload.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void chooseGender(Activity confirm) {
        // The gender icon opens a list dialog, and row 0 is chosen.
        click(confirm, R.id.iv_choice_gender);
        ListView genders = ShadowAlertDialog.getLatestAlertDialog().getListView();
        genders.performItemClick(genders.getChildAt(0), 0, 0);
    }

    @Test
    public void registerRefusesARegisteredMobile_job5() throws Exception {
        Activity register = clickOpen(welcome(), R.id.btn_register, MobileRegisterActivity.class);
        // This number already belongs to the account that logs in as Lin Xiao, so the dialog says
        // it is registered.
        type(register, R.id.et_mobile_number, "13800000001");
        click(register, R.id.iv_next);
        waitFor(() -> string(R.string.has_been_registered).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void resetForgottenPassword_job6() throws Exception {
        Activity login = clickOpen(welcome(), R.id.btn_login, MobileLoginActivity.class);
        Activity reset = clickOpen(login, R.id.tv_reset_password, ResetPasswordActivity.class);
        type(reset, R.id.et_mobile_number, "13800000003");
        // Asking for a code shows the sent dialog. The code typed next is the one the server
        // recorded for this number.
        click(reset, R.id.iv_get_verifycode);
        waitFor(() -> string(R.string.sent_successfully).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        type(reset, R.id.et_verifycode, server.lastSmsCode("13800000003"));
        type(reset, R.id.et_new_password, "newpass1");
        click(reset, R.id.iv_submit);
        waitFor(() -> string(R.string.password_is_changed).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Confirming returns to the login screen with the number passed as "mobile_number". The
        // final signIn with the new password shows the change took effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("13800000003", waitForStart(MobileLoginActivity.class).getStringExtra("mobile_number"));
        signIn("13800000003", "newpass1");
    }

    @Test
    public void followRecommendedUsers_job7() throws Exception {
        signIn("13800000002", "123456");
        final RecommendUserListActivity recommend = Robolectric.buildActivity(RecommendUserListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) recommend.findViewById(R.id.lv_recommend_user_list)).getRefreshableView();
        // Pull-to-refresh wraps the list adapter with headers, so the recommended users are
        // counted on the wrapped adapter.
        final ListAdapter recommended = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> recommended.getCount() > 0);
        click(recommend, R.id.btn_follow_all);
        waitForStart(MainActivity.class);
        final UserEntity.UserList[] following = new UserEntity.UserList[1];
        // Reads user 2's following list from the server. A failure is rethrown on the callback
        // thread and leaves the slot empty.
        new UserModel(app(), new PasswordGrantHandler(app())).getFollowing(2, new Callback<UserEntity.UserList>() {
            @Override
            public void success(UserEntity.UserList userList, Response response) {
                following[0] = userList;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> following[0] != null);
        // Following all means that every recommended user now appears among those followed.
        assertEquals(recommended.getCount(), following[0].getData().size());
    }

    @Test
    public void aFailedRefreshOfTheRecommendedUsersEnds() throws Exception {
        signIn("13800000002", "123456");
        // The activity is built offline, so its first load fails.
        RecommendUserListActivity recommend = offline(() -> Robolectric.buildActivity(RecommendUserListActivity.class).setup().get());
        final PullToRefreshListView list = (PullToRefreshListView) recommend.findViewById(R.id.lv_recommend_user_list);
        // The list is put into the refreshing state before the pull is triggered by hand. It must
        // leave that state once the request that the pull sent has answered.
        list.setRefreshing();
        recommend.onPullDownToRefresh(list);
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
    }

    @Test
    public void forcedOfflineSignsOut_job8() throws Exception {
        signIn("13800000001", "123456");
        // This broadcast action signs the user out. The app returns to welcome, drops the password
        // token and logs out of chat.
        app().sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
        waitForStart(WelcomeActivity.class);
        assertNull(new OAuth(app(), new TokenKeeper("password")).getToken());
        assertTrue(!EMHXSDKHelper.getInstance().isLogined());
    }

    @Test
    public void refusedTokenForcesOffline_job8() throws Exception {
        PreferenceUtils.getInstance(app()).commitBoolean("is_first_in", false);
        // A token named "stale" with expiry 0 is refused by the server. The splash then clears it
        // and lands on welcome.
        new TokenKeeper("password").keepAccessToken(app(), new Token("stale", 0, null));
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(WelcomeActivity.class);
        assertNull(new OAuth(app(), new TokenKeeper("password")).getToken());
    }

    @Test
    public void refusedClientTokenIsFetchedAgain() throws Exception {
        Activity register = clickOpen(welcome(), R.id.btn_register, MobileRegisterActivity.class);
        // The stale client token is stored after the welcome screen has started.
        new TokenKeeper("client").keepAccessToken(app(), new Token("stale", 0, null));
        type(register, R.id.et_mobile_number, "13900000006");
        click(register, R.id.iv_next);
        // The first tap on next is refused. It only replaces the client token, and no SMS code is
        // sent yet. The second tap, with the new token, sends the code and opens the verify
        // screen.
        waitFor(() -> !"stale".equals(new OAuth(app(), new TokenKeeper("client")).getToken().getAccessToken()));
        assertNull(server.lastSmsCode("13900000006"));
        click(register, R.id.iv_next);
        open(waitForStart(MobileVerifyActivity.class));
        assertNotNull(server.lastSmsCode("13900000006"));
    }

    @Test
    public void signUpThenInWithWeibo_job9() throws Exception {
        Activity welcome = welcome();
        // Weibo sign-up goes through the confirm screen with register_type "weibo" and the
        // password field hidden.
        click(welcome, R.id.btn_weibo);
        Intent intent = waitForStart(RegistionConfirmActivity.class);
        assertEquals("weibo", intent.getStringExtra("register_type"));
        Activity confirm = open(intent);
        assertEquals(View.GONE, confirm.findViewById(R.id.et_password).getVisibility());
        pickAvatar(confirm);
        type(confirm, R.id.tv_birthday, "1990-02-02");
        chooseGender(confirm);
        click(confirm, R.id.iv_complete);
        waitForStart(RecommendUserListActivity.class);

        app().sendBroadcast(new Intent("com.jalderio.jalderio.broadcastpractice.FORCE_OFFLINE"));
        // After the forced sign-out, the same Weibo account goes straight to main as "SINA user".
        Activity welcomeAgain = open(waitForStart(WelcomeActivity.class));
        click(welcomeAgain, R.id.btn_weibo);
        waitForStart(MainActivity.class);
        assertEquals("SINA user", OMApplication.getInstance().getUserInfo().getUsername());
    }
}
