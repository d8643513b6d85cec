package com.quadevio.crash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import launch.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.quadevio.crash.OfflineGameTest.field;
import static com.quadevio.crash.OfflineGameTest.touch;
import static com.quadevio.crash.OfflineGameTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: practice against three bots (OnlineGameActivity in mode 0), from HomeActivity's practice button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PracticeGameTest {

    /** A returning player with 5000 coins (the plain and the encoded copy agree) taps the practice button. */
    static OnlineGameActivity openPractice() {
        RuntimeEnvironment.getApplication().getSharedPreferences("enter", 0).edit()
                .putInt("USER_CURRENT_COIN", 5000).putString("displayHome", "5000")
                .putInt("onlineAdFrequency", 0).commit(); // a server may turn the ad frequency to 0
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.onlinePracticeBtn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OnlineGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("playingMode", -1));
        return Robolectric.buildActivity(OnlineGameActivity.class, intent).setup().get();
    }

    @Test
    public void practiceFromHomeToGameOverAndPlayAgain() throws Exception {
        OnlineGameActivity o = openPractice();
        View ok = o.findViewById(R.id.centerOkBtn);
        int stake = o.tablePrize;
        assertTrue(stake > 0);

        // The first OK seats three bots and deals; all four seats' stakes go to the table.
        ok.performClick();
        until(() -> o.GAME_STATE == 2 && ok.getVisibility() == View.VISIBLE);
        assertTrue(o.rightPlayer.rtmIsBot && o.topPlayer.rtmIsBot && o.leftPlayer.rtmIsBot);
        assertEquals(5000 - stake, o.USER_CURRENT_COIN);
        assertEquals(4 * stake, o.noOfCoinOnBoard);
        AppLauncher.run(1500);
        TextView timer = o.findViewById(R.id.timerTextView);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("02:2\\d"));

        // Ready, play each set and take each trick by tap, close each score board, until game over.
        int rounds = 0;
        for (int i = 0; i < 5000 && !(o.isWaitingForPlayAgainClicked && ok.getVisibility() == View.VISIBLE); i++) {
            AppLauncher.run(100);
            if (o.GAME_STATE == 2 && !o.downPlayer.isCardArrangeComplete && ok.getVisibility() == View.VISIBLE)
                ok.performClick();
            if (o.GAME_STATE == 6 || o.GAME_STATE == 9) {
                touch(o, MotionEvent.ACTION_DOWN, 400, 200);
                touch(o, MotionEvent.ACTION_UP, 400, 200);
            }
            if (o.GAME_STATE == 11 && o.scoreBoard.getTranslationY() < o.mainViewSize.y) {
                assertEquals(4 * ++rounds, ((List<?>) field(o, "result")).size());
                AppLauncher.run(600);
                o.findViewById(R.id.resultOkBtn).performClick();
            }
        }
        assertTrue(o.isWaitingForPlayAgainClicked && ok.getVisibility() == View.VISIBLE);
        assertTrue(rounds >= 2 && Math.max(Math.max(o.leftPlayer.finalScore, o.downPlayer.finalScore),
                Math.max(o.rightPlayer.finalScore, o.topPlayer.finalScore)) >= 10);
        // The pot went out: the winner takes three stakes, the runner-up one.
        assertEquals(0, o.noOfCoinOnBoard);
        int coins = o.USER_CURRENT_COIN;
        assertTrue(String.valueOf(coins), List.of(5000 - stake, 5000, 5000 + 2 * stake).contains(coins));
        assertEquals(coins, o.getSharedPreferences("enter", 0).getInt("USER_CURRENT_COIN", -1));
        assertEquals(1, o.getSharedPreferences("enter", 0).getInt("noOfAllGamePlayed", 0));
        assertNull(shadowOf(o).getNextStartedActivity()); // the score board is the screen's own

        // Play again: a fresh game with a new stake.
        ok.performClick();
        assertEquals(0, ((List<?>) field(o, "result")).size());
        assertEquals(0, o.downPlayer.finalScore + o.leftPlayer.finalScore + o.rightPlayer.finalScore + o.topPlayer.finalScore);
        until(() -> o.GAME_STATE == 2 && ok.getVisibility() == View.VISIBLE);
        assertEquals(0, o.roundNo);
        assertEquals(coins - stake, o.USER_CURRENT_COIN);
    }

    @Test
    public void mediumLevelSwapsFollowTheHandsTheyMoved() throws Exception {
        OnlineGameActivity o = openPractice();
        // Down holds four high trios; the rest of the deck goes to right, top and left.
        List<Card> all = field(o, "fullDeck"), deck = new java.util.ArrayList<>();
        for (int v : new int[]{13, 26, 39, 12, 25, 38, 11, 24, 37, 10, 23, 36, 52})
            for (Card c : all) if (c.imageValue == v) deck.add(c);
        for (Card c : all) if (!deck.contains(c)) deck.add(c);
        String[] seats = {"downCards", "rightCards", "topCards", "leftCards"};
        Player[] players = {o.downPlayer, o.rightPlayer, o.topPlayer, o.leftPlayer};
        for (int i = 0; i < 4; i++) {
            java.util.ArrayList<Card> hand = field(o, seats[i]);
            hand.clear();
            hand.addAll(deck.subList(13 * i, 13 * i + 13));
            o.cardShuffler.sortArrayList(hand);
            players[i].generateSequence(hand, o.gameLevel);
        }
        Object strongest = field(o, "downCards");
        // Medium level; the user is ahead of left and right but behind top, by more than the spread.
        o.gameLevel = 1;
        o.downPlayer.finalScore = 5;
        o.leftPlayer.finalScore = 0;
        o.rightPlayer.finalScore = 1;
        o.topPlayer.finalScore = 9;
        o.controlGameLevel();
        // The lowest scorer (left) takes the strongest hand, then the user takes the best hand back.
        assertSame(strongest, field(o, "downCards"));
    }

    /** Seats left, down (the user), right, top; the game is over; the pot is paid out. Returns the user's gain. */
    static int payOut(OnlineGameActivity o, int left, int down, int right, int top) {
        o.moveAllCoinToTable(null);
        int coins = o.USER_CURRENT_COIN;
        o.leftPlayer.finalScore = left;
        o.downPlayer.finalScore = down;
        o.rightPlayer.finalScore = right;
        o.topPlayer.finalScore = top;
        o.GAME_STATE = 11;
        o.scoreTrickClicked();
        assertEquals(0, o.noOfCoinOnBoard);
        return o.USER_CURRENT_COIN - coins;
    }

    @Test
    public void thePotGoesToTheWinnerAndTheRunnerUp() {
        OnlineGameActivity o = openPractice();
        int stake = o.tablePrize;
        // Four stakes are on the table (the bots' too): the winner takes three, the runner-up one.
        assertEquals(3 * stake, payOut(o, 4, 10, 7, 2));
        assertEquals(stake, payOut(o, 10, 8, 7, 2));
        assertEquals(0, payOut(o, 10, 3, 7, 2));
        // Equal leaders: the first in the order down, right, top, left wins.
        assertEquals(3 * stake, payOut(o, 10, 10, 7, 2));
        SharedPreferences enter = o.getSharedPreferences("enter", 0);
        assertEquals(5000 + 3 * stake, enter.getInt("USER_CURRENT_COIN", -1));
        assertEquals(3 * stake, enter.getInt("USER_PENDING_COIN", -1));
    }
}
