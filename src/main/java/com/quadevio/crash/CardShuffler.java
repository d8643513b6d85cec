/*
 * Shuffles and orders a list of Card views, then restacks them so their drawing order follows the
 * list. shuffleCardsArray randomizes with Collections.shuffle and applies one of three cut
 * routines. It then repeats Shuffle1 until checkShuffleValidity accepts the four hands dealt
 * round-robin from the first 52 cards. The public roundNo feeds the final cut of each routine, and
 * the two sort methods order cards from highest to lowest sortValue or imageValue.
 */
package com.quadevio.crash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class CardShuffler {
	
	final int BOTTOM_TO_UP_SHUFFLE = 0;
	final int MIDDLE_TO_TOP_SHUFFLE = 1;
	private ArrayList<Card> tempCards1 = new ArrayList<Card>();
	private ArrayList<Card> tempCards2 = new ArrayList<Card>();
	Random random = new Random();
	
	/**
	 * Only roundNo % 6 is used, adding 0 to 5 to the final cut start.
	 */
	public int roundNo = 1;
	public void shuffleCardsArray(ArrayList<Card> cards) {
		Collections.shuffle(cards);
        // A value from 0 to 299 picks a routine in thirds: 200 and up uses Shuffle3, 100 to 199
        // uses Shuffle2, and below 100 uses Shuffle1.
        int randomNumber = random.nextInt(300);
		if(randomNumber>=200)
			Shuffle3(cards);
		else if(randomNumber>=100)
			Shuffle2(cards);
		else
			Shuffle1(cards);
		
		// SECOND LEVEL SHUFFLING FOR NOT GETTING STRANGE SITUATION
		while (!checkShuffleValidity(cards)) {
			// Shuffle1 re-cuts the list in place; the loop keeps going until a deal passes, with
			// no cap on attempts.
			Shuffle1(cards);
		}
	
		// Calls bringToFront in list order, so each later card is drawn above the earlier ones;
		// the list must hold at least 32 cards here and 52 for the check above.
		for (int i = 0; i <= 31; i++)
			cards.get(i).bringToFront();
	}
	public void Shuffle1(ArrayList<Card> cards) {
		// Makes 2 to 4 cuts.
		int cutCount = random.nextInt(3) + 2;
		for (int j = 0; j < cutCount; j++) {
			// Only even values take the top-rotation branch; negative odd values give -1 and go to
			// the block branch.
			if (random.nextInt() % 2 == 0) {
				int startIndex = random.nextInt(15) + 3;
				// Runs startIndex + 1 times, so startIndex 5 sends the top six cards to the bottom
				// in their order.
				for (int i = 0; i <= startIndex; i++) // LAST CARD
				{
					if (cards.size() > 0)
						cards.add(cards.remove(0));
				}
			} else {
				// Removing index startIndex repeatedly moves the block to the end in order: start
				// 4 and last 10 move cards 4 to 10 to the bottom. lastIndex is capped at 25.
				int startIndex = random.nextInt(15) + 3, lastIndex = startIndex + random.nextInt(12) + 3;
				if (lastIndex > 25)
					lastIndex = 25;
				for (int i = startIndex; i <= lastIndex; i++) {
					if (cards.size() > 0)
						cards.add(cards.remove(startIndex));
				}
			}
		}
		// Draws 7 to 27 plus 0 to 5, and redraws 7 to 19 plus 0 to 5 when the result is above 28.
		// The loop then moves size minus startIndex cards from top to bottom, so with 52 cards and
		// startIndex 20 the card at index 32 ends up first.
		int startIndex = random.nextInt(21) + 7 + roundNo % 6;
		if (startIndex > 28) {
			startIndex = random.nextInt(13) + 7 + roundNo % 6;
		}
		// Each pass removes one card and adds one, so cards.size() stays fixed while the loop
		// runs.
		for (int i = startIndex; i < cards.size(); i++)
		// LAST CARD
		{
			if (cards.size() > 0)
				cards.add(cards.remove(0));
		}
	}

	void Shuffle2(ArrayList<Card> cards) {
		// Same steps as Shuffle1, with 2 to 5 cuts, top rotations of 6 to 15 cards, and middle
		// blocks starting at 5 to 14 with the end capped at index 23.
		int cutCount = random.nextInt(4) + 2;
		for (int j = 0; j < cutCount; j++) {
			if (random.nextInt() % 2 == 0) {
				int startIndex = random.nextInt(10) + 5;
				for (int i = 0; i <= startIndex; i++) // LAST CARD
				{
					if (cards.size() > 0)
						cards.add(cards.remove(0));
				}
			} else {
				int startIndex = random.nextInt(10) + 5, lastIndex = startIndex + random.nextInt(10) + 5;
				if (lastIndex > 23)
					lastIndex = 23;
				for (int i = startIndex; i <= lastIndex; i++) {
					if (cards.size() > 0)
						cards.add(cards.remove(startIndex));
				}
			}
		}
		// Ranges from 0 to 23; at 0 the loop rotates the whole list and the order stays as it was.
		int startIndex = random.nextInt(19) + roundNo % 6;
		if (startIndex > 28) {
			startIndex = random.nextInt(13) + 7 + roundNo % 6;
		}
		for (int i = startIndex; i < cards.size(); i++)
		// LAST CARD
		{
			if (cards.size() > 0)
				cards.add(cards.remove(0));
		}
	}
	void Shuffle3(ArrayList<Card> cards) {
		// Makes 2 to 6 cuts; top rotations move 7 to 22 cards, and middle blocks start at 3 to 10
		// with the end capped at index 23.
		int cutCount = random.nextInt(5) + 2;
		for (int j = 0; j < cutCount; j++) {
			if (random.nextInt() % 2 == 0) {
				int startIndex = random.nextInt(16) + 6;
				for (int i = 0; i <= startIndex; i++) // LAST CARD
				{
					if (cards.size() > 0)
						cards.add(cards.remove(0));
				}
			} else {
				int startIndex = random.nextInt(8) + 3, lastIndex = startIndex + random.nextInt(10) + 5;
				if (lastIndex > 23)
					lastIndex = 23;
				for (int i = startIndex; i <= lastIndex; i++) {
					if (cards.size() > 0)
						cards.add(cards.remove(startIndex));
				}
			}
		}
		// Ranges from 6 to 25.
		int startIndex = random.nextInt(15) + 6 + roundNo % 6;
		if (startIndex > 28) {
			startIndex = random.nextInt(13) + 7 + roundNo % 6;
		}
		for (int i = startIndex; i < cards.size(); i++)
		// LAST CARD
		{
			if (cards.size() > 0)
				cards.add(cards.remove(0));
		}
	}

	/**
	 * Riffles 2 to 4 times. Each pass splits at a cut point of 15 to 34 and interleaves the halves
	 * one card at a time, starting with the top half and appending the longer half's leftovers.
	 * Needs at least 34 cards. The temp lists are fields, but each pass leaves them empty.
	 */
	void Shuffle(ArrayList<Card> cards) {
		int repeatNo = random.nextInt(3) + 2;
		int cutPointIndex;
		for (int i = 0; i < repeatNo; i++) {
			cutPointIndex = random.nextInt(20) + 15;
			for (int j = 0; j < cutPointIndex; j++) {
				tempCards1.add(cards.get(j));
			}
			for (int k = cutPointIndex; k < cards.size(); k++) {
				tempCards2.add(cards.get(k));
			}
			cards.clear();
			while (tempCards1.size() > 0 || tempCards2.size() > 0) {
				if (tempCards1.size() > 0) {
					cards.add(tempCards1.remove(0));
				}
				if (tempCards2.size() > 0) {
					cards.add(tempCards2.remove(0));
				}
			}

		}
	}

	/**
	 * Treats card i*4 + h as dealt to hand h (0 to 3), 13 cards each, and counts sortValue per
	 * hand in 13 slots, so sortValue must be 0 to 12 and the list at least 52 long. A hand fails
	 * when its repeat score reaches 5 or when exactly three ranks appear three or more times. The
	 * deal also fails when five or more such triples occur across all hands.
	 */
	boolean checkShuffleValidity(ArrayList<Card> cards) {
		int firstHandRepeats = 0, firstHandTriples = 0, handRepeats = 0, handTriples = 0, allTriples = 0;
		int[] temp = new int[13];
		for (int i = 0; i < 13; i++)
			temp[i] = 0;

		for (int i = 0; i < 13; i++)
			temp[cards.get(i * 4).sortValue] = temp[cards.get(i * 4).sortValue] + 1;

		for (int i = 0; i < 13; i++) {
			// A rank held twice or more adds 1, and four of a kind adds 2, so two pairs, one
			// triple and one quad score 5 and fail.
			if (temp[i] > 1)
				firstHandRepeats++;

			if (temp[i] == 4)
				firstHandRepeats++;

			if (temp[i] >= 3) {
				firstHandTriples++;
				allTriples++;
			}
		}
		if (firstHandRepeats >= 5 || firstHandTriples == 3)
			return false;
		else {
			for (int i = 0; i < 13; i++)
				temp[i] = 0;
			for (int i = 0; i < 13; i++)
				temp[cards.get(i * 4 + 1).sortValue] = temp[cards.get(i * 4 + 1).sortValue] + 1;
			handRepeats = 0;
			handTriples = 0;
			for (int i = 0; i < 13; i++) {
				if (temp[i] > 1)
					handRepeats++;
				if (temp[i] == 4)
					handRepeats++;
				if (temp[i] >= 3) {
					handTriples++;
					allTriples++;
				}
			}
			if (handRepeats >= 5 || handTriples == 3)
				return false;
			else {
				for (int i = 0; i < 13; i++)
					temp[i] = 0;
				for (int i = 0; i < 13; i++)
					temp[cards.get(i * 4 + 2).sortValue] = temp[cards.get(i * 4 + 2).sortValue] + 1;
				handRepeats = 0;
				handTriples = 0;
				for (int i = 0; i < 13; i++) {
					if (temp[i] > 1)
						handRepeats++;
					if (temp[i] == 4)
						handRepeats++;
					if (temp[i] >= 3) {
						handTriples++;
						allTriples++;
					}
				}
				if (handRepeats >= 5 || handTriples == 3)
					return false;
				else {
					for (int i = 0; i < 13; i++)
						temp[i] = 0;
					for (int i = 0; i < 13; i++)
						temp[cards.get(i * 4 + 3).sortValue] = temp[cards.get(i * 4 + 3).sortValue] + 1;
					handRepeats = 0;
					handTriples = 0;
					for (int i = 0; i < 13; i++) {
						if (temp[i] > 1)
							handRepeats++;
						if (temp[i] == 4)
							handRepeats++;
						if (temp[i] >= 3) {
							handTriples++;
							allTriples++;
						}
					}
					if (handRepeats >= 5 || handTriples == 3)
						return false;
					else
						return (allTriples < 5);
				}
			}
		}

	}

	/**
	 * Orders highest sortValue first, then restacks so the last, lowest card is drawn on top.
	 */
	public void sortArrayList(ArrayList<Card> al){
		Collections.sort(al, new CardComparator());
		for (int i = 0; i < al.size(); i++)
			al.get(i).bringToFront();	
		
		
	}
	/**
	 * Orders highest imageValue first and restacks the same way.
	 */
	public void colorsortArrayList(ArrayList<Card> al){
		Collections.sort(al, new CardComparatorColor());
		for (int i = 0; i < al.size(); i++)
			al.get(i).bringToFront();	
		
		
	}
	class CardComparator implements Comparator<Card> {
		 
		@Override
		public int compare(Card o1, Card o2) {
		 
			return (o1.sortValue < o2.sortValue ? 1 : -1);
		}		
	}
	class CardComparatorColor implements Comparator<Card> {
		 
		@Override
		public int compare(Card o1, Card o2) {
		 
			return (o1.imageValue < o2.imageValue ? 1 : -1);
		}		
	}
}
