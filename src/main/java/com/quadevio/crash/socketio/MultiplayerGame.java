/*
 * Plain data holder for one multiplayer game: its top-level state, the seated participants and the
 * inner GameData for the round in progress. GameParticipant and GameData are inner, non-static
 * classes, so creating one with new needs an enclosing MultiplayerGame instance.
 */
package com.quadevio.crash.socketio;

public class MultiplayerGame {

    public static final int SEAT_COUNT = 4;

    /**
     * Game states are single-bit values 1, 2, 4 and 8, and state begins at WAITING.
     */
    public static final int WAITING = 1;
    public static final int AUTO_STARTING = 1 << 1;
    public static final int RUNNING = 1 << 2;
    public static final int COMPLETE = 1 << 3;

    public class GameParticipant {

        /**
         * Statuses are strings, and STATUS_NULL is the four-letter text "null", not a Java null
         * reference.
         */
        public static final String STATUS_NULL = "null";
        public static final String STATUS_PENDING = "pending";
        public static final String STATUS_ACTIVE = "active";

        public String participantId;
        public String displayName;
        public int displayImage;
        public String country;
        public int currentChips;
        public int loginMethod;
        public String status;

    }

    public class GameData {

        /**
         * Round phases are NONE (0) and powers of two up to 1 << 8 = 256; 1 << 4 has no constant.
         */
        public static final int NONE  = 0;
        public static final int STARTING_NEW_GAME = 1;
        public static final int CONTINUE_NEW_ROUND = 1 << 1;
        public static final int BETTING = 1 << 2;
        public static final int DISTRIBUTING_CARD = 1 << 3;
        public static final int WAITING_PARTICIPANTS_ARRANGE_CARD = 1 << 5;
        public static final int ALL_PARTICIPANTS_ARRANGED_CARD = 1 << 6;
        public static final int WAITTING_TURN_COMPLETE = 1 << 7;
        public static final int COMPLETE = 1 << 8;


        public int state = NONE;
        public int roundNumber;
        public int lastRoundWinner;

        public boolean isFourKindClaimed;
        public int fourKindClaimerSeat;
        public int fourOfAKindRank;


        public int firstPlayingParticipant;
        public int nextPlayer;
        public int turnCompleteCount;

        /**
         * cards, turnComplete and arrangeComplete use boxed element types, so a slot can be null,
         * while each slot of the int[] scores defaults to 0.
         */
        public Integer[] cards;
        public int[] scores;

        public Boolean[] turnComplete;

        // Client arranged card
        public Boolean[] arrangeComplete;
        public int arrangeCompleteCount;



    }

    public int gameId;
    public int state = WAITING;
    public int participantCount;
    public int pendingParticipantCount;
    public GameParticipant[] participants;
    public GameData gameData;
    public int roundId;

}
