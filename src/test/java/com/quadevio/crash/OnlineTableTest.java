package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevio.crash.socketio.auth.AuthClient;

import gameserver.GameServer;
import launch.AppLauncher;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J5: the online public table from the home screen; the second player is a plain socket.io client. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OnlineTableTest {
    static final int START_CHIPS = 100000;
    GameServer server;
    Opponent opponent;
    ActivityController<HomeActivity> home;
    ActivityController<OnlineGameActivity> table;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(AppLauncher.PORT, 1000, 12);
        // A device has an id (Robolectric gives none): the guest account is the device's.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "app-device");
        newProcess();
    }

    @After
    public void stopServer() {
        if (opponent != null) opponent.socket.close();
        stopServerAndAppSocket(server);
    }

    @Test
    public void publicTableGameFromHomeScreen() throws Exception {
        OnlineGameActivity game = dealtTable();
        AppLauncher.run(6000);   // the server's arrange-timer update (1736) comes while the user arranges
        String roomId = game.multiplayerClient.room.roomId;
        assertEquals("Guest100", ((TextView) game.findViewById(R.id.rightPlayerName)).getText().toString());
        // The bet went to the table, on the screen and on the server.
        assertEquals(START_CHIPS - 10000, game.USER_CURRENT_COIN);
        assertEquals(2 * (START_CHIPS - 10000), chips(appUser()) + chips(opponent.userId));
        ResultActivityNew board;
        int rounds = 0;
        do {
            board = playRound(game);
            assertEquals(4 * ++rounds, board.getIntent().getStringArrayListExtra("result").size());
            if (board.isGameOver) board.findViewById(R.id.resultOkBtn).performClick();
            answer(game, board);
        } while (!board.isGameOver);
        // Game over: the pot is paid out on the screen and by the server; play again is offered.
        until(() -> game.centerOkBtn.getVisibility() == View.VISIBLE && game.noOfCoinOnBoard == 0);
        long appChips = chips(appUser());
        assertEquals(2 * START_CHIPS, appChips + chips(opponent.userId));
        assertTrue(game.USER_CURRENT_COIN >= START_CHIPS - 10000);
        // The deal decides who earned chips this week: the winner, or both on equal totals.
        String winner = appChips > START_CHIPS - 10000 ? appUser() : opponent.userId;
        // Play again: a new search at the same table, which the opponent joins too.
        opponent.join(game.onlineTableId);
        game.centerOkBtn.performClick();
        opponent.await(1712);
        until(() -> !roomId.equals(game.multiplayerClient.room.roomId));
        assertEquals(opponent.room.getString("roomId"), game.multiplayerClient.room.roomId);
        // Back, "yes, exit": the app leaves the room, the opponent hears it.
        game.findViewById(R.id.back).performClick();
        ExitOnlineActivity exit = started(game, ExitOnlineActivity.class);
        exit.findViewById(R.id.button).performClick();
        answer(game, exit);
        assertTrue(game.isFinishing());
        opponent.await(1713);
        table.pause().stop().destroy();
        home.restart().resume();
        assertEquals(game.USER_CURRENT_COIN, prefs().getInt("USER_CURRENT_COIN", 0));

        // Back on the home screen the socket drops (the app went to the background) and comes back
        // with the next tap on "online": the home screen hears the connect and takes the server config.
        home.pause().stop();
        until(() -> !((MainApplication) home.get().getApplication()).isSocketConnected());
        prefs().edit().remove("onlineGameLength").commit();
        home.restart().resume();
        home.get().findViewById(R.id.onlineBtn).performClick();
        until(() -> prefs().getInt("onlineGameLength", 0) == 10);
        // A guest is offered the Facebook login once on this screen; closed with the cross.
        FreeCoinActivity login = started(home.get(), FreeCoinActivity.class);
        assertEquals(11, login.getIntent().getIntExtra("requestCode", 0));
        login.findViewById(R.id.loginCrossBtn).performClick();
        answer(home.get(), login);

        // A week later the app starts again on the winner's device (the opponent's plain client is
        // gone then) and signs in: the game's earnings won a weekly reward.
        home.pause().stop().destroy();
        server.passTime(Duration.ofDays(7).toMillis());
        if (winner.equals(opponent.userId)) {
            opponent.socket.close();
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "opponent-device");
        }
        newProcess();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        FreeCoinActivity reward = started(home.get(), FreeCoinActivity.class);
        assertEquals(winner, appUser());
        assertEquals(13, reward.getIntent().getIntExtra("requestCode", 0));
    }

    @Test
    public void tablePickerShowsOnlyTablesThatExist() {
        // As the home screen opens it for a player whose last table was the cheapest one.
        Intent picker = new Intent(RuntimeEnvironment.getApplication(), FreeCoinActivity.class)
                .putExtra("message", "noMessage").putExtra("USER_CURRENT_COIN", 1000)
                .putExtra("USER_CURRENT_TABLE_SELECTION", 0).putExtra("requestCode", 12)
                .putExtra("TABLE_PRIZES", new ArrayList<>(Arrays.asList(5000, 10000, 50000)));
        FreeCoinActivity popup = Robolectric.buildActivity(FreeCoinActivity.class, picker).setup().get();
        assertEquals("5.0K", ((TextView) popup.findViewById(R.id.selectedPrizeText)).getText().toString());

        // A server with one table: the default selection (1) falls back to it.
        picker.putExtra("USER_CURRENT_TABLE_SELECTION", 1).putExtra("TABLE_PRIZES", new ArrayList<>(Arrays.asList(5000)));
        popup = Robolectric.buildActivity(FreeCoinActivity.class, picker).setup().get();
        assertEquals("5.0K", ((TextView) popup.findViewById(R.id.selectedPrizeText)).getText().toString());
    }

    @Test
    public void chatPhrasesAndEmojiGoBothWays() throws Exception {
        OnlineGameActivity game = dealtTable();
        game.findViewById(R.id.chatBtn).performClick();
        ChatActivity chat = started(game, ChatActivity.class);
        ListView phrases = chat.findViewById(R.id.chatListView);
        shadowOf(phrases).performItemClick(2);
        answer(game, chat);
        assertEquals(Constants.chatStringList.get(2), ((TextView) game.findViewById(R.id.downChatText)).getText().toString());
        JSONObject sent = opponent.chat.poll(10, TimeUnit.SECONDS);
        assertEquals(appUser(), sent.getString("sender"));
        assertEquals(2, sent.getInt("messageId"));

        game.findViewById(R.id.chatBtn).performClick();
        chat = started(game, ChatActivity.class);
        chat.findViewById(R.id.emojiSelectBtn).performClick();
        shadowOf((GridView) chat.findViewById(R.id.emojiGridView)).performItemClick(3);
        answer(game, chat);
        assertEquals(View.VISIBLE, game.findViewById(R.id.downEmojiImg).getVisibility());
        assertEquals(103, opponent.chat.poll(10, TimeUnit.SECONDS).getInt("messageId"));

        // The opponent's phrase and emoji show at its seat, on the right.
        TextView bubble = game.findViewById(R.id.rightChatText);
        opponent.call("sendRoomMessageRequest", opponent.room(new JSONObject().put("messageId", 5)));
        until(() -> Constants.chatStringList.get(5).equals(bubble.getText().toString()) && bubble.getVisibility() == View.VISIBLE);
        opponent.call("sendRoomMessageRequest", opponent.room(new JSONObject().put("messageId", 104)));
        until(() -> game.findViewById(R.id.rightEmojiImg).getVisibility() == View.VISIBLE && bubble.getVisibility() != View.VISIBLE);
    }

    @Test
    public void opponentProfileFromTheTable() throws Exception {
        OnlineGameActivity game = dealtTable();
        game.findViewById(R.id.rightPlayerImage).performClick();
        UserProfileActivity profile = started(game, UserProfileActivity.class);
        assertFalse(profile.getIntent().getBooleanExtra("isFromHomeScreen", true));
        assertEquals(opponent.userId, profile.getIntent().getStringExtra("participantId"));
        TextView name = profile.findViewById(R.id.nameText);
        until(() -> "Guest1002".equals(name.getText().toString()));
        assertEquals("90.00K", ((TextView) profile.findViewById(R.id.textCurrentCoin)).getText().toString());
        profile.tickBtnClicked(null);
        answer(game, profile);
        assertFalse(game.isPopupActive);
    }

    @Test
    public void opponentLeavingMidRoundLeavesTheTableAndPotToTheApp() throws Exception {
        OnlineGameActivity game = dealtTable();
        opponent.call("leaveGameAndRoomRequest", opponent.room(new JSONObject()));
        CommonAlertActivity alert = started(game, CommonAlertActivity.class);
        assertEquals("Opponents left", alert.getIntent().getStringExtra("title"));
        assertTrue(game.rightPlayer.rtmIsBot);
        alert.findViewById(R.id.button).performClick();
        answer(game, alert);
        // The round is played out against bots only, which ends the game: the pot is the app's.
        ResultActivityNew board = readyAndBoard(game);
        assertTrue(board.isGameOver);
        board.findViewById(R.id.resultOkBtn).performClick();
        answer(game, board);
        until(() -> game.noOfCoinOnBoard == 0 && game.centerOkBtn.getVisibility() == View.VISIBLE);
        assertEquals(START_CHIPS + 10000, game.USER_CURRENT_COIN);
        assertEquals(START_CHIPS + 10000, chips(appUser()));
    }

    @Test
    public void lostConnectionRejoinsTheRoomAndAVanishedRoomEndsTheGame() throws Exception {
        OnlineGameActivity game = dealtTable(false);
        // The system reclaims the home screen while the game runs.
        home.destroy();
        ready(game);
        opponent.await(1734);
        MainApplication app = (MainApplication) game.getApplication();
        app.disconnectSocket();
        until(() -> "Connection Lost, Trying to Reconnect...".equals(((TextView) game.findViewById(R.id.notificationText)).getText().toString()));
        // Meanwhile the opponent arranges: the news that all have arranged misses the app.
        opponent.arrange();
        opponent.await(1802);
        app.connectSocket();
        // Back online, the app asks for its room and plays the round on.
        ResultActivityNew board = started(game, ResultActivityNew.class);
        assertEquals(4, board.getIntent().getStringArrayListExtra("result").size());
        answer(game, board);

        // The server restarts and the room is gone: the app leaves the table with a notice.
        server.stop();
        server = GameServer.start(AppLauncher.PORT, 1000, 60);
        CommonAlertActivity alert = started(game, CommonAlertActivity.class);
        assertEquals("Disconnected !", alert.getIntent().getStringExtra("title"));
        assertTrue(game.isFinishing());
    }

    // ---- the table

    OnlineGameActivity dealtTable() throws Exception {
        return dealtTable(true);
    }

    /** Home screen, "online", guest login, the table picker, and the game screen until the first deal. */
    OnlineGameActivity dealtTable(boolean opponentArranges) throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> home.get().isOnlineOn);
        home.get().findViewById(R.id.onlineBtn).performClick();
        FreeCoinActivity login = started(home.get(), FreeCoinActivity.class);
        assertEquals(11, login.getIntent().getIntExtra("requestCode", 0));
        login.findViewById(R.id.guestLonInBtn).performClick();
        answer(home.get(), login);
        FreeCoinActivity picker = started(home.get(), FreeCoinActivity.class);
        assertEquals(12, picker.getIntent().getIntExtra("requestCode", 0));
        picker.findViewById(R.id.selectTableJoinBtn).performClick();
        answer(home.get(), picker);
        table = startedScreen(home.get(), OnlineGameActivity.class);
        home.pause().stop();
        OnlineGameActivity game = table.get();
        assertEquals(1, game.playingMode);
        opponent = new Opponent("opponent-device");
        opponent.arranges = opponentArranges;
        opponent.join(game.onlineTableId);
        until(() -> game.GAME_STATE == 2 && game.centerOkBtn.getVisibility() == View.VISIBLE);
        return game;
    }

    /** Ready (after the bet notice), the round is played, and the opponent reports the score board's scores. */
    ResultActivityNew playRound(OnlineGameActivity game) throws Exception {
        ResultActivityNew board = readyAndBoard(game);
        ArrayList<String> result = board.getIntent().getStringArrayListExtra("result");
        int n = result.size();
        // The list runs down, left, top, right; the app sits in seat 0 (down), the opponent in seat 1 (right).
        opponent.takeTurn(new int[]{Integer.parseInt(result.get(n - 4)), Integer.parseInt(result.get(n - 1)),
                Integer.parseInt(result.get(n - 2)), Integer.parseInt(result.get(n - 3))});
        return board;
    }

    static void ready(OnlineGameActivity game) throws InterruptedException {
        until(() -> game.GAME_STATE == 2 && game.centerOkBtn.getVisibility() == View.VISIBLE);
        game.betInfoOkBtnClicked(null);
        until(() -> game.tableInfoView.getTranslationY() < 0);
        game.centerOkBtn.performClick();
    }

    static ResultActivityNew readyAndBoard(OnlineGameActivity game) throws InterruptedException {
        ready(game);
        return started(game, ResultActivityNew.class);
    }

    long chips(String userId) throws Exception {
        return opponent.call("getParticipantProfileRequest", new JSONObject().put("participantId", userId))
                .getJSONObject("participantProfile").getLong("chips");
    }

    // ---- helpers (also used by LoginTest)

    /** The app's socket lives as long as the process: close it, or it reconnects into the next test's server. */
    static void stopServerAndAppSocket(GameServer server) {
        Socket socket = ((MainApplication) RuntimeEnvironment.getApplication()).getSocket();
        if (socket != null) socket.close();
        server.stop();
    }

    /** A fresh process: the sign-in singleton starts empty and the application has no socket yet. */
    static void newProcess() throws Exception {
        Field client = AuthClient.class.getDeclaredField("_client");
        client.setAccessible(true);
        client.set(null, null);
        HomeActivity.isOnConnectCalledOnce = false;
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        if (app.getSocket() != null) app.getSocket().close();
        Field socket = MainApplication.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        socket.set(app, null);
    }

    static String appUser() {
        return AuthClient.getClient().getUserId();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("enter", 0);
    }

    /** Runs the main looper, ten times faster than the real clock, until the condition holds (30 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        return startedScreen(from, type).get();
    }

    /** The screen the activity starts next, built and shown. */
    static <T extends Activity> ActivityController<T> startedScreen(Activity from, Class<T> type) throws InterruptedException {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the finished popup's result back to the screen that opened it. */
    static void answer(Activity from, Activity popup) throws InterruptedException {
        until(popup::isFinishing);
        shadowOf(from).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    /** The second player: arranges its cards as dealt (sorted), reports scores and chats by the protocol. */
    static class Opponent {
        final Socket socket;
        final String userId;
        final BlockingQueue<JSONObject> chat = new LinkedBlockingQueue<>();
        final BlockingQueue<JSONObject> updates = new LinkedBlockingQueue<>();
        volatile JSONObject room;
        volatile int seat;
        volatile boolean arranges = true;

        Opponent(String deviceId) throws Exception {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            socket = IO.socket("http://127.0.0.1:" + AppLauncher.PORT + "/lobby", options);
            socket.on("roomChatMessage", args -> chat.add((JSONObject) args[0]));
            socket.on("roomUpdateMessage", args -> {
                JSONObject msg = (JSONObject) args[0];
                updates.add(msg);
                try {
                    room = msg.getJSONObject("room");
                    if (arranges && msg.getInt("code") == 1802 && room.getJSONObject("game").getJSONObject("gameData").getInt("state") == 8) arrange();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            socket.connect();
            userId = call("authWithDeviceIdRequest", new JSONObject().put("deviceId", deviceId).put("isCreateAccount", true)).getString("userId");
        }

        /** Submits the dealt hand, sorted. */
        void arrange() throws Exception {
            JSONObject game = room.getJSONObject("game");
            JSONArray cards = game.getJSONObject("gameData").getJSONArray("cards");
            int[] hand = new int[13];
            for (int i = 0; i < 13; i++) hand[i] = cards.getInt(13 * seat + i);
            Arrays.sort(hand);
            socket.emit("submitArrangedCardRequest", room(new JSONObject().put("cards", new JSONArray(hand))
                    .put("roundId", game.getInt("roundId")).put("gameId", game.getInt("gameId"))), (io.socket.client.Ack) a -> { });
        }

        void join(int tableId) throws Exception {
            JSONObject joined = call("searchAndJoinGameRequest", new JSONObject().put("sender", userId).put("accessType", "public").put("tableId", tableId));
            seat = joined.getInt("seat");
            room = joined.getJSONObject("room");
        }

        JSONObject room(JSONObject request) throws Exception {
            return request.put("roomId", room.getString("roomId")).put("tableId", room.getInt("tableId"))
                    .put("seat", seat).put("sender", userId).put("accessType", "public");
        }

        void takeTurn(int[] scores) throws Exception {
            JSONObject game = room.getJSONObject("game");
            call("takeTurnRequest", room(new JSONObject().put("scores", new JSONArray(scores))
                    .put("roundId", game.getInt("roundId")).put("gameId", game.getInt("gameId"))));
        }

        /** Runs the app until a roomUpdateMessage with this code comes (earlier ones are dropped). */
        void await(int code) throws Exception {
            until(() -> {
                for (JSONObject msg; (msg = updates.poll()) != null; ) if (msg.optInt("code") == code) return true;
                return false;
            });
        }

        /** A request and its result (the ack's "result"); fails on an error answer. */
        JSONObject call(String event, JSONObject request) throws Exception {
            BlockingQueue<JSONObject> answer = new LinkedBlockingQueue<>();
            socket.emit(event, request, (io.socket.client.Ack) args -> answer.add((JSONObject) args[0]));
            JSONObject reply = answer.poll(10, TimeUnit.SECONDS);
            assertNotNull(event + " unanswered", reply);
            assertFalse(reply.toString(), reply.getBoolean("hasError"));
            return reply.getJSONObject("result");
        }
    }
}
