/*
 * Shows a rating prompt whose middle panel slides up from below the screen, and reports which
 * button was pressed back to the caller. Both buttons set result code 6 with a "buttonPassed"
 * extra (2 for button, 1 for button1) and then finish. Back presses are ignored, so the back key
 * cannot dismiss the prompt.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class RateActivityNew extends Activity {
    /**
     * Display density, used to turn the 270 dp offset into pixels.
     */
    float fdensity;
    Point mainViewSize;

    RelativeLayout rateMiddle;
    int SHOWING_ANIMATION_TIME = 300;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_new);


        rateMiddle =  findViewById(R.id.rateMiddle);


        mainViewSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(mainViewSize);
        fdensity = getResources().getDisplayMetrics().density;

        // Starts the panel below the visible area at half the screen height plus 270 dp; for
        // example, 1920 px tall at density 3 gives 960 + 810 = 1770 px, then it animates to 0 over
        // 300 ms.
        rateMiddle.setTranslationY(mainViewSize.y/2 + 270 * fdensity);
        rateMiddle.animate().translationY(0).setDuration(SHOWING_ANIMATION_TIME);


        Button button =  findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent resultIntent = new Intent();
                Bundle bundle= new Bundle();
                bundle.putInt("buttonPassed", 2);
                resultIntent.putExtras(bundle);
                // Set before finish so the caller receives the result and reads "buttonPassed" to
                // tell which button was used.
                setResult(6, resultIntent);

                RelativeLayout rateContainer = findViewById(R.id.rateContainer);
                rateContainer.setBackgroundColor(Color.TRANSPARENT);

                hideBack();

                finish();

            }
        });

        Button button1 =  findViewById(R.id.button1);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                Bundle bundle= new Bundle();
                bundle.putInt("buttonPassed", 1);
                resultIntent.putExtras(bundle);
                // Same result code as the other button; only the extra value distinguishes them.
                setResult(6, resultIntent);

                finish();
            }
        });

    }

    /**
     * Empty override swallows the back key, so only the two buttons close this screen.
     */
    @Override
    public void onBackPressed() {

    }


    void showBack(){

    }

    /**
     * Makes the container background transparent; called by the first button just before finish.
     */
    void hideBack() {

        RelativeLayout rateContainer =  findViewById(R.id.rateContainer);
        rateContainer.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout rateMiddle =  findViewById(R.id.rateMiddle);
    }
}
