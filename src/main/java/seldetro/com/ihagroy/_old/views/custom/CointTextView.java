/*
 * Text view that sets a font loaded from an app asset in every constructor.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CointTextView extends AppCompatTextView {
    public CointTextView(Context context) {
        super(context);
        init();
    }

    public CointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Each constructor loads the asset again, so every instance creates its own Typeface.
        // There is no edit-mode check here, so this also runs in layout previews.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Coiny-Regular.ttf");
        setTypeface(tf);
    }
}
