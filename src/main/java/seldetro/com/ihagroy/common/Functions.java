/*
 * Static helpers shared by many screens. They turn backend and error codes into text, read session
 * values from the "IHAGROY" preferences, wrap GPS reads, build dialogs, and map numeric codes to
 * icons and labels with a default for unknown codes. One progress dialog and one TextToSpeech
 * engine live in static fields shared by every caller. Each showLoading must therefore be paired
 * with hideLoading, and a new showLoading closes whatever dialog was open before.
 */
package seldetro.com.ihagroy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.services.GPSTrackerService;
import seldetro.com.ihagroy.utilities.dialogs.CustomProgressDialog;

import retrofit2.Response;

/**
 * Funciones comunes: mensajes del servidor, datos de sesion guardados en "IHAGROY", coordenadas,
 * dialogos de carga y alerta, iconos por modelo/tipo y utilidades varias.
 */
public class Functions {

    /**
     * Activities that write preferences directly, such as SubscribePersonActivity, use this same
     * file name, so a rename must be made everywhere.
     */
    private static final String PREFERENCES = "IHAGROY";
    private static final String TAG_LOADING = "loading";
    /**
     * A single process-wide slot, so at most one dialog opened through showLoading is tracked at a
     * time. It keeps a reference to the activity that opened it until hideLoading clears it.
     */
    private static CustomProgressDialog progressDialog;
    /**
     * A single engine shared by all voice prompts, replaced each time showVoiceModal runs.
     */
    private static TextToSpeech textToSpeech;

    //region Mensajes

    /** Mensaje de una respuesta del backend: el texto del servidor o, sin texto, uno generico. */
    public static String getMessageService(Activity activity, int cod, String message) {
        // A null, empty or whitespace-only message falls back to the generic string with the code
        // in parentheses. For example, cod 500 with a blank message gives the common_15 text
        // followed by " (500)".
        if (validateIsNull(message)) {
            return activity.getResources().getString(R.string.common_15) + " (" + cod + ")";
        }
        return message;
    }

    /** Mensaje de una respuesta del backend de pagos. */
    public static String getMessageServicePayment(Activity activity, int cod, String message) {
        return getMessageService(activity, cod, message);
    }

    /** Mensaje de un proceso P2P terminado en error (nodo procesos de Firebase). */
    public static String getMessageNodoFirebase(Activity activity, int cod, String message) {
        // Unlike getMessageService, this fallback does not append the code.
        if (validateIsNull(message)) {
            return activity.getResources().getString(R.string.common_47);
        }
        return message;
    }

    /** Mensaje para un errorCode del servicio de camaras Hikvision. */
    public static String getMessageServiceHikvision(Object errorCode, Activity activity) {
        // Calling equals on the literal handles a null or non-String errorCode. An unmatched code
        // is shown through string concatenation, so null prints as "null".
        if ("LAP034000".equals(errorCode)) {
            return "La cámara ya está registrada en el servicio de video.";
        }
        if ("VALIDATE_CODE_ERROR".equals(errorCode)) return activity.getResources().getString(R.string.camera_brand_14);
        if ("DEVICE_NOT_FOUND".equals(errorCode)) return activity.getResources().getString(R.string.camera_brand_15);
        return "El servicio de cámaras no respondió correctamente (" + errorCode + ").";
    }

    public static String getTitlePushNotification(Context context, String title) {
        // A blank title falls back to the app name.
        return validateIsNull(title) ? context.getResources().getString(R.string.app_name) : title;
    }

    public static String getBodyPushNotification(Context context, String body, int comando, int idmodelo,
                                                 int anulable, int numerozona, String nombre) {
        // A null body becomes "". A zone suffix is added only for a positive zone number, so body
        // "Alarma", zone 3 and name "Sala" give "Alarma - Zona 3 Sala", and with a blank name the
        // result is "Alarma - Zona 3".
        String text = body == null ? "" : body;
        if (numerozona > 0) {
            text += " - Zona " + numerozona + (validateIsNull(nombre) ? "" : " " + nombre);
        }
        return text;
    }

    /** Texto de una alerta enviada desde la app, por comando: el nombre de la alerta (SOS, incendio, médica, perifoneo, general), el de su fila en la pestaña de alertas. */
    public static String getBodyDefault(Context context, int comando) {
        // Any command without a case falls back to a fixed Spanish text.
        switch (comando) {
            case 66: return context.getString(R.string.smart_alert_2);
            case 69: return context.getString(R.string.smart_alert_3);
            case 77: return context.getString(R.string.smart_alert_4);
            case 81: return context.getString(R.string.smart_alert_5);
            case 88: return context.getString(R.string.smart_alert_6);
            default: return "Aviso enviado desde la aplicación";
        }
    }

