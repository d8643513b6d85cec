/*
 * A card picture view that holds a card's values and face state and swaps its bitmap between the
 * face picture and a back picture. setValues fills the values, derives the extra sort weight and
 * the suit, and shows face or back. setVisibleState and changeVisibleState later flip the picture.
 * Every picture is read from the shared bitmap list in HomeActivity at index value minus one.
 */
package com.quadevio.crash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class Card extends AppCompatImageView {

    public int imageValue;
    public int pointValue;
    public int sortValue;
    /**
     * Compared by setVisibleState so the bitmap is only redrawn when the face really changes; any
     * value other than FRONT shows the back picture there.
     */
    public int VISIBLE_STATE; //0 ->front 1->back
    public int state;
    public int type;
    public int subSortValue;
    public int groupValue;

    final int INVISINLE = -1;
    final int FRONT = 0;
    final int BACK = 1;

    // DIMENTION VARIABLE
    public int current_X, current_Y;
    public int touchable_Width, touchable_Height, middle_X, middle_Y, corner_X, corner_Y;

    //Local Variable
    boolean isTablet;
    int backCardImageValue;
    public boolean isPlayAble;
    boolean isUsed;
    public boolean is7thCard;

    public Card(Context context) {
        super(context);
        isUsed = false;
        type = 0;
        subSortValue = 0;
        groupValue = 0;
        initialize();
    }

    /**
     * Unlike the one-argument constructor this one skips initialize, so imageValue, pointValue and
     * sortValue stay 0 until setValues is called.
     */
    public Card(Context context, AttributeSet attrs) {
        super(context, attrs);
        isUsed = false;
        type = 0;
        subSortValue = 0;
        groupValue = 0;
    }
    void initialize()
    {
        isTablet = false;
        imageValue = 33;
        pointValue = 5;
        sortValue = 0;
    }

    /**
     * Expects imageValue and backCardImageValue to start at 1, since setImage reads index value
     * minus one of the shared bitmap list.
     */
    public void setValues(int imageValue, int pointValue, int sortValue, int STATE, int backCardImageValue)
    {
        isPlayAble = true;

        this.imageValue = imageValue;
        this.pointValue = pointValue;
        this.sortValue = sortValue;
        VISIBLE_STATE = STATE;
        this.backCardImageValue = backCardImageValue;
        subSortValue = 0;
        // Extra weight from the value's place in each run of 13: values 13, 26, 39 and 52 give k %
        // 13 == 12 and weight 20; values 2, 15, 28 and 41 give 15; values 1, 14, 27 and 40 give
        // 10; every other value keeps 0.
        int k = imageValue - 1;
        if (k % 13 == 12)
            subSortValue = 20;
        if (k % 13 == 1)
            subSortValue = 15;
        if (k % 13 == 0)
            subSortValue = 10;

        // The back picture is shown for any STATE other than FRONT.
        if (STATE == FRONT)
            setImage(imageValue);
        else
            setImage(this.backCardImageValue);
        // Suit follows the value ranges in cardType, for example 27 gives HEART and 40 gives
        // SPADE.
        type = cardType(imageValue);
    }

    /**
     * Shows the new back picture at once, whatever VISIBLE_STATE holds, and leaves VISIBLE_STATE
     * unchanged.
     */
    public void setBackCardValue(int backCardImageValue)
    {
        this.backCardImageValue = backCardImageValue;
        setImage(this.backCardImageValue);
    }

    public void setVisibleState(int STATE)
    {
        // Redraws only when the face actually changes, but always records the requested state.
        if (STATE == FRONT) {
            if (VISIBLE_STATE != FRONT)
                setImage(imageValue);
        } else {
            if (VISIBLE_STATE != BACK)
                setImage(backCardImageValue);

        }
        VISIBLE_STATE = STATE;
    }

    public void changeVisibleState()
    {
        if (VISIBLE_STATE == FRONT) {
            setImage(backCardImageValue);
            VISIBLE_STATE = BACK;
        } else {
            setImage(imageValue);
            VISIBLE_STATE = FRONT;
        }

    }

    void setImage(int resValue)
    {
        Bitmap bm = cardBitmapFromValue_new(resValue);
        this.setImageBitmap(bm);
    }

    /**
     * resValue 1 reads index 0, so card and back values must start at 1.
     */
    Bitmap cardBitmapFromValue_new(int resValue) {
        return HomeActivity.AllCardBitmap.get(resValue - 1);
    }
    /**
     * Builds a drawable name by putting c, or tc when isTablet, before the value, looks up its id,
     * and decodes that resource into a new bitmap.
     */
    Bitmap cardBitmapFromValue(int resValue)
    {
        String resID = "c" + String.valueOf(resValue);
        if (isTablet)
            resID = "tc" + String.valueOf(resValue);
        int resID_INT = getResourceId(resID, "drawable", "com.dynamitegamesltd.crashcardgame");
        return BitmapFactory.decodeResource(getResources(), resID_INT);
    }

    /**
     * getIdentifier returns 0 when no resource matches; -1 comes back only when the lookup throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns a new bitmap with the size and config of frame, with nose drawn over it at the
     * top-left corner without scaling, so any part of nose outside frame is cut off; neither input
     * is changed.
     */
    public static Bitmap addOverlay(Bitmap frame, Bitmap nose) {

        Bitmap bmOverlay = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), frame.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(frame, new Matrix(), null);

        canvas.drawBitmap(nose, 0, 0, null);

        return bmOverlay;


    }


    final int DIAMOND = 0, CLUB = 1, HEART = 2, SPADE = 3;

    /**
     * Splits values into four ranges: 1 to 13 DIAMOND, 14 to 26 CLUB, 27 to 39 HEART, and above 39
     * SPADE; values of 0 or below also fall to DIAMOND.
     */
    int cardType(int val)
    {
        if (val > 39)
            return SPADE;
        else if (val > 26)
            return HEART;
        else if (val > 13)
            return CLUB;
        else
            return DIAMOND;
    }

}
