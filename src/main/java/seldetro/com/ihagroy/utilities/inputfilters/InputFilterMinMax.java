/*
 * Rebuilds the whole text the edit would produce and parses it. Returning null keeps the edit, and
 * returning an empty string drops it.
 */
package seldetro.com.ihagroy.utilities.inputfilters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Acepta solo el texto que, una vez insertado, forma un entero entre min y max (ambos incluidos).
 */
public class InputFilterMinMax implements InputFilter {

    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        // The bounds are parsed once; a non-numeric argument throws NumberFormatException here.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            // With min 10 and max 50, typing 4 into an empty field gives 4, below min, so it is
            // dropped, while 2 then 5 gives 25 and is kept only if 2 was accepted. An empty result
            // or a lone minus does not parse and is dropped.
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
