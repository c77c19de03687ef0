/*
 * Auto-complete text field that swaps its background to show error and disabled states. init saves
 * a copy of the field's starting background and loads the error and disabled drawables once, so
 * showError and enable only switch among these three. bgEnable holds the last value passed to
 * enable or setBgEnable, but setBgEnable alone does not change the background.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import lib.visanet.com.pe.visanetlib.R;

public class VisaNetAutoCompleteInputField extends AppCompatAutoCompleteTextView {

    Drawable drawableOriginal, drawableError, drawableEnable;
    boolean bgEnable = false;

    public VisaNetAutoCompleteInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // newDrawable gives a separate copy, so later setBackground calls leave the saved original
        // unchanged. The theme must give the field a background, because getBackground is
        // dereferenced directly.
        drawableOriginal = this.getBackground().getConstantState().newDrawable();
        drawableError = AppCompatResources.getDrawable(getContext(), R.drawable.visanet_rounded_error_corners_bg_white);
        drawableEnable = AppCompatResources.getDrawable(getContext(), R.drawable.visanet_rounded_corners_input_disable_gray);
    }

    public void showError(boolean showError) {
        if (showError) {
            this.setBackground(drawableError);
        } else {
            this.setBackground(drawableOriginal);
        }
    }

    /**
     * Vibrates for miliVibrator milliseconds at default amplitude, and only when the error is
     * shown and a vibrator is passed. VibrationEffect requires API 26.
     */
    public void showError(boolean showError, Vibrator vibrator, long miliVibrator) {
        if (showError) {
            if (vibrator != null && vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(miliVibrator, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            this.setBackground(drawableError);
        } else {
            this.setBackground(drawableOriginal);
        }
    }

    public boolean isBgEnable() {
        return bgEnable;
    }

    public void setBgEnable(boolean bgEnable) {
        this.bgEnable = bgEnable;
    }

    /**
     * enable(true) restores the original background, so it also clears any error background set
     * earlier.
     */
    public void enable(boolean enable) {
        this.bgEnable = enable;
        if (enable) {
            this.setBackground(drawableOriginal);
        } else {
            this.setBackground(drawableEnable);
        }
    }
}
