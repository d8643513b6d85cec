/*
 * Checks Facebook login and logout, the login and table-picker popups behind the online button,
 * and the login restored at the next start together with the daily bonus. Each test gets its own
 * local game server, a fixed device id and no Facebook token. newProcess() clears the sign-in
 * singleton and the application's socket, both at setup and again before the second start. The
 * helpers from OnlineTableTest advance the main looper until a condition holds, pick up the next
 * started screen and hand a finished popup's result back to its opener.
 */
package com.quadevio.crash;

import android.provider.Settings;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.quadevio.crash.socketio.auth.AuthClient;

import gameserver.GameServer;
import launch.AppLauncher;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.quadevio.crash.OnlineTableTest.answer;
import static com.quadevio.crash.OnlineTableTest.appUser;
import static com.quadevio.crash.OnlineTableTest.newProcess;
import static com.quadevio.crash.OnlineTableTest.prefs;
import static com.quadevio.crash.OnlineTableTest.started;
import static com.quadevio.crash.OnlineTableTest.stopServerAndAppSocket;
import static com.quadevio.crash.OnlineTableTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J8: the login popup, the Facebook login/out button, the login restored at start and the daily bonus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LoginTest {
    /**
     * Started before each test and stopped after it, so no room or account state leaks between
     * tests.
     */
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(AppLauncher.PORT, 1000, 60);
        // The Facebook user id asserted below, "fbapp-device", contains this device id, so it must
        // be set before the app signs in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "app-device");
        // Without this, a token left from an earlier test would count as an existing Facebook
        // login.
        AccessToken.setCurrentAccessToken(null);
        newProcess();
    }

    @After
    public void stopServer() {
        stopServerAndAppSocket(server);
    }

    @Test
    public void facebookLoginLogoutPopupAndDailyBonusAtNextStart() throws Exception {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        TextView chips = home.findViewById(R.id.userChipsText);
        // The Facebook button is only clicked once the home screen reports online.
        until(() -> home.isOnlineOn);
        // The Facebook button logs in with Facebook...
        home.findViewById(R.id.fbLoginOutBtn).performClick();
        // 100000 chips are shown as "100.00K".
        until(() -> "100.00K".equals(chips.getText().toString()));
        assertEquals("fbapp-device", appUser());
        assertEquals(2, prefs().getInt("authMethod", 0));
        // ...and out again.
        home.findViewById(R.id.fbLoginOutBtn).performClick();
        // Logout takes effect on the click itself: these checks run without advancing the looper.
        assertFalse(AuthClient.getClient().isAuthenticated());
        assertEquals("0", chips.getText().toString());
        assertEquals(0, prefs().getInt("authMethod", -1));

        // "Online" asks how to log in: Facebook, then the table picker.
        home.findViewById(R.id.onlineBtn).performClick();
        FreeCoinActivity login = started(home, FreeCoinActivity.class);
        // The popups opened here carry request code 11 for the login, 12 for the table picker and
        // 10 for the daily bonus.
        assertEquals(11, login.getIntent().getIntExtra("requestCode", 0));
        login.findViewById(R.id.fbLoginBtn).performClick();
        answer(home, login);
        FreeCoinActivity picker = started(home, FreeCoinActivity.class);
        assertEquals(12, picker.getIntent().getIntExtra("requestCode", 0));
        assertEquals("fbapp-device", appUser());
        // The cross closes the picker; passing null works because this handler is called directly.
        picker.selectTableCrossBtnClicked(null);
        answer(home, picker);

        // The next day the app starts again after a private table game: the Facebook login is
        // restored and the server's daily bonus is shown.
        screen.pause().stop().destroy();
        // The server's clock moves one day on, which makes the next sign-in earn the daily bonus.
        server.passTime(Duration.ofDays(1).toMillis());
        newProcess();
        // Written after newProcess() and before the new home screen is built, so its setup reads
        // this value.
        prefs().edit().putInt("lastPlayingMode", 3).commit();
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FreeCoinActivity bonus = started(next, FreeCoinActivity.class);
        assertEquals(10, bonus.getIntent().getIntExtra("requestCode", 0));
        assertEquals("5000", ((TextView) bonus.findViewById(R.id.dailyBonusText)).getText().toString());
        bonus.findViewById(R.id.dailyBonusOkBtn).performClick();
        answer(next, bonus);
        // 100000 start chips plus the 5000 bonus give 105000, shown as "105.00K".
        assertEquals("105.00K", ((TextView) next.findViewById(R.id.userChipsText)).getText().toString());
        assertFalse(next.isPopupActive);
    }
}
