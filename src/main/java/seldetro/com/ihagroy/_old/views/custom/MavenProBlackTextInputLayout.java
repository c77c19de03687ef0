package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

/**
 * TextInputLayout that applies MavenPro Black to both the inner EditText and the floating hint.
 */
public class MavenProBlackTextInputLayout extends TextInputLayout {
    public MavenProBlackTextInputLayout(Context context) {
        super(context);
        initFont(context);
    }

    public MavenProBlackTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            ((EditText) child).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Black.ttf"));
        }
        super.addView(child, index, params);
    }

    private void initFont(Context context) {
        // Font path
        String fontPath = "fonts/MavenPro-Black.ttf";

        // Loading Font Face
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        // Applying font to Edittext Inside the TextInputLayout
        EditText editText = getEditText();
        // In the constructor the child EditText is often not yet attached, so this may be null;
        // addView then applies the font when the child is attached.
        if (editText != null) {
            editText.setTypeface(typeface);
        }

        // Applying font to floating Hint
        try {
            // Reaches private Material fields by name; if a library version renames them, the
            // exception is swallowed and the hint keeps the default font.
            Field mFocusedTextColorField = TextInputLayout.class.getDeclaredField("mCollapsingTextHelper");
            mFocusedTextColorField.setAccessible(true);
            Object objtextColor = mFocusedTextColorField.get(this);
            Field fontField = objtextColor.getClass().getDeclaredField("mTextPaint");
            fontField.setAccessible(true);
            ((TextPaint) fontField.get(objtextColor)).setTypeface(typeface);

        } catch (Exception ignored) {
        }
    }
}
