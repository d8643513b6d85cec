/*
 * Each test gets a local game server on the launcher's port and a fresh app process, and both are
 * stopped afterwards. The test stores a returning guest whose last game was online so that the
 * start signs in. It then checks the home screen's chip text and its five play buttons. Last, it
 * polls until the server's game length and prize table have arrived and checks their values.
 */
package com.quadevio.crash;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import gameserver.GameServer;
import launch.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.quadevio.crash.OnlineTableTest.newProcess;
import static com.quadevio.crash.OnlineTableTest.stopServerAndAppSocket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J0: the app starts through MainApplication and HomeActivity and takes the server's config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeActivityTest {
    GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(AppLauncher.PORT);
        newProcess();
    }

    @After
    public void stopServer() {
        stopServerAndAppSocket(server);
    }

    @Test
    public void startShowsHomeScreenAndReceivesServerConfig() throws Exception {
        // A returning guest whose last game was online: the start logs in again, which connects.
        RuntimeEnvironment.getApplication().getSharedPreferences("enter", 0).edit()
                .putInt("lastPlayingMode", 1).putInt("authMethod", 1).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getApplication() instanceof MainApplication);
        assertEquals("0", ((TextView) home.findViewById(R.id.userChipsText)).getText().toString());
        for (int id : new int[]{R.id.onlineBtn, R.id.onlinePracticeBtn, R.id.privateRoomBtn, R.id.bluetoothBtn, R.id.offlineBtn})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());

        // The config arrives on the socket's thread, which sets the fields before it saves them.
        SharedPreferences prefs = home.getSharedPreferences("enter", 0);
        // Runs AppLauncher.run(100) at most 100 times, stopping once both the field and the saved
        // prize count match; waiting on the field alone could pass before the preferences are
        // written, because the fields are set first.
        for (int i = 0; i < 100 && (home.onlineGameLength != 10 || prefs.getInt("tablePrizesSize", 0) != 4); i++)
            AppLauncher.run(100);
        // Checked only after the config has arrived, since the config comes over that same socket.
        assertTrue(((MainApplication) home.getApplication()).isSocketConnected());
        assertEquals(10, home.onlineGameLength);
        assertEquals(4, prefs.getInt("tablePrizesSize", 0));
        assertEquals(5000, prefs.getInt("tablePrize0", 0));
    }
}
