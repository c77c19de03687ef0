/*
 * Listens to touches on a VisaNetInputField and maps the finger-up position to its left or right
 * compound drawable, calling the matching DrawableClickListener method and consuming that event.
 */
package lib.visanet.com.pe.visanetlib.util.custom;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;

/**
 * Reports a tap on the left or right compound drawable of an input field (e.g. the CVV info icon);
 * other touches go on to the field.
 */
public class VisaNetCustomOnTouchListener implements View.OnTouchListener {

    public interface DrawableClickListener {
        void onLeftItemClickListener();

        void onRightItemClickListener();
    }

    private final VisaNetInputField inputField;
    private final DrawableClickListener listener;

    public VisaNetCustomOnTouchListener(VisaNetInputField inputField, DrawableClickListener listener) {
        this.inputField = inputField;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Down and move events pass through, so the field still handles them; only the lift
            // decides.
            return false;
        }
        Drawable[] drawables = inputField.getCompoundDrawables();
        // getCompoundDrawables orders them left, top, right, bottom; the right one is tested
        // first.
        Drawable left = drawables[0], right = drawables[2];
        // The hit zone is the drawable's width inside the right padding, e.g. with width 300,
        // padding 20 and a 40-wide icon, taps react from x 240.
        if (right != null && event.getX() >= inputField.getWidth() - inputField.getPaddingRight() - right.getBounds().width()) {
            listener.onRightItemClickListener();
            return true;
        }
        if (left != null && event.getX() <= inputField.getPaddingLeft() + left.getBounds().width()) {
            listener.onLeftItemClickListener();
            return true;
        }
        return false;
    }
}
