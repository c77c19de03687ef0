/*
 * Button that sets a font loaded from app assets in every constructor through init.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class MavenProMediumButton extends AppCompatButton {
    public MavenProMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MavenProMediumButton(Context context) {
        super(context);
        init();
    }

    public MavenProMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        // Edit mode means the layout editor; there the asset load is skipped so the preview
        // renders with the default typeface.
        if (!isInEditMode()) {
            Typeface tf1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/MavenPro-Medium.ttf");
            setTypeface(tf1);
        }
    }
}
