package lib.visanet.com.pe.visanetlib;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Map;

import lib.visanet.com.pe.visanetlib.data.storage.VisaNetParameters;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import lib.visanet.com.pe.visanetlib.util.VisaNetUtil;

/**
 * Entry point that stores the caller's configuration and then opens the tokenization screen.
 */
public class VisaNet {

    /**
     * Class-level tag taken from the simple class name.
     */
    private static final String TAG = VisaNet.class.getSimpleName();

    /**
     * Intent que procesa VisaNet
     */
    public static final int VISANET_TOKENIZATION = 58937;

    /**
     * Canal
     */
    public static final String VISANET_CHANNEL = "channel";
    /**
     * Secure Token
     */
    public static final String VISANET_SECURITY_TOKEN = "securityToken";
    /**
     * Numero de comercio
     */
    public static final String VISANET_MERCHANT = "merchant";
    /**
     * Moneda
     */
    public static final String VISANET_COUNTABLE = "countable";
    /**
     * Numero de purchase
     */
    public static final String VISANET_PURCHASE_NUMBER = "purchaseNumber";
    /**
     * Nombre
     */
    public static final String VISANET_TOKENIZATION_NAME = "tokenizationName";
    /**
     * Apellidos
     */
    public static final String VISANET_TOKENIZATION_LASTNAME = "tokenizationLastname";
    /**
     * Email
     */
    public static final String VISANET_TOKENIZATION_EMAIL = "tokenizationEmail";
    /**
     * Telefono
     */
    public static final String VISANET_TOKENIZATION_PHONE = "tokenizationPhone";
    /**
     * Campos sensibles
     */
    public static final String VISANET_MDD = "mdd";
    /**
     * Endpoints
     */
    public static final String VISANET_ENDPOINT_URL = "endpoint";

    /**
     * Certificate Host
     */
    public static final String VISANET_CERTIFICATE_HOST = "certificateHost";

    /**
     * Certificate Pin
     */
    public static final String VISANET_CERTIFICATE_PIN = "certificatePin";

    /**
     * Security Keys
     */
    public static final String VISANET_SECURITY_KEYS = "securityKeys";

    /**
     * Tipo de Validación
     */
    public static final String VISANET_VALIDATION_TYPE = "validationType";

    /**
     * Llave de Exito
     */
    public static final String KEY_SUCCESS = "keySuccess";
    /**
     * Llave de Error
     */
    public static final String KEY_ERROR = "keyError";


    /**
     * Crear instancia de VisaNet
     *
     * @param activity referencia de activity que procesara en VisaNet
     * @param data     parametros de configuración
     * @param custom   objetos de usuario
     */
    public static void tokenization(Activity activity, Map<String, Object> data, VisaNetViewAuthorizationCustom custom) {
        // With a null map nothing is stored, so the screen runs on whatever parameters were saved
        // by an earlier call.
        if (data != null) {
            // Parameters must be stored before the start call below, because the amount passed to
            // it is read back from storage with the same context.
            parseData(activity.getApplicationContext(), data);
        }
        // This variant passes the caller's custom view objects to the screen; otherwise it matches
        // the two-argument form.
        VisaNetTokenizationActivity.startVisaNet(activity, VisaNetParameters.getAmount(activity.getApplicationContext()), custom);
    }

    /**
     * Crear instancia de VisaNet
     *
     * @param activity referencia de activity que procesara en VisaNet
     * @param data     parametros de configuración
     */
    public static void tokenization(Activity activity, Map<String, Object> data) {
        // Same as the other overloads: storing runs only for a non-null map and always comes
        // before the screen starts.
        if (data != null) {
            parseData(activity.getApplicationContext(), data);
        }
        // The amount comes from stored parameters, not from the map, so it reflects the last
        // parseData run.
        VisaNetTokenizationActivity.startVisaNet(activity, VisaNetParameters.getAmount(activity.getApplicationContext()));
    }

    /**
     * Crear instancia de VisaNet
     *
     * @param fragment referencia de fragment que procesara en VisaNet
     * @param data     parametros de configuración
     */
    @SuppressWarnings("unused")
    public static void tokenization(Fragment fragment, Map<String, Object> data) {
        // The fragment's context is used both to store the parameters and to read the amount, so
        // it must be attached when this runs.
        if (data != null) {
            parseData(fragment.getContext(), data);
        }
        // Starts the screen from the fragment, so the result is delivered to the fragment rather
        // than to its activity.
        VisaNetTokenizationActivity.startVisaNet(fragment, VisaNetParameters.getAmount(fragment.getContext()));
    }

    /**
     * Guarda los parametros de configuración
     */
    private static void parseData(Context context, Map<String, Object> data) {
        // Every listed key is passed on even when absent, so a missing key hands null to its
        // setter and may replace an earlier value.
        VisaNetParameters.setChannel(context, data.get(VISANET_CHANNEL));
        VisaNetParameters.setCountable(context, data.get(VISANET_COUNTABLE));
        VisaNetParameters.setMerchantId(context, data.get(VISANET_MERCHANT));
        VisaNetParameters.setSecurityToken(context, data.get(VISANET_SECURITY_TOKEN));
        VisaNetParameters.setPurchaseNumber(context, data.get(VISANET_PURCHASE_NUMBER));
        VisaNetParameters.setTokenizationName(context, data.get(VISANET_TOKENIZATION_NAME));
        VisaNetParameters.setTokenizationLastName(context, data.get(VISANET_TOKENIZATION_LASTNAME));
        VisaNetParameters.setTokenizationEmail(context, data.get(VISANET_TOKENIZATION_EMAIL));
        VisaNetParameters.setTokenizationPhone(context, data.get(VISANET_TOKENIZATION_PHONE));
        VisaNetParameters.setEndpoint(context, data.get(VISANET_ENDPOINT_URL));
        VisaNetParameters.setCertificateHost(context, data.get(VISANET_CERTIFICATE_HOST));
        VisaNetParameters.setCertificatePin(context, data.get(VISANET_CERTIFICATE_PIN));
        VisaNetParameters.setSecurityKeys(context, data.get(VISANET_SECURITY_KEYS));
        // Unlike the other keys, the mdd entry is written only when present, so an earlier mdd map
        // survives a call that omits it.
        if (data.containsKey(VISANET_MDD)) {
            // The raw value is passed through VisaNetUtil.instanceOfHashMap before storing, since
            // the map holds plain Objects.
            VisaNetParameters.setMdds(context, VisaNetUtil.instanceOfHashMap(data.get(VISANET_MDD)));
        }
    }

}
