/*
 * Shows one of two confirmation panels, exit or reset, picked by the "requestCode" extra, with the
 * text from "message". The chosen panel slides up from below the screen. Both panels' buttons are
 * wired whichever one is visible. The exit pair returns result EXIT and the reset pair returns
 * RESET, each with buttonPassed 2 for the first button and 1 for the second. Back is ignored and
 * outside touches do not close it, so a button press is the only exit.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ExitOnlineActivity extends Activity {
    TextView freeCoinText;

    RelativeLayout exitBgContainer;

    Point mainViewSize;
    float fdensity;

    /**
     * EXIT and RESET serve both as values of the incoming requestCode extra and as the result
     * codes sent back.
     */
    final int EXIT = 5;
    final int RESET = 1;
    int requestCode = EXIT;

    int SHOWING_ANIMATION_TIME = 300;

    /**
     * Empty so back cannot close the dialog without a choice.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_online);

        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        String message = bundle.getString("message");

        freeCoinText = (TextView)findViewById(R.id.freeCoinText);
        freeCoinText.setText(message);

        // Missing extra reads as 0; since only 5 selects the exit panel, 0 or any other value
        // shows the reset panel.
        requestCode = bundle.getInt("requestCode");

        if(requestCode == EXIT) {
            exitBgContainer = findViewById(R.id.exitBgContainer);
        } else {
            exitBgContainer = findViewById(R.id.resetBgContainer);
        }


        // Only the chosen container is made visible here; the other keeps its layout visibility.
        exitBgContainer.setVisibility(View.VISIBLE);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        mDisplay.getSize(mainViewSize);
        final DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        fdensity = mDisplayMetrics.density;

        // With a 1920 px height and density 2, it starts 960 + 380 = 1340 px down and settles 28
        // px above its layout position after 300 ms.
        exitBgContainer.setTranslationY(mainViewSize.y / 2 + 190*fdensity);
        exitBgContainer.animate().translationY(-14*fdensity).setDuration(SHOWING_ANIMATION_TIME);

        // All four buttons are looked up regardless of which panel is shown, so the layout must
        // contain every id or attaching a listener fails.
        Button button = (Button)findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",2);
                intent.putExtras(bundle);
                // First exit button: result EXIT with buttonPassed 2.
                setResult(EXIT, intent);

                finishAnimation();
            }
        });

        button = (Button)findViewById(R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",1);
                intent.putExtras(bundle);
                // Second exit button: the same result code with buttonPassed 1.
                setResult(EXIT, intent);

                finishAnimation();
            }
        });

        button = findViewById(R.id.resetbutton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",2);
                intent.putExtras(bundle);
                // Reset buttons mirror the exit pair but return RESET; this one sends buttonPassed
                // 2.
                setResult(RESET, intent);

                finishAnimation();
            }
        });

        button = (Button)findViewById(R.id.resetbutton1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("buttonPassed",1);
                intent.putExtras(bundle);
                // Second reset button: RESET with buttonPassed 1.
                setResult(RESET, intent);

                finishAnimation();
            }
        });

    }


    void finishAnimation() {
        finish();
    }
}
