/*
 * Text input layout that styles its EditText and floating hint with a bundled font. It does this
 * in the constructor and again each time an EditText child is added. No Typeface is kept between
 * calls, so every call to initFont loads the asset anew.
 */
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

public class MavenProRegularTextInputLayout extends TextInputLayout {
    public MavenProRegularTextInputLayout(Context context) {
        super(context);
        initFont(context);
    }

    public MavenProRegularTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // super.addView runs first so the layout has registered the EditText; initFont styles
        // whatever getEditText() returns, not the child argument directly.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            // Re-runs the whole font setup for each EditText child, reloading the asset and
            // reapplying the hint font as well.
            initFont(getContext());
        }
    }

    private void initFont(Context context) {
        // Font path
        String fontPath = "fonts/MavenPro-Regular.ttf";

        // Loading Font Face
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        // Applying font to Edittext Inside the TextInputLayout
        EditText editText = getEditText();
        // May be null during construction, before the EditText child is added; addView then
        // applies the font once the child arrives.
        if (editText != null) {
            // During construction this covers an EditText that is already present; when called
            // from addView it styles the newly registered one.
            editText.setTypeface(typeface);
        }

        // Applying font to floating Hint
        try {
            // Uses private field names inside the material library; any failure is caught and
            // ignored, leaving the hint in its default font.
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
