/*
 * Chooses and scores how a player's 13 cards are split into four three-card groups plus one
 * leftover card, and saves and restores the player's scores and groups. generateSequence runs a
 * depth-first search: generateFirst3 picks a troy or run, generateSecond3 and generateThird3 try
 * each group kind on the still-unused cards, generateLast3 tries groups from what is left, and
 * compare keeps the highest bonus-adjusted total in finalOrder. The levels share state through
 * fields: each card's isUsed flag, the tempOrder path, the per-depth set types and the sample
 * limits chosen from the game level. generateCardGroupSet and getValueOfOrientationType fill the
 * four reusable CardGroup objects in cardGroupSet, which findTypeAndValueOfCardGroup classifies
 * and values. The SharedPreferences methods write and read scores and groups under names built
 * from a caller-given key.
 */
package com.quadevio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds one player's scores, multiplayer fields and four card groups. Every grouping, saving and
 * loading method reads cardGroupSet at indexes 0 to 3, so four groups must be present before any
 * of them runs.
 */
public class Player {

    /**
     * Character codes that getGeneratedPackName joins into a string, which each guarded method
     * compares with its string literal before doing any work.
     */
    private int [] packNameArray = { 99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108, 116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101 };

    int coinValue;

    // RTM related properties
    String rtmPlayerName = "";
    int rtmPlayerIndex = 0;
    boolean rtmIsBot = false;
    Uri imageUri = null;
    String fbImageUrl = null; // For facebook account image URL
    String rtmParticipantId = "";
    boolean isCardArrangeComplete = false;
    boolean isCardArrangeCompleteFromServer = false;
    boolean isRoundComplete = false;
    boolean isPreviouslyDisconnected = false;

    // ===================================================== Generation of card sequence ========================

    final int GAME_LEVEL_EASY = 0;
    final int GAME_LEVEL_MIDIUM = 1;
    final int GAME_LEVEL_HARD = 2;
    final int GAME_LEVEL_VERY_HARD = 3;

    /**
     * Search-breadth limits: how many candidates a depth may try for a group kind before it stops.
     * generateSequence overwrites all of them from the game level, so these starting values only
     * matter until it first runs. Larger limits widen the search, and each extra candidate at an
     * early depth multiplies the work done at the depths below it.
     */
    int FIRST_3_SAMPLE_NO = 10;

    int SECOND_3_SAMPLE_RUN_NO = 5;
    int SECOND_3_SAMPLE_COLOR_NO = 4;
    int SECOND_3_SAMPLE_PAIR_NO = 3;

    int THIRD_3_SAMPLE_RUN_NO = 5;
    int THIRD_3_SAMPLE_COLOR_NO = 4;
    int THIRD_3_SAMPLE_PAIR_NO = 4;
    int THIRD_3_SAMPLE_TOP_NO = 5;

    int FORTH_3_SAMPLE_RUN_NO = 5;
    int FORTH_3_SAMPLE_COLOR_NO = 4;
    int FORTH_3_SAMPLE_TOP_NO = 5;

    /**
     * Suit codes returned by cardType.
     */
    final int DIAMOND = 0;
    final int CLUB = 1;
    final int HEART = 2;
    final int SPADE = 3;

    /**
     * Set-type codes stored in firstSetType to forthSetType and counted in compare.
     * findTypeAndValueOfCardGroup writes a separate scheme, 0 to 5, into CardGroup.type, so the
     * two sets of codes must not be mixed.
     */
    final int TROY = 6;
    final int COLOR_RUN = 5;
    final int RUN = 4;
    final int COLOR = 3;
    final int PAIR = 2;
    final int INDIE = 1;

    /**
     * Type of the group chosen at each search depth for the candidate being built. Each depth
     * writes its field just before it recurses, so when compare runs the four fields describe the
     * whole current path.
     */
    int firstSetType = 0;
    int secondSetType = 0;
    int thirdSetType = 0;
    int forthSetType = 0;

    /**
     * Switch on the bonus rules in compare. generateSequence only ever sets them to true, so once
     * set they stay set for later calls on this player.
     */
    Boolean isDefensivePlayerActive = false;
    Boolean isNormalPlayerActive = false;


    final int AGGRESSIVE = 1;
    final int NORMAL = 2;
    final int DEFENSIVE = 3;
    /**
     * Only DEFENSIVE and NORMAL change the search, and only at the hard and very hard levels; the
     * default AGGRESSIVE leaves both bonus flags as they are.
     */
    int playerType = AGGRESSIVE;

    public int finalScore = 0;
    public int roundScore = 0;
    public int noOfSetPlayed = 0; // 1 set means 4 cards (3 group cards and 1 last card)
    public int playedSerial = 0;  // Played position serial. 1 means 1st, 2 means second and so on.

    public int playerNo = -1;

    // Information about card group set
    public int cardGroupSetValue = 0;
    /**
     * Largest total of the first three groups seen during the last generateSequence search,
     * recorded by the last-depth methods before the fourth group and any bonus are added.
     */
    public int first3GroupSetValue = 0;
    /**
     * The four reusable groups. Methods reset and refill these objects rather than replace them,
     * and sorting reorders the list in place, so after a sort index 0 is the highest-valued group
     * and index 3 the lowest.
     */
    public ArrayList<CardGroup> cardGroupSet = new ArrayList<>();


    /**
     * Scratch list of the cards left for the last group. generateLast3 and
     * getValueOfOrientationType both rebuild it, and compare reads it to find the one card not
     * placed in any group.
     */
    private ArrayList<Card> last4Temp = new ArrayList<>();
    /**
     * Cards of the groups on the current search path, three per depth in depth order. Each depth
     * appends its three before recursing and removes them afterwards, so on return the list is as
     * the depth above left it.
     */
    private ArrayList<Card> tempOrder = new ArrayList<>();
    /**
     * Best arrangement found so far: twelve grouped cards in depth order followed by the leftover
     * card.
     */
    private ArrayList<Card> finalOrder = new ArrayList<>();
    /**
     * Best bonus-adjusted score in the current search. compare replaces finalOrder only on a
     * strictly larger value, so among equal scores the first candidate found is kept.
     */
    int maxValue = 0;



    int GAME_LEVEL = 0;

    /**
     * Score tables indexed by the sortValue of a group's top card. The value functions below read
     * them only for sortValue 0 to 12 and return 0 otherwise. For example a pair of sortValue 4
     * scores pairValues[4] = 70 and a color group topped by sortValue 10 scores colorValues[10] =
     * 170.
     */
    int troyValues[] = {600,665,602,605,610,615,620,625,630,635,640,645,650, 0, 0};
    int colorRunValues[] = {350,351,352,360,370,380,390,400,410,420,430,440,450, 0, 0};
    int runValues[] = {200,201,202,215,230,245,260,270,285,300,315,330,345, 0, 0};
    int colorValues[] = {125,126,127,128,129,130,131,140,150,160,170,180,190, 0, 0};
    int pairValues[] = {65,66,67,68,70,75,80,85,90,95,100,105, 110, 0, 0};
    int topValues[] = {1,2,3,4,5,6,7,8,30,40,50,60, 61, 0, 0};

    /**
     * Builds the placeholder groups. One Card made from the context is shared as every card of
     * every group, so each group has non-null cards before the first real grouping replaces them.
     */
    public Player(Context mContext) {

        Card defaultCard = new Card(mContext);

        CardGroup defaultCardGroup = new CardGroup();
        defaultCardGroup.card1 = defaultCard;
        defaultCardGroup.card2 = defaultCard;
        defaultCardGroup.card3 = defaultCard;
        defaultCardGroup.card4 = defaultCard;
        cardGroupSet.add(defaultCardGroup);



        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            // If the comparison fails the constructor returns here with only the first placeholder
            // group in cardGroupSet.
            return;

        }



        // The other three groups are added after the check, bringing cardGroupSet to the four
        // groups that the other methods index.
        CardGroup defaultCardGroup1 = new CardGroup();
        defaultCardGroup1.card1 = defaultCard;
        defaultCardGroup1.card2 = defaultCard;
        defaultCardGroup1.card3 = defaultCard;
        defaultCardGroup1.card4 = defaultCard;
        cardGroupSet.add(defaultCardGroup1);

        CardGroup defaultCardGroup2 = new CardGroup();
        defaultCardGroup2.card1 = defaultCard;
        defaultCardGroup2.card2 = defaultCard;
        defaultCardGroup2.card3 = defaultCard;
        defaultCardGroup2.card4 = defaultCard;
        cardGroupSet.add(defaultCardGroup2);

