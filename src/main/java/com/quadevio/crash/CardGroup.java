/*
 * Holds a group kind and value plus four card slots; reset restores TOP and 0 but keeps the cards.
 */
package com.quadevio.crash;

public class CardGroup {
    public int type;
    public int value;
    final int TOP =0, PAIR =1, COLOR =2, RUN =3, COLOR_RUN =4,TROY = 5;
    public Card card1,card2,card3,card4; 
    
    public CardGroup()
    {
        type = TOP;
        value = 0;

    }
    public void reset(){
    	type = TOP;
        value = 0;
    }
}
