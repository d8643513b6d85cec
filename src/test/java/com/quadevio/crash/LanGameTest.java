/*
 * Plays LAN games between two OnlineGameActivity instances in one process, one creating the table
 * and one joining. The tests step time with AppLauncher.run and tap sort and ready on whichever
 * device is arranging. The first test goes from the home screen's LAN button through the name and
 * table screens to game over and the next deal, and checks that both devices saw the same scores.
 * The second has one side leave mid-round and checks that the other still reaches the next round.
 * GAME_STATE 2 is the state in which a device arranges its hand, and 11 is the state in which a
 * finished round is checked for game over.
 */
package com.quadevio.crash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import launch.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: LAN play. Each OnlineGameActivity is its own Context, so it gets its own Nearby client: two
 * activities of one process are two devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LanGameTest {

    /** The name screen of one device; the first one asks for the location permission, granted. */
    static CreateJoinActivity nameScreen(Intent fromHome, String name) {
        // Checked before the screen is built; once the permission is granted below, the second
        // device is not asked again.
        boolean asks = RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0;
        CreateJoinActivity createJoin = Robolectric.buildActivity(CreateJoinActivity.class, fromHome).setup().get();
        if (asks) {
            Intent alert = shadowOf(createJoin).getNextStartedActivity();
            assertEquals(CommonAlertActivity.class.getName(), alert.getComponent().getClassName());
            // Result code 1 closes the alert, after which the screen must have requested fine
            // location.
            shadowOf(createJoin).receiveResult(alert, 1, new Intent());
            assertTrue(Arrays.asList(shadowOf(createJoin).getLastRequestedPermission().requestedPermissions)
                    .contains(Manifest.permission.ACCESS_FINE_LOCATION));
            // Granting both location permissions lets the screen go on and makes later calls skip
            // this branch.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        ((EditText) createJoin.findViewById(R.id.nameTextEdit)).setText(name);
        return createJoin;
    }

    static OnlineGameActivity start(Intent intent) {
        return Robolectric.buildActivity(OnlineGameActivity.class, intent).setup().get();
    }

    /** Taps sort and ready on a device that is arranging. */
    static void arrangeAndSubmit(OnlineGameActivity device) {
        // Does nothing unless the device is arranging and has not yet submitted, so the loops can
        // call it on every step.
        if (device.GAME_STATE == 2 && !device.downPlayer.isCardArrangeComplete) {
            device.findViewById(R.id.sortBtn).performClick();
            device.findViewById(R.id.centerOkBtn).performClick();
        }
    }

    static int[] scoresBySeat(OnlineGameActivity device) {
        int[] scores = new int[4];
        // Each slot is the player's rtmPlayerIndex, so two devices whose own down players differ
        // still give arrays in the same order.
        for (Player p : new Player[]{device.downPlayer, device.rightPlayer, device.topPlayer, device.leftPlayer})
            scores[p.rtmPlayerIndex] = p.finalScore;
        return scores;
    }

    static String name(OnlineGameActivity device, int id) {
        return ((TextView) device.findViewById(id)).getText().toString();
    }

    @Test
    public void twoDevicesPlayALanGameToGameOverAndANewGame() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bluetoothBtn).performClick();
        Intent toCreateJoin = shadowOf(home).getNextStartedActivity();

        CreateJoinActivity createJoin = nameScreen(toCreateJoin, "Alice");
        createJoin.createBtnClicked(null);
        TableSelectActivity tableSelect = Robolectric.buildActivity(TableSelectActivity.class,
                shadowOf(createJoin).getNextStartedActivity()).setup().get();
        tableSelect.findViewById(R.id.firstBtn).performClick(); // one joiner
        tableSelect.findViewById(R.id.okBtn).performClick();
        OnlineGameActivity creator = start(shadowOf(tableSelect).getNextStartedActivity());

        // The join screen reuses the same home intent, and because the permission is already
        // granted, no alert appears.
        CreateJoinActivity joinScreen = nameScreen(toCreateJoin, "Bob");
        joinScreen.joinBtnClicked(null);
        OnlineGameActivity joiner = start(shadowOf(joinScreen).getNextStartedActivity());

        // Connected, names exchanged, the creator deals: both arrange the same deal.
        for (int i = 0; i < 100 && !(creator.GAME_STATE == 2 && joiner.GAME_STATE == 2); i++)
            AppLauncher.run(100);
        // The joiner sits at index 2, so each device shows the other as its top player.
        assertEquals(2, joiner.GAME_STATE);
        assertEquals(2, joiner.downPlayer.rtmPlayerIndex);
        assertEquals("Bob", name(creator, R.id.topPlayerName));
        assertEquals("Alice", name(joiner, R.id.topPlayerName));

        int[][] atGameOver = new int[2][];
        boolean newGame = false;
        // Up to 4000 steps: a device keeps being arranged for until its game-over scores are
        // recorded, then it is left alone so the new deal waits in state 2.
        for (int i = 0; i < 4000 && !newGame; i++) {
            AppLauncher.run(100);
            OnlineGameActivity[] devices = {creator, joiner};
            for (int d = 0; d < 2; d++) {
                if (atGameOver[d] != null) continue; // the new game's deal waits to be arranged
                arrangeAndSubmit(devices[d]);
                // At a round's end, checkGameOver decides whether the game is over; the scores are
                // captured then, before the new game sets them back to zero.
                if (devices[d].GAME_STATE == 11 && devices[d].checkGameOver())
                    atGameOver[d] = scoresBySeat(devices[d]);
            }
            newGame = atGameOver[0] != null && atGameOver[1] != null && creator.GAME_STATE == 2 && joiner.GAME_STATE == 2;
        }
        assertTrue(newGame);
        assertEquals(0, joiner.roundNo);
        // Both devices recorded the same scores by seat, and the best one reached GAME_LENGTH.
        assertArrayEquals(atGameOver[0], atGameOver[1]);
        assertTrue(Arrays.stream(atGameOver[0]).max().getAsInt() >= creator.GAME_LENGTH);
        // The joiner now starts round 0 with every score back at zero.
        assertArrayEquals(new int[4], scoresBySeat(joiner));
    }

    /** A creator and a joiner (the extras CreateJoin and TableSelect give), run until both arrange. */
    static OnlineGameActivity[] table() throws Exception {
        // Gives the extras directly instead of going through the name and table screens: mode 2, a
        // creator with mode 1 and one joiner, and a joiner with mode 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGameActivity.class).putExtra("playingMode", 2);
        OnlineGameActivity creator = start(new Intent(intent).putExtra("playerMode", 1).putExtra("noOfPlayer", 1));
        OnlineGameActivity joiner = start(new Intent(intent).putExtra("playerMode", 2));
        for (int i = 0; i < 100 && !(creator.GAME_STATE == 2 && joiner.GAME_STATE == 2); i++)
            AppLauncher.run(100);
        return new OnlineGameActivity[]{creator, joiner};
    }

    /** Exit button, then "yes" in the exit dialog. */
    static void leave(OnlineGameActivity device) {
        device.findViewById(R.id.back).performClick();
        Bundle yes = new Bundle();
        yes.putInt("buttonPassed", 2);
        // Request code 5 and buttonPassed 2 give the "yes" answer of the exit dialog.
        shadowOf(device).receiveResult(shadowOf(device).getNextStartedActivity(), 5, new Intent().putExtras(yes));
    }

    @Test
    public void aPlayerWhoLeavesMidRoundIsPlayedFor() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup(); // loads the card faces
        // Two separate tables: on one the joiner leaves, on the other the creator.
        OnlineGameActivity[] joinerLeaves = table(), creatorLeaves = table();
        leave(joinerLeaves[1]);
        leave(creatorLeaves[0]);
        OnlineGameActivity[] stayers = {joinerLeaves[0], creatorLeaves[1]};
        for (int i = 0; i < 600 && !(stayers[0].roundNo == 1 && stayers[0].GAME_STATE == 2
                && stayers[1].roundNo == 1 && stayers[1].GAME_STATE == 2); i++) {
            AppLauncher.run(100);
            for (OnlineGameActivity stayer : stayers)
                if (stayer.roundNo == 0) arrangeAndSubmit(stayer); // the next deal waits to be arranged
        }
        for (OnlineGameActivity stayer : stayers) {
            // Each remaining device marks its top seat, the player who left, as previously
            // disconnected, and still reaches arranging in round 1.
            assertTrue(stayer.topPlayer.isPreviouslyDisconnected);
            assertEquals(1, stayer.roundNo);
            assertEquals(2, stayer.GAME_STATE);
        }
    }
}
