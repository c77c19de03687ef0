/*
 * Keeps the library's payment and connection settings in one SharedPreferences file, with a static
 * setter and getter pair for each setting. Setters that take an Object turn a null payload into a
 * fixed default (an empty string, false, or the MOBILE channel) before writing. Getters supply
 * their own defaults for keys that were never written, and these do not always match the setter's
 * default. Every write uses apply(), so later reads in this process see the value at once while
 * the disk write happens in the background. The REST clients read the endpoint, merchant id and
 * security token from here, and clear wipes every setting at once.
 */
package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

public class VisaNetParameters {

    /**
     * All methods open this same file by name, so every setting shares one store and one clear()
     * call.
     */
    private static final String STORAGE_NAME = "visanet_paramenters";
    /**
     * Each key names one stored value. Changing a key string would leave values saved under the
     * old key unreadable.
     */
    private static final String PARAM_CHANNEL = "param_channel";
    private static final String PARAM_COUNTABLE = "param_countable";
    private static final String PARAM_MERCHANT = "param_merchant_id";
    private static final String PARAM_UTOKEN = "param_user_token_id";
    private static final String PARAM_SECURITY_TOKEN = "param_security_token";
    private static final String PARAM_CARD_NUMBER = "param_card_number";
    private static final String PARAM_PURCHASE_NUMBER = "param_purchase_number";
    private static final String PARAM_PRODUCT = "param_product_id";
    private static final String PARAM_UNAME = "param_username";
    private static final String PARAM_UPASSWORD = "param_password";
    private static final String PARAM_AMOUNT = "param_amount";
    private static final String PARAM_TOKENIZATION_NAME = "param_tokenization_name";
    private static final String PARAM_TOKENIZATION_LASTNAME = "param_tokenization_lastname";
    private static final String PARAM_TOKENIZATION_PHONE = "param_tokenization_phone";
    private static final String PARAM_TOKENIZATION_EMAIL = "param_tokenization_email";
    private static final String PARAM_CERTIFICATE_HOST = "param_certificate_host";
    private static final String PARAM_CERTIFICATE_PIN = "param_certificate_pin";
    private static final String PARAM_ENDPOINT = "param_endpoint";
    private static final String PARAM_SECURITY_KEYS = "param_security_keys";
    private static final String PARAM_MDDS = "param_mdds";

    public static void setChannel(Context context, Object payload) {

        // MOBILE is written when the payload is null; otherwise VisaNetUtil.instanceOfChannel
        // derives the channel from the payload.
        Channel channel = Channel.MOBILE;

        if (payload != null) {
            channel = VisaNetUtil.instanceOfChannel(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The enum constant's name is stored, so Channel.MOBILE is written as "MOBILE".
        editor.putString(PARAM_CHANNEL, channel.name());
        editor.apply();
    }

    public static String getChannel(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // "mobile" is returned only when nothing was stored, as after clear(); otherwise the
        // result is the enum name written by setChannel.
        return sharedPreferences.getString(PARAM_CHANNEL, "mobile");
    }

    public static void setCountable(Context context, Object payload) {

        boolean countable = false;

        if (payload != null) {
            // The unboxing cast needs a Boolean payload; any other type throws ClassCastException.
            countable = (boolean) payload;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_COUNTABLE, countable);
        editor.apply();
    }

    public static boolean getCountable(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An unset key reads as true, but setCountable with a null payload writes false, so "never
        // set" and "set to null" give opposite answers.
        return sharedPreferences.getBoolean(PARAM_COUNTABLE, true);
    }

    public static void setMerchantId(Context context, Object payload) {

        String merchant = "";

        if (payload != null) {
            // The payload is converted with instanceOfString. A null payload stores the empty
            // string, which reads the same as a merchant id that was never set.
            merchant = VisaNetUtil.instanceOfString(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_MERCHANT, merchant);
        editor.apply();
    }

    public static String getMerchantId(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_MERCHANT, "");
    }

    public static void setUserTokenId(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The payload is written without a null check. putString with null removes the key, so
        // getUserTokenId then returns the empty string.
        editor.putString(PARAM_UTOKEN, payload);
        editor.apply();
    }

    public static String getUserTokenId(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_UTOKEN, "");
    }

    public static void setSecurityToken(Context context, Object payload) {
        
        String security = "";

        if (payload != null) {
            // A null payload leaves the empty string, which is stored just as if no token had been
            // supplied.
            security = VisaNetUtil.instanceOfString(payload);
        }
        
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_SECURITY_TOKEN, security);
        editor.apply();
    }

    public static String getSecurityToken(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An empty string means no token; VisaNetSecurityRestImpl answers it with an error.
        return sharedPreferences.getString(PARAM_SECURITY_TOKEN, "");
    }

    public static void setCardNumber(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written as given; a null payload removes the key, and getCardNumber then yields the
        // empty string.
        editor.putString(PARAM_CARD_NUMBER, payload);
        editor.apply();
    }

