/*
 * Sends debug and error lines to Logcat; String.valueOf turns a null message into "null", so Log
 * never receives null text.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.util.Log;

/**
 * Library log, under one tag.
 */
public class VisaNetLog {

    private static final String TAG = "VisaNetLib";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
