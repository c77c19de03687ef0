// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout; not served by any registry here), with only
// what the app calls; written from the app's adapters. First child = secondary view behind, on the right edge;
// second child = main view, slid left by a horizontal swipe to reveal it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    interface OnStateListener {
        void onStateChanged(boolean opened);
    }

    private boolean opened;
    private float downX;
    private boolean dragging;
    private OnStateListener onStateListener;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnStateListener(OnStateListener listener) {
        this.onStateListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The animation flag is ignored: the main view jumps to place on the next layout, where the
     * library slides it when asked to animate.
     */
    public void open(boolean animation) {
        if (!opened) {
            opened = true;
            requestLayout();
            if (onStateListener != null) onStateListener.onStateChanged(true);
        }
    }

    public void close(boolean animation) {
        if (opened) {
            opened = false;
            requestLayout();
            if (onStateListener != null) onStateListener.onStateChanged(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View secondary = getChildCount() > 1 ? getChildAt(0) : null;
        View main = getChildAt(getChildCount() - 1);
        int secondaryWidth = 0;
        if (secondary != null) {
            secondaryWidth = secondary.getMeasuredWidth();
            secondary.layout(width - secondaryWidth, 0, width, secondary.getMeasuredHeight());
        }
        if (main != null) {
            int offset = opened ? -secondaryWidth : 0;
            main.layout(offset, 0, offset + main.getMeasuredWidth(), main.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Any leftward lift opens and any rightward one closes, however short. The library
            // drags the main view with the finger and settles by distance and fling speed.
            float dx = event.getX() - downX;
            if (dx < 0) open(true);
            else if (dx > 0) close(true);
            dragging = false;
        }
        return true;
    }
}
