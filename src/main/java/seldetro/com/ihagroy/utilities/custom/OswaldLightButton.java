/*
 * Button whose text uses the Oswald Light font from the app's assets. All three constructors call
 * init, which skips the font in edit mode so the layout editor preview keeps the default typeface.
 */
package seldetro.com.ihagroy.utilities.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class OswaldLightButton extends AppCompatButton {

    public OswaldLightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OswaldLightButton(Context context) {
        super(context);
        init();
    }

    public OswaldLightButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // Throws at runtime if the font asset is missing.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Oswald-Light.ttf");
            setTypeface(tf);
        }
    }

}
