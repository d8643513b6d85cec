/*
 * Shows a modal alert whose title, message and result code come from the launching intent's
 * extras. It fades a background image in on open and out when the button is pressed, then
 * finishes. Only when the passed code equals USER_BUSY does it hand that code back to the caller,
 * with buttonPassed set to 2. Any other code finishes without setting a result, and the back key
 * is ignored, so the button is the only way out.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonAlertActivity extends Activity {

    ImageView backgroundImageView;
    TextView titleText;
    TextView messageText;

    /**
     * Stays -1 when the extra is absent, which matches no handled case, so the alert just closes
     * with no result.
     */
    int resultCode = -1;

    final int USER_BUSY = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_alert);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        String message ;
        String title;

        // The launcher must supply extras; getExtras() returning null would fail on this first
        // read.
        resultCode = bundle.getInt("resultCode", -1);
        message = bundle.getString("message");
        title  = bundle.getString("title");

        backgroundImageView = (ImageView)findViewById(R.id.backgroundImageView);
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText(title);
        messageText = (TextView)findViewById(R.id.messageText);
        messageText.setText(message);

        // The 200 ms fade-in here is mirrored by the 200 ms fade-out and the 200 ms finish delay
        // in the click handler.
        backgroundImageView.animate().alpha(1.0f).setDuration(200);

        Button button = (Button)findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundImageView.animate().alpha(0.0f).setDuration(200);
                final Handler handler = new Handler();
                // Closing waits 200 ms so the fade-out started just above can finish before the
                // activity disappears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(resultCode == USER_BUSY) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("buttonPassed",2);
                            intent.putExtras(bundle);
                            setResult(resultCode, intent);
                        }

                        finish();
                    }
                }, 200);

            }
        });
    }

    /**
     * Left empty so the back key cannot dismiss the alert.
     */
    @Override
    public void onBackPressed()
    {

    }
}
