/*
 * Keeps two flags for whether the scroll sits at the left or right end. onScrollChanged recomputes
 * them from the offset and the first child's width, and calls the listener only when a flag flips.
 * dispatchTouchEvent reports the start and end of each touch before normal handling, so the
 * listener hears touches that a child consumes too. Without a listener, the flags stop updating.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal tool bar that reports when the scroll reaches or leaves either end, and when a touch on
 * it starts (onScrollDown) and ends (onScrollUp).
 */
public class MyHorizontalScrollHikView extends HorizontalScrollView {

    public interface IScrollStateListener {
        void onScrollMostRight();

        void onScrollMostLeft();

        void onScrollFromMostLeft();

        void onScrollFromMostRight();

        void onScrollDown();

        void onScrollUp();
    }

    private IScrollStateListener listener;
    /**
     * Assumes the scroll starts at the left end and not at the right, so the first change only
     * reports ends that differ from this.
     */
    private boolean atLeft = true;
    private boolean atRight = false;

    public MyHorizontalScrollHikView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollStateListener(IScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener or a child there is nothing to report or measure, and the flags are
        // left as they were.
        if (listener == null || getChildCount() == 0) {
            return;
        }
        boolean left = l <= 0;
        // At the right end once the visible window reaches the child's width. For example, a child
        // 1000 wide in a view 400 wide, with l = 600, gives 1000 >= 1000.
        boolean right = l + getWidth() >= getChildAt(0).getWidth();
        // Callbacks fire on a change of end state, not on every scroll step.
        if (left != atLeft) {
            if (left) {
                listener.onScrollMostLeft();
            } else {
                listener.onScrollFromMostLeft();
            }
        }
        if (right != atRight) {
            if (right) {
                listener.onScrollMostRight();
            } else {
                listener.onScrollFromMostRight();
            }
        }
        atLeft = left;
        atRight = right;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onScrollDown();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                listener.onScrollUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
