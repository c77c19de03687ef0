/*
 * Text view that loads a font from the app's assets and sets it in each of its constructors.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that renders with the bundled SeldetroTextView font asset.
 */
public class SeldetroTextView extends AppCompatTextView {
    public SeldetroTextView(Context context) {
        super(context);
        init();
    }

    public SeldetroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeldetroTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs with no edit-mode check, so layout previews also load the asset. Each instance
        // creates its own Typeface.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SeldetroTextview.otf");
        setTypeface(tf);
    }
}
