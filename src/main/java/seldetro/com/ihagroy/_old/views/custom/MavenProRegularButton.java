/*
 * Button that uses init in each constructor to set a font loaded from app assets.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class MavenProRegularButton extends AppCompatButton {
    public MavenProRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MavenProRegularButton(Context context) {
        super(context);
        init();
    }

    public MavenProRegularButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // Skipped in edit mode, so layout previews do not load the asset and show the default
        // font.
        if (!isInEditMode()) {
            Typeface tf1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Regular.ttf");
            setTypeface(tf1);
        }
    }
}
