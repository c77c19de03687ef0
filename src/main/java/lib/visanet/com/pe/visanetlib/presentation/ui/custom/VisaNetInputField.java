/*
 * Edit text field with the same error and disabled background switching as the auto-complete
 * field, plus notice of cut, copy and paste from the text context menu. onTextContextMenuItem lets
 * the framework carry out the action first. It then forwards cut, copy or paste to the
 * OnTextListener given through setOnTextListener, and only logs other menu ids. The listener is
 * optional, and each forwarding method does nothing while it is null.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

public class VisaNetInputField extends AppCompatEditText {


    public interface OnTextListener{
        void onCut();
        void onCopy();
        void onPaste();
    }

    /**
     * Holds a single listener: setting a new one replaces the old one, and setting null stops all
     * forwarding.
     */
    private OnTextListener mOnTextListener;

    Drawable drawableOriginal, drawableError, drawableEnable;
    boolean bgEnable = false;

    public VisaNetInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // newDrawable gives a separate copy of the starting background, which must not be null, so
        // error and disabled swaps can always restore it.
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

    public boolean isEnable() {
        return bgEnable;
    }

    /**
     * Only stores the flag without touching the background. isEnable reports this flag, not the
     * view's own enabled state.
     */
    public void setEnable(boolean bgEnable) {
        this.bgEnable = bgEnable;
    }

    public void enable(boolean enable) {
        this.bgEnable = enable;
        if (enable) {
            this.setBackground(drawableOriginal);
        } else {
            this.setBackground(drawableEnable);
        }
    }

    public void setOnTextListener(OnTextListener listener){
        this.mOnTextListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the listener is told after the cut or paste has been applied to the
        // text. The framework's consumed result is returned unchanged whether or not a listener is
        // set.
        final boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.cut:
                onCut();
                break;
            case android.R.id.copy:
                onCopy();
                break;
            case android.R.id.paste:
                onPaste();
                break;
            // Any other menu id, such as select-all, ends up here and is only logged.
            default:
                VisaNetLog.log("UNDEFINED");
                break;
        }
        return consumed;
    }

    public void onCut(){
        if(mOnTextListener != null) {
            mOnTextListener.onCut();
        }
    }

    public void onCopy(){
        if(mOnTextListener != null) {
            mOnTextListener.onCopy();
        }
    }

    public void onPaste(){
        if(mOnTextListener != null) {
            mOnTextListener.onPaste();
        }
    }
}
