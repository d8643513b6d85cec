package com.quadevio.crash;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    ImageView imageViewUserCoin,imageViewTopCoin,imageViewLeftCoin,imageViewRightCoin;
    TextView roundCoinText;
    int noOfCoinOnBoard;
    int USER_CURRENT_COIN;
    RelativeLayout tableInfoView;
    int tablePrize;
    ImageButton centerOkBtn;

    Handler  globalHandler1,globalHandler2;
    float fdensity;
    boolean isGameClosed; //game closed so no handel callback and animation

    int playingMode;

    int noOfPlayer;
    /**
     * downPlayer is the user's seat; the other three may be bots, flagged by rtmIsBot.
     */
    Player leftPlayer,topPlayer,downPlayer,rightPlayer;


    boolean isPopupActive;

    MultiplayerClient multiplayerClient;
    private MultiplayerClient.MultiplayerClientListener multiplayerClientListener;

    int gameLevel; //0 ->LOW 1->MEDIUM 2->HIGH 3->VERY HIGH
    int noOfGamePlayed,noOfWin,noOfLose;
    int GAME_SCREEN_WIDTH,GAME_SCREEN_HEIGHT;

    int SCORE_SHOW_ANIMATION_TIME;


    int GAME_STATE;//0->idle state

    void hideTableInfoView() {

        // This returns early if the game is closed; the posted task checks again, because the game
        // may close during the 20 s wait.
        if (isGameClosed) return;

        // This also cancels every other task pending on globalHandler2, not only an earlier hide.
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGameClosed) return;
                // A non-negative translationY means the panel is still on screen, so it is slid up
                // only once.
                if (tableInfoView.getTranslationY() >= 0) {
                    tableInfoView.animate().translationY(-200 * fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
                }
            }
        }, 20000);
    }



    boolean isWinnerWithoutBot() {

        // Mode 0 never reports a win here. Bots count as beaten whatever their score, and ties
        // count for the user, so rank 3 means no real player scored above the user.
        if(playingMode==0) return false;

        // counts the seats (bots included) that do not score above the user
        int rank=0;

        if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore>=topPlayer.finalScore || topPlayer.rtmIsBot) rank++;

        return rank==3;
    }

    boolean isRunnerupWithoutBot() {

        if(playingMode==0) return false;

        // counts the seats (bots included) that do not score above the user
        int rank=0;

        // Rank 2 means exactly one seat is ahead of the user. That seat can only be a real player,
        // since bots always add to rank.
        if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore>=topPlayer.finalScore || topPlayer.rtmIsBot) rank++;

        // Runner-up is reported only when more than two real players sit at the table.
        if(noOfRealPlayer()>2 && rank==2) return true;
        return false;
    }

    int noOfRealPlayer() {

        // Mode 0 reports four real players whatever the rtmIsBot flags say.
        if(playingMode==0) return 4;

        // the user always counts as a real player
        int rPlayer=1;

        if(!leftPlayer.rtmIsBot) rPlayer++;
        if(!rightPlayer.rtmIsBot) rPlayer++;
        if(!topPlayer.rtmIsBot) rPlayer++;

        return rPlayer;
    }


    /**
     * A tie is checked only when the user already counts as the winner, so an equal score with any
     * real player makes it a shared first place.
     */
    boolean isGameTieWithDownPlayer() {

        if(playingMode==0) return false;

        if( !isWinnerWithoutBot()) return false;

        if(noOfRealPlayer()==1) return false;
        if(noOfRealPlayer()==2) {
            // With two real players, the first non-bot seat in the order left, top, right is taken
            // as the only opponent.
            if(!leftPlayer.rtmIsBot) {if(downPlayer.finalScore == leftPlayer.finalScore) return true;}
            else if(!topPlayer.rtmIsBot) {if(downPlayer.finalScore == topPlayer.finalScore) return true;}
            else if(!rightPlayer.rtmIsBot) {if(downPlayer.finalScore == rightPlayer.finalScore) return true;}

        }else if(noOfRealPlayer()==3) {

            if(leftPlayer.rtmIsBot && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore)) return true;
            if(topPlayer.rtmIsBot && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== leftPlayer.finalScore)) return true;
            if(rightPlayer.rtmIsBot && (downPlayer.finalScore == leftPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore)) return true;
        }
        else if(noOfRealPlayer()==4 && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore || downPlayer.finalScore == leftPlayer.finalScore)) return true;

        return false;
    }

    /**
     * Seat positions are 0 left, 1 down (the user), 2 right and 3 top. A position outside 0..3
     * leaves its score at 0, so two such positions compare equal here.
     */
    boolean isGameTieBetweenALlPlayer(int winnerPosition,int runnerPosition) {
        if(playingMode==0) return false;

        if(noOfRealPlayer()==1) return false;

        int winnerPlayerScore=0;
        int runnerPlayerScore=0;


        if(winnerPosition==1) winnerPlayerScore = downPlayer.finalScore;
        else if(winnerPosition==0) winnerPlayerScore = leftPlayer.finalScore;
        if(winnerPosition==3) winnerPlayerScore = topPlayer.finalScore;
        if(winnerPosition==2) winnerPlayerScore = rightPlayer.finalScore;

        if(runnerPosition==1) runnerPlayerScore = downPlayer.finalScore;
        else if(runnerPosition==0) runnerPlayerScore = leftPlayer.finalScore;
        if(runnerPosition==3) runnerPlayerScore = topPlayer.finalScore;
        if(runnerPosition==2) runnerPlayerScore = rightPlayer.finalScore;

        if(winnerPlayerScore == runnerPlayerScore) return true;

        return false;
    }



    void moveAllCoinToWinner(int winnerPosition, int runnerPosition) {

        if(isGameClosed) return;

        playSound(7);

        TextView tablePrizeText = findViewById(R.id.tablePrizeText);
        tablePrizeText.setVisibility(View.INVISIBLE);


        boolean isGameForAllTie = isGameTieBetweenALlPlayer(winnerPosition,runnerPosition);

        if(isGameForAllTie) {
            // A tie splits the pot with integer division, so 7 coins pay 3 to each side, and the
            // odd coin is cleared when the board is zeroed below.
            int coinForTie = noOfCoinOnBoard/2;
            if(winnerPosition==1) {
                // The user's winnings go through addUserCoinToServer, while the other seats only
                // change their local coinValue.
                addUserCoinToServer(coinForTie);
            } else  if(winnerPosition==0) {
                leftPlayer.coinValue +=coinForTie;
            } else  if(winnerPosition==3) {
                topPlayer.coinValue +=coinForTie;
            } else  if(winnerPosition==2) {
                rightPlayer.coinValue +=coinForTie;
            }

            if(runnerPosition==1) {
                addUserCoinToServer(coinForTie);
            }else if(runnerPosition==0) {
                leftPlayer.coinValue +=coinForTie;
            } else if(runnerPosition==3) {
                topPlayer.coinValue +=coinForTie;
            } else  if(runnerPosition==2) {
                rightPlayer.coinValue +=coinForTie;
            }

        }else {
            //not tie for winner
            int coinForWinner = noOfCoinOnBoard - tablePrize;
            // The winner takes the whole pot when the user is the only real player, or when two
            // real players share a two-seat table.
            if(noOfRealPlayer()==1) coinForWinner = noOfCoinOnBoard;
            else if(noOfRealPlayer()==2 && noOfPlayer==2) coinForWinner = noOfCoinOnBoard;

            if(winnerPosition==1) {
                addUserCoinToServer(coinForWinner);
            } else  if(winnerPosition==0) {
                leftPlayer.coinValue +=coinForWinner;
            } else  if(winnerPosition==3) {
                topPlayer.coinValue +=coinForWinner;
            } else  if(winnerPosition==2) {
                rightPlayer.coinValue +=coinForWinner;
            }

            // The runner-up is paid only with more than two seats and more than one real player,
            // which matches the cases where the winner's share had tablePrize taken out.
            if(noOfPlayer>2&& noOfRealPlayer()>1) {
                if(runnerPosition==1) {
                    addUserCoinToServer(tablePrize);
                }else if(runnerPosition==0) {
                    leftPlayer.coinValue +=tablePrize;
                } else if(runnerPosition==3) {
                    topPlayer.coinValue +=tablePrize;
                } else  if(runnerPosition==2) {
                    rightPlayer.coinValue +=tablePrize;
                }
            }

        }


        // The pot is cleared only after every share has been paid out of it.
        noOfCoinOnBoard = 0;


        // Updated coin totals are shown only for seats held by real players.
        if(!leftPlayer.rtmIsBot) {
            TextView topCoinText1 = findViewById(R.id.leftCoinText);
            topCoinText1.setVisibility(View.VISIBLE);
            topCoinText1.setText(getCoinTextOfAmount(leftPlayer.coinValue));
        }

        if(!topPlayer.rtmIsBot) {
            TextView topCoinText1 = findViewById(R.id.topCoinText);
            topCoinText1.setVisibility(View.VISIBLE);
            topCoinText1.setText(getCoinTextOfAmount(topPlayer.coinValue));
        }

        if(!rightPlayer.rtmIsBot) {
            TextView rightCoinText1 = findViewById(R.id.rightCoinText);
            rightCoinText1.setVisibility(View.VISIBLE);
            rightCoinText1.setText(getCoinTextOfAmount(rightPlayer.coinValue));
        }


        float coinDx1,coinDy1;
        float coinDx2,coinDy2;
        coinDx1 = coinDy1 = coinDx2 = coinDy2 = 0;


        if(isGameForAllTie) {
            int coinWidth = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move).getWidth();

            if (winnerPosition==2) {
                coinDx1 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy1 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (winnerPosition==3) {
                coinDx1 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy1 = 55 * fdensity;
            } else if (winnerPosition!=0) {
                coinDx1 = 166 * fdensity ;
                coinDy1 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }else {
                coinDx1 = 55*fdensity;
                coinDy1 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            }

            if (runnerPosition==2) {
                coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (runnerPosition==3) {
                coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy2 = 55 * fdensity;
            } else if (runnerPosition!=0) {
                coinDx2 = 166 * fdensity ;
                coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }else {
                coinDx2 = 55*fdensity;
                coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            }

            if ((noOfPlayer) == 2) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);

                if(imageViewLeftCoin.getVisibility()==View.VISIBLE)  imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                if(imageViewTopCoin.getVisibility()==View.VISIBLE) imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                if(imageViewRightCoin.getVisibility()==View.VISIBLE) imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
            }

            if ((noOfPlayer) == 4) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
            }  else {


                float dextra = 0;

                if (runnerPosition != 1) {
                    imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                    dextra += 150;
                }
                if (runnerPosition != 2) {
                    if (imageViewRightCoin.getVisibility() == View.VISIBLE) {
                        imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 3) {
                    if (imageViewTopCoin.getVisibility() == View.VISIBLE) {
                        imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 0) {
                    if (imageViewLeftCoin.getVisibility() == View.VISIBLE) {
                        imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                    }
                }

                if(runnerPosition==1) {
                    coinDx2 = 166 * fdensity ;
                    coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
                    imageViewUserCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==2) {
                    coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
                    imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==3) {
                    coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                    coinDy2 = 55 * fdensity;
                    imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==0) {
                    coinDx2 = 55*fdensity;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
                    imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }
            }
        } else {

            int coinWidth = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move).getWidth();

            // These are the screen targets per seat, scaled by fdensity: right edge and left edge
            // at mid height, top centre, and the user's spot near the bottom left. Any position
            // not matched falls to the user's spot.
            if (winnerPosition==2) {
                coinDx1 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy1 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (winnerPosition==3) {
                coinDx1 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy1 = 55 * fdensity;
            } else if (winnerPosition==0) {
                coinDx1 = 55*fdensity;
                coinDy1 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            } else {
                coinDx1 = 166 * fdensity ;
                coinDy1 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }

            if ((noOfPlayer) == 2) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);

                if(imageViewLeftCoin.getVisibility()==View.VISIBLE)  imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                if(imageViewTopCoin.getVisibility()==View.VISIBLE) imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                if(imageViewRightCoin.getVisibility()==View.VISIBLE) imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
            } else {


                // Each visible coin after the user's starts 150 ms later (500, 650, 800, 950 ms),
                // so the coins reach the winner one after another. A hidden coin does not add to
                // the delay.
                float dextra = 0;

                if (runnerPosition != 1) {
                    imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                    dextra += 150;
                }
                if (runnerPosition != 2) {
                    if (imageViewRightCoin.getVisibility() == View.VISIBLE) {
                        imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 3) {
                    if (imageViewTopCoin.getVisibility() == View.VISIBLE) {
                        imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 0) {
                    if(imageViewLeftCoin.getVisibility()==View.VISIBLE) {
                        imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                    }
                }

                // The runner-up's own coin was skipped above and is sent to that seat's spot
                // instead, so the runner-up keeps one coin on screen.
                if(runnerPosition==1) {
                    coinDx2 = 166 * fdensity ;
                    coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
                    imageViewUserCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==2) {
                    coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
                    imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==3) {
                    coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                    coinDy2 = 55 * fdensity;
                    imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==0) {
                    coinDx2 = 55*fdensity;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
                    imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }
            }

        }

        roundCoinText.animate().alpha(0).setDuration(500);

        // Clearing pending callbacks first means only the latest settle step runs. It starts 550
        // ms later, just after the 500 ms coin moves end.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(()-> {

            // Modes 0 and 1 return to the idle state and wait for the OK button before the next
            // round.
            if (playingMode==0 || playingMode == 1) {
                GAME_STATE = 0;
                centerOkBtn.setVisibility(View.VISIBLE);
            }

             // The moved coins are hidden once the animation has ended, so the next round starts
             // from an empty table.
             imageViewUserCoin.setVisibility(View.INVISIBLE);
             imageViewRightCoin.setVisibility(View.INVISIBLE);
             imageViewTopCoin.setVisibility(View.INVISIBLE);
             imageViewLeftCoin.setVisibility(View.INVISIBLE);

             // A balance below tablePrize ends online modes 1 and 3 through the listener. Mode 0
             // instead lowers the prize to what the user has left.
             if(USER_CURRENT_COIN < tablePrize) {
                 if (playingMode == 1 || playingMode == 3) {
                     // isPopupActive is cleared before the listener or the alert, so the popup
                     // they raise is not blocked.
                     if(multiplayerClientListener!=null) { isPopupActive=false;multiplayerClientListener.onInsufficientChipsToPlay();}
                 } else if(playingMode == 0) {
                     tablePrize = USER_CURRENT_COIN;
                 }
             } else {
                 if (playingMode == 1 || playingMode == 0) {
                     globalHandler2.removeCallbacksAndMessages(null);
                     globalHandler2.postDelayed(() -> showInterstitial(true), 500);
                 } else if(playingMode == 3 && multiplayerClient.room.game.participantCount == 1) {
                     isPopupActive=false;
                     showCommonAlert("No Opponent","No Opponent Left",17350);
                 }
             }

        },550);

    }

    void updateGameLevel() {
        // Under 3 games the level is medium. From 3 to 5 games it changes only on all losses (low)
        // or all wins (high), and otherwise keeps its previous value.
        if (noOfGamePlayed < 6) {
            {
                if (noOfGamePlayed >= 3) {
                    if (noOfLose == noOfGamePlayed) {
                        gameLevel = 0;
                    } else if (noOfWin == noOfGamePlayed) {
                        gameLevel = 2;
                    }
                } else {
                    gameLevel = 1;
                }
            }
        } else if(noOfGamePlayed>=6 && noOfGamePlayed<=12){
            if (noOfWin > noOfLose) {
                gameLevel = 2;
            } else if (noOfWin < noOfLose) {
                gameLevel = 0;
            }else {
                gameLevel = 1;
            }
        } else {

            // This is integer division before the float store: 7 wins in 13 games gives 700/13 =
            // 53, not 53.8.
            float winRate = noOfWin*100/noOfGamePlayed;

            if(winRate >= 55) {
                gameLevel = 3;
            } else if (winRate >= 40) {
                gameLevel = 3;
            }else if (winRate >= 30) {
                gameLevel = 1;
            } else {
                gameLevel = 0;
            }
        }

        Log.d("GameDebug","gameLevel" + gameLevel);
    }

}
