/*
 * Stores the session key and the auth token in a private SharedPreferences file kept apart from
 * VisaNetParameters. Values are saved with apply() and read back with null as the default, so
 * callers such as VisaNetQueryCardTokenRestImpl get null until a token has been saved.
 */
package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class VisaNetStorage {

    private static final String STORAGE_NAME = "visanet_storage";
    private static final String PARAM_SESSION_KEY = "param_session_key";
    private static final String PARAM_TOKEN = "param_token";

    public static void saveSessionToken(Context context, String payload) {

        // MODE_PRIVATE keeps this file readable only by the app's own user id.
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_SESSION_KEY, payload);
        editor.apply();
    }

    public static String getSessionToken(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty string, until saveSessionToken has stored a value.
        return sharedPreferences.getString(PARAM_SESSION_KEY, null);
    }

    public static void saveToken(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_TOKEN, payload);
        editor.apply();
    }

    public static String getToken(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        // This value is sent as the auth token in the card token query, so it is null there if
        // saveToken was never called.
        return sharedPreferences.getString(PARAM_TOKEN, null);
    }



}
