/*
 * Tests private tables end to end against a local GameServer that is started before each test and
 * stopped after it. Each test drives the app's screens through Robolectric. The flow goes from
 * home, through CreateJoinActivity and TableSelectActivity, to OnlineGameActivity. `next` stands
 * in for the system and starts whichever screen the previous one launched. A Peer, a separate
 * socket.io client on its own connection, fills the other seat and plays by the protocol. A table
 * number is the room id times ten plus the player count, so `number / 10` and `number % 10` split
 * it back.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadevio.crash.socketio.auth.AuthClient;

import gameserver.GameServer;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import launch.AppLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.quadevio.crash.OnlineTableTest.newProcess;
import static com.quadevio.crash.OnlineTableTest.stopServerAndAppSocket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: private tables, created and joined through CreateJoinActivity and TableSelectActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PrivateTableTest {
    /**
     * Set in startServer and handed to stopServerAndAppSocket after each test, so every test gets
     * its own server.
     */
    GameServer server;

    @Before
    public void startServer() throws Exception {
        // The game later expects COUNT_DOWN_LIFE_CIRCLE to read 5, which is the last argument
        // passed here.
        server = GameServer.start(AppLauncher.PORT, 4000, 5);
        newProcess();   // one login per app start
    }

    @After
    public void stopServer() {
        // Stops the app's socket as well as the server, so the next test's fresh process does not
        // reuse a dead connection.
        stopServerAndAppSocket(server);
    }

    @Test
    public void createByButtonsJoinByNumberAndPlayToGameOver() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the home screen a simulated second to finish its start-up work before the button
        // is tapped.
        AppLauncher.run(1000);
        home.findViewById(R.id.privateRoomBtn).performClick();
        // The private room button first opens a login popup for a result; the test builds it, taps
        // guest login, then hands the popup's result back to home, as the system would.
        Intent popup = shadowOf(home).getNextStartedActivityForResult().intent;
        FreeCoinActivity login = Robolectric.buildActivity(FreeCoinActivity.class, popup).setup().get();
        login.findViewById(R.id.guestLonInBtn).performClick();
        shadowOf(home).receiveResult(popup, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // Only after that result does home start CreateJoinActivity; `next` waits for it.
        CreateJoinActivity createJoin = next(home, CreateJoinActivity.class);
        createJoin.createBtnClicked(null);
        TableSelectActivity tableSelect = next(createJoin, TableSelectActivity.class);
        tableSelect.findViewById(R.id.firstBtn).performClick();
        tableSelect.findViewById(R.id.okBtn).performClick();
        OnlineGameActivity game = next(tableSelect, OnlineGameActivity.class);
        TextView tableNo = game.findViewById(R.id.tableNoText);
        // Polls for up to 100 steps until the shown table number ends in 2, the player count that
        // `number % 10` later gives the peer.
        for (int i = 0; i < 100 && !tableNo.getText().toString().endsWith("2"); i++) AppLauncher.run(100);
        // Example: a shown "472" means room "47" with 2 players.
        int number = Integer.parseInt(tableNo.getText().toString());
        assertEquals(5, game.COUNT_DOWN_LIFE_CIRCLE);   // the private arrange time from the server config
        game.tableNoShareClicked(null);
        // The started activity carries the share intent in its EXTRA_INTENT extra, so that extra
        // is unwrapped before its action and text are checked.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(number)));

        Peer peer = new Peer("peer-device");
        // The peer joins by room id and player count, not by the combined number; roomId stays
        // null if the ack reports an error.
        assertTrue(peer.join(String.valueOf(number / 10), number % 10).toString(), peer.roomId != null);
        // Whenever the user's hand waits for arranging and OK is shown, the test presses OK. The
        // user's cards are kept as dealt, while the peer answers through its room updates.
        for (int i = 0; i < 3000 && !(game.checkGameOver() && game.isLastRoundScoreDataSendComplete); i++) {
            AppLauncher.run(100);
            if (game.GAME_STATE == 2 && !game.downPlayer.isCardArrangeComplete && game.centerOkBtn.getVisibility() == View.VISIBLE) {
                game.centerOkBtnClicked(game.centerOkBtn);
            }
        }
        assertTrue(game.checkGameOver());
        // The friend leaves after the game and comes back: the seat shows a bot, then a new game starts in the same room.
        peer.call("leaveGameAndRoomRequest", peer.base());
        // The seat the peer left shows a bot within 50 steps.
        for (int i = 0; i < 50 && !game.rightPlayer.rtmIsBot; i++) AppLauncher.run(100);
        assertTrue(game.rightPlayer.rtmIsBot);
        // Rejoining may be refused for a while, so the test retries every 200 ms while the ack has
        // hasError set.
        for (int i = 0; i < 50 && peer.join(String.valueOf(number / 10), number % 10).getBoolean("hasError"); i++) AppLauncher.run(200);
        // gameId 2 marks the second game, started in the same room once both players are back.
        for (int i = 0; i < 100 && !(game.GAME_STATE_SIO == 8 && game.multiplayerClient.room.game.gameId == 2); i++) AppLauncher.run(100);
        assertEquals(8, game.GAME_STATE_SIO);
        assertEquals(String.valueOf(number / 10), game.multiplayerClient.room.roomId);
        assertEquals(2, game.multiplayerClient.room.game.gameId);
        peer.close();
    }

    @Test
    public void joinByKeypadNotFoundFullAndJoined() throws Exception {
        // With these saved settings the home screen authenticates without the login popup; the
        // loop below waits for AuthClient to finish.
        RuntimeEnvironment.getApplication().getSharedPreferences("enter", 0).edit()
                .putInt("lastPlayingMode", 3).putInt("authMethod", 1).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 100 && !AuthClient.getClient().isAuthenticated(); i++) AppLauncher.run(100);
        Peer creator = new Peer("creator"), friend = new Peer("friend");
        // The room id "-1" makes join send isCreateNew, so the creator opens a new two-player room
        // and learns its id.
        creator.join("-1", 2);
        int number = Integer.parseInt(creator.roomId) * 10 + 2;

        // Adding 10 points at the next room id with the same player count, which the game reports
        // as not found before finishing itself.
        OnlineGameActivity game = joinByKeypad(home, number + 10);
        CommonAlertActivity alert = next(game, CommonAlertActivity.class);
        assertEquals("Private Table Not Found", alert.getIntent().getStringExtra("message"));
        assertTrue(game.isFinishing());

        // The friend takes the second seat, so the same number now hits a full table.
        friend.join(creator.roomId, 2);
        game = joinByKeypad(home, number);
        alert = next(game, CommonAlertActivity.class);
        assertEquals("Table Full !", alert.getIntent().getStringExtra("title"));
        assertTrue(game.isFinishing());

        // A fresh room from the creator has one free seat left for the app's user.
        creator.join("-1", 2);
        game = joinByKeypad(home, Integer.parseInt(creator.roomId) * 10 + 2);
        // GAME_STATE_SIO 8 shows the user is seated in the creator's room.
        for (int i = 0; i < 100 && game.GAME_STATE_SIO != 8; i++) AppLauncher.run(100);
        assertEquals(8, game.GAME_STATE_SIO);
        assertEquals(creator.roomId, game.multiplayerClient.room.roomId);
        creator.close();
        friend.close();
    }

    /** CreateJoinActivity -> join -> the keypad takes the number (a slip deleted first) -> OnlineGameActivity. */
    static OnlineGameActivity joinByKeypad(HomeActivity home, int number) throws Exception {
        // Built directly, without going through home, with playingMode 3 in the intent.
        CreateJoinActivity createJoin = Robolectric.buildActivity(CreateJoinActivity.class,
                new Intent(home, CreateJoinActivity.class).putExtra("playingMode", 3)).setup().get();
        createJoin.joinBtnClicked(null);
        TableSelectActivity tableSelect = next(createJoin, TableSelectActivity.class);
        View keys = tableSelect.getWindow().getDecorView();
        // Tag "10" removes the 7 just typed, so the text check below proves only the number's
        // digits remain.
        keys.findViewWithTag("7").performClick();
        keys.findViewWithTag("10").performClick();
        for (char digit : String.valueOf(number).toCharArray()) keys.findViewWithTag(String.valueOf(digit)).performClick();
        assertEquals(String.valueOf(number), tableSelect.roomNumberText.getText().toString());
        assertEquals(View.GONE, tableSelect.bottomContainer.getVisibility());   // no player count for a joiner
        // Tag "11" submits the typed number.
        keys.findViewWithTag("11").performClick();
        return next(tableSelect, OnlineGameActivity.class);
    }

    /** Starts the activity that `from` launched last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Each pass consumes one started intent; intents for other classes are dropped, and the
        // app runs another 100 ms, for up to 10 simulated seconds.
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) intent = started;
            else AppLauncher.run(100);
        }
        // The failure message names the screen that never started.
        assertNotNull(type.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The second player: a plain socket.io client that plays by the protocol on its own socket. */
    static class Peer {
        /**
         * Set once in the constructor; forceNew gives the peer its own connection rather than
         * sharing the app's, and only the websocket transport is used.
         */
        final Socket socket;
        String userId, roomId;
        int seat, scoresSent;

        Peer(String deviceId) throws Exception {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            options.forceNew = true;
            // Connects to the server's "/lobby" namespace on the same port as the app.
            socket = IO.socket("http://127.0.0.1:" + AppLauncher.PORT + "/lobby", options);
            // Registered before connect, so no room update arriving after the connection is
            // missed.
            socket.on("roomUpdateMessage", args -> onRoomUpdate((JSONObject) args[0]));
            socket.connect();
            // Logs in by device id, creating the account if needed; every later request is sent as
            // this userId.
            userId = call("authWithDeviceIdRequest", new JSONObject().put("deviceId", deviceId).put("isCreateAccount", true))
                    .getJSONObject("result").getString("userId");
        }

        /**
         * The ack is returned even on error, so callers can test hasError. roomId and seat change
         * only on success.
         */
        JSONObject join(String roomId, int players) throws Exception {
            JSONObject ack = call("searchAndJoinGameRequest", new JSONObject().put("sender", userId).put("accessType", "private")
                    .put("roomId", roomId).put("betAmount", 5000).put("isCreateNew", "-1".equals(roomId)).put("minParticipants", players));
            if (!ack.getBoolean("hasError")) {
                this.roomId = ack.getJSONObject("result").getJSONObject("room").getString("roomId");
                seat = ack.getJSONObject("result").getInt("seat");
            }
            return ack;
        }

        /**
         * A fresh object each call; callers add gameId, roundId and their payload to it.
         */
        JSONObject base() throws Exception {
            return new JSONObject().put("roomId", roomId).put("tableId", 0).put("seat", seat).put("sender", userId).put("accessType", "private");
        }

        /**
         * A one-slot queue carries the ack from the socket's thread to the caller. poll waits at
         * most 10 seconds and returns null if no ack arrives.
         */
        JSONObject call(String event, JSONObject request) throws Exception {
            BlockingQueue<JSONObject> ack = new ArrayBlockingQueue<>(1);
            socket.emit(event, request, (Ack) args -> ack.add((JSONObject) args[0]));
            return ack.poll(10, TimeUnit.SECONDS);
        }

        /** Arranges a dealt hand as dealt (E8); once the table's scores grow, takes its turn with them (E9). */
        void onRoomUpdate(JSONObject message) {
            try {
                // Messages with any other code are ignored.
                if (message.getInt("code") != 1802) return;
                JSONObject game = message.getJSONObject("room").getJSONObject("game"), data = game.getJSONObject("gameData");
                JSONArray scores = data.getJSONArray("scores");
                // A score list shorter than the count already answered means a new game, so
                // counting starts over.
                if (scores.length() < scoresSent) scoresSent = 0;
                JSONObject base = base().put("gameId", game.getInt("gameId")).put("roundId", game.getInt("roundId"));
                // For each new score set the peer echoes the last four scores, one per seat. For
                // example, with 8 scores it sends indices 4 to 7, tagged with the previous
                // roundId.
                if (scores.length() > scoresSent) {
                    scoresSent = scores.length();
                    JSONArray last = new JSONArray();
                    for (int i = scoresSent - 4; i < scoresSent; i++) last.put(scores.getInt(i));
                    // The request is a copy of base, so adding scores here does not leak into the
                    // card submission below.
                    socket.emit("takeTurnRequest", new JSONObject(base.toString()).put("scores", last).put("roundId", game.getInt("roundId") - 1));
                }
                if (data.getInt("state") == 8) {
                    JSONArray cards = new JSONArray();
                    // The deck is one flat array of 13 cards per seat; seat 1 takes indices 13 to
                    // 25, in dealt order.
                    for (int i = 0; i < 13; i++) cards.put(data.getJSONArray("cards").getInt(13 * seat + i));
                    socket.emit("submitArrangedCardRequest", base.put("cards", cards).put("clientVersion", 6));
                }
            } catch (Exception e) {
                // The socket listener cannot throw checked exceptions, so any parsing failure is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        void close() {
            // Only disconnects this peer's own socket; the app's socket is stopped in stopServer.
            socket.disconnect();
        }
    }
}
