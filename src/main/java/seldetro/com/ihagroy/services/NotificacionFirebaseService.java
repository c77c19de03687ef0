/*
 * Turns incoming Firebase data messages into custom Android notifications. onMessageReceived drops
 * messages that have no data, and drops every message while no idpersona is saved in the IHAGROY
 * preferences. sendNotification then maps the data into an AbonadoMensaje and builds a
 * PendingIntent that opens EventDetailActivity with an Events copy. It renders collapsed and
 * expanded RemoteViews and posts the notification on a channel and with a sound chosen by the
 * command code. Commands 95 and 96 also unsubscribe from the message's community topic and, when
 * the app is in front, broadcast refresh requests locally. A parse failure or missing key aborts
 * the message and is only logged.
 */
package seldetro.com.ihagroy.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.menu.events.EventDetailActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.AbonadoMensaje;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.entities.ItemTeam;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NotificacionFirebaseService extends FirebaseMessagingService {

    private final String TAG = "NOTIFICATION";
    private List<ItemTeam> itemTeam = new ArrayList<>();
    private SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Only data payloads are handled; a message that carries just a notification payload
            // has an empty map and is ignored.
            if (remoteMessage.getData().size() > 0){
                if (acceptNotification_new()) {
                    // A missing or non-numeric idmodelo throws NumberFormatException, which the
                    // catch below logs, so the message is dropped.
                    int modelo = Integer.parseInt(remoteMessage.getData().get("idmodelo"));
                    if (acceptModel(modelo)) {
                        // getApplication() is passed as the context, so every view, intent and
                        // resource lookup downstream uses the application context.
                        sendNotification(getApplication(), remoteMessage.getData());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("[ERROR-NOTIFICATION]", "---> " + e.getMessage());
        }
    }

    protected boolean acceptNotification_new() {
        preferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        // A stored idpersona of 0, or no stored value at all, suppresses every notification.
        return preferences.getInt("idpersona", 0) != 0;
    }

    private void sendNotification(Context context, Map<String, String> notificationData){
        Log.e(TAG, "AbonadoMensaje: 1 == " + notificationData.toString());
        boolean unsubscribe = false;
        try {

            // Any missing or non-numeric id key makes this throw, and the catch at the end then
            // skips the notification entirely.
            AbonadoMensaje abonadoMensaje = obtenerAbonadoMensaje(notificationData);
            Log.e(TAG, "AbonadoMensaje: 2 == " + abonadoMensaje.toString());

            PendingIntent resultPendingIntent;
            int cmd = abonadoMensaje.getComando();
            // Both branches build the same intent; commands 95 and 96 differ only in triggering
            // the unsubscribe and the refresh broadcasts after posting.
            if ( cmd == 95 || cmd == 96 ){
                resultPendingIntent = pendingIntentEventDetail(context, abonadoMensaje);
                unsubscribe = true;
            }else{
                resultPendingIntent = pendingIntentEventDetail(context, abonadoMensaje);
            }

            // Titulo
            String title = Functions.getTitlePushNotification(context, abonadoMensaje.getTitle());
            // Title and body are overwritten only after the PendingIntent was built, so
            // pendingIntentEventDetail saw the raw values and applies the same Functions calls
            // itself to match the visible text.
            abonadoMensaje.setTitle(title);
            // A null anulable or numerozona counts as 0, while a non-numeric value throws and
            // drops the notification.
            int tipoAnulable = (abonadoMensaje.getAnulable() == null) ? 0 : Integer.parseInt(abonadoMensaje.getAnulable());
            int tipoNumerozona = (abonadoMensaje.getNumerozona() == null) ? 0 : Integer.parseInt(abonadoMensaje.getNumerozona());
            // Body
            String body = Functions.getBodyPushNotification(context, abonadoMensaje.getBody(),
                    abonadoMensaje.getComando(), abonadoMensaje.getIdmodelo(), tipoAnulable, tipoNumerozona, abonadoMensaje.getNombre());

            abonadoMensaje.setBody(body);

            // The same launcher resource serves as the small icon, the large icon and the image in
            // both custom views.
            int image = R.mipmap.ic_launcher_new;
            int logo = R.mipmap.ic_launcher_new;
            RemoteViews vista = contentView(context, image, abonadoMensaje.getTitle(), abonadoMensaje.getBody());
            RemoteViews vistaDestacada = bigContentView(context, logo, abonadoMensaje.getTitle(), abonadoMensaje.getBody(), abonadoMensaje.getAbonado());
            
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = obtenerChannelId(abonadoMensaje.getComando());
            Uri sound = obtenerSound(abonadoMensaje.getComando());

            Notification notification = builNotification(context, channelId, resultPendingIntent, logo, image, vista, vistaDestacada, sound);

            // The channel is created before notify because, from Android 8 on, a notification
            // posted on an unknown channel id is not shown. Re-creating an existing id keeps the
            // sound it was first created with, so each channel id must always pair with the same
            // sound, as obtenerChannelId and obtenerSound do.
            NotificationChannel notificationChannel = getNotificationChannel(channelId, sound);
            notificationManager.createNotificationChannel(notificationChannel);
            // The id derived in obtenerAbonadoMensaje is the notification id, so a later message
            // with the same derived id replaces this notification instead of adding another.
            notificationManager.notify(abonadoMensaje.getId(), notification);

            if ( unsubscribe ) {
                // The topic named by vComunidad is left even when the app is in the background,
                // while the refresh broadcasts are sent only in the foreground.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(abonadoMensaje.getComunidad());
                if (isAppForeground(context)) {
                    handlerLocalBroadcastTeams(context);
                    handlerLocalBroadcastDomotics(context, abonadoMensaje.getIdabonado());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected AbonadoMensaje obtenerAbonadoMensaje(Map<String, String> notificationData) {
        AbonadoMensaje abonadoMensaje = new AbonadoMensaje();

        // The numeric id is divided by 1000 and reduced modulo Integer.MAX_VALUE so it fits an
        // int. For example, 5000000000000 becomes 5000000000, and 5000000000 - 2 × 2147483647 =
        // 705032706. The result also serves as the PendingIntent request code.
        abonadoMensaje.setId((int) ((Long.parseLong(notificationData.get("id")) / 1000) % 2147483647));
        abonadoMensaje.setIdabonadomensaje(Integer.parseInt(notificationData.get("iAboMensaje")));
        abonadoMensaje.setIdabonado(Integer.valueOf(notificationData.get("iAbonado")));
        abonadoMensaje.setIdmodelo(Integer.valueOf(notificationData.get("idmodelo")));
        abonadoMensaje.setIdabonadopersona(Integer.valueOf(notificationData.get("iAboPer")));
        abonadoMensaje.setIdpersona(Integer.valueOf(notificationData.get("iPersona")));

        abonadoMensaje.setComando(Integer.valueOf(notificationData.get("icmd")));
        abonadoMensaje.setComunidad(notificationData.get("vComunidad"));
        // A missing vtitle throws here, which drops the whole notification.
        abonadoMensaje.setTitle(notificationData.get("vtitle").toUpperCase());
        // vbody feeds both body and mensaje, and nombre feeds both beneficiarionombre and nombre.
        abonadoMensaje.setBody(notificationData.get("vbody"));
        abonadoMensaje.setBeneficiarionombre(notificationData.get("nombre"));
        abonadoMensaje.setBeneficiarioapellido(notificationData.get("apellido"));
        abonadoMensaje.setMensaje(notificationData.get("vbody"));
        abonadoMensaje.setLatitud(notificationData.get("latitud"));
        abonadoMensaje.setLongitud(notificationData.get("longitud"));
        abonadoMensaje.setMovil_mensaje(notificationData.get("mensaje"));
        abonadoMensaje.setMovil_foto(notificationData.get("urlFoto"));
        abonadoMensaje.setMovil_audio(notificationData.get("urlAudio"));
        abonadoMensaje.setMovil_video(notificationData.get("urlVideo"));
        // These status fields and tipoaplication are fixed local defaults, not taken from the
        // payload.
        abonadoMensaje.setEstadomensaje("A");

        abonadoMensaje.setEnviado(0);
        abonadoMensaje.setVisto(0);

        abonadoMensaje.setTipoaplication("APK");

        // The creation time arrives in UTC and is stored converted to the device's current offset,
        // or as an empty string when it is missing or cannot be parsed.
        String fFecha = cambiarZonaHoraria(notificationData.get("dFeCrea"));
        abonadoMensaje.setFechacreacion(fFecha);
        abonadoMensaje.setAbonado(notificationData.get("nombreAbonado"));
        abonadoMensaje.setIdabonadozona(notificationData.get("idabonadozona"));
        abonadoMensaje.setNombre(notificationData.get("nombre"));
        abonadoMensaje.setNumerozona(notificationData.get("numerozona"));
        abonadoMensaje.setAnulable(notificationData.get("anulable"));
        abonadoMensaje.setMacabonado(notificationData.get("macabonado"));

        return abonadoMensaje;
    }

    /**
     * Takes a UTC string in the form yyyy-MM-dd HH:mm:ss and returns it in the same pattern at the
     * device's current offset. With offset -0500, 15:30:00 becomes 10:30:00, and the date part
     * shifts when the conversion crosses midnight. Null, empty or unparsable input yields an empty
     * string.
     */
    protected String cambiarZonaHoraria(String fechaMensaje) {
        String futureDate = "";
        if (fechaMensaje != null && !"".equals(fechaMensaje)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");
                Date currDate = new Date();
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String fechaMensajePrueba = fechaMensaje;
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date fechaCreacionDate = formatter.parse(fechaMensajePrueba);
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The target zone is built from the device's current offset, e.g. "-0500" gives
                // "GMT-0500", so the UTC time is shown in local time.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT" + simpleDateFormat.format(currDate)));
                futureDate = sdf.format(fechaCreacionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return futureDate;
    }

    //OBTENER EL PENDING INTENT PARA LA NOTIFICACION
    protected PendingIntent pendingIntentEventDetail(Context context, AbonadoMensaje abonadoMensaje) {
        // Packs the message into an Events extra for EventDetailActivity, together with the back
        // and typeEvent flags that the screen receives.
        Intent intentDetail = new Intent(context, EventDetailActivity.class);

        Events item = new Events();
        item.setIdabonadomensaje(String.valueOf(abonadoMensaje.getIdabonadomensaje()));
        item.setComando(abonadoMensaje.getComando());
        item.setLatitud(abonadoMensaje.getLatitud());
        item.setLongitud(abonadoMensaje.getLongitud());
        item.setFechacreacion(abonadoMensaje.getFechacreacion());

        // The single letters M, A and F are treated like an empty string and become an empty
        // string; any other value, such as a URL, passes through unchanged. A null value throws
        // here and drops the notification.
        String movilMensaje = (abonadoMensaje.getMovil_mensaje().equals("M") || abonadoMensaje.getMovil_mensaje().equals("")) ? "" : abonadoMensaje.getMovil_mensaje();
        String movilAudio = (abonadoMensaje.getMovil_audio().equals("A") || abonadoMensaje.getMovil_audio().equals("") ) ? "" : abonadoMensaje.getMovil_audio();
        String movilFoto = (abonadoMensaje.getMovil_foto().equals("F") || abonadoMensaje.getMovil_foto().equals("") ) ? "" : abonadoMensaje.getMovil_foto();
        item.setMovil_mensaje(movilMensaje);
        item.setMovil_audio(movilAudio);
        item.setMovil_foto(movilFoto);
        item.setIdcomunidad(abonadoMensaje.getComunidad());
        item.setMacabonado(abonadoMensaje.getMacabonado());
        //title y body deben ser los que se ven en la notificacion
        item.setTitle(Functions.getTitlePushNotification(context, abonadoMensaje.getTitle()));

        // Usuario receives the same processed title as title.
        item.setUsuario(Functions.getTitlePushNotification(context, abonadoMensaje.getTitle()));
        int tipoAnulable = (abonadoMensaje.getAnulable() == null) ? 0 : Integer.parseInt(abonadoMensaje.getAnulable());
        int tipoNumerozona = (abonadoMensaje.getNumerozona() == null) ? 0 : Integer.parseInt(abonadoMensaje.getNumerozona());
        item.setBody(Functions.getBodyPushNotification(context, abonadoMensaje.getBody(), abonadoMensaje.getComando(), abonadoMensaje.getIdmodelo(), tipoAnulable, tipoNumerozona, abonadoMensaje.getNombre()));

        item.setNombre(abonadoMensaje.getNombre());

        item.setNumerozona(abonadoMensaje.getNumerozona());
        item.setAnulable(abonadoMensaje.getAnulable());

        item.setAbonado(abonadoMensaje.getAbonado());
        item.setIdabonado(String.valueOf(abonadoMensaje.getIdabonado()));

        item.setIdmodelo(String.valueOf(abonadoMensaje.getIdmodelo()));

        item.setIdabonadozona(abonadoMensaje.getIdabonadozona());

        // Command 88 gives 89 and opens the screen with typeEvent 2; every other command, for
        // example 66 giving 67, uses typeEvent 1.
        int ultimoComando = abonadoMensaje.getComando() + 1;
        // Si el ultimo comando es 89 es de domoticas si no de eventos
        if ( ultimoComando == 89 ) {
            intentDetail.putExtra( "typeEvent", 2 );
        } else {
            intentDetail.putExtra( "typeEvent", 1 );
        }

        intentDetail.putExtra("back", 1);
        intentDetail.putExtra("notification", item);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task so the detail screen opens on its own.
        intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Using the message id as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id recurs, and FLAG_IMMUTABLE
        // keeps the intent from being altered by whoever fires it.
        return PendingIntent.getActivity(this,
                abonadoMensaje.getId(), intentDetail,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The collapsed layout shows only the image, title and body.
     */
    protected RemoteViews contentView(Context context, int image, String title, String body) {

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._notification_alcom);
        remoteViews.setImageViewResource(R.id.ivNotification, image);
        remoteViews.setTextViewText(R.id.notificationTitle, title);
        remoteViews.setTextViewText(R.id.notificationBody, body);
        return remoteViews;
    }

    protected RemoteViews bigContentView(Context context, int image, String title, String body, String abonado) {
        //Vista destacada
        final RemoteViews vistaDestacada = new RemoteViews(context.getPackageName(), R.layout._notification_large);
        vistaDestacada.setImageViewResource(R.id.ivNotification, image);
        vistaDestacada.setTextViewText(R.id.notificationTitle, title);
        // Only the expanded layout shows the subscriber name taken from nombreAbonado.
        vistaDestacada.setTextViewText(R.id.notifyNombreAbonado, abonado);
        vistaDestacada.setTextViewText(R.id.notificationBody, body);

        return vistaDestacada;
    }

    protected Uri obtenerSound(int cmd) {
        // Every command plays maybe_next_time except the alarm commands 66, 69, 77, 81 and 88,
        // which play ihagroy_alert. The URI is the hard-coded package path followed by the numeric
        // raw resource id.
        Uri sound = Uri.parse("android.resource://seldetro.com.ihagroy/" + R.raw.maybe_next_time);
        switch (cmd) {
            case 66:
            case 69:
            case 77:
            case 81:
            case 88:
                sound = Uri.parse("android.resource://seldetro.com.ihagroy/" + R.raw.ihagroy_alert);
                break;
        }
        return sound;
    }

    protected Notification builNotification(Context context, String channelId, PendingIntent pendingIntent, int logo, int image, RemoteViews vistaPeq, RemoteViews vistaDestacada, Uri sound) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setSmallIcon(logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), image));
        // The builder's sound and priority apply only below Android 8; from Android 8 on, the
        // channel's sound and importance take effect instead.
        builder.setSound(sound);

        // DecoratedCustomViewStyle keeps the system header and icon around the custom views set
        // below.
        NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
        builder.setStyle(decoratedCustomViewStyle);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCustomContentView(vistaPeq);
        builder.setCustomBigContentView(vistaDestacada);

        // The notification is dismissed when it is tapped.
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * Both channel ids get this same display name and settings and differ only in sound.
     */
    protected NotificationChannel getNotificationChannel(String channelId, Uri sound) {
        CharSequence mName = "ihagroy-notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channelId, mName, importance);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mChannel.setSound(sound, audioAttributes);
        mChannel.setDescription("canal de notificaciones ihagroy");
        mChannel.setShowBadge(true);
        mChannel.canShowBadge();
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        // The vibration runs with no delay, 1000 ms on, 500 ms off, then 1000 ms on.
        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

        return mChannel;
    }

    //Validar si la app esta en foreground o background
    protected boolean isAppForeground(Context context) {
        // Checks whether the top activity of the single most recent task belongs to this package.
        // An empty task list also counts as foreground, so the refresh broadcasts are sent in that
        // case too.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);

        return (appProcesses.isEmpty() || appProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName()));
    }

    protected void handlerLocalBroadcastTeams(Context context) {
        // Enviando
        Intent intent = new Intent("refresh_teams");
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void handlerLocalBroadcastDomotics(Context context, int idAbonado) {
        // Enviando
        Intent intent = new Intent("refresh_domotics_all");
        // The extra carries the subscriber id taken from iAbonado in the message.
        intent.putExtra("idabonado", idAbonado);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Se aceptan todos los modelos
    protected boolean acceptModel(int model) {

        boolean acept = true;

        return acept;
    }

    /**
     * Uses the same five alarm commands as obtenerSound, and every other command goes to the
     * report channel.
     */
    protected String obtenerChannelId(int cmd) {
        String channelId = "ihagroy_reporte";
        switch ( cmd ) {
            case 66:
            case 69:
            case 77:
            case 81:
            case 88:
                channelId = "ihagroy_alarma";
                break;
        }
        return channelId;
    }
}
