// Stand-in for the game's server: the room, game and round state it holds in memory.
package gameserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

/**
 * The room JSON the client reads (socketio/MultiplayerRoom, MultiplayerGame). Public fields are
 * sent; package-private fields are the server's own bookkeeping and are never serialized.
 */
public final class Room {
    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";

    // game.state
    public static final int WAITING = 1;
    public static final int AUTO_STARTING = 2;
    public static final int RUNNING = 4;
    public static final int COMPLETE = 8;

    // game.gameData.state
    public static final int NONE = 0;
    public static final int STARTING_NEW_GAME = 1;
    public static final int BETTING = 4;
    public static final int DISTRIBUTING_CARD = 8;
    public static final int ALL_ARRANGED = 64;
    public static final int WAITING_TURN_COMPLETE = 128;
    public static final int GAME_OVER = 256;

    public String roomId;
    public String creator;
    public long bet;
    public long pot;
    public int tableId;
    public long lastEventTime;
    public String accessType;
    public Game game = new Game();

    int minParticipants = 2;        // private tables start with this many humans
    long waitStart;                 // public tables: when the current wait began
    ScheduledFuture<?> timer;
    int timerToken;                 // a timer runs only while its token is the current one
    int[][] arranged = new int[4][]; // cards each seat submitted this round, in submitted order
    final boolean[] paid = new boolean[4];
    final Set<Integer> turnsTaken = new HashSet<>();

    Room(String roomId, String accessType, int tableId, long bet, String creator) {
        this.roomId = roomId;
        this.accessType = accessType;
        this.tableId = tableId;
        this.bet = bet;
        this.creator = creator;
    }

    boolean isPrivate() {
        return PRIVATE.equals(accessType);
    }

    boolean isActive(int seat) {
        return Participant.ACTIVE.equals(game.participants[seat].status);
    }

    int humans() {
        int n = 0;
        for (int s = 0; s < 4; s++) if (isActive(s)) n++;
        return n;
    }

    int seatOf(String userId) {
        for (int s = 0; s < 4; s++) {
            if (isActive(s) && game.participants[s].participantId.equals(userId)) return s;
        }
        return -1;
    }

    public static final class Game {
        public int gameId;
        public int state = WAITING;
        public int participantCount;
        public int roundId;
        public Participant[] participants = {new Participant(), new Participant(), new Participant(), new Participant()};
        public GameData gameData = new GameData();
    }

    /** An empty seat has status "null"; seats without a human are played as bots by the clients. */
    public static final class Participant {
        static final String EMPTY = "null";
        static final String ACTIVE = "active";

        public String participantId = "";
        public String displayName = "";
        public int displayImage;
        public String country = "";
        public int currentChips;
        public int loginMethod;
        public String status = EMPTY;
    }

    public static final class GameData {
        public int state = NONE;
        public int roundNumber;
        public int firstPlayingParticipant;
        public Integer[] cards = new Integer[52];
        public int[] scores = new int[0];
        public Boolean[] arrangeComplete = {false, false, false, false};

        GameData() {
            for (int i = 0; i < 52; i++) cards[i] = i + 1;
        }

        int[] totals() {
            int[] total = new int[4];
            for (int i = 0; i < scores.length; i++) total[i % 4] += scores[i];
            return total;
        }

        void addScores(int[] round) {
            int[] all = Arrays.copyOf(scores, scores.length + 4);
            System.arraycopy(round, 0, all, scores.length, 4);
            scores = all;
        }
    }
}
