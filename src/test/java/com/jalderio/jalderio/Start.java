/*
 * Polls in a loop: each pass lets the main looper run 100 ms of posted work, then asks
 * AppTestBase.next for an activity the app has started since, builds and resumes it, and prints
 * it. Earlier screens are not finished; screen tracks only the newest one.
 */
package com.jalderio.jalderio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalderio.jalderio.base.OMConfig;
import com.jalderio.jalderio.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/**
 * The start (README): runs the backend replacement on this machine, launches SplashActivity under
 * Robolectric, follows the screens that the app opens for a while, and prints each one with its
 * texts. Run with: mvn -B test -Dtest=Start [-Dstart.seconds=10]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // start.port picks a fixed port; the default 0 lets the server take any free one.
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0));
        // Set before the splash is built, so the app's requests go to this server.
        System.setProperty(OMConfig.ENDPOINT_PROPERTY, server.url());
        System.out.println("backend: " + server.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Example: -Dstart.seconds=3 sets the deadline 3000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity next = AppTestBase.next();
            if (next != null) {
                screen = next;
                print(screen);
            }
            Thread.sleep(50);
        }
        System.out.println("reached: " + screen.getClass().getSimpleName());
        server.stop();
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Invisible and gone subtrees are skipped whole, so only texts a user could see are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
