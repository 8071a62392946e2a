/*
 * Stand-in for the Weibo / WeChat sign-in service (a sign-in service, not rebuilt): it answers a
 * sign-in at once with the platform account of this device and its token, so that the app's own third-party
 * sign-up and sign-in code can run.
 */
package social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.UUID;

public class ThirdPartySignIn {

    public interface Listener {
        void onComplete(String openId, String accessToken, String nickname, String avatarUrl);
    }

    public static void signIn(Context context, final SHARE_MEDIA platform, final Listener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String openId = platform.name().toLowerCase() + "-" + (device == null ? "device" : device);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(openId, UUID.nameUUIDFromBytes(openId.getBytes()).toString(), platform.name() + " user", null);
            }
        });
    }
}
