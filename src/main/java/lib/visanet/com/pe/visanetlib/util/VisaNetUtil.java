/*
 * Each helper is a null-tolerant cast: instanceof is false for null and for other types, so
 * callers get null instead of a ClassCastException and must check for it. Subtypes pass, because
 * instanceof accepts them.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

import lib.visanet.com.pe.visanetlib.data.custom.Channel;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.CheckResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.ValidateResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;

/**
 * Typed views of untyped values (handler results, stored parameters, system services): each
 * returns the object as the named type, or null when it is null or of another type.
 */
public class VisaNetUtil {

    /**
     * When a stored parameter holds a number or another type, the result is null, not its text
     * form.
     */
    public static String instanceOfString(Object object) {
        return object instanceof String ? (String) object : null;
    }

    public static Channel instanceOfChannel(Object object) {
        return object instanceof Channel ? (Channel) object : null;
    }

    /**
     * Only the map's class is checked. Erasure hides the entry types, so a HashMap holding
     * non-String values passes and fails later, where an entry is read as a String. A
     * LinkedHashMap passes as a subclass, while a TreeMap gives null.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> instanceOfHashMap(Object object) {
        return object instanceof HashMap ? (HashMap<String, String>) object : null;
    }

    public static Merchant instanceOfMerchant(Object object) {
        return object instanceof Merchant ? (Merchant) object : null;
    }

    public static CardRetrieve instanceOfCardRetrieve(Object object) {
        return object instanceof CardRetrieve ? (CardRetrieve) object : null;
    }

    public static SessionTokenResponse instanceOfSessionTokenResponse(Object object) {
        return object instanceof SessionTokenResponse ? (SessionTokenResponse) object : null;
    }

    public static TransactionResponse instanceOfTransactionResponse(Object object) {
        return object instanceof TransactionResponse ? (TransactionResponse) object : null;
    }

    public static TransactionTokenResponse instanceOfTransactionTokenResponse(Object object) {
        return object instanceof TransactionTokenResponse ? (TransactionTokenResponse) object : null;
    }

    public static CheckResponse instanceOfCheckResponse(Object object) {
        return object instanceof CheckResponse ? (CheckResponse) object : null;
    }

    public static ValidateResponse instanceOfValidateResponse(Object object) {
        return object instanceof ValidateResponse ? (ValidateResponse) object : null;
    }

    /**
     * onActivityViewMerchant hands the custom over as Object; this turns it back, giving null when
     * none was passed.
     */
    public static VisaNetViewAuthorizationCustom instanceOfVisaNetViewAuthorizationCustom(Object object) {
        return object instanceof VisaNetViewAuthorizationCustom ? (VisaNetViewAuthorizationCustom) object : null;
    }

    /**
     * Fits untyped results such as the Object from getSystemService; null stays null.
     */
    public static Vibrator instanceOfVibrator(Object object) {
        return object instanceof Vibrator ? (Vibrator) object : null;
    }

    /**
     * A view inside a FrameLayout carries FrameLayout.LayoutParams, so this returns null for it.
     */
    public static LinearLayout.LayoutParams instanceOfLinearLayoutLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) params : null;
    }
}
