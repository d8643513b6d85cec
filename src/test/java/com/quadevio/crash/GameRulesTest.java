package com.quadevio.crash;

import android.view.View;
import android.widget.TextView;

import launch.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.quadevio.crash.OfflineGameTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the offline game rests on: group values, the owner of a set, round scores and game over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameRulesTest {
    MainActivity m;

    @Before
    public void openGame() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.offlineBtn).performClick();
        m = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Three of the deck's cards by image value: 1-13 diamonds, 14-26 clubs, 27-39 hearts, 40-52 spades, rank (value - 1) % 13. */
    CardGroup group(int a, int b, int c) throws Exception {
        List<Card> deck = field(m, "fullDeck");
        CardGroup g = new CardGroup();
        g.card1 = deck.get(a - 1);
        g.card2 = deck.get(b - 1);
        g.card3 = deck.get(c - 1);
        m.downPlayer.findTypeAndValueOfCardGroup(g);
        return g;
    }

    @Test
    public void groupKindsAndValuesRankInOrder() throws Exception {
        // {cards, type, value}, best first: each kind's lowest group beats the next kind's best.
        int[][] ladder = {
                {2, 15, 28, 5, 665},   // three 3s, the best trio
                {13, 26, 39, 5, 650},  // three aces
                {1, 14, 27, 5, 600},   // three 2s
                {13, 1, 2, 4, 465},    // A-2-3 of one suit, the best colour run
                {1, 2, 3, 4, 352},     // 2-3-4 of one suit
                {13, 14, 2, 3, 347},   // A-2-3 of mixed suits, the best run
                {1, 15, 3, 3, 202},    // 2-3-4 of mixed suits
                {13, 1, 3, 2, 190},    // ace-high colour
                {1, 2, 4, 2, 128},     // 2-3-5 of one suit
                {13, 26, 1, 1, 110},   // pair of aces
                {1, 14, 2, 1, 65},     // pair of 2s
                {13, 24, 36, 0, 61},   // ace high
                {1, 15, 30, 0, 4},     // 5 high
        };
        int previous = Integer.MAX_VALUE;
        for (int[] row : ladder) {
            CardGroup g = group(row[0], row[1], row[2]);
            assertEquals(row[0] + "," + row[1] + "," + row[2], row[3] + "/" + row[4], g.type + "/" + g.value);
            assertTrue(g.value < previous);
            previous = g.value;
        }
        // A pair is laid out pair first; other groups highest card first.
        CardGroup pair = group(9, 5, 18);
        assertEquals(List.of(5, 18, 9), List.of(pair.card1.imageValue, pair.card2.imageValue, pair.card3.imageValue));
        CardGroup high = group(1, 35, 18);
        assertEquals(List.of(35, 18, 1), List.of(high.card1.imageValue, high.card2.imageValue, high.card3.imageValue));
    }

    @Test
    public void aWinRateFrom40To54PercentPlaysAtLevelTwo() {
        m.getPreferences(0).edit().putInt("noOfGamePlayed", 20).putInt("noOfWin", 9).putInt("noOfLose", 11).commit();
        m = Robolectric.buildActivity(MainActivity.class, m.getIntent()).setup().get();
        m.playBtn.performClick();
        assertEquals(2, m.gameLevel);
    }

    @Test
    public void aHandWithNoTrioOrRunKeepsAllItsCards() throws Exception {
        // Pairs of 2, 4, 6, 8, 10 and Q and an ace: no group can open the search.
        List<Card> deck = field(m, "fullDeck");
        java.util.ArrayList<Card> hand = new java.util.ArrayList<>();
        for (int v : new int[]{13, 24, 11, 22, 9, 20, 7, 18, 5, 16, 3, 14, 1}) hand.add(deck.get(v - 1));
        List<Card> dealt = List.copyOf(hand);
        m.downPlayer.generateSequence(hand, 2);
        assertEquals(13, hand.size());
        assertTrue(hand.containsAll(dealt));
    }

    void playSet(int[] left, int[] down, int[] right, int[] top) throws Exception {
        m.leftPlayedSet = group(left[0], left[1], left[2]);
        m.downPlayedSet = group(down[0], down[1], down[2]);
        m.rightPlayedSet = group(right[0], right[1], right[2]);
        m.topPlayedSet = group(top[0], top[1], top[2]);
        m.compare();
    }

    String roundScores() {
        return m.leftPlayer.roundScore + "" + m.downPlayer.roundScore + m.rightPlayer.roundScore + m.topPlayer.roundScore;
    }

    @Test
    public void theBestSetOwnsTheTrickAndLeadsNext() throws Exception {
        int[] tops = {1, 16, 30}, aceHigh = {13, 24, 36};
        // The only trio wins: top scores, leads the next set, and the arrow points up.
        playSet(tops, aceHigh, new int[]{4, 19, 34}, new int[]{2, 15, 28});
        assertEquals(3, m.currentLeadGainer);
        assertEquals("0001", roundScores());
        assertEquals(3, m.nextPlayer);
        assertEquals(9, m.GAME_STATE); // auto-take is off: the trick waits for a tap
        assertEquals(View.VISIBLE, m.gainerArrow.getVisibility());
        assertEquals(90f, m.gainerArrow.getRotation(), 0);

        // Equal pairs: the higher third card decides (left's king over down's nine).
        playSet(new int[]{5, 18, 13}, new int[]{31, 44, 9}, tops, aceHigh);
        assertEquals(0, m.currentLeadGainer);
        assertEquals("1001", roundScores());
        assertEquals(0f, m.gainerArrow.getRotation(), 0);

        // A full tie for the best set, or no set reaching a pair, has no owner: nobody scores and the
        // set's opener leads again.
        m.firstPlayingPlayer = 2;
        playSet(new int[]{5, 18, 13}, new int[]{31, 44, 26}, tops, aceHigh);
        assertEquals(4, m.currentLeadGainer);
        playSet(tops, aceHigh, new int[]{4, 19, 34}, new int[]{40, 21, 29});
        assertEquals(4, m.currentLeadGainer);
        assertEquals("1001", roundScores());
        assertEquals(2, m.nextPlayer);
        assertEquals(View.VISIBLE, m.stickUp.getVisibility());
    }

    void endRound(int[] finals, int[] rounds) {
        Player[] seats = {m.leftPlayer, m.downPlayer, m.rightPlayer, m.topPlayer};
        for (int i = 0; i < 4; i++) {
            seats[i].finalScore = finals[i];
            seats[i].roundScore = rounds[i];
        }
        m.updateScoreBoardAndShow();
    }

    @Test
    public void roundScoresAddUpAndTenEndsTheGame() throws Exception {
        // Seats: left, down (the user), right, top. A tie with the leader still counts as first place.
        endRound(new int[]{2, 5, 3, 4}, new int[]{3, 0, 1, 0});
        assertEquals(List.of("0", "3", "0", "1"), field(m, "result"));
        assertEquals("5", ((TextView) m.findViewById(R.id.leftTotal)).getText().toString());
        assertEquals("Score - First Place", ((TextView) m.findViewById(R.id.scorePlace)).getText().toString());
        assertEquals(11, m.GAME_STATE);
        AppLauncher.run(600);
        assertEquals(0, m.getSharedPreferences("enter", 0).getInt("noOfAllGamePlayed", 0));

        // Four sets of four count five; reaching 10 ends the game with a win for the user.
        endRound(new int[]{5, 5, 4, 4}, new int[]{0, 4, 0, 0});
        assertEquals(List.of("0", "3", "0", "1", "5", "0", "0", "0"), field(m, "result"));
        assertEquals("10", ((TextView) m.findViewById(R.id.userTotal)).getText().toString());
        AppLauncher.run(600);
        assertEquals(1, m.getSharedPreferences("enter", 0).getInt("noOfAllGamePlayed", 0));
        assertEquals(1, m.getSharedPreferences("enter", 0).getInt("noOfAllWin", 0));
        m.findViewById(R.id.resultOkBtn).performClick();
        assertEquals(0, m.GAME_STATE);
        assertEquals(View.VISIBLE, m.newGameBtn.getVisibility());
        assertFalse(m.getPreferences(0).getBoolean("isResumeAvailable", true));
        AppLauncher.run(600);
        assertEquals(6, shadowOf(m).peekNextStartedActivityForResult().requestCode);
    }
}
