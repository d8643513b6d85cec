package com.quadevio.crash;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler

{

    Player downPlayer;

    //Ads

    String primaryAdProvider;

    InterstitialAdListener fanInterstitialAdListener;

    com.facebook.ads.InterstitialAd fanInterstitialAd;

    StartAppAd saInterstitialAd;

    boolean isFirstAdLoaded;

    boolean shouldShowNewAd;

    int adShowingCount;

    int onlineAdFrequency;

    float fdensity;

    int GAME_SCREEN_HEIGHT;

    int GAME_SCREEN_WIDTH;

    int DOWN_CARD_LEFT_RIGHT_GAP;

    int UPPER_CARD_LEFT_RIGHT_GAP;

    int LEFT_AND_RIGHT_CARD_UP_GAP;

    int DOWN_CARD_GAP;

    int UPPER_CARD_GAP;

    int LEFT_AND_RIGHT_CARD_GAP;

    int CARD_WIDTH;

    int CARD_HEIGHT;

    int LEFT_CARD_X;

    int LEFT_CARD_Y;

    int RIGHT_CARD_X;

    int RIGHT_CARD_Y;

    int TOP_CARD_X;

    int TOP_CARD_Y;

    int TABLE_UP_VALUE;

    int playingMode;

    boolean showOnlineAd;

    boolean showPrivateTableAd;

    boolean isWaitingForPlayAgainClicked;

    boolean showUserCardRound;

    int USER_CARD_HIDDEN_PART;

    private ArrayList<Card> AllCards;

    private ArrayList<Card> leftCards;

    private ArrayList<Card> rightCards;

    private ArrayList<Card> topCards;

    private ArrayList<Card> downCards;

    private ArrayList<Card> AllCardsFef;

    float SMALL_SCALE;

    int GAME_STATE;

    boolean isInterstitialActive;

    boolean isLastRoundScoreDataSendComplete;

    boolean isOnlineBannerOn;

    boolean isAppInBackground;

    boolean isGameClosed;

    RelativeLayout gameView;



    void rearrangeCardPosition(int areaIndex, int delayTime) {
        if (isGameClosed) {
            return;
        }
        int gap = 0;
        if (areaIndex == 1) // BOTTOM (user)
        {
            if (GAME_STATE == 1 || GAME_STATE == 2) {
                updateBottomTags();
            }
            if (showUserCardRound)
            {
                // Centres the hand in a 13-slot row. For example, 10 cards with DOWN_CARD_GAP 40
                // start (13 - 10) * 40 / 2 = 60 px further right.
                int cardStartingGap = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                // This is the fan slot (0..12) of the first card, and it is what getExtraYOfIndex
                // and getAngleOfIndex receive. Thirteen cards use slots 0..12 and eleven cards use
                // 1..11.
                int middleCardIncrement = (13 - downCards.size())/2;

                if (delayTime > 0) {
                    // A positive delay is stretched by 240 ms. A delay of 0 still snaps every card
                    // into place at once.
                    delayTime = delayTime + 240;
                }
                for (int i = 0; i < downCards.size(); i++) {
                    Card card = downCards.get(i);
                    card.setScaleX(1.0f);
                    card.setScaleY(1.0f);

                    int cardIndexIncrement = 0;
                    // For 10 or 4 cards, the cards past the middle move up one slot so that slot 6
                    // stays empty. Ten cards use slots 1-5 and 7-11; four cards use slots 4, 5, 7
                    // and 8.
                    if (downCards.size() == 10) {
                        if (i > 4) {
                            cardIndexIncrement = 1;
                        }
                    } else if (downCards.size() == 4) {
                        if (i > 1) {
                            cardIndexIncrement = 1;
                        }
                    }

                    int cardIndex = i + middleCardIncrement + cardIndexIncrement;

                    float extraY = getExtraYOfIndex(cardIndex);
                    float angle = getAngleOfIndex(cardIndex);

                    if (card.VISIBLE_STATE == 1) {
                        card.changeVisibleState();
                    }
                    card.bringToFront();
                    card.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + cardStartingGap + i * DOWN_CARD_GAP).translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY).rotation(angle).setDuration(delayTime);
                }

            } else {
                int cardStartingGap = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                if (delayTime > 0) {
                    delayTime = delayTime + 240;
                }
                for (int i = 0; i < downCards.size(); i++) {
                    Card card = downCards.get(i);
                    card.setScaleX(1.0f);
                    card.setScaleY(1.0f);
                    if (card.VISIBLE_STATE == 1)
                        card.changeVisibleState();

                    // The grouped layout applies only outside states 1 and 2, or in state 2 once
                    // downPlayer has finished arranging. Otherwise every card sits at its even
                    // step.
                    if (GAME_STATE != 1 && (GAME_STATE != 2 || downPlayer.isCardArrangeComplete)) {
                        if ((i == 0 || i == 3 || i == 6 || i == 9))
                            gap = (int) (5 * fdensity);
                        else
                            gap = 0;
                        // Each card is pulled towards the middle of its group of three. Cards 0,
                        // 3, 6 and 9 move right by 0.4 of a step and cards 2, 5, 8 and 11 move
                        // left by the same amount.
                        if ((i == 0 || i == 3 || i == 6 || i == 9)) {
                            gap = (int) (DOWN_CARD_GAP * 0.4f);
                        } else if ((i == 2 || i == 5 || i == 8 || i == 11)) {
                            gap = (int) (-DOWN_CARD_GAP * 0.4f);
                        }

                        // The last card is made fully transparent in this layout. Every other card
                        // is set back to opaque, so earlier alpha changes do not carry over.
                        if (i == downCards.size() - 1) {
                            card.setAlpha(0.0f);
                        } else {
                            card.setAlpha(1.0f);
                        }
                        // The whole hand moves right by 0.85 of the card overhang. For example,
                        // CARD_WIDTH 100 and DOWN_CARD_GAP 40 add 51 px to every card.
                        gap += (int) ((CARD_WIDTH - DOWN_CARD_GAP) * 0.85f);
                    } else {
                        gap = 0;
                    }
                    card.bringToFront();
                    // Adding USER_CARD_HIDDEN_PART dp to the y position pushes that part of each
                    // card below the bottom edge of the screen.
                    card.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + cardStartingGap + i * DOWN_CARD_GAP + gap).translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(delayTime);
                }
            }

        } else if (areaIndex == 3) // TOP
        {
            // each card's duration grows by 20 ms
            int duration = delayTime;
            for (int i = 0; i < topCards.size(); i++) {
                Card card = (Card) topCards.get(i);

                if (card.VISIBLE_STATE == 0)
                    card.changeVisibleState();
                // Each card takes 20 ms longer than the one before, so with delayTime 300 they
                // finish at 320, 340, 360 ms and so on. When delayTime is 0 nothing is staggered.
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // Opponent cards shrink to SMALL_SCALE, slide to the top seat and fade to alpha 0.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(TOP_CARD_X).translationY(TOP_CARD_Y).alpha(0.0f).setDuration(duration);

            }

        } else if (areaIndex == 0) // LEFT
        {
            int duration = delayTime;
            for (int i = 0; i < leftCards.size(); i++) {
                Card card = (Card) leftCards.get(i);

                if (card.VISIBLE_STATE == 0)
                    card.changeVisibleState();
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // This follows the same shrink, move and fade as the top seat, but heads to the
                // left seat.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(LEFT_CARD_X).translationY(LEFT_CARD_Y).alpha(0.0f).setDuration(duration);

            }

        } else if (areaIndex == 2) // RIGHT
        {
            int duration = delayTime;
            for (int i = 0; i < rightCards.size(); i++) {
                Card card = (Card) rightCards.get(i);

                if (card.VISIBLE_STATE == 0)
                    card.changeVisibleState();
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // This follows the same shrink, move and fade as the top seat, but heads to the
                // right seat.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(RIGHT_CARD_X).translationY(RIGHT_CARD_Y).alpha(0.0f).setDuration(duration);

            }
        }
    }

    void initAllCards() {
        if (isGameClosed) {
            return;
        }
        // This builds ids 1..52 as four runs of 13. The positions 9..13 within each run (rank
        // index 8..12) get CardType 10 and all others get 5.
        for (int j = 1; j <= 52; j++) {
            int CardType = 5;
            if ((j <= 13 && j >= 9) || (j <= 26 && j >= 22) || (j <= 39 && j >= 35) || (j <= 52 && j >= 48))
                CardType = 10;

            // The rank index runs 0..12 within each run of 13. For example, j = 14 gives 0 and j =
            // 26 gives 12.
            int CardNo = (j - 1) % 13;
            Card card = new Card(this);
            // The pivot sits at the bottom centre, so the rotation in rearrangeCardPosition fans
            // the cards out from their lower edge.
            card.setPivotX(CARD_WIDTH / 2);
            card.setPivotY(CARD_HEIGHT);
            card.setValues(j, CardType, CardNo, 1, 53);
            gameView.addView(card);
            card.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            // Every card starts hidden at the table centre, raised by half of TABLE_UP_VALUE dp.
            card.setY(GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - (TABLE_UP_VALUE * fdensity) / 2);

            AllCards.add(card);
            card.setVisibility(View.INVISIBLE);
        }

        // AllCardsFef keeps the cards in id order, so card id j sits at index j - 1.
        // getCardByValue depends on this.
        for (int i = 0; i < AllCards.size(); i++) {
            Card card = AllCards.get(i);
            AllCardsFef.add(card);
        }
    }

    Card getCardByValue(int id) {

        // Valid ids run from 1 to 52. Any id outside that range is logged and replaced with 52,
        // which means the caller gets the last card instead of an exception.
        if (id <= 0 || id >= AllCardsFef.size()) {
            Log.d("GameDebug", "getCardByValue Index MisMatch");
            id = 52;
        }
        return AllCardsFef.get(id - 1);
    }

    void initializeVariable() {
        if (isGameClosed) {
            return;
        }
        // Tablets use a fixed size of 93 x 125 dp. Phones take the pixel size of the decoded c1
        // drawable.
        if (isTablet(this)) {
            CARD_WIDTH = (int) (93.0f * fdensity);
            CARD_HEIGHT = (int) (125.0f * fdensity);
        } else {
            Bitmap cardBit = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
            CARD_WIDTH = cardBit.getWidth();
            CARD_HEIGHT = cardBit.getHeight();
        }

        getNewUIReference();
        initGameValue();

        // These seat positions read CARD_WIDTH and CARD_HEIGHT, so they must come after the sizing
        // above.
        LEFT_CARD_X = (int) (75 * fdensity - CARD_WIDTH / 2);
        LEFT_CARD_Y = (int) (GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - 45 * fdensity);
        RIGHT_CARD_X = (int) (GAME_SCREEN_WIDTH - 40 * fdensity - CARD_WIDTH);
        RIGHT_CARD_Y = (int) (GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - 45 * fdensity);
        TOP_CARD_X = (GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
        TOP_CARD_Y = (int) (25 * fdensity - CARD_HEIGHT / 2);
        DOWN_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;

        Log.d("GameDebug", "GAME_SCREEN_WIDTH:" + GAME_SCREEN_WIDTH);

        // Screens wider than 640 dp centre the hand in a 600 dp band. For example, at density 2
        // and width 1600 px, each side gets (1600 - 1200) / 2 = 200 px.
        if (GAME_SCREEN_WIDTH > 640 * fdensity) {
            DOWN_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (int) (600 * fdensity)) / 2;
        } else {
            DOWN_CARD_LEFT_RIGHT_GAP = (int) (20 * fdensity);
        }
        Log.d("GameDebug", "GAME_SCREEN_WIDTH:" + (GAME_SCREEN_WIDTH - (DOWN_CARD_LEFT_RIGHT_GAP * 2)) / fdensity);
        // Thirteen cards need 12 steps, and the last card shows at its full width. Continuing the
        // example with CARD_WIDTH 100: (1600 - 100 - 400) / 12 = 91 px.
        DOWN_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - (DOWN_CARD_LEFT_RIGHT_GAP * 2)) / 12;
        UPPER_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;

        UPPER_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - (UPPER_CARD_LEFT_RIGHT_GAP * 2)) / 12;
        LEFT_AND_RIGHT_CARD_UP_GAP = CARD_HEIGHT / 3;
        // This is the same 12-step spacing for the side seats, measured down the screen height.
        LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_HEIGHT - CARD_HEIGHT - (CARD_WIDTH / 2) - (LEFT_AND_RIGHT_CARD_UP_GAP * 2)) / 12;

        int GAME_TABLE_START = GAME_SCREEN_WIDTH / 2;
        int GAME_TABLE_TOP = GAME_SCREEN_HEIGHT / 2;
        float OFFSET_SCREEN = GAME_SCREEN_WIDTH / 2;

        // shift the top player to the right when the banner is on
        if (OFFSET_SCREEN < 400 * fdensity && isOnlineBannerOn) {
            // For example, at density 2 and width 1400 px, half the width (700) is below 800, so
            // the top seat moves right by 100 px.
            OFFSET_SCREEN = (400 * fdensity - GAME_SCREEN_WIDTH / 2);
            //for Top layout
            ProflieImageButton topPlayerImage = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            topPlayerImage.setTranslationX(OFFSET_SCREEN);

            ProgressBar topProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
            topProgressBar.setTranslationX(OFFSET_SCREEN);

            TextView topCoinText = (TextView) findViewById(R.id.topCoinText);
            topCoinText.setTranslationX(OFFSET_SCREEN);

            ImageView topFlag = (ImageView) findViewById(R.id.topFlag);
            topFlag.setTranslationX(OFFSET_SCREEN - (32 * fdensity));

            RelativeLayout topChatView = (RelativeLayout) findViewById(R.id.topChatView);
            topChatView.setTranslationX(OFFSET_SCREEN + (60 * fdensity));

            TextView topPlayerName = (TextView) findViewById(R.id.topPlayerName);
            topPlayerName.setTranslationX(OFFSET_SCREEN + (75 * fdensity));

            // The top seat's cards follow its image, plus 5 dp.
            TOP_CARD_X = TOP_CARD_X + (int) (OFFSET_SCREEN + (5 * fdensity));
        }

        //FOR SET TAGS POSITION

        int LEFT_GAP = (int) (3.5 * fdensity);
        int WIDTH_GAP = (int) (2 * fdensity);
        // Each tag spans three card steps plus 2 dp. The 13 cards fall into groups of 3, 3, 3 and
        // 4, so the fourth tag also covers the full width of the last card.
        int TAG_WIDTH = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        TextView tv = (TextView) findViewById(R.id.cardSetTag1);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + LEFT_GAP);
        tv.getLayoutParams().width = TAG_WIDTH;

        tv = (TextView) findViewById(R.id.cardSetTag2);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 3 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        tv = (TextView) findViewById(R.id.cardSetTag3);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 6 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        tv = (TextView) findViewById(R.id.cardSetTag4);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 9 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + CARD_WIDTH - WIDTH_GAP;
    }

    // UPDATE SET TAGS ON ARRANGE TABLE

    void updateBottomTags() {
        // Once arrangement is complete the tag texts stay as they are.
        if (downPlayer.isCardArrangeComplete)
            return;
        // The groups must be regenerated before they are read below, because getTextOfSetNumber
        // expects at least four of them.
        downPlayer.generateGroupSetForUserWhenArrange(downCards);

        TextView tv = (TextView) findViewById(R.id.cardSetTag1);
        tv.setText(getTextOfSetNumber(0));
        tv = (TextView) findViewById(R.id.cardSetTag2);
        tv.setText(getTextOfSetNumber(1));
        tv = (TextView) findViewById(R.id.cardSetTag3);
        tv.setText(getTextOfSetNumber(2));
        tv = (TextView) findViewById(R.id.cardSetTag4);
        tv.setText(getTextOfSetNumber(3));
    }

    String getTextOfSetNumber(int id) {
        CardGroup cg = downPlayer.cardGroupSet.get(id);

        // Group types 0..5 map to labels. Any other type shows "NONE".
        if (cg.type == 5)
            return "PRIAL";
        else if (cg.type == 4)
            return "COLOR RUN";
        else if (cg.type == 3)
            return "RUN";
        else if (cg.type == 2)
            return "COLOR";
        else if (cg.type == 1)
            return "PAIR";
        else if (cg.type == 0)
            return "TOP";

        return "NONE";
    }

    void showBottomTagContainer() {
        RelativeLayout card = (RelativeLayout) findViewById(R.id.bottomTagContainer);

        // The animation only starts when the container is not already in place, so repeated calls
        // do not restart the 300 ms animation.
        if (card.getTranslationY() > 0) {
            card.animate().translationY(0).setDuration(300);
        }
    }

    void hideBottomTagContainer() {
        RelativeLayout card = (RelativeLayout) findViewById(R.id.bottomTagContainer);
        // The hidden position is 20 dp below rest.
        if (card.getTranslationY() < 20 * fdensity) {
            card.animate().translationY(20 * fdensity).setDuration(300);
        }
    }

    private void requestFanInterstitialAd() {
        if (isGameClosed) {
            return;
        }
        // This routes to the primary network: Facebook when primaryAdProvider is "facebook", and
        // StartApp otherwise.
        if (primaryAdProvider.equals("facebook")) {
            loadFacebookInterstitialAd();
        } else {
            loadStartIOInterstitialAd();
        }
    }

    void loadFacebookInterstitialAd() {
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().withAdListener(fanInterstitialAdListener).build();
        fanInterstitialAd.loadAd(loadAdConfig);
    }

    void loadStartIOInterstitialAd() {
        Log.d("Ad:", "loadStartIOInterstitialAd");
        saInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Successfully loaded an ad
                Log.d("Ad:", "sa ad loaded");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Failed to receive an ad
                Log.e("Ad:", "sa ad couldn't be loaded. ");
                // StartApp falls back to Facebook only when Facebook is not the primary network,
                // which allows at most one fallback load per failure.
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookInterstitialAd();
                }

            }
        });
    }

    public void showInterstitial(boolean isOnTimerClick) {
        if (isGameClosed) {
            return;
        }
        // Modes 2 and 3 never show an interstitial.
        if (playingMode == 3 || playingMode == 2) {
            return;
        }
        if (!shouldShowAd(isOnTimerClick)) {
            return;
        }

        MainApplication application = ((MainApplication) getApplication());
        // Facebook takes priority when it has a loaded, valid ad. StartApp is used only if it is
        // ready, and if neither is, both networks are asked to load again.
        if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded() && !fanInterstitialAd.isAdInvalidated()) {
            if (!isFirstAdLoaded) {
                isFirstAdLoaded = true;
            }
            FlurryAgent.logEvent("facebook Ad showed");
            // This flag is set before showing, so shouldShowAd turns down any overlapping request
            // until the ad closes.
            isInterstitialActive = true;
            fanInterstitialAd.show();
        } else if (saInterstitialAd != null && saInterstitialAd.isReady()) {
            if (!isFirstAdLoaded) {
                isFirstAdLoaded = true;
            }
            FlurryAgent.logEvent("facebook Ad showed");
            isInterstitialActive = true;
            saInterstitialAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                    // Closing a StartApp ad clears the flag and, in modes 0 and 1, preloads the
                    // next ad.
                    isInterstitialActive = false;
                    // Ad has dismissed
                    if (playingMode == 0 || playingMode == 1) {
                        requestFanInterstitialAd();
                    }
                }

                @Override
                public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad was displayed

                }

                @Override
                public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad was clicked
                }

                @Override
                public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad failed to display

                }
            });

        } else {
            FlurryAgent.logEvent("Ad not Loaded");
            Log.d("GameDebug", "Ad not Loaded");
            requestNewInterstitial();
            requestFanInterstitialAd();
        }
    }

    boolean shouldShowAd(boolean isOnTimerClick) {

        // Ads are skipped entirely unless the running package name matches getGeneratedPackName().
        if (!this.getPackageName().equals(getGeneratedPackName())) {
            return false;
        }
        if (isInterstitialActive || isAppInBackground) {
            return false;
        }

        if ((playingMode == 1 || playingMode == 3) && !showOnlineAd) {
            return false;
        }

        if (playingMode == 3 && !showPrivateTableAd) {
            return false;
        }
        // A Facebook load is requested here even when this call goes on to return false.
        if (!fanInterstitialAd.isAdLoaded()) {
            requestFanInterstitialAd();
        }
        if (!shouldShowNewAd) {
            return false;
        }

        // The first ad is always allowed, and timer clicks bypass the counter.
        if (!isFirstAdLoaded) {
            return true;
        } else {
            if (isOnTimerClick) {
                return true;
            }
            // Only counted requests advance this counter. With onlineAdFrequency 3, calls 3, 6 and
            // 9 show an ad; a negative frequency falls back to every third call.
            adShowingCount++;
            if (onlineAdFrequency >= 0) {
                if (adShowingCount % onlineAdFrequency == 0) {
                    return true;
                }
            } else {
                if (adShowingCount % 3 == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The socket is dropped only outside private tables (mode 3), after the last round's
        // scores were sent, while the screen waits for play again.
        if (playingMode != 3 && isLastRoundScoreDataSendComplete && isWaitingForPlayAgainClicked) {
            MainApplication application = (MainApplication) getApplication();
            application.disconnectSocket();
        }

        if (playingMode != 3 && isLastRoundScoreDataSendComplete && isWaitingForPlayAgainClicked) {
            MainApplication application = (MainApplication) getApplication();
            application.disconnectSocket();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
