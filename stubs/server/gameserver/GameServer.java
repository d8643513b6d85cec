// Stand-in for the game's server: a Socket.IO server (namespace /lobby on 127.0.0.1) that answers
// the app's requests and drives public and private table games. Accounts, rooms and rounds live in
// memory. It plays no cards: seats without a human are played as bots by the clients.
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Start with {@link #start(int)} (wait times from the system properties gameserver.waitMs,
 * default 10000, and gameserver.arrangeSeconds, default 60) or {@link #start(int, long, int)}.
 * waitMs is how long a public table waits for players (and a private table between games);
 * arrangeSeconds is the arrange time the server config gives the clients, and the server arranges
 * for a missing player 20 s after it.
 */
public final class GameServer {
    static final String ROOM_UPDATE = "roomUpdateMessage";
    static final String ROOM_CHAT = "roomChatMessage";
    static final int STEP_MS = 1000;    // pause between the start, betting and dealing messages
    static final int GAME_LENGTH = 10;
    static final int[] TABLE_BETS = {5000, 10000, 50000, 100000};
    static final int PRIVATE_BET = 5000;
    static final int FREE_VIDEO_COIN = 2000;
    static final int VERSION_CODE = 5;

    private final long waitMs;
    private final int arrangeSeconds;
    private final SocketIOServer server;
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gameserver-timers");
        t.setDaemon(true);
        return t;
    });
    private final ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    private final Accounts accounts;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Room> roomOfUser = new HashMap<>();
    private final Map<String, SocketIOClient> sockets = new HashMap<>();
    private final Random random = new Random();
    private int nextRoomId = 10000;   // five digits: a private table number (roomId*10+players) has the six the keypad takes

    public static GameServer start(int port) {
        return start(port, Long.getLong("gameserver.waitMs", 10000), Integer.getInteger("gameserver.arrangeSeconds", 60));
    }

    public static GameServer start(int port, long waitMs, int arrangeSeconds) {
        GameServer gameServer = new GameServer(port, waitMs, arrangeSeconds, System.getProperty("gameserver.country", "US"));
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop();
        timers.shutdownNow();
    }

    /** Moves the accounts' calendar (daily bonus, weekly reward) on, as if that much time had passed. */
    public synchronized void passTime(long ms) {
        accounts.clockOffset += ms;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Game server listening on http://127.0.0.1:" + port + "/lobby");
        Thread.currentThread().join();
    }

    private GameServer(int port, long waitMs, int arrangeSeconds, String country) {
        this.waitMs = waitMs;
        this.arrangeSeconds = arrangeSeconds;
        this.accounts = new Accounts(country);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.WEBSOCKET, Transport.POLLING);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        SocketIONamespace lobby = server.addNamespace("/lobby");
        lobby.addDisconnectListener(client -> {
            synchronized (this) {
                sockets.values().remove(client);
            }
        });
        on(lobby, "getServerConfigRequest", this::serverConfig);
        on(lobby, "authWithDeviceIdRequest", this::authWithDevice);
        on(lobby, "authWithFacbookIdRequest", this::authWithFacebook);
        on(lobby, "searchAndJoinGameRequest", this::searchAndJoin);
        on(lobby, "leaveGameAndRoomRequest", this::leaveRoom);
        on(lobby, "reconnectWithRoomRequest", this::roomData);
        on(lobby, "getUpdatedRoomDataRequest", this::roomData);
        on(lobby, "submitArrangedCardRequest", this::submitArrangedCards);
        on(lobby, "takeTurnRequest", this::takeTurn);
        on(lobby, "sendRoomMessageRequest", this::chat);
        on(lobby, "updateUserChipsDataRequest", this::updateChips);
        on(lobby, "getParticipantProfileRequest", this::participantProfile);
        on(lobby, "getLeaderboardRequest", this::leaderboard);
    }

    interface Handler {
        Map<String, Object> handle(SocketIOClient client, Map<String, Object> data);
    }

    /**
     * Every request gets exactly one ack object. It is sent before the listener returns, because
     * netty-socketio acks with an empty list itself otherwise.
     */
    @SuppressWarnings("unchecked")
    private void on(SocketIONamespace lobby, String event, Handler handler) {
        lobby.addEventListener(event, Map.class, (client, data, ack) -> {
            synchronized (this) {
                Map<String, Object> reply;
                try {
                    reply = handler.handle(client, data != null ? data : new HashMap<>());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail(500, "Server error: " + e);
                }
                ack.sendAckData(mapper.valueToTree(reply));
            }
        });
    }

    // ---- requests

    private Map<String, Object> serverConfig(SocketIOClient client, Map<String, Object> d) {
        List<Object> tables = new ArrayList<>();
        for (int i = 0; i < TABLE_BETS.length; i++) {
            tables.add(obj("id", i, "betAmount", TABLE_BETS[i], "minChipsRequired", TABLE_BETS[i]));
        }
        int waitingTime = arrangeSeconds + 15;
        return ok(obj("code", 200, "message", "OK", "serverConfig", obj(
                "onlineGameLength", GAME_LENGTH, "privateTableGameLength", GAME_LENGTH,
                "playingTimeDelay", arrangeSeconds, "playingWaitingTimeDelay", waitingTime,
                "privatePlayingTimeDelay", arrangeSeconds, "privatePlayingWaitingTimeDelay", waitingTime,
                "tablePrize", PRIVATE_BET, "onlineTableConfigs", tables, "freeVideoCoin", FREE_VIDEO_COIN,
                "updatedVersionCode", VERSION_CODE, "isForceUpdateOn", false,
                "socialSignInBonusCoin", Accounts.START_CHIPS)));
    }

    private Map<String, Object> authWithDevice(SocketIOClient client, Map<String, Object> d) {
        return signIn(client, accounts.device(str(d, "deviceId")), num(d, "pendingChips"));
    }

    /** The account of a Facebook sign-in is the user id of the access token the client sends. */
    private Map<String, Object> authWithFacebook(SocketIOClient client, Map<String, Object> d) {
        String facebookId = null;
        try {
            JsonObject token = JsonParser.parseString(str(d, "accessTokenJson")).getAsJsonObject();
            if (token.has("userId")) facebookId = token.get("userId").getAsString();
        } catch (RuntimeException e) {
            // no usable token
        }
        if (facebookId == null || facebookId.isEmpty()) return fail(401, "Invalid access token");
        return signIn(client, accounts.facebook(facebookId), num(d, "pendingChips"));
    }

    private Map<String, Object> signIn(SocketIOClient client, Accounts.Account account, long pendingChips) {
        sockets.put(account.userId, client);
        return ok(accounts.signIn(account, pendingChips));
    }

    private Map<String, Object> searchAndJoin(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        if (user == null) return fail(1705, "Unknown user");
        Room old = roomOfUser.get(user);
        if (old != null) leave(old, user);

        Room room;
        if (Room.PRIVATE.equals(str(d, "accessType"))) {
            String roomId = str(d, "roomId");
            if ("-1".equals(roomId)) {
                room = newRoom(Room.PRIVATE, 0, num(d, "betAmount") > 0 ? num(d, "betAmount") : PRIVATE_BET, user);
                room.minParticipants = (int) Math.max(2, Math.min(4, num(d, "minParticipants")));
            } else {
                room = rooms.get(roomId);
                if (room == null || !room.isPrivate()) return fail(1704, "Private table not found");
                if (room.game.state >= Room.RUNNING || room.humans() >= room.minParticipants) {
                    return fail(1706, "Private table is full");
                }
            }
        } else {
            int tableId = (int) num(d, "tableId");
            if (tableId < 0 || tableId >= TABLE_BETS.length) return fail(1704, "No such table");
            room = findPublicRoom(tableId);
            if (room == null) room = newPublicRoom(tableId, user);
        }

        int seat = sit(room, accounts.get(user));
        Room joined = room;
        if (room.humans() >= (room.isPrivate() ? room.minParticipants : 4)) {
            room.game.state = Room.AUTO_STARTING;
            schedule(room, STEP_MS, room.isPrivate() ? () -> startGame(joined) : () -> waitEnded(joined));
        } else if (!room.isPrivate() && room.humans() >= 2) {
            room.game.state = Room.AUTO_STARTING;
        }
        notifyRoom(room, 1712, "Participant joined", seat, obj("participantId", user, "seat", seat));
        return ok(obj("code", 200, "message", "Joined", "room", room, "seat", seat,
                "waitTimeElapsed", room.isPrivate() ? 0 : (int) (now() - room.waitStart),
                "waitTimeForPreferredParticipants", (int) waitMs));
    }

    private Map<String, Object> leaveRoom(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        Room room = roomOfUser.get(user);
        if (room != null) leave(room, user);
        return ok(standard("Left the room"));
    }

    /** reconnectWithRoomRequest and getUpdatedRoomDataRequest: the room as it is now. */
    private Map<String, Object> roomData(SocketIOClient client, Map<String, Object> d) {
        Room room = roomOfUser.get(sender(client, d));
        if (room == null || !room.roomId.equals(str(d, "roomId"))) return fail(1704, "Room not found");
        return ok(obj("time", now(), "room", room));
    }

    private Map<String, Object> submitArrangedCards(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        Room room = roomOfUser.get(user);
        if (room == null) return fail(1704, "Room not found");
        int seat = room.seatOf(user);
        Room.GameData gameData = room.game.gameData;
        if (gameData.state != Room.DISTRIBUTING_CARD || num(d, "roundId") != room.game.roundId) {
            return fail(5001, "That round is no longer arranging");
        }
        if (gameData.arrangeComplete[seat]) return ok(standard("Cards already submitted"));
        int[] cards = ints(d, "cards");
        if (cards.length != 13) return fail(301, "13 cards expected");
        room.arranged[seat] = cards;
        gameData.arrangeComplete[seat] = true;
        notifyRoom(room, 1734, "Participant submitted cards", seat, obj("participantId", user, "seat", seat));
        checkAllArranged(room);
        return ok(standard("Cards submitted"));
    }

    /** The first scores of a round count; the next deal (or the game's end) follows the ack. */
    private Map<String, Object> takeTurn(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        Room room = roomOfUser.get(user);
        if (room == null) return fail(1704, "Room not found");
        int seat = room.seatOf(user);
        if (!room.turnsTaken.add(seat)) return fail(5001, "Turn already taken");
        Room.GameData gameData = room.game.gameData;
        if (gameData.state == Room.ALL_ARRANGED) {
            int[] scores = ints(d, "scores");
            if (scores.length != 4) {
                room.turnsTaken.remove(seat);
                return fail(301, "4 scores expected");
            }
            gameData.addScores(scores);
            gameData.state = Room.WAITING_TURN_COMPLETE;
            // A table that one human is left at ends with the round, as the clients show it.
            boolean over = room.humans() < 2 || Arrays.stream(gameData.totals()).max().getAsInt() >= GAME_LENGTH;
            schedule(room, 0, over ? () -> endGame(room) : () -> deal(room));
        }
        return ok(standard("Turn taken"));
    }

    private Map<String, Object> chat(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        Room room = roomOfUser.get(user);
        if (room == null) return fail(1704, "Room not found");
        int seat = room.seatOf(user);
        JsonNode message = mapper.valueToTree(obj("sender", user, "seat", seat, "messageId", num(d, "messageId")));
        for (int s = 0; s < 4; s++) {
            if (s != seat && room.isActive(s)) send(room.game.participants[s].participantId, ROOM_CHAT, message);
        }
        return ok(standard("Message sent"));
    }

    private Map<String, Object> updateChips(SocketIOClient client, Map<String, Object> d) {
        String user = sender(client, d);
        if (user == null) return fail(51, "Unknown user");
        accounts.addChips(accounts.get(user), num(d, "pendingChips"));
        return ok(standard("Chips updated"));
    }

    private Map<String, Object> participantProfile(SocketIOClient client, Map<String, Object> d) {
        Accounts.Account account = accounts.find(str(d, "participantId"));
        if (account == null) return fail(1705, "No such participant");
        return ok(obj("code", 200, "message", "OK", "participantProfile", Accounts.profile(account)));
    }

    private Map<String, Object> leaderboard(SocketIOClient client, Map<String, Object> d) {
        return ok(accounts.leaderboard(sender(client, d), str(d, "name"), (int) num(d, "regionScope"),
                str(d, "countryISO"), (int) num(d, "limit")));
    }

    // ---- rooms

    private Room newRoom(String accessType, int tableId, long bet, String creator) {
        Room room = new Room(String.valueOf(nextRoomId++), accessType, tableId, bet, creator);
        rooms.put(room.roomId, room);
        return room;
    }

    /** A public table waits waitMs for a second player, and waits again while it has only one. */
    private Room newPublicRoom(int tableId, String creator) {
        Room room = newRoom(Room.PUBLIC, tableId, TABLE_BETS[tableId], creator);
        room.waitStart = now();
        schedule(room, waitMs, () -> waitEnded(room));
        return room;
    }

    private Room findPublicRoom(int tableId) {
        for (Room room : rooms.values()) {
            if (!room.isPrivate() && room.tableId == tableId && room.game.state <= Room.AUTO_STARTING && room.humans() < 4) {
                return room;
            }
        }
        return null;
    }

    /** Seats the player in the lowest free seat. */
    private int sit(Room room, Accounts.Account account) {
        int seat = 0;
        while (room.isActive(seat)) seat++;
        Room.Participant p = new Room.Participant();
        p.participantId = account.userId;
        p.displayName = account.displayName;
        p.displayImage = account.displayImage;
        p.country = account.countryISO;
        p.currentChips = (int) account.chips;
        p.loginMethod = account.loginMethod;
        p.status = Room.Participant.ACTIVE;
        room.game.participants[seat] = p;
        room.game.participantCount = room.humans();
        roomOfUser.put(account.userId, room);
        return seat;
    }

    /** Before a game the seat is freed; during one the clients play it as a bot from now on. */
    private void leave(Room room, String user) {
        int seat = room.seatOf(user);
        roomOfUser.remove(user);
        if (seat < 0) return;
        Room.Game game = room.game;
        if (game.state <= Room.AUTO_STARTING) {
            game.participants[seat] = new Room.Participant();
            game.participantCount = room.humans();
            if (room.isPrivate() && game.state == Room.AUTO_STARTING) {
                game.state = Room.WAITING;
                cancelTimer(room);
            } else if (room.humans() < 2) {
                game.state = Room.WAITING;
            }
        } else {
            game.participants[seat].status = Room.Participant.EMPTY;
        }
        if (room.humans() == 0) {
            cancelTimer(room);
            rooms.remove(room.roomId);
            return;
        }
        notifyRoom(room, 1713, "Participant left", seat, obj("participantId", user, "seat", seat));
        if (game.state == Room.RUNNING) {
            if (room.humans() == 1) notifyRoom(room, 1735, "All other participants left", -1, obj());
            if (game.gameData.state == Room.DISTRIBUTING_CARD) checkAllArranged(room);
        }
    }

    /** Players whose socket closed during the wait (and did not come back) are dropped first. */
    private void waitEnded(Room room) {
        for (int s = 0; s < 4; s++) {
            String user = room.game.participants[s].participantId;
            if (room.isActive(s) && !sockets.containsKey(user)) leave(room, user);
        }
        if (rooms.get(room.roomId) != room) return;
        if (room.humans() >= 2) {
            startGame(room);
            return;
        }
        room.waitStart = now();
        notifyRoom(room, 1726, "Waiting for players again", -1, obj("waitTimeForPreferredParticipants", (int) waitMs));
        schedule(room, waitMs, () -> waitEnded(room));
    }

    // ---- the game flow

    /** gameData.state 1, then 4 (betting) and 8 (dealing) a step apart. */
    private void startGame(Room room) {
        Room.Game game = room.game;
        int lastSeat = -1;
        for (int s = 0; s < 4; s++) {
            if (room.isActive(s)) {
                lastSeat = s;
                game.participants[s].currentChips = (int) accounts.get(game.participants[s].participantId).chips;
            } else {
                game.participants[s] = new Room.Participant();
            }
        }
        game.gameId++;
        game.state = Room.RUNNING;
        game.participantCount = lastSeat + 1;   // seats from here on are bots
        game.gameData = new Room.GameData();
        game.gameData.state = Room.STARTING_NEW_GAME;
        game.gameData.firstPlayingParticipant = random.nextInt(4);
        Arrays.fill(room.paid, false);
        room.pot = 0;
        changeState(room, "Starting a new game");
        schedule(room, STEP_MS, () -> betting(room));
    }

    private void betting(Room room) {
        for (int s = 0; s < 4; s++) {
            if (room.isActive(s)) {
                room.paid[s] = true;
                room.pot += room.bet;
                accounts.addChips(accounts.get(room.game.participants[s].participantId), -room.bet);
            }
        }
        room.game.gameData.state = Room.BETTING;
        changeState(room, "Betting");
        schedule(room, STEP_MS, () -> deal(room));
    }

    private void deal(Room room) {
        Room.GameData gameData = room.game.gameData;
        room.game.roundId++;
        if (gameData.roundNumber > 0) gameData.firstPlayingParticipant = (gameData.firstPlayingParticipant + 1) % 4;
        gameData.roundNumber++;
        List<Integer> deck = new ArrayList<>();
        for (int card = 1; card <= 52; card++) deck.add(card);
        Collections.shuffle(deck, random);
        gameData.cards = deck.toArray(new Integer[0]);
        gameData.arrangeComplete = new Boolean[] {false, false, false, false};
        room.arranged = new int[4][];
        gameData.state = Room.DISTRIBUTING_CARD;
        changeState(room, "Distributing cards");
        schedule(room, (arrangeSeconds + 20) * 1000L, () -> arrangeForMissing(room));
        int roundId = room.game.roundId;
        timers.schedule(() -> arrangeTimerUpdate(room, roundId), arrangeSeconds * 500L, TimeUnit.MILLISECONDS);
    }

    /** 1736 halfway through the arrange time: the time since the deal, while that round is still arranged. */
    private synchronized void arrangeTimerUpdate(Room room, int roundId) {
        if (room.game.roundId != roundId || room.game.gameData.state != Room.DISTRIBUTING_CARD) return;
        notifyRoom(room, 1736, "Arrange timer", -1, obj("distributeTime", room.lastEventTime));
    }

    /** When the arrange time has passed, a player who has not submitted gets the dealt cards sorted. */
    private void arrangeForMissing(Room room) {
        Room.GameData gameData = room.game.gameData;
        for (int s = 0; s < 4; s++) {
            if (room.isActive(s) && room.arranged[s] == null) {
                int[] hand = new int[13];
                for (int i = 0; i < 13; i++) hand[i] = gameData.cards[13 * s + i];
                Arrays.sort(hand);
                room.arranged[s] = hand;
                gameData.arrangeComplete[s] = true;
            }
        }
        allArranged(room);
    }

    private void checkAllArranged(Room room) {
        for (int s = 0; s < 4; s++) {
            if (room.isActive(s) && !room.game.gameData.arrangeComplete[s]) return;
        }
        schedule(room, 0, () -> allArranged(room));
    }

    /** gameData.state 64: each human seat's cards in the order it submitted them. */
    private void allArranged(Room room) {
        Room.GameData gameData = room.game.gameData;
        if (gameData.state != Room.DISTRIBUTING_CARD) return;
        for (int s = 0; s < 4; s++) {
            if (room.arranged[s] != null) {
                for (int i = 0; i < 13; i++) gameData.cards[13 * s + i] = room.arranged[s][i];
            }
        }
        gameData.state = Room.ALL_ARRANGED;
        room.turnsTaken.clear();
        changeState(room, "All participants arranged their cards");
    }

    /**
     * Pays the pot as the clients show it: the best human total wins; with three or four players
     * the runner-up gets the bet back; equal best totals share the pot.
     */
    private void endGame(Room room) {
        Room.Game game = room.game;
        game.state = Room.COMPLETE;
        game.gameData.state = Room.GAME_OVER;
        room.lastEventTime = now();
        int[] total = game.gameData.totals();
        List<Integer> ranked = new ArrayList<>();
        for (int s = 0; s < 4; s++) {
            if (room.isActive(s)) {
                ranked.add(s);
                if (room.paid[s]) accounts.get(game.participants[s].participantId).handPlayed++;
            }
        }
        ranked.sort(Comparator.comparingInt((Integer s) -> total[s]).reversed());
        if (!ranked.isEmpty()) {
            int winner = ranked.get(0);
            if (ranked.size() > 1 && total[ranked.get(1)] == total[winner]) {
                pay(room, winner, room.pot / 2, true);
                pay(room, ranked.get(1), room.pot / 2, true);
            } else if (ranked.size() == 1 || game.participantCount <= 2) {
                pay(room, winner, room.pot, true);
            } else {
                pay(room, winner, room.pot - room.bet, true);
                pay(room, ranked.get(1), room.bet, false);
            }
        }
        if (room.isPrivate()) schedule(room, waitMs, () -> nextPrivateGame(room));
    }

    private void pay(Room room, int seat, long amount, boolean won) {
        Accounts.Account account = accounts.get(room.game.participants[seat].participantId);
        accounts.addWinnings(account, amount);
        if (won) account.handWon++;
    }

    /** A private table plays on in the same room, or waits until its seats are filled again. */
    private void nextPrivateGame(Room room) {
        if (room.humans() >= room.minParticipants) {
            startGame(room);
            return;
        }
        for (int s = 0; s < 4; s++) {
            if (!room.isActive(s)) room.game.participants[s] = new Room.Participant();
        }
        room.game.state = Room.WAITING;
        room.game.gameData = new Room.GameData();
        room.game.participantCount = room.humans();
    }

    // ---- messages and timers

    private void changeState(Room room, String message) {
        room.lastEventTime = now();
        notifyRoom(room, 1802, message, -1, obj());
    }

    /** roomUpdateMessage to every human in the room except exceptSeat. */
    private void notifyRoom(Room room, int code, String message, int exceptSeat, Map<String, Object> extra) {
        Map<String, Object> msg = obj("code", code, "message", message, "room", room, "currentTime", now());
        msg.putAll(extra);
        JsonNode json = mapper.valueToTree(msg);   // a copy: the room changes after this
        for (int s = 0; s < 4; s++) {
            if (s != exceptSeat && room.isActive(s)) send(room.game.participants[s].participantId, ROOM_UPDATE, json);
        }
    }

    private void send(String userId, String event, JsonNode json) {
        SocketIOClient client = sockets.get(userId);
        if (client != null) client.sendEvent(event, json);
    }

    /** The latest request carrying a sender binds that user to its socket (also after a reconnect). */
    private String sender(SocketIOClient client, Map<String, Object> d) {
        String user = str(d, "sender");
        if (user == null || user.isEmpty()) return null;
        sockets.put(user, client);
        return user;
    }

    /** A room has one timer; scheduling another replaces it. */
    private void schedule(Room room, long delayMs, Runnable action) {
        cancelTimer(room);
        int token = room.timerToken;
        room.timer = timers.schedule(() -> {
            synchronized (this) {
                if (room.timerToken != token || rooms.get(room.roomId) != room) return;
                try {
                    action.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private void cancelTimer(Room room) {
        room.timerToken++;
        if (room.timer != null) room.timer.cancel(false);
        room.timer = null;
    }

    // ---- JSON helpers

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object result) {
        return obj("hasError", false, "result", result);
    }

    static Map<String, Object> fail(int code, String message) {
        return obj("hasError", true, "error", obj("code", code, "message", message));
    }

    static Map<String, Object> standard(String message) {
        return obj("code", 200, "message", message);
    }

    static String str(Map<String, Object> d, String key) {
        Object value = d.get(key);
        return value == null ? null : String.valueOf(value);
    }

    static long num(Map<String, Object> d, String key) {
        Object value = d.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static int[] ints(Map<String, Object> d, String key) {
        Object value = d.get(key);
        if (!(value instanceof List)) return new int[0];
        List<?> list = (List<?>) value;
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = ((Number) list.get(i)).intValue();
        return out;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
