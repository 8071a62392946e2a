/*
 * Checks that TokenKeeper stores a Token per grant name, encrypted under the Settings.Secure
 * ANDROID_ID, and that OAuth reads and clears it through a keeper. The device id is set before the
 * first keep because the test later changes it to show that a stored token depends on it.
 */
package com.jalderio.jalderio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tokens are kept per grant, encrypted under the device id. */
@RunWith(RobolectricTestRunner.class)
public class TokenKeeperTest {

    @Test
    public void keepsReadsBackAndClearsATokenUnderTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");
        TokenKeeper keeper = new TokenKeeper("password");
        assertNull(keeper.readAccessToken(app));
        keeper.keepAccessToken(app, new Token("access", 3600, "refresh"));

        // A keeper built from "Password" reads back what the "password" keeper stored, while one
        // built from "client" finds nothing, so the grant name picks the stored entry.
        Token token = new OAuth(app, new TokenKeeper("Password")).getToken();
        assertEquals("access", token.getAccessToken());
        assertEquals(3600, token.getExpires());
        assertEquals("refresh", token.getRefreshToken());
        assertNull(new TokenKeeper("client").readAccessToken(app));

        // Under another ANDROID_ID the same keeper reads null. The first id is restored before
        // clearing, so the last null means the token was removed, not just unreadable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-two");
        assertNull(keeper.readAccessToken(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");
        new OAuth(app, keeper).clearToken();
        assertNull(keeper.readAccessToken(app));
    }
}
