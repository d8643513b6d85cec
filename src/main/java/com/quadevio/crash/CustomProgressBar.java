package com.quadevio.crash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Replaces the standard progress drawing with a translucent green pie that fills the clip bounds.
 */
public class CustomProgressBar extends ProgressBar {

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CustomProgressBar(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view.
     */
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Draws the progress as a pie sweeping counter-clockwise from the top, full at 5000
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Alpha 160 of 255 makes the pie about 63% opaque.
        paint.setColor(Color.argb(160, 0, 255, 0));

        // The float divisor keeps small progress from truncating to zero. For example, 2500 gives
        // a -180 degree sweep (half the circle), and 1250 gives -90.
        canvas.drawArc(new RectF(canvas.getClipBounds()), 270, -((getProgress() / 5000f) * 360), true, paint);
    }
}
