/*
 * Drives each home-screen job from its own button against a local game server, in a fresh process
 * where nobody is signed in. A test either builds a bare HomeActivity or calls home(true), which
 * stores a returning guest and waits until config, game length, rewarded ad and sign-in are all
 * ready. Helpers from OnlineTableTest pick up the activity a tap started, pass its result back to
 * the home screen and wait for conditions. Results are read back from the shared "enter"
 * preferences, the shown texts and the intents the home screen starts.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.leaderboard.LeaderboardEntry;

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


import static com.quadevio.crash.OnlineTableTest.answer;
import static com.quadevio.crash.OnlineTableTest.newProcess;
import static com.quadevio.crash.OnlineTableTest.stopServerAndAppSocket;
import static com.quadevio.crash.OnlineTableTest.started;
import static com.quadevio.crash.OnlineTableTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9..J17: the home screen's own jobs, each from its button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeJobsTest {
    /**
     * assertStore appends a package name to this prefix and compares the result with the next
     * started intent's data.
     */
    static final String STORE = "market://details?id=";
    GameServer server;
    /**
     * The app's shared "enter" preferences, where coin balances, rating, player name and last mode
     * are read back.
     */
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // The server is up before any activity is built, because sign-in and config arrive over
        // its socket.
        server = GameServer.start(AppLauncher.PORT);
        newProcess();   // a fresh process: nobody signed in
        // A static image would otherwise carry over from an earlier test into the next
        // HomeActivity.
        HomeActivity.promotionalBg = null;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("enter", 0);
    }

    @After
    public void stop() {
        stopServerAndAppSocket(server);
    }

    @Test
    public void freeChipsVideoAddsCoinsAndSendsThemToServer() throws Exception {
        HomeActivity home = home(true);
        home.findViewById(R.id.freeChipsBtn).performClick();
        FreeCoinActivity popup = started(home, FreeCoinActivity.class);
        // A signed-in guest is offered 2000 chips; the next test shows 5000 offered when nobody is
        // signed in.
        assertEquals("Watch a video and get 2000 free chips.", text(popup, R.id.freeCoinText));
        popup.findViewById(R.id.button).performClick();
        answer(home, popup);
        // The 2000 reward on top of 100000 gives 102000, which the header shows as 102.00K.
        until(() -> prefs.getInt("USER_CURRENT_COIN", 0) == 102000);
        assertEquals("102.00K", text(home, R.id.userChipsText));
        AppLauncher.run(500);
        // The default of -1 tells a missing key apart from the 0 left once the server has accepted
        // the pending coins.
        assertEquals(0, prefs.getInt("USER_PENDING_COIN", -1));   // the server took them
        started(home, RateActivityNew.class);   // not rated yet: the rate popup follows the video
    }

    @Test
    public void freeChipsWithoutLoginStayPendingAndLaterVideosPlayDirectly() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.freeChipsBtnClicked(null);   // before the remote config turns online play on: no video yet
        assertEquals("Rewarded video is loading, please wait.", text(home, R.id.notificationText));
        // Both flags must be set before the next tap can offer the video pop-up.
        until(() -> home.isFireBaseDataLoaded && home.isRewardAdInitialzed);
        home.findViewById(R.id.freeChipsBtn).performClick();
        FreeCoinActivity popup = started(home, FreeCoinActivity.class);
        // With nobody signed in the offer is 5000, the same amount that is credited further down.
        assertEquals("Watch a video and get 5000 free chips.", text(popup, R.id.freeCoinText));
        popup.findViewById(R.id.button1).performClick();   // later
        answer(home, popup);
        AppLauncher.run(1000);
        // Choosing later credits nothing, so the balance stays 0.
        assertEquals(0, prefs.getInt("USER_CURRENT_COIN", 0));

        home.findViewById(R.id.freeChipsBtn).performClick();   // the popup was seen: straight to the video
        // Nothing is started, because the seen pop-up is skipped.
        assertNull(shadowOf(home).getNextStartedActivity());
        until(() -> prefs.getInt("USER_CURRENT_COIN", 0) == 5000);   // the cheapest table's stake
        // With no sign-in the reward cannot reach the server, so the same 5000 stays pending
        // beside the balance.
        assertEquals(5000, prefs.getInt("USER_PENDING_COIN", 0));
    }

    @Test
    public void leaderboardShowsBoardsFromServer() throws Exception {
        HomeActivity home = home(true);
        home.findViewById(R.id.leaderBoardBtn).performClick();
        HelpActivity_online board = started(home, HelpActivity_online.class);
        // Each board loads asynchronously; the list is read only after the loading panel is gone.
        until(() -> board.loadingPanel.getVisibility() == View.GONE);
        assertEquals(1, board.listView.getAdapter().getCount());
        // The signed-in guest is the server's only entry, ranked first with 0 on the default
        // board.
        assertEquals("Guest1001", text(board, R.id.userName));
        assertEquals("1", text(board, R.id.userPosition));
        assertEquals("0", text(board, R.id.userCoin));
        assertTrue(text(board, R.id.timeText).matches("Time left : \\d\\d:\\d\\d:\\d\\d:\\d\\d"));
        // The three prize labels are joined with spaces so one comparison checks them all.
        assertEquals("100K 50K 25K", text(board, R.id.firstPrize) + " " + text(board, R.id.secondPrize) + " " + text(board, R.id.thirdPrize));
        board.findViewById(R.id.highestBtn).performClick();
        until(() -> board.loadingPanel.getVisibility() == View.GONE);
        // On the highest board the guest shows 100.00K, the same figure the profile gives as
        // current coins, and no prize picture.
        assertEquals("100.00K", text(board, R.id.userCoin));
        assertEquals(View.GONE, board.prizeAnountImgView.getVisibility());
        board.findViewById(R.id.localBtn).performClick();
        until(() -> board.loadingPanel.getVisibility() == View.GONE);
        assertEquals(1, board.listView.getAdapter().getCount());
        // A recycled row for a player with no country shows no flag.
        LeaderBoardAdapter rows = new LeaderBoardAdapter(board, new LeaderboardEntry[]{
                new LeaderboardEntry("a", 5, 0, "A", "US"), new LeaderboardEntry("b", 3, 0, "B", null)}, 1, 0);
        // Row 0 is built fresh and gets a flag for its country.
        View row = rows.getView(0, null, board.listView);
        assertNotNull(row.findViewById(R.id.userFlagImg).getBackground());
        // Passing the same row back as convertView recycles it, so the entry without a country
        // must clear the old flag rather than keep it.
        rows.getView(1, row, board.listView);
        assertNull(row.findViewById(R.id.userFlagImg).getBackground());
        // Closing the board hands its result back, after which the home screen no longer counts a
        // pop-up as active.
        board.leaderCrossBtnClicked(null);
        answer(home, board);
        assertFalse(home.isPopupActive);
    }

    @Test
    public void tutorialStepsThroughFourPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tutorialBtnClicked(null);
        HelpActivity_online help = started(home, HelpActivity_online.class);
        View previous = help.findViewById(R.id.previousBtn), next = help.findViewById(R.id.nextBtn);
        // The first page has no previous button.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        for (int i = 0; i < 3; i++)
            next.performClick();
        // After three taps on next the fourth page is showing, and it hides next.
        assertEquals(View.INVISIBLE, next.getVisibility());
        AppLauncher.run(500);
        // Each page moves the container left by 496 units times the density; at density 1.5, three
        // pages give -2232 pixels, checked to within one pixel.
        assertEquals(-496 * 3 * help.fdensity, help.slideContainer.getTranslationX(), 1);
        previous.performClick();
        // One step back makes next visible again.
        assertEquals(View.VISIBLE, next.getVisibility());
        help.findViewById(R.id.button).performClick();
        answer(home, help);
    }

    @Test
    public void userProfileShowsServerProfileAndRenameIsSaved() throws Exception {
        // A local count of 7 is stored so the profile can be seen to show the server's count
        // instead.
        prefs.edit().putInt("noOfAllGamePlayed", 7).commit();
        HomeActivity home = home(true);
        home.findViewById(R.id.userProfileBtn).performClick();
        UserProfileActivity profile = started(home, UserProfileActivity.class);
        // The profile fills in only once the server answers, so the test waits for the name.
        until(() -> "Guest1001".equals(text(profile, R.id.nameText)));
        assertEquals("0", text(profile, R.id.textGamesPlayed));   // the server's, not the local 7
        assertEquals("United States", text(profile, R.id.countryName));
        assertEquals("100.00K", text(profile, R.id.textCurrentCoin));
        // Back without typing keeps the saved name.
        String saved = prefs.getString("playerName", "");
        // Sign-in has already saved a name, and a non-empty one keeps the comparison after back
        // from passing trivially.
        assertFalse(saved.isEmpty());
        profile.onBackPressed();
        answer(home, profile);
        assertEquals(saved, prefs.getString("playerName", ""));

        home.findViewById(R.id.userProfileBtn).performClick();
        UserProfileActivity renamed = started(home, UserProfileActivity.class);
        ((TextView) renamed.findViewById(R.id.editText)).setText("Ann");
        // The tick button saves the typed name to the preferences.
        renamed.tickBtnClicked(null);
        answer(home, renamed);
        assertEquals("Ann", prefs.getString("playerName", ""));
    }

    @Test
    public void rateNowOpensStoreAndLaterDoesNot() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rateUsBtn).performClick();
        RateActivityNew rate = started(home, RateActivityNew.class);
        // button1 is "later": nothing is started and isRated stays false.
        rate.findViewById(R.id.button1).performClick();
        answer(home, rate);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(prefs.getBoolean("isRated", false));
        home.findViewById(R.id.rateUsBtn).performClick();
        rate = started(home, RateActivityNew.class);
        // button is "rate now": this app's store page opens and isRated becomes true.
        rate.findViewById(R.id.button).performClick();
        answer(home, rate);
        assertStore(home, BuildConfig.APPLICATION_ID);
        assertTrue(prefs.getBoolean("isRated", false));
    }

    @Test
    public void shareChooserAndPrivacyPolicyLink() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.shareBtnClicked(null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its extra intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with this app's store id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + BuildConfig.APPLICATION_ID));
        home.openPrivacyPolicyLink(null);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opens the URL held in the app's string resources.
        assertEquals(home.getString(R.string.privacy_policy_url), link.getDataString());
    }

    @Test
    public void promotionsOpenTheStoreOrLaunchThePromotedApp() throws Exception {
        // The bitmap's 40-pixel width identifies it when it is read back on the ad screen.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The picture is saved only after the remote config has loaded.
        until(() -> first.isFireBaseDataLoaded);
        first.SavePromoImageBitmap(picture);   // as a download of the picture (remote config URL) would
        first.finish();
        // The next start shows the saved promotions at once, before the remote config is fetched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.promoAdBtn).performClick();
        // The promo button goes to the store page of the promoted package.
        assertStore(home, "com.example.promo");

        assertEquals(View.VISIBLE, home.findViewById(R.id.customRemoteAdBtn).getVisibility());
        home.findViewById(R.id.customRemoteAdBtn).performClick();
        CustomAdActivityRemote newGame = started(home, CustomAdActivityRemote.class);
        // The ad screen's background is the saved bitmap, recognised by its width of 40.
        Bitmap shown = ((BitmapDrawable) ((ImageView) newGame.findViewById(R.id.imgBg)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        newGame.findViewById(R.id.button).performClick();
        answer(home, newGame);
        assertStore(home, "com.example.newgame");

        // CustomAdActivity answers to the CUSTOM_AD branch; an installed app is launched.
        ComponentName main = new ComponentName("com.dinamitegamesltd.ninecards", "com.dinamitegamesltd.ninecards.Main");
        // Registers an installed app with a launcher entry, so the package manager can give a
        // launch intent for it.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(main, launcher);
        Intent ad = new Intent(home, CustomAdActivity.class).putExtra("message", "New game");
        // Started directly with the CUSTOM_AD request code, so its result takes that branch in the
        // home screen.
        home.startActivityForResult(ad, home.CUSTOM_AD);
        CustomAdActivity customAd = started(home, CustomAdActivity.class);
        customAd.findViewById(R.id.button).performClick();
        answer(home, customAd);
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(main, launch.getComponent());
        // The launch intent carries isOpenFromOtherApp set to true.
        assertTrue(launch.getBooleanExtra("isOpenFromOtherApp", false));
    }

    @Test
    public void forceUpdateStopsOnlinePlay() throws Exception {
        HomeActivity home = home(true);
        home.isForceUpdateOn = true;   // as a server config naming a newer version sets them
        home.updatedVersionCode = home.currentVersionCode + 1;
        // Online play opens the login pop-up first; the guest choice then reaches the update
        // screen, because the required version is newer than the current one.
        home.findViewById(R.id.onlineBtn).performClick();
        FreeCoinActivity login = started(home, FreeCoinActivity.class);
        login.findViewById(R.id.guestLonInBtn).performClick();
        answer(home, login);
        ForceUpdateActivity update = started(home, ForceUpdateActivity.class);
        assertEquals("To play online multiplayer please update this game to new version.", text(update, R.id.freeCoinText));
        update.findViewById(R.id.button).performClick();
        answer(home, update);
        // The update button sends the user to this app's store page.
        assertStore(home, BuildConfig.APPLICATION_ID);
        AppLauncher.run(500);
        assertNull(shadowOf(home).getNextStartedActivity());   // no table picker, no game
    }

    @Test
    public void noInternetAlertAndBackResetsLastMode() throws Exception {
        prefs.edit().putInt("lastPlayingMode", 1).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The alert comes up on start, with no tap.
        CommonAlertActivity alert = started(home, CommonAlertActivity.class);
        assertEquals("No Internet Connection", text(alert, R.id.titleText));
        assertEquals("Please Sign in to get initial free Coin.", text(alert, R.id.messageText));
        alert.findViewById(R.id.button).performClick();
        answer(home, alert);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Back finishes the home screen and resets the stored mode from 1 to 0.
        assertEquals(0, prefs.getInt("lastPlayingMode", -1));
    }

    // ---- helpers

    /** The home screen after its start-up; a returning guest is signed in again. */
    HomeActivity home(boolean guest) throws Exception {
        // A stored online mode with guest auth makes the start sign in again.
        if (guest)
            prefs.edit().putInt("lastPlayingMode", 1).putInt("authMethod", 1).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tests built on this need all of these ready: remote config, the server's game length of
        // 10, the rewarded ad and, for a guest, an authenticated client.
        until(() -> home.isFireBaseDataLoaded && home.onlineGameLength == 10 && home.isRewardAdInitialzed
                && (!guest || AuthClient.getClient().isAuthenticated()));
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertStore(Activity from, String packageName) {
        // getNextStartedActivity also removes the intent it returns, so each store visit is
        // asserted once.
        assertEquals(STORE + packageName, shadowOf(from).getNextStartedActivity().getDataString());
    }
}