    public static String getBenefitsLanguage(int idbeneficio, Activity activity) {
        // Unmapped ids fall back to a label that includes the id, such as "Beneficio 7".
        switch (idbeneficio) {
            case 1: return "Visualización en vivo";
            case 2: return "Reproducción de grabaciones";
            case 3: return "Almacenamiento en la nube";
            case 4: return "Soporte técnico";
            default: return "Beneficio " + idbeneficio;
        }
    }

    public static String setPeriodLanguage(int periodo, Activity activity) {
        // Unmapped periods fall back to the number of months, so 2 gives "2 meses".
        switch (periodo) {
            case 1: return "Mensual";
            case 3: return "Trimestral";
            case 6: return "Semestral";
            case 12: return "Anual";
            default: return periodo + " meses";
        }
    }

    /** El cuerpo de error leido como HttpResponse, o null si no hay o no se puede leer. */
    public static HttpResponse parseErrorBody(Response<?> response) {
        // Returns null when there is no error body. Gson reports bad JSON with runtime exceptions,
        // which are caught here, so callers must handle a null result.
        if (response.errorBody() == null) return null;
        try {
            return new Gson().fromJson(response.errorBody().charStream(), HttpResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    //endregion

    //region Preferencias (IHAGROY)

    private static SharedPreferences preferences(Context context) {
        // Every preference getter below reads this one private file.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int getIdpersona(Context context) {
        // 0 is the default when the key is absent, and callers treat 0 as "no id".
        return preferences(context).getInt("idpersona", 0);
    }

    public static int getIdusuariosistema(Context context) {
        return preferences(context).getInt("idusuariosistema", 0);
    }

    public static int getIdsubscriber(Context context) {
        // Returns 0 until a subscriber id has been stored, which is what makes
        // SubscribePersonActivity register instead of update.
        return preferences(context).getInt("idsuscriptor", 0);
    }

    public static String getFirstName(Context context) {
        // Missing strings come back as "", never null.
        return preferences(context).getString("nombre", "");
    }

    public static String getSurName(Context context) {
        return preferences(context).getString("apepaterno", "");
    }

    public static String getEmail(Context context) {
        return preferences(context).getString("correo", "");
    }

    public static String getToken(Context context) {
        return preferences(context).getString("token", "");
    }

    /** Nombre y apellido paterno del usuario, como se envia en las acciones. */
    public static String getNameUser(Context context) {
        // The trim removes the joining space when one part is empty, so "Ana" and "" give "Ana".
        return (getFirstName(context) + " " + getSurName(context)).trim();
    }

    //endregion

    //region Coordenadas

    /** Ultima posicion conocida {latitud, longitud}; 0 cuando no hay posicion. */
    public static double[] getCoordenate(Activity activity) {
        // A new tracker is built on every call. Index 0 holds latitude and index 1 holds
        // longitude, which is how callers read the array.
        GPSTrackerService gps = new GPSTrackerService(activity);
        return new double[]{gps.getLatitude(), gps.getLongitude()};
    }

    /** Una coordenada en 0 cuenta como sin posicion: se avisa y se devuelve false. */
    public static boolean validateCoordenate(Activity activity) {
        double[] coordenate = getCoordenate(activity);
        // Both values must be nonzero, so a real point with latitude or longitude exactly 0 is
        // also reported as missing.
        if (coordenate[0] != 0 && coordenate[1] != 0) {
            return true;
        }
        showAlert(activity.getResources().getString(R.string.common_7),
                "No se pudo obtener tu ubicación. Activa el GPS e inténtalo nuevamente.", activity);
        return false;
    }

    //endregion

    //region Dialogos

    public static void showAlert(String title, String message, Context context) {
        // The single button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.common_38), null)
                .show();
    }

    public static void showLoading(Activity activity) {
        // Closes any dialog that is still open, so a second call without hideLoading does not
        // leave the first dialog on screen with no reference to it.
        hideLoading();
        progressDialog = new CustomProgressDialog(activity, "Cargando...", 0);
        progressDialog.show();
    }

    public static void hideLoading() {
        // It can be called any number of times. Clearing the field makes later calls do nothing
        // until showLoading runs again.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Another name for hideLoading, working on the same static dialog.
     */
    public static void hideProgressDialog() {
        hideLoading();
    }

    /** Indicador de carga dentro de un contenedor de fragment. */
    public static void showLoading(RelativeLayout layout, Activity activity) {
        // Removes an existing tagged bar first, so repeated calls keep one indicator in the
        // layout.
        hideLoading(layout);
        ProgressBar progressBar = new ProgressBar(activity);
        // The tag is how hideLoading(RelativeLayout) finds this view again.
        progressBar.setTag(TAG_LOADING);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, params);
    }

    public static void hideLoading(RelativeLayout layout) {
        Runnable remove = () -> {
            View loading = layout.findViewWithTag(TAG_LOADING);
            if (loading != null) layout.removeView(loading);
        };
        // View changes must run on the main thread. From any other thread, the removal is posted
        // to the layout and happens after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) remove.run();
        else layout.post(remove);
    }

    /** Ayuda por voz: lee el mensaje y lo muestra en una alerta. */
    public static void showVoiceModal(Activity activity, RelativeLayout layout, String message) {
        // The previous engine is shut down before it is replaced, so overlapping calls do not
        // leave two engines alive.
        if (textToSpeech != null) textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), status -> {
            // Initialisation finishes asynchronously. Speech happens only if it succeeded and the
            // field is still set, while the alert below appears right away whether or not anything
            // is spoken.
            if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                textToSpeech.setLanguage(new Locale("es"));
                // QUEUE_FLUSH drops any speech still waiting, so only the newest message is read.
                textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, "bocina");
            }
        });
        showAlert(activity.getResources().getString(R.string.common_43), message, activity);
    }

    public static void setErrorEditText(EditText editText, TextView textView, String message, Activity activity) {
        // The error is shown only in the companion TextView, which is coloured red and made
        // visible.
        textView.setText(message);
        textView.setTextColor(ContextCompat.getColor(activity, android.R.color.holo_red_dark));
        textView.setVisibility(View.VISIBLE);
    }

    public static void clearErrorEditText(EditText editText, TextView textView, Activity activity) {
        textView.setText("");
        // GONE also frees the label's space in the layout, not just its text.
        textView.setVisibility(View.GONE);
    }

    //endregion

    //region Imagenes

    public static void cambiarImagen(Context context, String url, ImageView imageView, int placeholder) {
        // The same image is used while loading and on failure, so a bad URL leaves the placeholder
        // in place.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void cambiarImagenCirculo(Context context, String url, ImageView imageView, int placeholder) {
        // Same loading as cambiarImagen, but the result is cropped to a circle.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }

    /** Codigo QR del texto. */
    public static Bitmap encodeAsBitmap(Context context, String contents, int width, int height) throws WriterException {
        // Throws WriterException when the content cannot be encoded at the requested size.
        return new BarcodeEncoder().encodeBitmap(contents, BarcodeFormat.QR_CODE, width, height);
    }

    /** Endereza la foto segun su orientacion EXIF. */
    public static Bitmap validateOrientation(Bitmap bitmap, Uri uri, Activity activity) {
        // Try-with-resources closes the stream on every path, including after an early return.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // A missing tag reads as normal, and only the three rotation values change the result.
            // Mirrored orientations give 0 degrees and come back unchanged.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Returns a new rotated bitmap. Width and height swap for 90 and 270 degrees, and the
            // original bitmap is not recycled.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // Any failure, such as an unreadable uri or unparsable EXIF data, returns the input
            // bitmap unrotated.
            return bitmap;
        }
    }

    public static int obtenerIconoPanel(int idmodelo) {
        // Model ids are grouped by panel family, and every other model gets the default icon.
        switch (idmodelo) {
            case 18: case 38: case 44: return R.mipmap.ic_protec_8_app;
            case 22: case 27: case 28: return R.mipmap.ic_hs_wi_app;
            default: return R.mipmap.ic_hagroyx;
        }
    }

    /** Icono de zona segun el codigo de icono (1 movimiento, 2 magnetico, 3 SOS, 4 humo, 5 temperatura). */
    public static int obtenerImagenTipoZona(int icono) {
        // Code 1 and any unknown code both give the movement icon.
        switch (icono) {
            case 2: return R.drawable.ic_magnetico;
            case 3: return R.drawable.ic_sos;
            case 4: return R.drawable.ic_humo;
            case 5: return R.drawable.ic_temperatura;
            default: return R.drawable.ic_movimiento;
        }
    }

    /** Icono segun el tipo de zona (inmediata, ingreso, interior, emergencia, cerco, llave). */
    public static int obtenerImagenTipoZonaNew(int idtipozona) {
        // Types 1 and 2 share the magnetic icon, and type 3 or any unknown type falls to the
        // movement icon.
        switch (idtipozona) {
            case 1: case 2: return R.drawable.ic_magnetico;
            case 4: return R.drawable.ic_sos;
            case 5: return R.drawable.ic_cerco;
            case 6: return R.drawable.ic_open_lock_gray;
            default: return R.drawable.ic_movimiento;
        }
    }

    /** Icono de salida segun su codigo (7 ventana, 8 puerta, 9 foco, 10 tomacorriente). */
    public static int obtenerImagenTipoSalida(int icono) {
        // Only codes 8 to 10 have their own icon, and everything else gets the generic output
        // icon.
        switch (icono) {
            case 8: return R.drawable.ic_garaje_green;
            case 9: return R.drawable.ic_lampara_green;
            case 10: return R.drawable.ic_toma_green;
            default: return R.drawable.ic_domotica_green;
        }
    }

    /** Icono de salida segun su modelo (1 foco, 2 lampara, 3 garaje, 4 tomacorriente). */
    public static int getIconOutput(int modelo) {
        switch (modelo) {
            // Model 1 and unknown models share the generic output icon.
            case 2: return R.drawable.ic_lampara_green;
            case 3: return R.drawable.ic_garaje_green;
            case 4: return R.drawable.ic_toma_green;
            default: return R.drawable.ic_domotica_green;
        }
    }

    /** Icono de cada alerta (66 SOS, 69 incendio, 77 medica, 81 llamar sirena, 88 general), el de su fila en la pestana de alertas; otro evento, el de seguridad. */
    public static int getIntResourceAlarma(int comando) {
        // Any other command, including ordinary security events, gets the default icon.
        switch (comando) {
            case 66: return R.drawable.ic_sos;
            case 69: return R.drawable.ic_humo;
            case 77: return R.drawable.ic_sos_red;
            case 81: return R.drawable.ic_sirena;
            case 88: return R.drawable.ic_alerta;
            default: return R.drawable.ic_seguridad_green;
        }
    }

    public static int getResourceForListNotifications(int comando) {
        // Notification list rows use exactly the same icons as the alert tab.
        return getIntResourceAlarma(comando);
    }

    public static int getBrand(String marca) {
        // Matching is case-insensitive and by substring, and the first match wins, so "visa
        // electron" gives Visa. A null brand gets the generic card icon.
        String brand = marca == null ? "" : marca.toUpperCase();
        if (brand.contains("VISA")) return R.drawable.ic_vector_visa;
        if (brand.contains("MASTER")) return R.drawable.ic_vector_mastercard;
        if (brand.contains("AMEX") || brand.contains("AMERICAN")) return R.drawable.ic_vector_amex;
        if (brand.contains("DINERS")) return R.drawable.ic_vector_diners;
        return R.drawable.ic_card;
    }

    //endregion

    //region Equipos

    public static String getDeviceAlias(int idmodelo) {
        // Unknown models get "SMART". Models 27 and 28 share an icon in obtenerIconoPanel but have
        // different aliases here.
        switch (idmodelo) {
            case 18: case 38: case 44: return "PROTEC";
            case 22: case 27: return "HS WIZARD";
            case 28: return "YANEX WIFI";
            default: return "SMART";
        }
    }

    /** SSID del punto de acceso del equipo segun el modelo elegido en la configuracion rapida. */
    public static String getWifiSsid(String model) {
        // A null model falls back to "HS-WIZARD". Any model starting with "WI-SWITCH" maps to that
        // prefix alone, and every other model is its own SSID.
        if (model == null) return "HS-WIZARD";
        if (model.startsWith("WI-SWITCH")) return "WI-SWITCH";
        return model;
    }

    public static String getSelectedModel(String model) {
        // Anything else, including null, counts as "HS Wizard".
        if ("YANEX-WIFI".equals(model)) return "Yanex WiFi";
        if (model != null && model.startsWith("WI-SWITCH")) return "Wi Switch";
        return "HS Wizard";
    }

    /** IP del celular en la red local (ajuste "ihagroy.lan.ip" para pruebas); "" si no tiene. */
    public static String getIPAddress(boolean useIPv4) {
        // A set property overrides the interface scan completely, even if it is empty.
        String setting = System.getProperty("ihagroy.lan.ip");
        if (setting != null) return setting;
        try {
            // Returns the first non-loopback address of the requested family, in the order the
            // interfaces are listed. Any exception during the scan ends it and yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    //endregion

    //region Validaciones

    public static boolean validateIsNull(String text) {
        // Treats null, "" and whitespace-only text the same way.
        return text == null || text.trim().isEmpty();
    }

    public static boolean hasPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLanguageDeviceSpanish() {
        // Compares the language only, so any Spanish regional locale counts.
        return "es".equals(Locale.getDefault().getLanguage());
    }

    /** La fecha de proximo pago (dd-MM-yyyy) ya llego; una fecha ilegible cuenta como vencida. */
    public static boolean isExpiration(String fechaproximopago) {
        try {
            // A null or unparsable value throws and counts as expired. SimpleDateFormat is lenient
            // by default, so an out-of-range day rolls into the next month instead of failing.
            Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(fechaproximopago);
            // The parsed date is midnight at the start of that day, so the payment counts as due
            // from that moment on.
            return !new Date().before(date);
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isProductionApp() {
        // True only when the property is set to "true", in any case, and false when it is absent
        // or has any other value.
        return Boolean.getBoolean("ihagroy.production.app");
    }

    public static boolean isProductionPay() {
        return Boolean.getBoolean("ihagroy.production.pay");
    }

    //endregion
}
