/*
 * Shows a modal screen with text from the launching intent's "message" extra and a panel that
 * slides up from below the screen. Both buttons report back with the same result code, 7, and a
 * "buttonPassed" extra of 2 or 1 to tell them apart, then close the screen. Touching outside and
 * pressing back do nothing, so in this class a button press is the only way out.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ForceUpdateActivity extends Activity
{
    TextView freeCoinText;
    RelativeLayout exitBgContainer;
    float   fdensity;
    Point mainViewSize;
    /**
     * Duration of the slide-in animation, in milliseconds.
     */
    int SHOWING_ANIMATION_TIME = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        setFinishOnTouchOutside(false);
        Intent receiveData = getIntent();
        Bundle bundleData = receiveData.getExtras();

        String textMessage = bundleData.getString("message");
        freeCoinText = (TextView) findViewById(R.id.freeCoinText);
        freeCoinText.setText(textMessage);

        exitBgContainer=(RelativeLayout) findViewById(R.id.exitBgContainer);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);
        fdensity = getResources().getDisplayMetrics().density;

        // The panel starts half a screen height plus 220dp below its layout position, then
        // animates to 14dp above it. On a 1920px-tall screen at density 3 it starts 960+660=1620px
        // down.
        exitBgContainer.setTranslationY(mainViewSize.y/2 + 220*fdensity);
        exitBgContainer.animate().translationY(-14*fdensity).setDuration(SHOWING_ANIMATION_TIME);
        Button button1=(Button)findViewById(R.id.button);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent resultData = new Intent();
                Bundle b = new Bundle();
                // The first button reports 2 and the second reports 1. Both use result code 7, so
                // the caller tells them apart only by this extra.
                b.putInt("buttonPassed", 2);
                resultData.putExtras(b);

                setResult(7, resultData);
                finishAnimation();
            }
        });
        Button button2=(Button)findViewById(R.id.button1);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent resultData = new Intent();
                Bundle b = new Bundle();
                b.putInt("buttonPassed", 1);
                resultData.putExtras(b);

                setResult(7, resultData);
                finishAnimation();
            }
        });
    }

    @Override
    public void onBackPressed(){}

    void finishAnimation(){
        finish();
    }
}
