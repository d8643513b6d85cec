/*
 * Shows a bottom-sheet style promotion whose text comes from the "message" extra and slides up
 * from below the screen. Each way of closing sets result code 8 with an int in buttonPassed: 2 for
 * the main button, and 1 for the second button or the back key. The main button's background is
 * swapped to the play-now image when a launch intent exists for a fixed package. The activity only
 * reports the choice; opening anything is left to the caller.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomAdActivity extends Activity{

    TextView freeCoinText;

    RelativeLayout exitBgContainer;

    Point mainViewSize;
    float fdensity;

    int SHOWING_ANIMATION_TIME = 300;

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("buttonPassed",1);
        intent.putExtras(bundle);
        // Back is reported the same way as the second button: result code 8 with buttonPassed 1.
        setResult(8, intent);

        finishAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ad);

        // Touches outside the window do not close it, so every exit goes through a path that sets
        // a result.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("message");

        freeCoinText = (TextView)findViewById(R.id.freeCoinText);
        freeCoinText.setText(message);

        exitBgContainer = (RelativeLayout)findViewById(R.id.exitBgContainer);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        mDisplay.getSize(mainViewSize);
        final DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        fdensity = mDisplayMetrics.density;

        // Starts half a screen plus 270 dp below its resting place; with a 1920 px height and
        // density 2, that is 960 + 540 = 1500 px, animated up to 0 in 300 ms.
        exitBgContainer.setTranslationY(mainViewSize.y / 2 + 270*fdensity);
        exitBgContainer.animate().translationY(0*fdensity).setDuration(SHOWING_ANIMATION_TIME);

        Button button = (Button)findViewById(R.id.button);

        PackageManager pm = getPackageManager();
        // A non-null launch intent means the package is installed, so the play-now image replaces
        // the button's layout background.
        Intent launchIntent = pm.getLaunchIntentForPackage("com.dinamitegamesltd.ninecards");

        if(launchIntent != null) {
            button.setBackgroundResource(R.drawable.play_now);
        }

        // The main button reports 2, telling the caller it was chosen rather than dismissed.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",2);
                intent.putExtras(bundle);
                setResult(8, intent);

                finishAnimation();
            }
        });

        // The second button reports 1, the same value as back.
        button = (Button)findViewById(R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",1);
                intent.putExtras(bundle);
                setResult(8, intent);

                finishAnimation();
            }
        });
    }

    void finishAnimation() {
        finish();
    }
}
