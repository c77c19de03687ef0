/*
 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do nothing.
 */
package lib.visanet.com.pe.visanetlib.util.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the expiry field as "MM/YY": a slash is put after the month when the third character is
 * typed.
 */
public class VisaNetDateCardFormatWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 3 && s.charAt(2) != '/') {
            // The insert fires this watcher again, but the text is then four characters long, so
            // it stops; typing "123" gives "12/3".
            s.insert(2, "/");
        }
    }
}
