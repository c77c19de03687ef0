/*
 * Text input layout that applies one bundled font to its inner EditText and to the floating hint.
 * The constructor loads the font into a field. It styles any EditText already present and, through
 * reflection, the hint's paint. Later addView calls give each EditText child the stored font.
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

public class MavenProBoldTextInputLayout extends TextInputLayout {
    /**
     * Set in initFont and reused by addView, so every child shares one Typeface instance.
     */
    private Typeface typeface;

    public MavenProBoldTextInputLayout(Context context) {
        super(context);
        initFont(context);
    }

    public MavenProBoldTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached first and styled afterward. Any addView call that runs before
        // initFont has set the field sees null and is skipped.
        super.addView(child, index, params);
        if (child instanceof EditText && typeface != null) {
            ((EditText) child).setTypeface(typeface);
        }
    }

    private void initFont(Context context) {
        // Font path
        String fontPath = "fonts/MavenPro-Bold.ttf";

        // Loading Font Face
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        // Applying font to Edittext Inside the TextInputLayout
        EditText editText = getEditText();
        // May be null during construction, before the EditText child is added; the font is then
        // applied in addView.
        if (editText != null) {
            editText.setTypeface(typeface);
        }

        // Applying font to floating Hint
        try {
            // Reaches into private fields of the material library by name. Any failure, such as a
            // renamed field, a null helper or a failed cast, is swallowed, and the hint keeps its
            // default font.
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
