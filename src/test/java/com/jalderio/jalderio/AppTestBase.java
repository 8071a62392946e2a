package com.jalderio.jalderio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.EMApplication;
import com.jalderio.jalderio.base.OMApplication;
import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.common.OAuth;
import com.jalderio.jalderio.common.Token;
import com.jalderio.jalderio.common.service.MusicPlayerService;
import com.jalderio.jalderio.common.TokenKeeper;
import com.jalderio.jalderio.entities.TokenEntity;
import com.jalderio.jalderio.entities.UserStatusEntity;
import com.jalderio.jalderio.entities.UserEntity;
import com.jalderio.jalderio.event.PasswordGrantHandler;
import com.jalderio.jalderio.model.TokenModel;
import com.jalderio.jalderio.model.UserModel;
import com.jalderio.jalderio.ui.MainActivity;
import com.jalderio.jalderio.ui.WelcomeActivity;
import com.jalderio.jalderio.util.ActivityCollectorUtils;
import com.jalderio.jalderio.util.PreferenceUtils;
import com.jalderio.jalderio.util.QiniuUploadUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.litepal.tablemanager.Connector;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Tests run the real screens against the backend replacement, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private Set<Thread> threadsBefore;

    /**
     * The app's singletons outlive Robolectric's per-test application: start each test afresh. The chat replacement
     * would still tell the activities that earlier tests left resumed of new messages.
     */
    @Before
    public void resetSingletons() throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        Field[] singletons = {PreferenceUtils.class.getDeclaredField("instance"), QiniuUploadUtils.class.getDeclaredField("instance"),
                ActivityCollectorUtils.class.getDeclaredField("instance"), Connector.class.getDeclaredField("helper")};
        for (Field singleton : singletons) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        Field listeners = EMChatManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(EMChatManager.getInstance())).clear();
        // Robolectric connects every bound service; give the show list the real player's binder.
        MusicPlayerService player = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MusicPlayerService.class), player.onBind(new Intent()));
    }

    /**
     * A request, upload or download that a test leaves under way would post its answer into the next test's main
     * looper, where it runs with this test's context (and makes the singletons again from it): wait until every
     * thread that the test started, but the backend's own, has finished its work.
     */
    @After
    public void finishLeftoverWork() throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        int idle = 0;
        while (idle < 2) {
            String busy = null;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Thread.State state = thread.getState();
                if (!threadsBefore.contains(thread) && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                        && !thread.getName().equals("backend") && !thread.getName().equals("HTTP-Dispatcher")) {
                    busy = thread.getName();
                }
            }
            assertTrue("still at work: " + busy, busy == null || System.currentTimeMillis() < deadline);
            idle = busy == null ? idle + 1 : 0;
            Thread.sleep(50);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: Retrofit posts its callbacks from its own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The next activity that the app started, created and resumed as Android would. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts an activity of the given class, and returns its intent. */
    public static Intent waitForStart(final Class<? extends Activity> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Clicks a view and lets the main looper run what the click posted (ButterKnife re-enables clicks so). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and opens the activity of the given class that the click starts. */
    public static Activity clickOpen(Activity activity, int id, Class<? extends Activity> type) throws Exception {
        click(activity, id);
        return open(waitForStart(type));
    }

    /** The signed-out landing, once it has fetched the client token that the sign-in steps carry. */
    public static Activity welcome() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> new OAuth(app(), new TokenKeeper("client")).getToken() != null);
        return welcome;
    }

    /** The main screen, once the user's status has come: until then it holds zero counts of its own. */
    public static MainActivity mainWithStatus() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        final UserStatusEntity.Show zero = controller.get().getShowStatus();
        final MainActivity main = controller.setup().get();
        waitFor(() -> main.getShowStatus() != zero);
        return main;
    }

    /** The ME tab's entry of the given id, opened from the main screen. */
    public static Activity meEntry(int entry, Class<? extends Activity> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab_me);
        return clickOpen(main, entry, screen);
    }

    /** Runs one request of the app's models and waits for its answer; a failure is thrown. */
    public static <T> T answer(Consumer<Callback<T>> request) throws Exception {
        final List<T> answer = new ArrayList<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer.add(t);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Makes what the given code makes while the app points at a stopped server: the requests of its models fail. */
    public static <T> T offline(Callable<T> make) throws Exception {
        BackendServer gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, gone.url());
        try {
            return make.call();
        } finally {
            System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Signs a seeded user in as the log-in screen does: password token kept, user and chat login set. */
    public static void signIn(String mobile, String password) throws Exception {
        TokenEntity token = answer(callback -> new TokenModel(app()).fetchPasswordGrantToken(mobile, password, callback));
        new TokenKeeper("password").keepAccessToken(app(), new Token(token.getAccessToken(), 0, null));
        UserEntity.UserObj user = answer(callback -> new UserModel(app(), new PasswordGrantHandler(app())).getCurrentUserInfo(callback));
        OMApplication.getInstance().setUserInfo(user.getData());
        EMApplication.getInstance().setUserName(String.valueOf(OMApplication.getInstance().getUserInfo().getId()));
        EMApplication.getInstance().setPassword("chat");
        EMChatManager.getInstance().login(EMApplication.getInstance().getUserName(), "chat", null);
    }
}
