/*
 * Drives the offline game: each test starts it from HomeActivity's offline button and controls
 * MainActivity through clicks, touch events and fields read by reflection. until() advances the
 * app one AppLauncher.run(100) step at a time. answer() builds the dialog activity that was
 * requested for a result, taps one of its buttons and delivers its result back. snapshot()
 * condenses the game state into a string, so a game left mid-round can be compared with the one
 * resumed later. The first test plays from the deal to game over and the rate prompt. The second
 * leaves the game mid-round, resumes it and starts a new game.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import launch.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the offline game against three computer seats (MainActivity), from HomeActivity's offline button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class OfflineGameTest {
    /**
     * Rebuilt before each test; openOffline() reuses it, so the second test can open MainActivity
     * twice from the same home screen.
     */
    ActivityController<HomeActivity> home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    ActivityController<MainActivity> openOffline() {
        home.pause().resume();
        home.get().findViewById(R.id.offlineBtn).performClick();
        // getNextStartedActivity() removes the intent it returns, so a later openOffline() only
        // sees the start that follows its own click.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is built from the intent that home actually sent, so it gets the same
        // extras.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Checks the condition before each step and stops after 3000 steps; the closing assertTrue
     * makes a timeout fail rather than hang.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++)
            AppLauncher.run(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the dialog the activity asked for, taps one of its buttons and hands the answer back. */
    @SuppressWarnings("unchecked")
    static void answer(Activity activity, int buttonId) throws Exception {
        // Takes the latest start-for-result request, which removes it, so each request is answered
        // once.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The dialog class comes from the intent, so one helper serves every dialog type.
        Class<Activity> type = (Class<Activity>) Class.forName(ask.intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(type, ask.intent).setup().get();
        dialog.findViewById(buttonId).performClick();
        // Passing the original request intent lets Robolectric match the result to the requestCode
        // it was asked with.
        shadowOf(activity).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the meta state is 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked: asking for the wrong T fails later, at the caller, with a
        // ClassCastException.
        return (T) f.get(owner);
    }

    /**
     * Reduces a hand to its image values so hands can be compared as plain integer lists and
     * printed in snapshots.
     */
    static List<Integer> cards(List<Card> hand) {
        List<Integer> values = new ArrayList<>();
        for (Card c : hand) values.add(c.imageValue);
        return values;
    }

    /** What a resumed game must bring back: state, scores, the trick owner, the user's hand and the score board. */
    static String snapshot(MainActivity m) throws Exception {
        StringBuilder b = new StringBuilder("state " + m.GAME_STATE + " round " + m.roundNo + " set " + m.noOfSetComplete + " owner " + m.currentLeadGainer);
        // The seats are always listed in the same order, so two snapshots can be compared as
        // strings.
        for (Player p : new Player[]{m.leftPlayer, m.downPlayer, m.rightPlayer, m.topPlayer})
            b.append(' ').append(p.finalScore).append('/').append(p.roundScore);
        return b + " hand " + cards(field(m, "downCards")) + " board " + field(m, "result");
    }

    @Test
    public void offlineGameFromHomeToGameOver() throws Exception {
        MainActivity m = openOffline().get();
        m.playBtn.performClick();
        until(() -> m.GAME_STATE == 2 && m.okBtn.getVisibility() == View.VISIBLE);
        List<Card> hand = field(m, "downCards");
        assertEquals(13, hand.size());

        // Arrange: drag the first card five places right, sort by rank, by suit, undo, auto-arrange.
        Card dragged = hand.get(0);
        // Starts 5 px inside the first card's left edge, half a card height above the bottom of
        // the screen, so the touch lands on the card.
        float x = dragged.getX() + 5, y = m.GAME_SCREEN_HEIGHT - m.CARD_HEIGHT / 2f;
        touch(m, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of half a card gap each add up to five gaps, the same distance as the final
        // ACTION_UP, so the card ends at index 5.
        for (int step = 1; step <= 10; step++)
            touch(m, MotionEvent.ACTION_MOVE, x + step * m.DOWN_CARD_GAP / 2f, y);
        touch(m, MotionEvent.ACTION_UP, x + 5 * m.DOWN_CARD_GAP, y);
        assertEquals(5, hand.indexOf(dragged));
        List<Integer> arranged = cards(hand);
        m.findViewById(R.id.sortBtn).performClick();
        // The first sort click orders the hand by sortValue, descending; the second click orders
        // it by type, descending.
        for (int i = 1; i < 13; i++) assertTrue(hand.get(i - 1).sortValue >= hand.get(i).sortValue);
        m.findViewById(R.id.sortBtn).performClick();
        for (int i = 1; i < 13; i++) assertTrue(hand.get(i - 1).type >= hand.get(i).type);
        // One undo goes back past both sorts to the order captured just after the drag.
        m.undoBtn.performClick();
        assertEquals(arranged, cards(hand));
        m.autoPlayClicked(null);
        CardGroup best = m.downPlayer.cardGroupSet.get(0);
        // After auto-arrange, the hand begins with the three cards of the first card group.
        assertEquals(List.of(best.card1, best.card2, best.card3), hand.subList(0, 3));

        // Ready: the sets are played; the first trick waits for a tap, then auto-take is switched on.
        m.okBtn.performClick();
        until(() -> m.GAME_STATE == 9);
        int owner = m.currentLeadGainer;
        // When currentLeadGainer is 4 the stickUp view must be showing, and for any other owner
        // the gainer arrow.
        assertEquals(View.VISIBLE, (owner == 4 ? m.stickUp : m.gainerArrow).getVisibility());
        // (400, 200) is near the middle of the 800x480 landscape screen set in @Config.
        touch(m, MotionEvent.ACTION_UP, 400, 200);
        // The state changes on the tap itself, with no app time run.
        assertEquals(10, m.GAME_STATE);
        // With auto-take on, later tricks no longer wait for a tap, so the loop below only clicks
        // OK buttons.
        m.findViewById(R.id.autoDepositBtn).performClick();

        // Rounds follow one another through the score board until a seat reaches 10.
        List<String> result = field(m, "result");
        int rounds = 0;
        // Ends when the new-game button shows, or after 5000 steps.
        for (int i = 0; i < 5000 && m.newGameBtn.getVisibility() != View.VISIBLE; i++) {
            AppLauncher.run(100);
            if (m.GAME_STATE == 2 && m.okBtn.getVisibility() == View.VISIBLE)
                m.okBtn.performClick();
            // The score board counts as shown once it has slid up above the main view's height.
            if (m.GAME_STATE == 11 && m.scoreBoard.getTranslationY() < m.mainViewSize.y) {
                // Each round adds four entries, one per seat; for example, the score board of the
                // second round holds 8.
                assertEquals(4 * ++rounds, result.size());
                AppLauncher.run(500);
                m.findViewById(R.id.resultOkBtn).performClick();
            }
        }
        assertEquals(View.VISIBLE, m.newGameBtn.getVisibility());
        // place runs from 0 to 3. For example, a user who ties one seat and trails two gets 1,
        // which selects "Third".
        int you = m.downPlayer.finalScore, place = 0; // how many seats the user ties or beats
        for (Player p : new Player[]{m.leftPlayer, m.rightPlayer, m.topPlayer})
            if (you >= p.finalScore) place++;
        // The game can only end after at least two rounds, once some seat has reached 10.
        assertTrue(rounds >= 2 && Math.max(you, Math.max(Math.max(m.leftPlayer.finalScore, m.rightPlayer.finalScore), m.topPlayer.finalScore)) >= 10);
        assertEquals("Score - " + new String[]{"Forth", "Third", "Second", "First"}[place] + " Place",
                ((TextView) m.findViewById(R.id.scorePlace)).getText().toString());
        assertEquals(String.valueOf(you), ((TextView) m.findViewById(R.id.userTotal)).getText().toString());

        // Game over: statistics saved, no resume offered, cards and tricks were heard.
        SharedPreferences enter = m.getSharedPreferences("enter", 0);
        assertEquals(1, enter.getInt("noOfAllGamePlayed", 0));
        // A win is recorded only when place is 3, that is, when the user ties or beats all three
        // other seats.
        assertEquals(place == 3 ? 1 : 0, enter.getInt("noOfAllWin", 0));
        // The default is true, so a missing key fails this check.
        assertFalse(m.getPreferences(0).getBoolean("isResumeAvailable", true));
        SoundPool sounds = field(new SoundPlayer(), "soundPool");
        // Both raw sounds must have been played through this pool.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.s2) && shadowOf(sounds).wasResourcePlayed(R.raw.s3));

        // The rate prompt follows; "rate now" remembers it and opens the store.
        until(() -> shadowOf(m).peekNextStartedActivityForResult().requestCode == 6);
        answer(m, R.id.button);
        assertTrue(enter.getBoolean("isRated", false));
        assertTrue(shadowOf(m).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void leavingMidRoundResumesTheGameAndSettingsPersist() throws Exception {
        ActivityController<MainActivity> first = openOffline();
        MainActivity m = first.get();
        // Both settings are checked again on the resumed screen: sound off and theme 1.
        m.findViewById(R.id.soundBtn).performClick();
        m.findViewById(R.id.vibrateBtn).performClick(); // the theme button of this screen
        m.playBtn.performClick();
        // Play round 0 taking each trick by tap; stop at the first trick of round 1.
        for (int i = 0; i < 3000 && !(m.roundNo == 1 && m.GAME_STATE == 9); i++) {
            AppLauncher.run(100);
            if (m.GAME_STATE == 2 && m.okBtn.getVisibility() == View.VISIBLE) m.okBtn.performClick();
            if (m.GAME_STATE == 9 && m.roundNo == 0) touch(m, MotionEvent.ACTION_UP, 400, 200);
            if (m.GAME_STATE == 11 && m.scoreBoard.getTranslationY() < m.mainViewSize.y)
                m.findViewById(R.id.resultOkBtn).performClick();
        }
        // Fails if the loop above ran out of steps instead of reaching the first trick of round 1.
        assertEquals(9, m.GAME_STATE);
        String before = snapshot(m);

        // Back asks first: "no" keeps playing, "yes" leaves.
        m.onBackPressed();
        // button1 is the "no" answer, so the activity must not be finishing.
        answer(m, R.id.button1);
        assertFalse(m.isFinishing());
        m.findViewById(R.id.homeBtn).performClick();
        answer(m, R.id.button);
        assertTrue(m.isFinishing());
        // The first screen goes through its whole lifecycle before the second MainActivity is
        // opened.
        first.pause().stop().destroy();

        MainActivity r = openOffline().get();
        assertEquals(View.GONE, r.playBtn.getVisibility());
        // A saved game shows newBtnBegin instead of the play button.
        assertEquals(View.VISIBLE, r.newBtnBegin.getVisibility());
        assertFalse(r.isSoundOn);
        assertEquals(1, r.currentThemeNo);
        r.resumeBtn.performClick();
        // Equal snapshots mean state, scores, trick owner, hand and score board all came back.
        assertEquals(before, snapshot(r));
        assertEquals(View.VISIBLE, (r.currentLeadGainer == 4 ? r.stickUp : r.gainerArrow).getVisibility());

        // Switching auto-take on while a trick waits takes it, and the game goes on to the next set.
        r.findViewById(R.id.autoDepositBtn).performClick();
        int set = r.noOfSetComplete;
        // Taking the waiting trick lets the game finish the set; the number of completed sets
        // rises by one.
        until(() -> r.noOfSetComplete == set + 1);
        // Read from the shared "enter" preferences, so the setting is stored, not only shown.
        assertTrue(r.getSharedPreferences("enter", 0).getBoolean("isAutoCardTakingOn", false));

        // New game mid-game goes through the reset dialog and starts again from round 0.
        r.newBtn.performClick();
        answer(r, R.id.resetbutton);
        until(() -> r.GAME_STATE == 2 && r.okBtn.getVisibility() == View.VISIBLE);
        assertEquals(0, r.roundNo);
        // The four final scores add up to zero.
        assertEquals(0, r.leftPlayer.finalScore + r.downPlayer.finalScore + r.rightPlayer.finalScore + r.topPlayer.finalScore);
        assertEquals(0, ((List<?>) field(r, "result")).size());
        assertEquals(13, ((List<?>) field(r, "downCards")).size());
    }
}
