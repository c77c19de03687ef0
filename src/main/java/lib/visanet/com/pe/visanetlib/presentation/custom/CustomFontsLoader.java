/*
 * Resolves a font resource id into a Typeface synchronously through ResourcesCompat, which throws
 * Resources.NotFoundException when the id names no resource.
 */
package lib.visanet.com.pe.visanetlib.presentation.custom;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads the fonts chosen in VisaNetViewAuthorizationCustom; the number is a font resource id, as
 * for the merchant font.
 */
public class CustomFontsLoader {

    public static Typeface getTypeface(Context context, int font) {
        return ResourcesCompat.getFont(context, font);
    }
}
