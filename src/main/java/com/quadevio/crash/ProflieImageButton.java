/*
 * Downloads a picture from a URL off the main thread, crops it to a circle with a ring drawn over
 * it, and shows it on this button. loadImageFromUrl stores the player, cancels the running
 * download and starts an AsyncTaskLoadImage. That task's doInBackground decodes the stream, and
 * its onPostExecute, on the UI thread, applies the rounded bitmap unless the stored player is a
 * bot. The player field and the task reference are the state shared between the button and the
 * inner task. The ring comes from the static HomeActivity.ringBitmap, which must already be loaded
 * when a download completes.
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

import androidx.appcompat.widget.AppCompatImageButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ProflieImageButton extends AppCompatImageButton {

    /**
     * The inner task reads this field when it finishes, so it sees the player from the latest
     * loadImageFromUrl call, not the one current when that task started.
     */
    Player player;

    public ProflieImageButton(Context context) {
        super(context);
    }

    public ProflieImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProflieImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The most recent download, kept so that the next call can cancel it.
     */
    AsyncTaskLoadImage loadTask;

    /**
     * The player is stored before the download starts because onPostExecute reads it to decide
     * whether to apply the image. Each call starts a new task and cancels the earlier one, so an
     * older image can not replace a newer one.
     */
    public void loadImageFromUrl(String url, Player player) {
        this.player = player;
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new AsyncTaskLoadImage(this);
        loadTask.execute(url);
    }

    /**
     * Casts the current drawable, so it throws ClassCastException unless a BitmapDrawable is set,
     * for example by setImageBitmap in onPostExecute.
     */
    public Bitmap getBitmap(){
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    /**
     * Inner (non-static) class, so besides its own imageButton reference it reads the outer
     * button's player field.
     */
    public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {

        private final static String TAG = "Gamedebug";
        ProflieImageButton imageButton;

        public AsyncTaskLoadImage(ProflieImageButton imageButton){
            this.imageButton = imageButton;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                // The URL content is cast to InputStream; decodeStream returns null when the bytes
                // are not a decodable image, which onPostExecute handles like a failed download.
                bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

            } catch (IOException e) {
                // A failed download only logs and returns null, so the button keeps its current
                // image.
                Log.e(TAG, "AsyncTaskLoadImage Failed" + e.getMessage());
            }
            return bitmap;
        }

        /**
         * AsyncTask runs this on the UI thread, and only for tasks that were not cancelled, so a
         * download superseded by a later call never reaches here.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if(bitmap != null)
            {
                // Bot players keep their default image
                if(player != null) {
                    if(!player.rtmIsBot) {
                        imageButton.setImageBitmap(getRoundBitmap(bitmap));
                    }
                }else {
                    // With no player set, the image is applied unconditionally.
                    imageButton.setImageBitmap(getRoundBitmap(bitmap));
                }
            }
        }

        /**
         * Draws the source's top-left square of side min(width, height) through a rounded rect
         * whose radius is half that side, giving a circle, then stretches the ring over it; for
         * example, a 200x120 image gives a 120x120 disc cut from its left 120 columns.
         */
        public Bitmap getRoundBitmap(Bitmap bitmap){
            if(bitmap == null){
                return null;
            }

            int shortestEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap canvasBitmap = Bitmap.createBitmap(shortestEdge, shortestEdge, bitmap.getConfig());

            Canvas canvas = new Canvas(canvasBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            RectF rect = new RectF(0.0f, 0.0f, shortestEdge, shortestEdge);
            // Integer division: an odd edge such as 121 gives radius 60, so the shape is very
            // slightly short of a full circle.
            int halfShortestEdge = shortestEdge / 2;
            canvas.drawRoundRect(rect, halfShortestEdge, halfShortestEdge, paint);

            // Must be loaded before this runs, since its size is read immediately below.
            Bitmap ring = HomeActivity.ringBitmap;

            Rect src = new Rect(0, 0, ring.getWidth(), ring.getHeight());

            // src covers the whole ring and dst the whole square, so the ring is scaled to the
            // avatar size whatever its own dimensions.
            Rect dst = new Rect(0, 0, shortestEdge, shortestEdge);

            paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(ring, src, dst, paint);

            return canvasBitmap;
        }

        /**
         * Draws bmp2 at the origin over a copy of bmp1; any part of bmp2 outside bmp1's size is
         * cut off.
         */
        public Bitmap addOverlay(Bitmap bmp1, Bitmap bmp2) {
            Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, 0, 0, null);
            return bmOverlay;
        }

    }
}
