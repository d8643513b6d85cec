package com.quadevio.crash;

import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    int CARD_HEIGHT, CARD_WIDTH, GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT;

    ImageView stickUp, gainerArrow;

    float fdensity;
    int CARD_PLAYING_TIME, CARD_DISTRIBUTION_TIME;
    int TABLE_UP_VALUE, MIDDLE_CARD_DOWN_VALUE;
    float CARD_PLAYING_INITIAL_ALPHA;
    int TOP_MIDDLE_Y, DOWN_MIDDLE_Y;

    private ArrayList<Card> topCards, rightCards, downCards, leftCards, middleCards, AllCards;

    boolean isNewGameStarted, isAutoCardTakingOn, isGameClosed;

    int noOfSetComplete, currentLeadGainer, nextPlayer, firstPlayingPlayer, noOfPlayerPlayed;

    int GAME_STATE;

    Player leftPlayer, rightPlayer, downPlayer, topPlayer;

    CardGroup leftPlayedSet, rightPlayedSet, downPlayedSet, topPlayedSet;

    Handler globalHandler1;

    private ArrayList<String> result;
    ArrayAdapter <String> adapter;
    
    GridView gridView;

    void moveRightPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(2);

        // The fourth set (noOfSetComplete 3) holds four cards, and every earlier set holds three.
        // The list contents and the animation below must use the same branch.
        if (noOfSetComplete == 3) {
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
            middleCards.add(rightPlayedSet.card4);
        } else {
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
        }
        ViewPropertyAnimator viewPropertyAnimatorCompat;
        // Integer division happens before the float math. With GAME_SCREEN_WIDTH 1081 the centre
        // is 540, not 540.5. The right player's cards start 48 density units to the right of that
        // centre.
        float x = GAME_SCREEN_WIDTH / 2 + 48 * fdensity, y;
        // Each next card is shifted by 35% of a card width so the cards overlap. With CARD_WIDTH
        // 100 they sit at x, x + 35, x + 70 and, in the fourth set, x + 105.
        float w = CARD_WIDTH * 0.35f;
        if (noOfSetComplete == 3) {
            // CARD_HEIGHT / 2 is integer division, so an odd height loses half a pixel. The same y
            // is used in both branches.
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = rightPlayedSet.card1;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = rightPlayedSet.card2;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = rightPlayedSet.card3;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = rightPlayedSet.card4;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            // Unlike the first three cards, the fourth card is not set to the starting alpha and
            // ends at alpha 0.
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(0.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);
        } else {
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = rightPlayedSet.card1;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = rightPlayedSet.card2;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = rightPlayedSet.card3;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);
            // The remaining hand is only re-laid out after a three-card set. After the fourth set
            // the hand is already empty.
            if (animationTime != 0) rearrangeCardPosition(0x02, CARD_DISTRIBUTION_TIME);
        }
        // With animationTime 0 the cards jump into place with no sound, no hand rearrangement and
        // no turn advance, so the caller has to drive the next step.
        if (animationTime != 0) {
            // This clears every pending callback on globalHandler1, not only earlier turn
            // advances, so exactly one playNextPlayerCard is queued after this play. The extra 20
            // ms lets the card animation of CARD_PLAYING_TIME finish before the next player
            // starts.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    /**
     * The state is not updated while a new game is starting, so a late call cannot play into a
     * fresh deal.
     */
    void playRightPlayer() {
        if (isNewGameStarted) return;
        GAME_STATE = 3;
        // A value of noOfSetComplete outside 0..3 selects nothing and leaves rightPlayedSet as it
        // was.
        if (noOfSetComplete == 0) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
        } else if (noOfSetComplete == 1) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(1);
        } else if (noOfSetComplete == 2) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(2);
        } else if (noOfSetComplete == 3) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(3);
        }
        moveRightPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    void moveTopPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(2);

        if (noOfSetComplete == 3) {
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
            middleCards.add(topPlayedSet.card4);
        } else {
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
        }
        // The top player's cards use a fixed y built from density units, unlike the right player's
        // cards, whose y is derived from the screen height.
        float x, y = TOP_MIDDLE_Y * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
        float w = CARD_WIDTH * 0.35f;
        ViewPropertyAnimator viewPropertyAnimatorCompat;

        if (noOfSetComplete == 3) {
            // The row starts one card width left of centre plus 10 density units. The top and down
            // rows start at the same x.
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            Card card = topPlayedSet.card1;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = topPlayedSet.card2;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = topPlayedSet.card3;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = topPlayedSet.card4;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(0.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            Card card = topPlayedSet.card1;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = topPlayedSet.card2;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = topPlayedSet.card3;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            viewPropertyAnimatorCompat.setDuration(animationTime);
            if (animationTime != 0) rearrangeCardPosition(0x03, CARD_DISTRIBUTION_TIME);
        }
        if (animationTime != 0) {
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    /**
     * Game state 4 marks the top player's turn, and the right player uses 3.
     */
    void playTopPlayer() {
        if (isNewGameStarted) return;
        GAME_STATE = 4;
        if (noOfSetComplete == 0) {
            topPlayedSet = topPlayer.cardGroupSet.get(0);
        } else if (noOfSetComplete == 1) {
            topPlayedSet = topPlayer.cardGroupSet.get(1);
        } else if (noOfSetComplete == 2) {
            topPlayedSet = topPlayer.cardGroupSet.get(2);
        } else if (noOfSetComplete == 3) {
            topPlayedSet = topPlayer.cardGroupSet.get(3);
        }
        moveTopPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    void moveDownPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(2);

        if (noOfSetComplete == 3) {
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            middleCards.add(downPlayedSet.card4);
            // Only cards with VISIBLE_STATE 1 are switched. The right and top players switch
            // unconditionally, but the down player's cards are toggled only when in that state.
            if (downPlayedSet.card1.VISIBLE_STATE == 1) {
                downPlayedSet.card1.changeVisibleState();
            }
            if (downPlayedSet.card2.VISIBLE_STATE == 1) {
                downPlayedSet.card2.changeVisibleState();
            }
            if (downPlayedSet.card3.VISIBLE_STATE == 1) {
                downPlayedSet.card3.changeVisibleState();
            }
            if (downPlayedSet.card4.VISIBLE_STATE == 1) {
                downPlayedSet.card4.changeVisibleState();
            }
        } else {
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            if (downPlayedSet.card1.VISIBLE_STATE == 1) {
                downPlayedSet.card1.changeVisibleState();
            }
            if (downPlayedSet.card2.VISIBLE_STATE == 1) {
                downPlayedSet.card2.changeVisibleState();
            }
            if (downPlayedSet.card3.VISIBLE_STATE == 1) {
                downPlayedSet.card3.changeVisibleState();
            }
        }
        ViewPropertyAnimator viewPropertyAnimatorCompat;
        float x, y;
        float w = CARD_WIDTH * 0.35f;
        if (noOfSetComplete == 3) {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            y = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y * fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = downPlayedSet.card1;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            // Rotation is reset to 0 so the played cards sit level in the middle whatever angle
            // they had in the hand. Alpha is left unchanged here.
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = downPlayedSet.card2;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = downPlayedSet.card3;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = downPlayedSet.card4;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            y = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y * fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = downPlayedSet.card1;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = downPlayedSet.card2;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);

            card = downPlayedSet.card3;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            viewPropertyAnimatorCompat = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            viewPropertyAnimatorCompat.setDuration(animationTime);
            // The down hand is re-laid out over CARD_PLAYING_TIME, while the other players use
            // CARD_DISTRIBUTION_TIME.
            if (animationTime != 0) rearrangeCardPosition(0x01, CARD_PLAYING_TIME);
        }
        if (animationTime != 0) {
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    void compare() {
        int index = getOwner();
        showGainerArrow(index);
        // Index 4 means getOwner found no single winner. In that case the lead goes back to the
        // player who opened the set, and no round score is added.
        if (index == 4) nextPlayer = firstPlayingPlayer;
        else nextPlayer = index;

        // Index order is 0 left, 1 down, 2 right, 3 top. Other methods that take an index rely on
        // the same order.
        if (index == 0) {
            leftPlayer.roundScore++;
        } else if (index == 1) {
            downPlayer.roundScore++;
        } else if (index == 2) {
            rightPlayer.roundScore++;
        } else if (index == 3) {
            topPlayer.roundScore++;
        }

        // Each completed set adds 12 cards, and the fourth set adds 16, so after four sets the
        // list holds 3 × 12 + 16 = 52. The size check only stops a further set from being stored
        // once the list is full.
        if (AllCards.size() < 52) { // Stop storing once all 52 cards are kept
            AllCards.add(leftPlayedSet.card1);
            AllCards.add(leftPlayedSet.card2);
            AllCards.add(leftPlayedSet.card3);
            AllCards.add(downPlayedSet.card1);
            AllCards.add(downPlayedSet.card2);
            AllCards.add(downPlayedSet.card3);
            AllCards.add(rightPlayedSet.card1);
            AllCards.add(rightPlayedSet.card2);
            AllCards.add(rightPlayedSet.card3);
            AllCards.add(topPlayedSet.card1);
            AllCards.add(topPlayedSet.card2);
            AllCards.add(topPlayedSet.card3);
            if (noOfSetComplete == 3) {
                AllCards.add(leftPlayedSet.card4);
                AllCards.add(downPlayedSet.card4);
                AllCards.add(rightPlayedSet.card4);
                AllCards.add(topPlayedSet.card4);
            }
        }

        // middleCards is emptied only after its cards were copied through the played sets into
        // AllCards. The next set then starts with an empty middle.
        middleCards.clear();
        // With auto taking on, the gained cards move after 1.5 s. Otherwise the game waits in
        // state 9 for the user. Pending handler posts are cleared first so a stale turn advance
        // cannot run after the set is decided.
        if (isAutoCardTakingOn) {
            GAME_STATE = 10;
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveGainedCardToPlayer();
                }
            }, 1500L);
        } else {
            GAME_STATE = 9;
        }

        // This is set after the delayed move is posted. The post runs no earlier than 1.5 s later,
        // so moveGainedCardToPlayer already sees the new gainer.
        currentLeadGainer = index;
    }

    /**
     * The arrow points toward the winner: 0° left, −90° down, 180° right, 90° top. The winner's
     * hand is raised above the other views. For index 4 only stickUp is shown and the arrow stays
     * hidden.
     */
    void showGainerArrow(int index) {
        if (index == 0) {
            gainerArrow.setRotation(0);
            for (int i = 0; i < leftCards.size(); i++)
                leftCards.get(i).bringToFront();
        } else if (index == 1) {
            gainerArrow.setRotation(-90);
            for (int i = 0; i < downCards.size(); i++)
                downCards.get(i).bringToFront();
        } else if (index == 2) {
            gainerArrow.setRotation(180);
            for (int i = 0; i < rightCards.size(); i++)
                rightCards.get(i).bringToFront();
        } else if (index == 3) {
            gainerArrow.setRotation(90);
            for (int i = 0; i < topCards.size(); i++)
                topCards.get(i).bringToFront();
        }
        if (index == 4) {
            stickUp.setVisibility(View.VISIBLE);
        } else {
            gainerArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A game has four sets. After the fourth, the score board is shown instead of another turn.
     * noOfPlayerPlayed is reset so the next set counts its four plays from zero.
     */
    void startNewSet() {
        noOfSetComplete++;
        if (noOfSetComplete == 4) {
            updateScoreBoardAndShow();
        } else {
            noOfPlayerPlayed = 0;
            playNextPlayerCard();
        }
    }

    /**
     * All four totals show "00" as two digits. A new adapter is built over result so the grid
     * reflects the current list, then the grid scrolls to its last entry.
     */
    void resetScoreBoardBeforeNewGameStart() {
        TextView teamOne = findViewById(R.id.leftTotal);
        teamOne.setText("00");
        TextView teamTwo = findViewById(R.id.userTotal);
        teamTwo.setText("00");
        TextView teamThree = findViewById(R.id.rightTotal);
        teamThree.setText("00");
        TextView teamFour = findViewById(R.id.topTotal);
        teamFour.setText("00");
        adapter = new ArrayAdapter<>(MainActivity.this, R.layout.gridview_item, R.id.gridViewItem, result);
        gridView.setAdapter(adapter);
        gridView.smoothScrollToPosition(result.size() - 1);
    }
}
