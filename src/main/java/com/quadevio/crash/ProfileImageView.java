/*
 * Downloads a bitmap from a URL on an AsyncTask and shows it in this view when the task finishes.
 * Starting a new load flags and cancels the previous task, so an earlier slow download cannot
 * replace a newer image. The task also has helpers that crop a bitmap to a ringed circle and stack
 * one bitmap on another.
 */
package com.quadevio.crash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ProfileImageView extends AppCompatImageView {


    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    AsyncTaskLoadImage asyncTaskLoadImage;

    /**
     * The old task is both flagged and cancelled, so if it still completes, onPostExecute does not
     * show its bitmap over the new one.
     */
    public void loadImageFromUrl(String url) {
        if (asyncTaskLoadImage != null) {
            asyncTaskLoadImage.isCanceled = true;
            asyncTaskLoadImage.cancel(true);
        }
        asyncTaskLoadImage = new AsyncTaskLoadImage(this);
        asyncTaskLoadImage.execute(url);
    }

    /**
     * Assumes the current drawable is a BitmapDrawable; any other drawable type makes the cast
     * throw.
     */
    public Bitmap getBitmap() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }


    public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {

        private final static String TAG = "TAGL";
        boolean isCanceled = false;
        ProfileImageView imageView;

        public AsyncTaskLoadImage(ProfileImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Runs off the UI thread and decodes params[0] straight from the URL stream. A bad URL or
         * a network error is logged and yields null, as does data that BitmapFactory cannot
         * decode.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());

            } catch (IOException e) {
                // Log exception
                Log.e(TAG, "AsyncTaskLoadImage Failed" + e.getMessage());
            }

            return bitmap;
        }

        /**
         * Runs on the UI thread; a null result from a failed download is still passed to the view.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (!isCanceled) {
                Log.d(TAG, "ProfileImageLoaded");
                imageView.setImageBitmap(result);
            }
        }

        /**
         * Builds a square with side min(width, height), so 200x150 gives 150x150. The square is
         * filled from the source's top-left through a clamped shader and clipped to a circle of
         * radius min / 2. HomeActivity.ringBitmap is then drawn stretched over the square, so it
         * must already be loaded.
         */
        public Bitmap getRoundBitmap(Bitmap fromBitmap) {
            if (fromBitmap == null) return null;
            int min = Math.min(fromBitmap.getWidth(), fromBitmap.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(min, min, fromBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            Shader shader = new BitmapShader(fromBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            RectF rect = new RectF(0.0f, 0.0f, min, min);
            canvas.drawRoundRect(rect, min / 2, min / 2, paint);

            Bitmap ring = HomeActivity.ringBitmap;

            Rect src = new Rect(0, 0, ring.getWidth(), ring.getHeight());
            Rect dst = new Rect(0, 0, min, min);

            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);


            canvas.drawBitmap(ring, src, dst, paint2);
            return bitmap;
        }

        /**
         * The result has bitmapOne's size; bitmapTwo is drawn unscaled at the origin on top, so
         * any part beyond bitmapOne's bounds is cut off.
         */
        public Bitmap addOverlay(Bitmap bitmapOne, Bitmap bitmapTwo) {
            Bitmap bm = Bitmap.createBitmap(bitmapOne.getWidth(), bitmapOne.getHeight(), bitmapOne.getConfig());
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(bitmapOne, new Matrix(), null);
            canvas.drawBitmap(bitmapTwo, 0, 0, null);
            return bm;
        }
    }
}
