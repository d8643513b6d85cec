/*
 * Shows a promotion like CustomAdActivity, but its picture comes from the static bitmap
 * HomeActivity.promotionalBg and the package to check comes from the "enter" preferences. Closing
 * always sets result code 8, with buttonPassed 2 for the main button and 1 for the second button
 * or back. A static helper and an inner AsyncTask can fetch a bitmap from a URL. The helper blocks
 * its caller, while the task decodes off the main thread and posts the bitmap to a given
 * ImageView.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomAdActivityRemote extends Activity{

    ImageView imgBg;
    final String TAG = "GameDebug";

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
        // Back is treated the same as the second button, with buttonPassed 1.
        setResult(8, intent);

        finishAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ad_remote);

        setFinishOnTouchOutside(false);

        imgBg = (ImageView)findViewById(R.id.imgBg);

        // The bitmap is read from a static field on HomeActivity; when it is still null, the
        // layout's own image stays in place.
        if(HomeActivity.promotionalBg != null) {
            imgBg.setImageBitmap(HomeActivity.promotionalBg);
        }

        Display mDisplay = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        mDisplay.getSize(mainViewSize);
        final DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        fdensity = mDisplayMetrics.density;

        exitBgContainer = (RelativeLayout)findViewById(R.id.exitBgContainer);

        // Same entry slide as CustomAdActivity: half a screen plus 270 dp below, moving up to 0
        // over 300 ms.
        exitBgContainer.setTranslationY(mainViewSize.y / 2 + 270*fdensity);
        exitBgContainer.animate().translationY(0*fdensity).setDuration(SHOWING_ANIMATION_TIME);

        Button button = (Button)findViewById(R.id.button);

        SharedPreferences settings;

        String newGamePackageName;

        settings = getSharedPreferences("enter", MODE_PRIVATE);
        // The stored package name overrides the built-in default; if the key was never saved, the
        // default is checked.
        newGamePackageName  = settings.getString("newGamePackageName", "com.dinamitegamesltd.ninecards");

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(newGamePackageName);

        // A non-null launch intent means that package is installed, so the play-now image is used.
        if(launchIntent != null) {
            button.setBackgroundResource(R.drawable.play_now);
        }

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

        // The second button reports 1; the main one above reports 2.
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

    /**
     * Network I/O happens on the calling thread, so it must not be called from the main thread,
     * where Android rejects network access. It returns null on an IOException, and also when the
     * data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.d("GameDebug", "getBitmapFromURL IOException");
            return null;
        }
    }

    /**
     * Decodes args[0] as a URL on a worker thread and then sets the bitmap on the ImageView it was
     * given, on the UI thread. The ImageView is held until the task completes.
     */
    public class AsyncTaskLoadImage  extends AsyncTask<String, String, Bitmap> {
        private final static String TAG = "AsyncTaskLoadImage";
        private ImageView imageView;

        public AsyncTaskLoadImage(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
            } catch (IOException e) {
                // On failure the bitmap stays null, so onPostExecute clears the image view instead
                // of keeping its old picture.
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            imageView.setImageBitmap(bitmap);
        }
    }


    void finishAnimation() {
        finish();
    }
}
