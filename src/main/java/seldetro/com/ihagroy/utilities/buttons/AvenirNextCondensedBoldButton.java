/*
 * A button that draws its text in a font read from the app's bundled assets. Each of the three
 * constructors hands its arguments to the base button and then applies that font.
 */
package seldetro.com.ihagroy.utilities.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class AvenirNextCondensedBoldButton extends AppCompatButton {

    /**
     * Layout inflation from XML uses this two-argument constructor.
     */
    public AvenirNextCondensedBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public AvenirNextCondensedBoldButton(Context context) {
        super(context);
        init();
    }

    public AvenirNextCondensedBoldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Asset fonts are not loaded in the layout editor preview
        if(!isInEditMode()){
            // Each new button reads the font file again, and the path is relative to the app's
            // assets folder.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Avenir-Next-Condensed-Bold.ttf");
            setTypeface(myTypeface);
        }
    }

}