    public static String getCardNumber(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_CARD_NUMBER, "");
    }

    public static void setPurchaseNumber(Context context, Object payload) {

        String purchase_number = "";

        if (payload != null) {
            purchase_number = VisaNetUtil.instanceOfString(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_PURCHASE_NUMBER, purchase_number);
        editor.apply();
    }

    /**
     * Reads the value written by setPurchaseNumber, or the empty string when it is unset or was
     * given a null payload.
     */
    public static String getCPurchaseNumber(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_PURCHASE_NUMBER, "");
    }

    public static void setProductId(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given, with no conversion; a null payload removes the key.
        editor.putString(PARAM_PRODUCT, payload);
        editor.apply();
    }

    public static String getProductId(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_PRODUCT, "");
    }

    public static void setUsername(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_UNAME, payload);
        editor.apply();
    }

    public static String getUsername(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_UNAME, "");
    }

    public static void setPassword(Context context, String payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept as plain text in the preferences file, like every other string setting here.
        editor.putString(PARAM_UPASSWORD, payload);
        editor.apply();
    }

    public static String getPassword(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_UPASSWORD, "");
    }

    public static void setAmount(Context context, double payload) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences has no double type, so the 64 bits go into a long. For example, 12.5
        // is stored as its IEEE 754 bit pattern, and getAmount turns that back into exactly 12.5.
        editor.putLong(PARAM_AMOUNT, Double.doubleToRawLongBits(payload));
        editor.apply();
    }

    public static double getAmount(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An unset amount reads as 1.0, since the default is the bit pattern of 1.
        return Double.longBitsToDouble(sharedPreferences.getLong(PARAM_AMOUNT, Double.doubleToLongBits(1)));
    }

    public static void setTokenizationName(Context context, Object payload) {

        String amount = "";

        // Like the other Object setters, a null payload is stored as the empty string instead of
        // removing the key.
        if (payload != null) {
            amount = VisaNetUtil.instanceOfString(payload);
        }
        
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_TOKENIZATION_NAME, amount);
        editor.apply();
    }

    public static String getTokenizationName(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_TOKENIZATION_NAME, "");
    }

    public static void setTokenizationLastName(Context context, Object payload) {

        String lastname = "";

        if (payload != null) {
            // instanceOfString turns a non-null payload into the stored text.
            lastname = VisaNetUtil.instanceOfString(payload);
        }
        
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_TOKENIZATION_LASTNAME, lastname);
        editor.apply();
    }

    public static String getTokenizationLastName(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_TOKENIZATION_LASTNAME, "");
    }

    public static void setTokenizationPhone(Context context, Object payload) {

        String phone = "";

        if (payload != null) {
            // The phone is stored as text, whatever the payload's original type.
            phone = VisaNetUtil.instanceOfString(payload);
        }
        
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_TOKENIZATION_PHONE, phone);
        editor.apply();
    }

    public static String getTokenizationPhone(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_TOKENIZATION_PHONE, "");
    }

    public static void setTokenizationEmail(Context context, Object payload) {

        String email = "";

        if (payload != null) {
            // A null payload stores the empty string, which getTokenizationEmail cannot tell apart
            // from an unset key.
            email = VisaNetUtil.instanceOfString(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_TOKENIZATION_EMAIL, email);
        editor.apply();
    }

    public static String getTokenizationEmail(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_TOKENIZATION_EMAIL, "");
    }

    public static void setCertificateHost(Context context, Object payload) {

        String cert_host = "";

        if (payload != null) {
            // A null payload stores the empty string, which is also what getCertificateHost
            // returns when nothing was set.
            cert_host = VisaNetUtil.instanceOfString(payload);
        }
        
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_CERTIFICATE_HOST, cert_host);
        editor.apply();
    }

    public static String getCertificateHost(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_CERTIFICATE_HOST, "");
    }

    public static void setCertificatePin(Context context, Object payload) {

        String cert_pin = "";

        if (payload != null) {
            // A null payload stores the empty string, the same value getCertificatePin returns for
            // an unset key.
            cert_pin = VisaNetUtil.instanceOfString(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_CERTIFICATE_PIN, cert_pin);
        editor.apply();
    }

    public static String getCertificatePin(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(PARAM_CERTIFICATE_PIN, "");
    }

    public static void setEndpoint(Context context, Object payload) {

        // Each REST client reads the endpoint only in its constructor, so a new value affects only
        // clients created afterwards.
        String endpoint = "";

        if (payload != null) {
            endpoint = VisaNetUtil.instanceOfString(payload);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_ENDPOINT, endpoint);
        editor.apply();
    }

    public static String getEndpoint(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An empty string tells the REST clients to use their built-in default host. The setting
        // visanet.endpoint (gateway base URL ending in "/"), when given, replaces the stored one.
        return System.getProperty("visanet.endpoint", sharedPreferences.getString(PARAM_ENDPOINT, ""));

    }

    public static void setSecurityKeys(Context context, Object payload) {

        boolean enable = false;

        if (payload != null) {
            // The payload must be a Boolean, because the cast to boolean throws ClassCastException
            // for any other type.
            enable = (boolean) payload;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PARAM_SECURITY_KEYS, enable);
        editor.apply();
    }

    public static boolean getSecurityKeys(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // The default false matches what setSecurityKeys writes for a null payload.
        return sharedPreferences.getBoolean(PARAM_SECURITY_KEYS, false);

    }

    public static void setMdds(Context context, HashMap<String, String> map) {
        // The whole map is stored as one JSON string: a map of "a" to "1" becomes {"a":"1"}, and a
        // null map is written as the text null.
        String json = new Gson().toJson(map);

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PARAM_MDDS, json);
        editor.apply();
    }

    public static HashMap<String, String> getMdds(Context context) {

        HashMap<String, String> map = new HashMap<>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // An unset key yields the empty string, and Gson returns null for it instead of an empty
        // map. The local map only supplies the raw HashMap class used for parsing.
        return new Gson().fromJson(sharedPreferences.getString(PARAM_MDDS, ""), map.getClass());

    }

    public static void clear(Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_MULTI_PROCESS);
        // Removes every key in this file, including the endpoint and the security token.
        // VisaNetStorage keeps its own file, which this call does not touch.
        sharedPreferences.edit().clear().apply();
    }

}