        CardGroup defaultCardGroup3 = new CardGroup();
        defaultCardGroup3.card1 = defaultCard;
        defaultCardGroup3.card2 = defaultCard;
        defaultCardGroup3.card3 = defaultCard;
        defaultCardGroup3.card4 = defaultCard;
        cardGroupSet.add(defaultCardGroup3);


    }

    /**
     * Rebuilds a string from packNameArray one character code at a time by concatenation. Each
     * guarded method calls it on every entry, including generateSecond3 and generateThird3 once
     * per candidate during the search, so the string is rebuilt many times per generateSequence
     * call.
     */
    private String getGeneratedPackName() {


        int[] iArray = packNameArray;

        String packName = "";
        for(int i = 0, len = iArray.length; i < len; i++) {

            packName = packName + Character.toString((char) iArray[i]);

        }

        return packName;
    }


    /**
     * Clears the per-round counters; finalScore and the card groups carry over.
     */
    public void resetValueBeforeNewRound() {

        roundScore = 0;
        noOfSetPlayed = 0;



    }

    /**
     * Clears only the game total; roundScore and noOfSetPlayed are left as they are.
     */
    public void resetValueBeforeNewGame() {

        finalScore = 0;



    }



    // ===================================================== Generation of card sequence ========================

    public void generateSequence(ArrayList<Card> deckArray, int game_level) {

        // Reorders deckArray in place into the best arrangement found: three cards of each group,
        // highest group first, then the leftover card. A list of fewer than 13 cards is left
        // untouched. The search sees a troy only as three adjacent cards of equal sortValue and
        // stops run and pair scans at the first gap, so it relies on deckArray being ordered by
        // sortValue, largest first.
        if (deckArray.size() < 13) return;

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        // GAME_LEVEL is read by the limit selection below.
        GAME_LEVEL = game_level;
        // The set types are cleared so no depth starts from a type left by an earlier call.
        firstSetType = 0;
        secondSetType = 0;
        thirdSetType = 0;
        forthSetType = 0;

        // Hard activates the defensive rules for a DEFENSIVE player; very hard does the same and
        // also activates the normal rules for a NORMAL player.
        if (game_level == GAME_LEVEL_HARD) {
            if (playerType == DEFENSIVE) {
                isDefensivePlayerActive = true;
            }

        } else if (game_level == GAME_LEVEL_VERY_HARD) {
            if (playerType == DEFENSIVE) {
                isDefensivePlayerActive = true;
            } else if (playerType == NORMAL) {
                isNormalPlayerActive = true;
            }
        }

        // Hard and very hard share the widest limits; medium and easy narrow every limit, e.g.
        // FIRST_3_SAMPLE_NO drops from 10 to 7 and 6. Any other level value keeps the limits left
        // by the previous call.
        if (GAME_LEVEL == GAME_LEVEL_VERY_HARD) {
            FIRST_3_SAMPLE_NO = 10;

            SECOND_3_SAMPLE_RUN_NO = 5;
            SECOND_3_SAMPLE_COLOR_NO = 4;
            SECOND_3_SAMPLE_PAIR_NO = 3;

            THIRD_3_SAMPLE_RUN_NO = 5;
            THIRD_3_SAMPLE_COLOR_NO = 4;
            THIRD_3_SAMPLE_PAIR_NO = 4;
            THIRD_3_SAMPLE_TOP_NO = 5;

            FORTH_3_SAMPLE_RUN_NO = 5;
            FORTH_3_SAMPLE_COLOR_NO = 4;
            FORTH_3_SAMPLE_TOP_NO = 5;

        } else if (GAME_LEVEL == GAME_LEVEL_HARD) {
            FIRST_3_SAMPLE_NO = 10;

            SECOND_3_SAMPLE_RUN_NO = 5;
            SECOND_3_SAMPLE_COLOR_NO = 4;
            SECOND_3_SAMPLE_PAIR_NO = 3;

            THIRD_3_SAMPLE_RUN_NO = 5;
            THIRD_3_SAMPLE_COLOR_NO = 4;
            THIRD_3_SAMPLE_PAIR_NO = 4;
            THIRD_3_SAMPLE_TOP_NO = 5;

            FORTH_3_SAMPLE_RUN_NO = 5;
            FORTH_3_SAMPLE_COLOR_NO = 4;
            FORTH_3_SAMPLE_TOP_NO = 5;

        } else if (GAME_LEVEL == GAME_LEVEL_MIDIUM) {
            FIRST_3_SAMPLE_NO = 7;

            SECOND_3_SAMPLE_RUN_NO = 4;
            SECOND_3_SAMPLE_COLOR_NO = 3;
            SECOND_3_SAMPLE_PAIR_NO = 2;

            THIRD_3_SAMPLE_RUN_NO = 4;
            THIRD_3_SAMPLE_COLOR_NO = 3;
            THIRD_3_SAMPLE_PAIR_NO = 3;
            THIRD_3_SAMPLE_TOP_NO = 4;

            FORTH_3_SAMPLE_RUN_NO = 4;
            FORTH_3_SAMPLE_COLOR_NO = 3;
            FORTH_3_SAMPLE_TOP_NO = 4;

        } else if (GAME_LEVEL == GAME_LEVEL_EASY) {
            FIRST_3_SAMPLE_NO = 6;

            SECOND_3_SAMPLE_RUN_NO = 3;
            SECOND_3_SAMPLE_COLOR_NO = 3;
            SECOND_3_SAMPLE_PAIR_NO = 2;

            THIRD_3_SAMPLE_RUN_NO = 3;
            THIRD_3_SAMPLE_COLOR_NO = 3;
            THIRD_3_SAMPLE_PAIR_NO = 3;
            THIRD_3_SAMPLE_TOP_NO = 3;

            FORTH_3_SAMPLE_RUN_NO = 3;
            FORTH_3_SAMPLE_COLOR_NO = 3;
            FORTH_3_SAMPLE_TOP_NO = 3;

        }

        // Results from any earlier search are cleared first; compare only accepts values above
        // maxValue, so a leftover maxValue would block every new candidate.
        maxValue = 0;
        tempOrder.clear();
        finalOrder.clear();
        last4Temp.clear();
        cardGroupSetValue = 0;
        first3GroupSetValue = 0;


        // Runs the whole search; each complete candidate that reaches compare may replace
        // finalOrder.
        generateFirst3(deckArray);

        // With neither a troy nor a run no candidate is found, and the hand is grouped as dealt.
        if (finalOrder.size() == 0) finalOrder.addAll(deckArray);

        // Values the first twelve cards of finalOrder as four groups of three and sorts them,
        // highest value first.
        generateCardGroupSet(finalOrder);

        // The sort reordered cardGroupSet, so get(0) is now the highest group and get(3) the
        // lowest.
        CardGroup group1 = cardGroupSet.get(0);
        CardGroup group2 = cardGroupSet.get(1);
        CardGroup group3 = cardGroupSet.get(2);
        CardGroup group4 = cardGroupSet.get(3);

        // The caller's list is refilled from the sorted groups, whose cards
        // findTypeAndValueOfCardGroup may also have reordered within each group.
        deckArray.clear();

        deckArray.add(group1.card1);
        deckArray.add(group1.card2);
        deckArray.add(group1.card3);

        deckArray.add(group2.card1);
        deckArray.add(group2.card2);
        deckArray.add(group2.card3);

        deckArray.add(group3.card1);
        deckArray.add(group3.card2);
        deckArray.add(group3.card3);

        deckArray.add(group4.card1);
        deckArray.add(group4.card2);
        deckArray.add(group4.card3);

        // The last card of finalOrder is the one left out of every group; it becomes card4 of the
        // lowest group and the thirteenth card of the deck.
        if (finalOrder.size() > 0) {
            group4.card4 = finalOrder.get(finalOrder.size() - 1);
            deckArray.add(finalOrder.get(finalOrder.size() - 1));
        }
    }

    /**
     * Scores the user's own order: cards 0 to 8 form three groups as they stand, the best three of
     * cards 9 to 12 form the fourth, and the groups are then sorted with the leftover attached.
     * cardGroupSetValue gets the plain sum of the four values, with no bonus.
     */
    public void generateGroupSetForUser(ArrayList<Card> deckArray) {

        // Fewer than 13 cards leaves cardGroupSetValue unchanged.
        if (deckArray.size() < 13) return;

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        cardGroupSetValue = getValueOfOrientationType(deckArray, 1, true);
    }

    /**
     * Same scoring as generateGroupSetForUser but without the sort, so cardGroupSet keeps the
     * positional order of the user's arrangement and no leftover card is attached to the fourth
     * group.
     */
    public void generateGroupSetForUserWhenArrange(ArrayList<Card> deckArray) {

        if (deckArray.size() < 13) return;

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        cardGroupSetValue = getValueOfOrientationType(deckArray, 1,  false);
    }

    /**
     * Scores one split of 13 cards into three fixed groups plus four free cards, of which the best
     * three form the fourth group, and returns the plain sum of the four values. orientationType
     * picks the free block: 1 frees indexes 9 to 12, 2 frees 6 to 9, 3 frees 3 to 6 and any other
     * value frees 0 to 3; the other nine cards form the fixed groups in order. deckArray needs at
     * least 13 cards.
     */
    int getValueOfOrientationType(ArrayList<Card> deckArray, int orientationType, boolean isSort) {

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            // The guard returns 0 as the score.
            return 0;
        }

        int max_value = 0;

        CardGroup group1 = cardGroupSet.get(0);
        CardGroup group2 = cardGroupSet.get(1);
        CardGroup group3 = cardGroupSet.get(2);
        CardGroup group4 = cardGroupSet.get(3);

        // The groups are reused objects, so their previous contents are cleared before refilling.
        group1.reset();
        group2.reset();
        group3.reset();
        group4.reset();


        CardGroup tempCardGroup = new CardGroup();

        Card last4card1 = null;
        Card last4card2 = null;
        Card last4card3 = null;
        Card last4card4 = null;

        if (orientationType == 1) {
            group1.card1 = deckArray.get(0);
            group1.card2 = deckArray.get(1);
            group1.card3 = deckArray.get(2);

            group2.card1 = deckArray.get(3);
            group2.card2 = deckArray.get(4);
            group2.card3 = deckArray.get(5);

            group3.card1 = deckArray.get(6);
            group3.card2 = deckArray.get(7);
            group3.card3 = deckArray.get(8);

            last4card1 = deckArray.get(9);
            last4card2 = deckArray.get(10);
            last4card3 = deckArray.get(11);
            last4card4 = deckArray.get(12);

        } else if (orientationType == 2) {
            group1.card1 = deckArray.get(0);
            group1.card2 = deckArray.get(1);
            group1.card3 = deckArray.get(2);

            group2.card1 = deckArray.get(3);
            group2.card2 = deckArray.get(4);
            group2.card3 = deckArray.get(5);

            group3.card1 = deckArray.get(10);
            group3.card2 = deckArray.get(11);
            group3.card3 = deckArray.get(12);

            last4card1 = deckArray.get(6);
            last4card2 = deckArray.get(7);
            last4card3 = deckArray.get(8);
            last4card4 = deckArray.get(9);

        } else if (orientationType == 3) {
            group1.card1 = deckArray.get(0);
            group1.card2 = deckArray.get(1);
            group1.card3 = deckArray.get(2);

            group2.card1 = deckArray.get(7);
            group2.card2 = deckArray.get(8);
            group2.card3 = deckArray.get(9);

            group3.card1 = deckArray.get(10);
            group3.card2 = deckArray.get(11);
            group3.card3 = deckArray.get(12);

            last4card1 = deckArray.get(3);
            last4card2 = deckArray.get(4);
            last4card3 = deckArray.get(5);
            last4card4 = deckArray.get(6);

        } else {

            group1.card1 = deckArray.get(4);
            group1.card2 = deckArray.get(5);
            group1.card3 = deckArray.get(6);

            group2.card1 = deckArray.get(7);
            group2.card2 = deckArray.get(8);
            group2.card3 = deckArray.get(9);

            group3.card1 = deckArray.get(10);
            group3.card2 = deckArray.get(11);
            group3.card3 = deckArray.get(12);

            last4card1 = deckArray.get(0);
            last4card2 = deckArray.get(1);
            last4card3 = deckArray.get(2);
            last4card4 = deckArray.get(3);
        }

        // last4Temp is shared with the search, so this call overwrites whatever a search left in
        // it.
        last4Temp.clear();

        last4Temp.add(last4card1);
        last4Temp.add(last4card2);
        last4Temp.add(last4card3);
        last4Temp.add(last4card4);

        // Sorts the four free cards by sortValue, largest first, so each tried three keeps its top
        // card first and last4card4 is the lowest card.
        Collections.sort(last4Temp, new CardComparator());

        last4card1 = last4Temp.get(0);
        last4card2 = last4Temp.get(1);
        last4card3 = last4Temp.get(2);
        last4card4 = last4Temp.get(3);

        // Create group for the last 4 cards as well

        // The card left out of the best group of the last 4 cards
        Card remainingCard = last4card4;

        // Tries the four ways to drop one free card: without the lowest, then without the third,
        // the second and the highest. Each later choice needs a strictly larger value, so on a tie
        // the earlier drop stays.
        tempCardGroup.card1 = last4card1;
        tempCardGroup.card2 = last4card2;
        tempCardGroup.card3 = last4card3;

        findTypeAndValueOfCardGroup(tempCardGroup);

        // The first choice is taken whenever its value is above zero; the value functions return 0
        // only for a sortValue outside 0 to 12.
        if (tempCardGroup.value > 0) {
            max_value = tempCardGroup.value;

            group4.card1 = last4card1;
            group4.card2 = last4card2;
            group4.card3 = last4card3;
        }

        // E.g. sorted free cards of sortValue 9, 9, 4, 2: the first three make a pair of 9s worth
        // pairValues[9] = 95; dropping the third gives 9, 9, 2, also 95, which is not strictly
        // larger, so the pair with 2 left over stays unless a 9, 4, 2 choice scores higher.
        tempCardGroup.card1 = last4card1;
        tempCardGroup.card2 = last4card2;
        tempCardGroup.card3 = last4card4;

        findTypeAndValueOfCardGroup(tempCardGroup);

        if (tempCardGroup.value > max_value) {
            max_value = tempCardGroup.value;

            group4.card1 = last4card1;
            group4.card2 = last4card2;
            group4.card3 = last4card4;
            remainingCard = last4card3;
        }

        tempCardGroup.card1 = last4card1;
        tempCardGroup.card2 = last4card3;
        tempCardGroup.card3 = last4card4;

        findTypeAndValueOfCardGroup(tempCardGroup);

        if (tempCardGroup.value > max_value) {
            max_value = tempCardGroup.value;

            group4.card1 = last4card1;
            group4.card2 = last4card3;
            group4.card3 = last4card4;
            remainingCard = last4card2;
        }

        tempCardGroup.card1 = last4card2;
        tempCardGroup.card2 = last4card3;
        tempCardGroup.card3 = last4card4;

        findTypeAndValueOfCardGroup(tempCardGroup);

        if (tempCardGroup.value > max_value) {
            max_value = tempCardGroup.value;

            group4.card1 = last4card2;
            group4.card2 = last4card3;
            group4.card3 = last4card4;
            remainingCard = last4card1;
        }

        // findTypeAndValueOfCardGroup also reorders each group's cards, top card first.
        findTypeAndValueOfCardGroup(group1);
        findTypeAndValueOfCardGroup(group2);
        findTypeAndValueOfCardGroup(group3);
        findTypeAndValueOfCardGroup(group4);

        // E.g. groups worth 600, 200, 125 and 65 return 990; the bonuses from compare are not part
        // of this score.
        int value = group1.value + group2.value + group3.value + group4.value;
        /////////////////////////////////////////
        if (isSort) {
            // After sorting, index 3 holds the lowest group, which need not be the group built
            // from the free cards; the leftover card is attached to it either way.
            Collections.sort(cardGroupSet, new CardGroupComparator());

            group4 = cardGroupSet.get(3);

            group4.card4 = remainingCard;
        }
        /////////////////////////////////////////
        return value;
    }

    /**
     * Orders cards by sortValue, largest first.
     */
    class CardComparator implements Comparator<Card> {
        public int compare(Card arg0, Card arg1) {
            return arg0.sortValue < arg1.sortValue ? 1 : -1;
        }
    }

    /**
     * First search depth. Only troys and runs are tried for the first group, together capped at
     * FIRST_3_SAMPLE_NO candidates. Each candidate marks its cards used, starts tempOrder afresh
     * and passes its value to generateSecond3, then unmarks the cards. If the hand holds no troy
     * and no run, nothing reaches compare.
     */
    void generateFirst3(ArrayList<Card> deckArray) {

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        int sampleCount = 0;

        // ======================================================== Generate Troy =====================
        for (int i=0; i< deckArray.size() - 2 && sampleCount < FIRST_3_SAMPLE_NO; i++) {

            // A troy is only seen when three cards of equal sortValue are adjacent in deckArray.
            Card card0 = deckArray.get(i);
            Card card1 = deckArray.get(i+1);
            Card card2 = deckArray.get(i+2);

            if (card0.sortValue == card1.sortValue && card0.sortValue == card2.sortValue) { // Troy found

                card0.isUsed = true;
                card1.isUsed = true;
                card2.isUsed = true;
                // tempOrder is cleared rather than trimmed, since the first group always starts
                // the path.
                tempOrder.clear();
                tempOrder.add(card0);
                tempOrder.add(card1);
                tempOrder.add(card2);

                // The troy value starts the running total that each deeper depth adds its own
                // group value to.
                int value = troyValueOfCard(card0.sortValue);

                // Troys count against the same FIRST_3_SAMPLE_NO limit as runs.
                sampleCount++;
                firstSetType = TROY;
                generateSecond3(deckArray, value);

                // Unmarking after the recursion returns lets later candidates use these cards
                // again.
                card0.isUsed = false;
                card1.isUsed = false;
                card2.isUsed = false;
            }

            // ======================================================== Generate Run =========================
            for (int j=i+1; j < deckArray.size() - 1 && sampleCount < FIRST_3_SAMPLE_NO; j++) {

                Card card01 = deckArray.get(j);

                // An equal sortValue skips to the next card, so a run can take any one of several
                // cards of the same value.
                if (card0.sortValue - card01.sortValue == 0) continue;

                // Two cards link into a run when sortValue falls by exactly 1 or subSortValue
                // falls by exactly 5. On a gap the scan ends, except for a card of sortValue 12,
                // which keeps scanning so it can still link to a lower card through subSortValue.
                if (card0.sortValue - card01.sortValue != 1 && card0.subSortValue - card01.subSortValue != 5) { // card0 and card01 are no run
                    if (card0.sortValue != 12) break; // card0 and card1 run finished
                    continue;
                }

                // The third card also skips equal values and ends at the next gap, here with no
                // exception for 12.
                for (int k=j+1; k< deckArray.size() && sampleCount < FIRST_3_SAMPLE_NO; k++) { // run found

                    Card card11 = deckArray.get(k);

                    if (card01.sortValue - card11.sortValue == 0) continue;

                    if (card01.sortValue - card11.sortValue != 1 && card01.subSortValue - card11.subSortValue != 5) {
                        break;// card1 and card2 run finished
                    }

                    tempOrder.clear();
                    tempOrder.add(card0);
                    tempOrder.add(card01);
                    tempOrder.add(card11);

                    card0.isUsed = true;
                    card01.isUsed = true;
                    card11.isUsed = true;

                    int value = 0;
                    firstSetType = RUN;

                    // Three cards of one type make a color run scored from the color-run table;
                    // otherwise the run table is used. Both take card0 as the top card and card01
                    // for the bonus check.
                    if (card0.type == card01.type && card01.type == card11.type ) {
                        firstSetType = COLOR_RUN;
                        value = colorRunValueWithTopCard(card0.sortValue, card01.sortValue);
                    } else {
                        value = runValueWithTopCard(card0.sortValue, card01.sortValue);
                    }

                    sampleCount++;
                    generateSecond3(deckArray, value);

                    card0.isUsed = false;
                    card01.isUsed = false;
                    card11.isUsed = false;
                }
            }
        }
    }

    /**
     * Second depth: tries troys, runs, color groups and pairs on the unused cards, in that order.
     * Each candidate adds its own value to the first group's value and passes the total to
     * generateThird3. Only the troy scan has no sample limit.
     */
    void generateSecond3(ArrayList<Card> deckArray, int value) {

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        // ============================================= Generate Troy ===============================================
        generateSecond3_troy(deckArray, value);

        // ============================================= Generate Run ===============================================
        generateSecond3_run(deckArray, value);

        // ============================================= Generate Color ===============================================
        generateSecond3_color(deckArray, value);


        // ============================================= Generate Pair  ===============================================
        generateSecond3_pair(deckArray, value);


    }

    /**
     * Every adjacent unused troy is tried, with no sample limit.
     */
    void generateSecond3_troy(ArrayList<Card> deckArray, int value) {

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);
            Card card1 = deckArray.get(i + 1);
            Card card2 = deckArray.get(i + 2);

            // Cards placed by an earlier depth are skipped, so a card on the current path is not
            // picked again.
            if (card0.isUsed || card1.isUsed || card2.isUsed) continue;

            if (card0.sortValue == card1.sortValue && card1.sortValue == card2.sortValue) { // Troy found

                card0.isUsed = true;
                card1.isUsed = true;
                card2.isUsed = true;
                tempOrder.add(card0);
                tempOrder.add(card1);
                tempOrder.add(card2);

                int tempValue = troyValueOfCard(card0.sortValue);
                tempValue = tempValue + value;

                secondSetType = TROY; // for 2nd sample set
                generateThird3(deckArray, tempValue);

                card0.isUsed = false;
                card1.isUsed = false;
                card2.isUsed = false;
                // Removing the three cards returns tempOrder to the first group's three before the
                // next candidate.
                tempOrder.remove(card0);
                tempOrder.remove(card1);
                tempOrder.remove(card2);
            }
        }

    }

    /**
     * Runs on unused cards, capped at SECOND_3_SAMPLE_RUN_NO; the linking rules match those of
     * generateFirst3.
     */
    void generateSecond3_run(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            // ============================================= Generate Run Color Run ===============================================
            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue - card1.sortValue == 0) continue;

                if (card0.sortValue - card1.sortValue != 1 && card0.subSortValue - card1.subSortValue != 5) { // card0 and card1 are no run
                    if (card0.sortValue != 12) break; // card0 and card1 run finished
                    continue;
                }

                for (int k=j+1; k< deckArray.size(); k++) { // run found

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.sortValue - card2.sortValue == 0) continue;

                    if (card1.sortValue - card2.sortValue != 1 && card1.subSortValue - card2.subSortValue != 5) {
                        break;// card1 and card2 run finished
                    }

                    int tempValue = 0;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    secondSetType = RUN;

                    if (card0.type == card1.type && card1.type == card2.type ) {
                        secondSetType = COLOR_RUN;
                        tempValue = colorRunValueWithTopCard(card0.sortValue, card1.sortValue);
                    } else {

                        tempValue = runValueWithTopCard(card0.sortValue, card1.sortValue);
                    }

                    // E.g. a first troy of sortValue 5 (615) and a second run topped by sortValue
                    // 9 (runValues[9] = 300) pass 915 to generateThird3.
                    tempValue = tempValue + value;

                    sampleCount++;
                    generateThird3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    // The count is checked after each candidate and again after each card0, so the
                    // scan stops exactly at the limit.
                    if (SECOND_3_SAMPLE_RUN_NO == sampleCount) {
                        return;
                    }
                }
            }
            if (SECOND_3_SAMPLE_RUN_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Three unused cards of the same type, capped at SECOND_3_SAMPLE_COLOR_NO.
     */
    void generateSecond3_color(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.type != card1.type) continue;

                for (int k=j+1; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.type != card2.type) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    // The value uses card0 only: three cards of one type topped by sortValue 8
                    // score 150 whatever the other two are.
                    int tempValue = colorValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    secondSetType = COLOR;
                    generateThird3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (SECOND_3_SAMPLE_COLOR_NO == sampleCount) {
                        return;
                    }
                }
            }

            if (SECOND_3_SAMPLE_COLOR_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Pairs two unused cards of equal sortValue with any third unused card; the card1 scan ends at
     * the first card of a different sortValue.
     */
    void generateSecond3_pair(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 1; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size(); j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue != card1.sortValue) break;

                // every third card is tried for the pair, the sample limit is checked afterwards
                for (int k=0; k < deckArray.size(); k++) {

                    // k starts at 0, so the third card may come before the pair in the deck, and a
                    // third card of the same sortValue is also accepted.
                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (k == i || k == j) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = pairValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    secondSetType = PAIR;
                    generateThird3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);
                } // end card2

                // With a limit of 3 and six free third cards, one pair already yields six
                // candidates, so the test uses <=; with == the count would pass the limit and the
                // scan would not return.
                if (SECOND_3_SAMPLE_PAIR_NO <= sampleCount) {
                    return;
                }
            } // end card1

            if (SECOND_3_SAMPLE_PAIR_NO <= sampleCount) {
                return;
            }
        } //end card0

    }

    /**
     * Third depth: the same group kinds as generateSecond3 plus plain top groups, on the cards
     * left by the first two groups; each running total goes to generateLast3.
     */
    void generateThird3(ArrayList<Card> deckArray, int value) {

        // The package name is checked so that the game can not
        // be played under a different package name
        if (!("com.dynamitegamesltd.crashcardgame".equals(getGeneratedPackName()))) {

            return;
        }

        // ============================================= Generate Troy ===============================================
        generateThird3_troy(deckArray, value);

        // ============================================= Generate Run  ===============================================
        generateThird3_run(deckArray, value);

        // ============================================= Generate Color  ===============================================
        generateThird3_color(deckArray, value);

        // ============================================= Generate Pair  ===============================================
        generateThird3_pair(deckArray, value);

        // ============================================= Generate Top ===============================================
        generateThird3_Top(deckArray, value);

    }

    /**
     * Uncapped, like the second-depth troy scan.
     */
    void generateThird3_troy(ArrayList<Card> deckArray, int value) {

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);
            Card card1 = deckArray.get(i + 1);
            Card card2 = deckArray.get(i + 2);

            if (card0.isUsed || card1.isUsed || card2.isUsed) continue;

            if (card0.sortValue == card1.sortValue && card1.sortValue == card2.sortValue) { // Troy found

                card0.isUsed = true;
                card1.isUsed = true;
                card2.isUsed = true;
                tempOrder.add(card0);
                tempOrder.add(card1);
                tempOrder.add(card2);

                int tempValue = troyValueOfCard(card0.sortValue);
                tempValue = tempValue + value;

                thirdSetType = TROY;
                generateLast3(deckArray, tempValue);

                card0.isUsed = false;
                card1.isUsed = false;
                card2.isUsed = false;
                tempOrder.remove(card0);
                tempOrder.remove(card1);
                tempOrder.remove(card2);
            }
        }

    }

    /**
     * Runs capped at THIRD_3_SAMPLE_RUN_NO, with the same linking rules as the earlier depths.
     */
    void generateThird3_run(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            // ============================================= Generate Run Color Run ===============================================
            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue - card1.sortValue == 0) continue;

                if (card0.sortValue - card1.sortValue != 1 && card0.subSortValue - card1.subSortValue != 5) { // card0 and card1 are no run
                    if (card0.sortValue != 12) break; // card0 and card1 run finished
                    continue;
                }

                for (int k=j+1; k< deckArray.size(); k++) { // run found

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.sortValue - card2.sortValue == 0) continue;

                    if (card1.sortValue - card2.sortValue != 1 && card1.subSortValue - card2.subSortValue != 5) {
                        break;// card1 and card2 run finished
                    }

                    int tempValue = 0;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    thirdSetType = RUN;

                    if (card0.type == card1.type && card1.type == card2.type ) {
                        thirdSetType = COLOR_RUN;
                        tempValue = colorRunValueWithTopCard(card0.sortValue, card1.sortValue);
                    } else {

                        tempValue = runValueWithTopCard(card0.sortValue, card1.sortValue);
                    }

                    tempValue = tempValue + value;

                    sampleCount++;
                    generateLast3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (THIRD_3_SAMPLE_RUN_NO == sampleCount) {
                        return;
                    }
                }
            }
            if (THIRD_3_SAMPLE_RUN_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Color groups capped at THIRD_3_SAMPLE_COLOR_NO.
     */
    void generateThird3_color(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.type != card1.type) continue;

                for (int k=j+1; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.type != card2.type) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = colorValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    thirdSetType = COLOR;
                    generateLast3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (THIRD_3_SAMPLE_COLOR_NO == sampleCount) {
                        return;
                    }
                }
            }

            if (THIRD_3_SAMPLE_COLOR_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Pairs capped at THIRD_3_SAMPLE_PAIR_NO, checked only after each pair's full third-card scan,
     * as at the second depth.
     */
    void generateThird3_pair(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 1; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size(); j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue != card1.sortValue) break;

                // every third card is tried for the pair, the sample limit is checked afterwards
                for (int k=0; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (k == i || k == j) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = pairValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    thirdSetType = PAIR;
                    generateLast3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);
                } // end card2

                if (THIRD_3_SAMPLE_PAIR_NO <= sampleCount) {
                    return;
                }
            } // end card1

            if (THIRD_3_SAMPLE_PAIR_NO <= sampleCount) {
                return;
            }
        } //end card0
    }

    /**
     * Any three unused cards, valued by card0 from the top table and capped at
     * THIRD_3_SAMPLE_TOP_NO. With the deck ordered largest first, the first combinations tried
     * hold the highest unused cards.
     */
    void generateThird3_Top(ArrayList<Card> deckArray, int value) {

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                for (int k=j+1; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = topValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    thirdSetType = INDIE;
                    generateLast3(deckArray, tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (THIRD_3_SAMPLE_TOP_NO == sampleCount) {
                        return;
                    }
                }
            }

            if (THIRD_3_SAMPLE_TOP_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Last depth. The unused cards are copied into last4Temp, four of them when the deck holds 13
     * cards, and each group kind is tried on them, with every complete candidate sent to compare.
     * last4Temp is a field, so compare can find the one card left ungrouped.
     */
    void generateLast3(ArrayList<Card> deckArray, int value) {

        // Cleared first because getValueOfOrientationType and earlier last-depth calls also fill
        // it.
        last4Temp.clear();

        for (int i = 0; i < deckArray.size(); i++) {

            Card card = deckArray.get(i);

            if (card.isUsed) continue;

            last4Temp.add(card);
        }

        // ============================================= Generate Troy  ===============================================
        generateLast3_troy(last4Temp, value);

        // ============================================= Generate Run  ===============================================
        generateLast3_run(last4Temp, value);

        // ============================================= Generate Color  ===============================================
        generateLast3_color(last4Temp, value);

        // ============================================= Generate Pair  ===============================================
        generateLast3_pair(last4Temp, value);

        // ============================================= Generate Top ===============================================
        generateLast3_Top(last4Temp, value);

    }

    /**
     * Each last-depth method first records value, the total of the first three groups, in
     * first3GroupSetValue if it is larger.
     */
    void generateLast3_troy(ArrayList<Card> deckArray, int value) {

        if (first3GroupSetValue < value) { // Update local max value
            first3GroupSetValue = value;
        }

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);
            Card card1 = deckArray.get(i + 1);
            Card card2 = deckArray.get(i + 2);

            if (card0.isUsed || card1.isUsed || card2.isUsed) continue;

            if (card0.sortValue == card1.sortValue && card1.sortValue == card2.sortValue) { // Troy found

                card0.isUsed = true;
                card1.isUsed = true;
                card2.isUsed = true;
                tempOrder.add(card0);
                tempOrder.add(card1);
                tempOrder.add(card2);

                int tempValue = troyValueOfCard(card0.sortValue);
                tempValue = tempValue + value;

                forthSetType = TROY;
                compare(tempValue);

                card0.isUsed = false;
                card1.isUsed = false;
                card2.isUsed = false;
                tempOrder.remove(card0);
                tempOrder.remove(card1);
                tempOrder.remove(card2);
            }
        }

    }

    /**
     * Runs among the free cards, capped at FORTH_3_SAMPLE_RUN_NO.
     */
    void generateLast3_run(ArrayList<Card> deckArray, int value) {

        if (first3GroupSetValue < value) { // Update local max value
            first3GroupSetValue = value;
        }

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            // ============================================= Generate Run Color Run ===============================================
            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue - card1.sortValue == 0) continue;

                if (card0.sortValue - card1.sortValue != 1 && card0.subSortValue - card1.subSortValue != 5) { // card0 and card1 are no run
                    if (card0.sortValue != 12) break; // card0 and card1 run finished
                    continue;
                }

                for (int k=j+1; k< deckArray.size(); k++) { // run found

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.sortValue - card2.sortValue == 0) continue;

                    if (card1.sortValue - card2.sortValue != 1 && card1.subSortValue - card2.subSortValue != 5) {
                        break;// card1 and card2 run finished
                    }

                    int tempValue = 0;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    forthSetType = RUN;

                    if (card0.type == card1.type && card1.type == card2.type ) {
                        forthSetType = COLOR_RUN;
                        tempValue = colorRunValueWithTopCard(card0.sortValue, card1.sortValue);
                    } else {

                        tempValue = runValueWithTopCard(card0.sortValue, card1.sortValue);
                    }

                    tempValue = tempValue + value;

                    sampleCount++;
                    compare(tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (FORTH_3_SAMPLE_RUN_NO == sampleCount) {
                        return;
                    }
                }
            }
            if (FORTH_3_SAMPLE_RUN_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Color groups among the free cards, capped at FORTH_3_SAMPLE_COLOR_NO.
     */
    void generateLast3_color(ArrayList<Card> deckArray, int value) {

        if (first3GroupSetValue < value) { // Update local max value
            first3GroupSetValue = value;
        }

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.type != card1.type) continue;

                for (int k=j+1; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (card1.type != card2.type) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = colorValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    forthSetType = COLOR;
                    compare(tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (FORTH_3_SAMPLE_COLOR_NO == sampleCount) {
                        return;
                    }
                }
            }

            if (FORTH_3_SAMPLE_COLOR_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Uncapped, unlike the earlier pair scans; with four free cards each pair has at most two
     * third cards.
     */
    void generateLast3_pair(ArrayList<Card> deckArray, int value) {

        if (first3GroupSetValue < value) { // Update local max value
            first3GroupSetValue = value;
        }

        for (int i=0; i< deckArray.size() - 1; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size(); j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                if (card0.sortValue != card1.sortValue) break;

                for (int k=0; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    if (k == i || k == j) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = pairValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    forthSetType = PAIR;
                    compare(tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                } // end card2
            } // end card1
        } //end card0

    }

    /**
     * Capped at FORTH_3_SAMPLE_TOP_NO. Four free cards give four combinations, so limits of 4 or 5
     * try them all while the easy limit of 3 skips the last one.
     */
    void generateLast3_Top(ArrayList<Card> deckArray, int value) {

        if (first3GroupSetValue < value) { // Update local max value
            first3GroupSetValue = value;
        }

        int sampleCount = 0;

        for (int i=0; i< deckArray.size() - 2; i++) {

            Card card0 = deckArray.get(i);

            if (card0.isUsed) continue;

            for (int j=i+1; j < deckArray.size() - 1; j++) {

                Card card1 = deckArray.get(j);

                if (card1.isUsed) continue;

                for (int k=j+1; k < deckArray.size(); k++) {

                    Card card2 = deckArray.get(k);

                    if (card2.isUsed) continue;

                    card0.isUsed = true;
                    card1.isUsed = true;
                    card2.isUsed = true;
                    tempOrder.add(card0);
                    tempOrder.add(card1);
                    tempOrder.add(card2);

                    int tempValue = topValueWithTopCard(card0.sortValue);
                    tempValue = tempValue + value;

                    sampleCount++;
                    forthSetType = INDIE;
                    compare(tempValue);

                    card0.isUsed = false;
                    card1.isUsed = false;
                    card2.isUsed = false;
                    tempOrder.remove(card0);
                    tempOrder.remove(card1);
                    tempOrder.remove(card2);

                    if (FORTH_3_SAMPLE_TOP_NO == sampleCount) {
                        return;
                    }
                }
            }

            if (FORTH_3_SAMPLE_TOP_NO == sampleCount) {
                return;
            }
        }

    }

    /**
     * Scores a complete candidate. It counts how many of the four groups on the path are troys,
     * color runs, runs, colors and pairs, turns those counts into a normal and a defensive bonus
     * on value, and if the result beats maxValue copies tempOrder and the ungrouped card into
     * finalOrder.
     */
    void compare(int value) {

        // ================================================= Find Defensive Score Value ================================================
        int strongPointForDefensiveTroy = (firstSetType == TROY) ? 1 : 0;
        // Each counter ends between 0 and 4, one step per depth whose group has that kind; INDIE
        // groups are not counted.
        if (secondSetType == TROY) strongPointForDefensiveTroy+=1;
        if (thirdSetType == TROY) strongPointForDefensiveTroy+=1;
        if (forthSetType == TROY) strongPointForDefensiveTroy+=1;

        int strongPointForDefensiveColorRun = (firstSetType == COLOR_RUN) ? 1 : 0;
        if (secondSetType == COLOR_RUN) strongPointForDefensiveColorRun+=1;
        if (thirdSetType == COLOR_RUN) strongPointForDefensiveColorRun+=1;
        if (forthSetType == COLOR_RUN) strongPointForDefensiveColorRun+=1;

        int strongPointForDefensiveRun = (firstSetType == RUN) ? 1 : 0;
        if (secondSetType == RUN) strongPointForDefensiveRun+=1;
        if (thirdSetType == RUN) strongPointForDefensiveRun+=1;
        if (forthSetType == RUN) strongPointForDefensiveRun+=1;

        int strongPointForDefensiveColor = (firstSetType == COLOR) ? 1 : 0;
        if (secondSetType == COLOR) strongPointForDefensiveColor+=1;
        if (thirdSetType == COLOR) strongPointForDefensiveColor+=1;
        if (forthSetType == COLOR) strongPointForDefensiveColor+=1;

        int strongPointForDefensivePair = (firstSetType == PAIR) ? 1 : 0;
        if (secondSetType == PAIR) strongPointForDefensivePair +=1;
        if (thirdSetType == PAIR) strongPointForDefensivePair +=1;
        if (forthSetType == PAIR) strongPointForDefensivePair +=1;

        // Set to 1.0, so each normal tier scales value by its own factor only.
        float normalDicisionWeight = 1.0f;

        int normalPlayerScore = 0;
        int defensivePlayerScore = 0;

        // Tiers are tested top to bottom and the first match wins. E.g. three runs and one pair
        // match no earlier tier, so the 0.9 tier turns value 700 into 630. With both flags off,
        // both bonuses stay 0 and the candidate is ranked on its raw value.
        if (isNormalPlayerActive || isDefensivePlayerActive) {
            if (strongPointForDefensiveTroy == 2 && strongPointForDefensiveColorRun >= 1) { // best set
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.9f);
            } else if (strongPointForDefensiveTroy == 2 && strongPointForDefensiveRun >= 1) { // 2nd best set
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.75f);
            } else if (strongPointForDefensiveTroy >= 1 && strongPointForDefensiveColorRun + strongPointForDefensiveRun >= 2) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.65f);
            } else if (strongPointForDefensiveColorRun >= 3) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.85f);
            } else if (strongPointForDefensiveColorRun >= 2 && strongPointForDefensiveRun >= 1) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.8f);
            } else if (strongPointForDefensiveColorRun >= 1 && strongPointForDefensiveRun >= 2) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.8f);
            } else if (strongPointForDefensiveRun >= 3) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.9f);
            } else if (strongPointForDefensiveRun >= 2 && strongPointForDefensiveColor >= 1) {
                normalPlayerScore = (int)(value * normalDicisionWeight * 0.7f);
            } else {
                normalPlayerScore = 0;
            }
        }

        // E.g. one troy, two runs and one color match the 1.3 tier, so value 800 gives 1040; the
        // normal rules give 0.65, or 520, which is the smaller and so the amount added, for 1320.
        if (isDefensivePlayerActive) {
            if (strongPointForDefensiveTroy == 2 && (strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 2) {
                defensivePlayerScore = (int)(value * 1.5f); // (1+0.5f)
            } else if (strongPointForDefensiveTroy == 1 && (strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 3) {
                defensivePlayerScore = (int)(value * 1.4f);
            } else if (strongPointForDefensiveTroy == 1 && (strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 2 && strongPointForDefensiveColor == 1) {
                defensivePlayerScore = (int)(value * 1.3f);
            } else if (strongPointForDefensiveTroy == 1 && (strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 1 && strongPointForDefensiveColor == 2) {
                defensivePlayerScore = (int)(value * 1.25f);
            } else if (strongPointForDefensiveTroy == 1 && strongPointForDefensiveColor == 3) {
                defensivePlayerScore = (int)(value * 1.2f);
            } else if ((strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 4) {
                defensivePlayerScore = (int)(value * 1.5f); // (1+0.5f)
            } else if ((strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 3 && strongPointForDefensiveColor == 1) {
                defensivePlayerScore = (int)(value * 1.25f); // (1+0.25f)
            } else if ((strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 2 && strongPointForDefensiveColor == 2) {
                defensivePlayerScore = (int)(value * 1.15f); // (1+0.15)
            } else if ((strongPointForDefensiveColorRun + strongPointForDefensiveRun) == 1 && strongPointForDefensiveColor == 3) {
                defensivePlayerScore = (int)(value * 1.1f);  // (1+0.1f)
            } else if (strongPointForDefensiveColor == 4) {
                defensivePlayerScore = (int)(value * 1.3f); // (1+0.3f)
            }  else if (strongPointForDefensiveColor == 2 && strongPointForDefensivePair == 2) {
                defensivePlayerScore = (int)(value * 1.15f); // (1+0.15f)
            } else {
                defensivePlayerScore = 0;
            }
        }

        // A defensive player adds the smaller of the two bonuses, a normal player its own. Example:
        // value 1000 with two troys, one color run and one run gives normalPlayerScore 900 (0.9)
        // and defensivePlayerScore 1500 (1.5), so 900 is added and the candidate scores 1900.
        int addedValue = (isDefensivePlayerActive && normalPlayerScore > defensivePlayerScore) ? defensivePlayerScore : normalPlayerScore;

        value = value + addedValue;

        // cardGroupSetValue takes the bonus-adjusted total, not the plain sum of group values.
        if (value > maxValue) {

            maxValue = value;
            cardGroupSetValue = value;
            finalOrder.clear();

            // tempOrder holds the twelve grouped cards at this point, three per depth.
            for (int i = 0; i < tempOrder.size(); i++) {
                finalOrder.add(tempOrder.get(i));
            }

            // During the last depth three of the free cards are marked used, so the first unused
            // one in last4Temp is the card left out of every group; it becomes the thirteenth
            // entry.
            for (int i = 0; i < last4Temp.size(); i++) {
                Card card = last4Temp.get(i);
                if (card.isUsed) continue;
                finalOrder.add(card);
                break;
            }

        }
    }

    /**
     * E.g. sortValue 5 gives 615.
     */
    int troyValueOfCard(int sortValue) {

        if (sortValue < 0 || sortValue > 12) return 0;

        return troyValues[sortValue];
    }

    /**
     * The top card's sortValue picks the value; a top of 12 with a second card of 1 adds 15, so
     * 450 becomes 465.
     */
    int colorRunValueWithTopCard(int sortValue, int sortValue2) {

        if (sortValue < 0 || sortValue > 12) return 0;

        if (sortValue == 12 && sortValue2 == 1) { // Bonus when the top card is 12 and the second card is 1
            return colorRunValues[sortValue] + 15;
        }

        return colorRunValues[sortValue];
    }

    /**
     * Same rule with a bonus of 2: a top of 12 over 1 gives 345 + 2 = 347.
     */
    int runValueWithTopCard(int sortValue, int sortValue2) {

        if (sortValue < 0 || sortValue > 12) return 0;


        if (sortValue == 12 && sortValue2 == 1) { // Bonus when the top card is 12 and the second card is 1
            return runValues[sortValue] + 2;
        }

        return runValues[sortValue];
    }

    /**
     * Color value from the top card only; e.g. sortValue 8 gives 150.
     */
    int colorValueWithTopCard(int sortValue) {

        if (sortValue < 0 || sortValue > 12) return 0;

        return colorValues[sortValue];
    }

    /**
     * findTypeAndValueOfCardGroup passes the paired card's sortValue, while the search passes
     * card0's.
     */
    int pairValueWithTopCard(int sortValue) {

        if (sortValue < 0 || sortValue > 12) return 0;

        return pairValues[sortValue];
    }

    /**
     * Value of a group with no pattern, from its top card; e.g. sortValue 12 gives 61.
     */
    int topValueWithTopCard(int sortValue) {

        if (sortValue < 0 || sortValue > 12) return 0;

        return topValues[sortValue];
    }

    // ===================================================== End of Generation of card sequence ========================

    class CardGroupComparator implements Comparator<CardGroup> {

        /**
         * Places the higher value first; on equal values the group with the larger card2 sortValue
         * comes first, then the one with the larger card3.
         */
        public int compare(CardGroup arg0, CardGroup arg1) {

            if (arg0.value < arg1.value) { // arg0 is smaller
                return  1;
            } else  if (arg0.value == arg1.value) { // arg0 is equal
                if (arg0.card2.sortValue < arg1.card2.sortValue) { // arg0 smaller card
                    return 1;
                } else  if (arg0.card2.sortValue == arg1.card2.sortValue) { // arg equal card

                    if (arg0.card3.sortValue <= arg1.card3.sortValue) {
                        return 1;
                    } else {
                        return -1;
                    }

                } else { // arg0 larger card
                    return -1;
                }
            } else { // arg0 is bigger
                return -1;
            }

        }
    }


    /**
     * Splits the first twelve cards into four groups of three in order, values them and sorts
     * cardGroupSet highest first. No card4 is assigned here. A list of fewer than 12 cards leaves
     * the groups untouched.
     */
    public void generateCardGroupSet(ArrayList<Card> deckArray) {

        if (deckArray.size() < 12) return;

        CardGroup group1 = cardGroupSet.get(0);
        CardGroup group2 = cardGroupSet.get(1);
        CardGroup group3 = cardGroupSet.get(2);
        CardGroup group4 = cardGroupSet.get(3);

        group1.reset();
        group2.reset();
        group3.reset();
        group4.reset();

        group1.card1 = deckArray.get(0);
        group1.card2 = deckArray.get(1);
        group1.card3 = deckArray.get(2);

        group2.card1 = deckArray.get(3);
        group2.card2 = deckArray.get(4);
        group2.card3 = deckArray.get(5);

        group3.card1 = deckArray.get(6);
        group3.card2 = deckArray.get(7);
        group3.card3 = deckArray.get(8);

        group4.card1 = deckArray.get(9);
        group4.card2 = deckArray.get(10);
        group4.card3 = deckArray.get(11);

        findTypeAndValueOfCardGroup(group1);
        findTypeAndValueOfCardGroup(group2);
        findTypeAndValueOfCardGroup(group3);
        findTypeAndValueOfCardGroup(group4);


        Collections.sort(cardGroupSet, new CardGroupComparator());
    }


    /**
     * Classifies three cards and writes type and value into the group, reordering its cards. A
     * troy is type 5; a pair is type 1 with the pair moved to card1 and card2; otherwise the cards
     * are put in falling sortValue order and tested for a color run (4), run (3), color (2) or
     * plain top (0). Each case returns, so a group gets exactly one type.
     */
    public void findTypeAndValueOfCardGroup(CardGroup group) {

        // Troy card group Case
        if (group.card1.sortValue == group.card2.sortValue && group.card2.sortValue == group.card3.sortValue) { // All three equal
            group.value = troyValueOfCard(group.card1.sortValue);
            group.type = 5;
            return;
        }

        // Pair card group Case
        Card tempCard1 = group.card1;
        Card tempCard2 = group.card2;
        Card tempCard3 = group.card3;
        boolean isPairFound = false;

        // Case for any two
        if (group.card1.sortValue == group.card2.sortValue) { // Top two equal

            tempCard1 = group.card1;
            tempCard2 = group.card2;
            tempCard3 = group.card3;
            isPairFound = true;
        } else if (group.card1.sortValue == group.card3.sortValue) { // 3rd and 1st equal

            tempCard1 = group.card1;
            tempCard2 = group.card3;
            tempCard3 = group.card2;
            isPairFound = true;
        } else if (group.card2.sortValue == group.card3.sortValue) { // Last two equal

            tempCard1 = group.card2;
            tempCard2 = group.card3;
            tempCard3 = group.card1;
            isPairFound = true;
        }

        // Temp values to group
        if (isPairFound) {
            group.card1 = tempCard1;
            group.card2 = tempCard2;
            group.card3 = tempCard3;
            group.value = pairValueWithTopCard(group.card1.sortValue);
            group.type = 1;
            return;
        }

        // Rearrange by sort value
        tempCard1 = group.card1;
        tempCard2 = group.card2;
        tempCard3 = group.card3;

        // With no pair the three sortValues differ, and these moves plus the swap below leave them
        // falling. E.g. 5, 9, 7: the first branch swaps card1 and card3 to give 7, 9, 5, then the
        // swap gives 9, 7, 5.
        if (tempCard1.sortValue < tempCard2.sortValue) { // first is smaller than second
            if (tempCard3.sortValue >= tempCard1.sortValue) { // third is larger than first

                tempCard1 = group.card3;
                tempCard3 = group.card1;
            }
        } else if (tempCard2.sortValue < tempCard3.sortValue) { // first is larger than second, second is smaller than third

            tempCard1 = group.card3;
            tempCard2 = group.card1;
            tempCard3 = group.card2;
        }

        if (tempCard1.sortValue < tempCard2.sortValue) { // first is smaller than second

            Card swapCard = tempCard1;
            tempCard1 = tempCard2;
            tempCard2 = swapCard;
        } // else no need

        // Now check suit and run
        group.card1 = tempCard1;
        group.card2 = tempCard2;
        group.card3 = tempCard3;

        // A run needs both steps to fall by exactly 1 in sortValue, or both by exactly 5 in
        // subSortValue; && binds tighter than ||, so the two tests stay separate.
        if (group.card1.sortValue - group.card2.sortValue == 1 && group.card2.sortValue - group.card3.sortValue == 1 || group.card1.subSortValue - group.card2.subSortValue == 5 && group.card2.subSortValue - group.card3.subSortValue == 5 ) { // Run found

            // Run values take card1 as the top card and card2 for the 12-over-1 bonus.
            if (group.card1.type == group.card2.type && group.card2.type == group.card3.type ) { // colorRun found

                group.value = colorRunValueWithTopCard(group.card1.sortValue, group.card2.sortValue);
                group.type = 4;
                return;
            } else { // simple run


                group.value = runValueWithTopCard(group.card1.sortValue, group.card2.sortValue);
                group.type = 3;
                return;
            }
        } else {
            if (group.card1.type == group.card2.type && group.card2.type == group.card3.type ) { // color found

                group.value = colorValueWithTopCard(group.card1.sortValue);
                group.type = 2;
                return;
            } else { // Top card

                group.value = topValueWithTopCard(group.card1.sortValue);
                group.type = 0;
                return;

            }
        }
    }


    // ======================================================= Save and Get From Shared Preference ===========================

    public void saveValuesToSharedPreferences(String key, SharedPreferences sharedPref) {

        // Writes the four counters and, for each group, its type, value and the imageValue of all
        // four cards, under names built by appending to key. Each group's card1 to card4 must be
        // non-null here, since imageValue is read from each. commit writes synchronously before
        // returning.
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(key+"finalScore", finalScore);
        editor.putInt(key+"roundScore", roundScore);
        editor.putInt(key+"noOfSetPlayed", noOfSetPlayed);
        editor.putInt(key+"playedSerial", playedSerial);

        String group1 = key+"cardGroup1";
        String group2 = key+"cardGroup2";
        String group3 = key+"cardGroup3";
        String group4 = key+"cardGroup4";

        CardGroup cardGroup1 = cardGroupSet.get(0);
        CardGroup cardGroup2 = cardGroupSet.get(1);
        CardGroup cardGroup3 = cardGroupSet.get(2);
        CardGroup cardGroup4 = cardGroupSet.get(3);

        Card card1;
        Card card2;
        Card card3;
        Card card4;

        editor.putInt(group1+"type", cardGroup1.type);
        editor.putInt(group1+"value", cardGroup1.value);

        card1 = cardGroup1.card1;
        card2 = cardGroup1.card2;
        card3 = cardGroup1.card3;
        card4 = cardGroup1.card4;

        editor.putInt(group1+"card1", card1.imageValue);
        editor.putInt(group1+"card2", card2.imageValue);
        editor.putInt(group1+"card3", card3.imageValue);
        editor.putInt(group1+"card4", card4.imageValue);

        editor.putInt(group2+"type", cardGroup2.type);
        editor.putInt(group2+"value", cardGroup2.value);

        card1 = cardGroup2.card1;
        card2 = cardGroup2.card2;
        card3 = cardGroup2.card3;
        card4 = cardGroup2.card4;

        editor.putInt(group2+"card1", card1.imageValue);
        editor.putInt(group2+"card2", card2.imageValue);
        editor.putInt(group2+"card3", card3.imageValue);
        editor.putInt(group2+"card4", card4.imageValue);

        editor.putInt(group3+"type", cardGroup3.type);
        editor.putInt(group3+"value", cardGroup3.value);

        card1 = cardGroup3.card1;
        card2 = cardGroup3.card2;
        card3 = cardGroup3.card3;
        card4 = cardGroup3.card4;

        editor.putInt(group3+"card1", card1.imageValue);
        editor.putInt(group3+"card2", card2.imageValue);
        editor.putInt(group3+"card3", card3.imageValue);
        editor.putInt(group3+"card4", card4.imageValue);

        editor.putInt(group4+"type", cardGroup4.type);
        editor.putInt(group4+"value", cardGroup4.value);

        card1 = cardGroup4.card1;
        card2 = cardGroup4.card2;
        card3 = cardGroup4.card3;
        card4 = cardGroup4.card4;

        editor.putInt(group4+"card1", card1.imageValue);
        editor.putInt(group4+"card2", card2.imageValue);
        editor.putInt(group4+"card3", card3.imageValue);
        editor.putInt(group4+"card4", card4.imageValue);

        editor.commit();

    }

    public void getValuesFromSharedPreferences(String key, ArrayList<Card> deckArray, SharedPreferences sharedPref) {

        // Reads back what saveValuesToSharedPreferences wrote under the same key. Cards are looked
        // up as deckArray.get(imageValue - 1), so deckArray must hold the card with imageValue n
        // at index n - 1. A missing card entry reads as 0, giving index -1, and ArrayList.get then
        // throws IndexOutOfBoundsException.
        finalScore = sharedPref.getInt(key+"finalScore", 0);
        roundScore = sharedPref.getInt(key+"roundScore", 0);
        noOfSetPlayed = sharedPref.getInt(key+"noOfSetPlayed", 0);
        playedSerial = sharedPref.getInt(key+"playedSerial", 0);

        String group1 = key+"cardGroup1";
        String group2 = key+"cardGroup2";
        String group3 = key+"cardGroup3";
        String group4 = key+"cardGroup4";

        CardGroup cardGroup1 = cardGroupSet.get(0);
        CardGroup cardGroup2 = cardGroupSet.get(1);
        CardGroup cardGroup3 = cardGroupSet.get(2);
        CardGroup cardGroup4 = cardGroupSet.get(3);

        cardGroup1.type = sharedPref.getInt(group1+"type", 0);
        cardGroup1.value = sharedPref.getInt(group1+"value", 0);

        cardGroup1.card1 = deckArray.get(sharedPref.getInt(group1+"card1", 0)-1);
        cardGroup1.card2 = deckArray.get(sharedPref.getInt(group1+"card2", 0)-1);
        cardGroup1.card3 = deckArray.get(sharedPref.getInt(group1+"card3", 0)-1);
        cardGroup1.card4 = deckArray.get(sharedPref.getInt(group1+"card4", 0)-1);

        cardGroup2.type = sharedPref.getInt(group2+"type", 0);
        cardGroup2.value = sharedPref.getInt(group2+"value", 0);

        cardGroup2.card1 = deckArray.get(sharedPref.getInt(group2+"card1", 0)-1);
        cardGroup2.card2 = deckArray.get(sharedPref.getInt(group2+"card2", 0)-1);
        cardGroup2.card3 = deckArray.get(sharedPref.getInt(group2+"card3", 0)-1);
        cardGroup2.card4 = deckArray.get(sharedPref.getInt(group2+"card4", 0)-1);

        cardGroup3.type = sharedPref.getInt(group3+"type", 0);
        cardGroup3.value = sharedPref.getInt(group3+"value", 0);

        cardGroup3.card1 = deckArray.get(sharedPref.getInt(group3+"card1", 0)-1);
        cardGroup3.card2 = deckArray.get(sharedPref.getInt(group3+"card2", 0)-1);
        cardGroup3.card3 = deckArray.get(sharedPref.getInt(group3+"card3", 0)-1);
        cardGroup3.card4 = deckArray.get(sharedPref.getInt(group3+"card4", 0)-1);

        cardGroup4.type = sharedPref.getInt(group4+"type", 0);
        cardGroup4.value = sharedPref.getInt(group4+"value", 0);

        cardGroup4.card1 = deckArray.get(sharedPref.getInt(group4+"card1", 0)-1);
        cardGroup4.card2 = deckArray.get(sharedPref.getInt(group4+"card2", 0)-1);
        cardGroup4.card3 = deckArray.get(sharedPref.getInt(group4+"card3", 0)-1);
        cardGroup4.card4 = deckArray.get(sharedPref.getInt(group4+"card4", 0)-1);

    }

    /**
     * Maps an imageValue to a suit code by range: 40 and above SPADE, 27 to 39 HEART, 14 to 26
     * CLUB, and anything 13 or below, including 0, DIAMOND. E.g. 27 gives HEART.
     */
    int cardType(int imageValue) {

        // 13 cards in every suit
        if (imageValue > 39) return SPADE;
        if (imageValue > 26) return HEART;
        if (imageValue > 13) return CLUB;

        return DIAMOND;
    }

}
