package com.quadevio.crash;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    boolean isInterstitialActive, isOfflineBannerOn;
    RelativeLayout gameView;
    int CARD_WIDTH, CARD_HEIGHT;
    float fdensity;
    InterstitialAdListener fanInterstitialAdListener;
    Handler globalHandler1;
    boolean isFirstAdLoaded, isAdmobShowingTime, showUserCardRound;
    int adShowingCount, roundNo, TABLE_UP_VALUE, GAME_STATE;
    float SMALL_SCALE;
    String primaryAdProvider;
    InterstitialAd fanInterstitialAd;
    StartAppAd saInterstitialAd;
    Player downPlayer;
    boolean isGameClosed;

    private ArrayList<Card> AllCards, leftCards, downCards, rightCards, topCards, middleCards, AllCardsFef;
    Point mainViewSize;

    void distributeCards() {
        // Cards left in a hand from an earlier deal are dropped from it, not returned to AllCards.
        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        // Deals 13 passes of one card per seat from the end of AllCards, which this drains.
        // roundNo % 4 picks the seat that gets the first card of each pass, and the rest follow in
        // the order left, down, right, top.
        for (int i = 0; i < 13; i++) {
            // A whole pass is skipped when fewer than four cards remain, so hands come out short
            // rather than uneven. A full 52-card deck gives each seat 13.
            if (AllCards.size() < 4) {
                continue;
            }
            if (roundNo % 4 == 0) {
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
            } else if (roundNo % 4 == 1) {
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));

            } else if (roundNo % 4 == 2) {
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
            } else {
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
            }
        }
    }

    int TOP_CARD_X, TOP_CARD_Y, LEFT_CARD_X, LEFT_CARD_Y, RIGHT_CARD_X, RIGHT_CARD_Y, GAME_SCREEN_HEIGHT,
            GAME_SCREEN_WIDTH, UPPER_CARD_LEFT_RIGHT_GAP, UPPER_CARD_GAP, DOWN_CARD_LEFT_RIGHT_GAP, LEFT_AND_RIGHT_CARD_UP_GAP,
            DOWN_CARD_GAP, LEFT_AND_RIGHT_CARD_GAP, USER_CARD_HIDDEN_PART;

    // playerID: 0 = left, 1 = bottom (user), 2 = right, 3 = top
    void rearrangeCardPosition(int playerID, int NEED_ANIMATE_DURATION) {

        if (playerID == 1) {
            if (GAME_STATE == 1 || GAME_STATE == 2)
                updateBottomTags();
            if (showUserCardRound) {
                // Shifts the hand right by half a gap for each missing card, so a short hand stays
                // centred. With 10 cards and a 40 px gap the shift is 60 px.
                int leftAdjustment = (int) ((13 - downCards.size()) * DOWN_CARD_GAP / 2);
                int adjustAmongCard = (13 - downCards.size()) / 2;
                // The extra 240 ms is added only when animating, so a zero duration still snaps
                // cards into place.
                int intermediateAnimationTime = NEED_ANIMATE_DURATION > 0 ? NEED_ANIMATE_DURATION + 240 : NEED_ANIMATE_DURATION;
                for (int i = 0; i < downCards.size(); i++) {
                    Card tempCard = downCards.get(i);
                    tempCard.setScaleX(1);
                    tempCard.setScaleY(1);
                    // Maps each hand position to one of 13 fan slots and leaves the centre slot 6
                    // empty for hands of 10 or 4 cards. With 10 cards adjustAmongCard is 1, so i
                    // 0..4 take slots 1..5 and i 5..9 take slots 7..11. With 4 cards the slots are
                    // 4, 5, 7 and 8.
                    int cardIndex = i + adjustAmongCard
                            + ((downCards.size() == 10 ? i > 4 : (downCards.size() == 4 && i > 1)) ? 1 : 0);
                    float yExtraAdjust = getExtraYOfIndex(cardIndex);
                    float angle = getAngleOfIndex(cardIndex);
                    if (tempCard.VISIBLE_STATE == 1) {
                        tempCard.changeVisibleState();
                    }
                    tempCard.bringToFront();
                    tempCard.animate().translationX(leftAdjustment + DOWN_CARD_LEFT_RIGHT_GAP + (i) * DOWN_CARD_GAP)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + yExtraAdjust)
                            .rotation(angle)
                            .setDuration(intermediateAnimationTime);
                }
            } else {
                int leftAdjustment = (int) ((13 - downCards.size()) * DOWN_CARD_GAP / 2);
                int intermediateAnimationTime = NEED_ANIMATE_DURATION > 0 ? NEED_ANIMATE_DURATION + 240 : NEED_ANIMATE_DURATION;

                for (int i = 0; i < downCards.size(); i++) {
                    int additionalCardXValForHiddenState = 0;
                    Card tempCard = downCards.get(i);
                    tempCard.setScaleX(1);
                    tempCard.setScaleY(1);
                    if (tempCard.VISIBLE_STATE == 1) {
                        tempCard.changeVisibleState();
                    }
                    // While dealing (state 1), or in state 2 before the user finishes arranging,
                    // cards sit at evenly spaced slots with no grouping offsets.
                    if (GAME_STATE == 1 || (GAME_STATE == 2 && !downPlayer.isCardArrangeComplete)) {
                        additionalCardXValForHiddenState = 0;
                    } else {
                        additionalCardXValForHiddenState = (i == 0 || i == 3 || i == 6 || i == 9) ?
                                (int) (fdensity * 5) : 0;
                        // Pulls each group of three together. The first card of a triple moves
                        // right and the third moves left by 0.4 of a gap, so the four tags sit
                        // over separate sets.
                        additionalCardXValForHiddenState = (i == 0 || i == 3 || i == 6 || i == 9) ?
                                (int) (DOWN_CARD_GAP * 0.4f) :
                                ((i == 2 || i == 5 || i == 8 || i == 11) ? (int) (-DOWN_CARD_GAP * 0.4f) : additionalCardXValForHiddenState);
                        if (i == downCards.size() - 1) {
                            // In the arranged layout the last card is set to alpha 0, and nothing
                            // in this method restores it.
                            downCards.get(downCards.size() - 1).setAlpha(0);
                        }
                        // Every card in the arranged layout also moves right by 85% of the part of
                        // a card left uncovered by the next one.
                        additionalCardXValForHiddenState += (int) ((CARD_WIDTH - DOWN_CARD_GAP) * 0.85f);
                    }
                    tempCard.bringToFront();
                    tempCard.animate().translationX(leftAdjustment + DOWN_CARD_LEFT_RIGHT_GAP + (i) * DOWN_CARD_GAP + additionalCardXValForHiddenState)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity)
                            .setDuration(intermediateAnimationTime);
                }
            }
        } else if (playerID == 3) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < topCards.size(); i++) {
                Card tempCard = topCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                if (NEED_ANIMATE_DURATION > 0) {
                    // Each further card gets 20 ms more, so an opponent's cards arrive one after
                    // another. The 13th card takes the base plus 260 ms, and a zero duration stays
                    // zero.
                    intermediateAnimationTime += 20;
                }
                // Opponent cards shrink to SMALL_SCALE and fade to alpha 0 at their seat position.
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(TOP_CARD_X)
                        .translationY(TOP_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        } else if (playerID == 0) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < leftCards.size(); i++) {
                Card tempCard = leftCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                if (NEED_ANIMATE_DURATION > 0) {
                    intermediateAnimationTime += 20;
                }
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(LEFT_CARD_X)
                        .translationY(LEFT_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        } else if (playerID == 2) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < rightCards.size(); i++) {
                Card tempCard = rightCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                if (NEED_ANIMATE_DURATION > 0) {
                    intermediateAnimationTime += 20;
                }
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(RIGHT_CARD_X)
                        .translationY(RIGHT_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        }
    }

    void initAllCards() {
        for (int i = 1; i <= 52; i++) {
            // Within each block of 13 ids, positions 9 to 13 score 10 and the rest score 5. Id 22
            // is position 9 of its block and scores 10.
            int tempCardScore = (((i >= 9 && i <= 13) || (i >= 22 && i <= 26) || (i >= 35 && i <= 39) || (i >= 48 && i <= 52)) ? 10 : 5);
            // Index 0..12 within a block of 13; id 22 gives 8.
            int tempCardSerialNumber = (i - 1) % 13;
            Card tempCard = new Card(this);
            // With the pivot at the bottom centre, the rotation in rearrangeCardPosition fans
            // cards around their lower edge.
            tempCard.setPivotX(CARD_WIDTH / 2);
            tempCard.setPivotY(CARD_HEIGHT);
            tempCard.setValues(i, tempCardScore, tempCardSerialNumber, 1, 53);
            gameView.addView(tempCard);
            tempCard.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            // Every card starts stacked at the table centre, raised by half of TABLE_UP_VALUE dp,
            // and stays hidden until dealt.
            tempCard.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - TABLE_UP_VALUE * fdensity / 2);
            AllCards.add(tempCard);
            tempCard.setVisibility(View.INVISIBLE);
        }
        // AllCardsFef keeps all 52 cards, since distributeCards removes them from AllCards.
        for (int i = 0; i < AllCards.size(); i++) {
            Card tempCard = AllCards.get(i);
            AllCardsFef.add(tempCard);
        }
    }

    void initializeVariable() {
        if (isTablet(this)) {
            // Tablets use a fixed 93 x 125 dp card, while phones take the pixel size of the c1
            // drawable.
            CARD_WIDTH = (int) (93 * fdensity);
            CARD_HEIGHT = (int) (125 * fdensity);
        } else {
            Bitmap cardBmp = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
            CARD_WIDTH = cardBmp.getWidth();
            CARD_HEIGHT = cardBmp.getHeight();
        }
        getNewUIReference();
        initGameValue();
        LEFT_CARD_X = (int) ((75 * fdensity) - CARD_WIDTH / 2);
        LEFT_CARD_Y = (int) ((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (45 * fdensity));
        RIGHT_CARD_X = (int) (GAME_SCREEN_WIDTH - (40 * fdensity) - (CARD_WIDTH));
        RIGHT_CARD_Y = (int) ((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (45 * fdensity));
        TOP_CARD_X = ((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
        TOP_CARD_Y = (int) ((35 * fdensity) - (CARD_HEIGHT / 2));
        DOWN_CARD_LEFT_RIGHT_GAP = (int) (GAME_SCREEN_WIDTH / 9);
        Log.d("Gamedebug", "GAME_SCREEN_WIDTH:" + GAME_SCREEN_WIDTH);
        // On screens wider than 640 dp the user's hand is held to a centred 600 dp band. At
        // density 2 and 1600 px width, each margin is 200 px. Narrower screens use a 20 dp margin.
        if (GAME_SCREEN_WIDTH > 640 * fdensity)
            DOWN_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (int) (600 * fdensity)) / 2;
        else DOWN_CARD_LEFT_RIGHT_GAP = (int) (20 * fdensity);
        // Thirteen overlapping cards need 12 gaps plus one full card width. With width 1600, card
        // 186 and margins 200, the gap is (1600 - 186 - 400) / 12 = 84 px after integer division.
        DOWN_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - DOWN_CARD_LEFT_RIGHT_GAP * 2) / 12;
        if (GAME_SCREEN_WIDTH > (CARD_WIDTH * 13 + DOWN_CARD_LEFT_RIGHT_GAP * 2)) {
            UPPER_CARD_LEFT_RIGHT_GAP = CARD_WIDTH;
            UPPER_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (CARD_WIDTH * 13)) / 2;
            LEFT_AND_RIGHT_CARD_UP_GAP = (int) (GAME_SCREEN_WIDTH / 9);
            LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - DOWN_CARD_LEFT_RIGHT_GAP * 2) / 12;

        } else {
            UPPER_CARD_LEFT_RIGHT_GAP = (int) (GAME_SCREEN_WIDTH / 9);
            UPPER_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - UPPER_CARD_LEFT_RIGHT_GAP * 2) / 12;
            LEFT_AND_RIGHT_CARD_UP_GAP = (int) (CARD_HEIGHT / 3);
            LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_HEIGHT - CARD_HEIGHT - CARD_WIDTH / 2 - 2 * LEFT_AND_RIGHT_CARD_UP_GAP) / 12;
        }
        float leftRightSpace;
        // On wide screens with the offline banner, the top seat's picture, name and card target
        // move right by the space between half the screen and 400 dp. At density 2 and 1400 px
        // width that is 100 px.
        if (mainViewSize.x / fdensity > 580 && isOfflineBannerOn && GAME_SCREEN_WIDTH / 2 < 400 * fdensity) {
            leftRightSpace = 400 * fdensity - GAME_SCREEN_WIDTH / 2;
            ImageView topPlayerImage = findViewById(R.id.topPlayerImage);
            topPlayerImage.setTranslationX(leftRightSpace);
            TextView topTextView = findViewById(R.id.topPlayerName);
            topTextView.setTranslationX(leftRightSpace + 75 * fdensity);
            TOP_CARD_X = TOP_CARD_X + (int) (5 * fdensity + leftRightSpace);
        }
        //calculate the position of container for set name
        double TOP_TAGS_SHIFT_VALUE = 3.5;
        float TAG_SHIFT_ADJUST = 2f;
        int xPos1, xPos2, xPos3, xPos4, tagWidth1, tagWidth2, tagWidth3, tagWidth4;
        // Each tag spans three card gaps starting at its first card and is nudged 3.5 dp right.
        // The fourth tag also covers the full width of the last card, which nothing overlaps.
        xPos1 = DOWN_CARD_LEFT_RIGHT_GAP + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth1 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos2 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 3) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth2 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos3 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 6) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth3 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos4 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 9) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth4 = (DOWN_CARD_GAP * 3) + CARD_WIDTH - (int) (fdensity * TAG_SHIFT_ADJUST);
        ViewGroup.LayoutParams params;
        TextView tempText;

        tempText = findViewById(R.id.cardSetTag1);
        tempText.setTranslationX(xPos1);
        params = tempText.getLayoutParams();
        params.width = tagWidth1;

        tempText = findViewById(R.id.cardSetTag2);
        tempText.setTranslationX(xPos2);
        params = tempText.getLayoutParams();
        params.width = tagWidth2;

        tempText = findViewById(R.id.cardSetTag3);
        tempText.setTranslationX(xPos3);
        params = tempText.getLayoutParams();
        params.width = tagWidth3;

        tempText = findViewById(R.id.cardSetTag4);
        tempText.setTranslationX(xPos4);
        params = tempText.getLayoutParams();
        params.width = tagWidth4;

    }

    void updateBottomTags() {
        // Once the user has finished arranging, groups are no longer rebuilt and the tags keep
        // their last labels.
        if (downPlayer.isCardArrangeComplete) return;
        downPlayer.generateGroupSetForUserWhenArrange(downCards);
        ((TextView) findViewById(R.id.cardSetTag1)).setText(getTextOfSetNumber(0));
        ((TextView) findViewById(R.id.cardSetTag2)).setText(getTextOfSetNumber(1));
        ((TextView) findViewById(R.id.cardSetTag3)).setText(getTextOfSetNumber(2));
        ((TextView) findViewById(R.id.cardSetTag4)).setText(getTextOfSetNumber(3));

    }

    /**
     * Reads group tagNumber (0..3) from cardGroupSet. Types 0..5 map to names, and any other type
     * shows NONE.
     */
    String getTextOfSetNumber(int tagNumber) {
        CardGroup tempGroup = downPlayer.cardGroupSet.get(tagNumber);
        return (tempGroup.type == 5 ? "PRIAL" :
                (tempGroup.type == 4 ? "COLOR RUN" :
                        (tempGroup.type == 3 ? "RUN" :
                                (tempGroup.type == 2 ? "COLOR" :
                                        (tempGroup.type == 1 ? "PAIR" :
                                                (tempGroup.type == 0 ? "TOP" :
                                                        "NONE"
                                                )
                                        )
                                )
                        )
                )
        );
    }

    void showBottomTagContainer() {
        RelativeLayout tagContainer = findViewById(R.id.bottomTagContainer);
        // The check keeps a container already in place from restarting its animation. The hidden
        // position is 20 dp down.
        if (tagContainer.getTranslationY() > 0) {
            tagContainer.animate().translationY(0).setDuration(300);
        }
    }

    void hideBottomTagContainer() {
        RelativeLayout tagContainer = findViewById(R.id.bottomTagContainer);
        if (tagContainer.getTranslationY() < fdensity * 20) {
            tagContainer.animate().translationY(fdensity * 20).setDuration(300);
        }
    }

    private void requestInterstitialAd() {

        // Only the exact string "facebook" selects Facebook, and any other value uses Start.io.
        if (primaryAdProvider.equals("facebook")) {
            loadFacebookInterstitialAd();
        } else {
            loadStartIOInterstitialAd();
        }
    }

    void loadFacebookInterstitialAd() {
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().
                withAdListener(fanInterstitialAdListener).build();
        fanInterstitialAd.loadAd(loadAdConfig);

    }

    void loadStartIOInterstitialAd() {
        Log.d("Ad:", "loadStartIOInterstitialAd");
        saInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.d("Ad:", "sa ad loaded");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.e("Ad:", "sa ad couldn't be loaded. ");
                // fall back to Facebook when it is not already the primary provider
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookInterstitialAd();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Set to null after destroy, so showInterstitial's null check skips the Facebook ad.
        if (fanInterstitialAd != null) {
            fanInterstitialAd.destroy();
            fanInterstitialAd = null;
        }
        super.onDestroy();
        System.out.println("Debug1000 onDestroy");
        // The flag and the handler cleanup keep queued callbacks from running game code after the
        // activity is gone.
        isGameClosed = true;
        globalHandler1.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves each time the activity leaves the foreground, not only on exit.
        saveValuesToSharedPreferences();
        System.out.println("Debug1000 onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void showInterstitial() {

        if (shouldShowAd()) {
            if (isAdmobShowingTime || (!isAdmobShowingTime)) {
                // Facebook is tried first whenever its ad is loaded and still valid, whatever
                // primaryAdProvider says, and Start.io is the second choice.
                if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded() && !fanInterstitialAd.isAdInvalidated()) {

                    if (!isFirstAdLoaded) {
                        isFirstAdLoaded = true;
                    }
                    FlurryAgent.logEvent("facebook Ad showed");
                    // isInterstitialActive stays true until the ad closes. For Start.io it is
                    // cleared in adHidden, which also requests the next ad.
                    isInterstitialActive = true;
                    fanInterstitialAd.show();

                } else if (saInterstitialAd != null && saInterstitialAd.isReady()) {

                    if (!isFirstAdLoaded) {
                        isFirstAdLoaded = true;
                    }
                    FlurryAgent.logEvent("start.io Ad showed");
                    isInterstitialActive = true;
                    saInterstitialAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                            isInterstitialActive = false;
                            requestInterstitialAd();
                        }

                        @Override
                        public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                        }
                    });
                } else {
                    // With neither ad ready nothing is shown, and both request paths run so a
                    // later call may find an ad.
                    FlurryAgent.logEvent("Ad not Loaded");
                    requestNewInterstitial();
                    requestInterstitialAd();
                }

            }
        }
    }

    boolean shouldShowAd() {
        // Any check made while no Facebook ad is loaded also starts a new request through the
        // primary provider.
        if (!fanInterstitialAd.isAdLoaded()) requestInterstitialAd();
        // Until an ad has been shown, every call allows one, and after that only every third call
        // does. The counter then goes 1, 2, 3, so the third call shows.
        if (!isFirstAdLoaded) return true;
        return ++adShowingCount % 3 == 0;
    }
}
