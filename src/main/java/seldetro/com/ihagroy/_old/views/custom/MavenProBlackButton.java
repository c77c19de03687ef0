/*
 * Button that applies a bundled font in each of its three constructors.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class MavenProBlackButton extends AppCompatButton {
    public MavenProBlackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MavenProBlackButton(Context context) {
        super(context);
        init();
    }

    public MavenProBlackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor isInEditMode() is true, so the asset is not loaded there and
        // previews keep the default font.
        if (!isInEditMode()) {
            Typeface tf1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Black.ttf");
            setTypeface(tf1);
        }
    }
}
