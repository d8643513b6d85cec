package com.quadevio.crash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {

    private boolean mScrollable = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN declines the gesture, so Android does not deliver the
        // later MOVE and UP events of that gesture here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (mScrollable) return super.onTouchEvent(ev);
                // only continue to handle the touch event if scrolling enabled
                return mScrollable; // mScrollable is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }

    // Prevent touch events from being intercepted when scrolling is disabled
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, children get every touch and this view never takes the gesture from
        // them.
        if (!mScrollable)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

}
