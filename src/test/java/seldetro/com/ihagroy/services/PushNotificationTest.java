/*
 * Hands FCM data messages built like the backend's to NotificacionFirebaseService and checks what
 * the app does with them. push() builds a created service through Robolectric, calls
 * onMessageReceived directly and idles the main looper so posted work runs before the assertions.
 * The tests check the notification posted for an alarm, the notification and local broadcasts for
 * a device removal, and that nothing is posted once the IHAGROY preferences are cleared. setUp
 * signs in through Fixtures so that messages are handled as for a signed-in person.
 */
package seldetro.com.ihagroy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.activities.menu.events.EventDetailActivity;
import seldetro.com.ihagroy.entities.Events;

/** Push notifications: FCM data messages handed to NotificacionFirebaseService (the manifest's messaging service). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        Fixtures.reset();
        Fixtures.signIn(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** An FCM data message of the panel, as the backend sends it. */
    private static void push(int cmd, String id) {
        // FCM data payloads carry only strings, so every value, including numbers, goes in as a
        // String.
        Bundle b = new Bundle();
        String[] kv = {"id", id, "iAboMensaje", "31", "iAbonado", "501", "idmodelo", "18", "iAboPer", "601", "iPersona", "2000",
                "icmd", String.valueOf(cmd), "vComunidad", "CA1B2C3D4E5F6", "vtitle", "Casa 1", "vbody", "Alarma de intrusión",
                "nombre", "Sala", "apellido", "", "latitud", "-12.05", "longitud", "-77.04", "mensaje", "M", "urlFoto", "F",
                "urlAudio", "A", "urlVideo", "V", "dFeCrea", "2026-12-14 20:30:00", "nombreAbonado", "Casa 1",
                "idabonadozona", "9", "numerozona", "3", "anulable", "0", "macabonado", "A1B2C3D4E5F6"};
        // The array alternates keys and values, so the loop steps by two.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        // A fresh service is created for each message, so the service keeps no state from one push
        // to the next.
        Robolectric.buildService(NotificacionFirebaseService.class).create().get().onMessageReceived(new RemoteMessage(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmPushPostsAnAlarmNotificationThatOpensTheEventAtItsLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed only while the message is handled, and restored in finally
        // so other tests keep their zone even if push throws.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
        try {
            push(66, "1765706400123");
        } finally {
            TimeZone.setDefault(zone);
        }

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("ihagroy_alarma", n.getChannelId());
        // The channel's sound URI is expected to end with the raw resource's numeric id, so the
        // channel plays the app's own alert sound.
        assertTrue(String.valueOf(notifications.getNotificationChannel("ihagroy_alarma").getSound()).endsWith(
                String.valueOf(seldetro.com.ihagroy.R.raw.ihagroy_alert)));
        // getSavedIntent exposes the Intent wrapped in the notification's PendingIntent, which is
        // what a tap would open.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("typeEvent", 0));
        assertEquals(1, open.getIntExtra("back", 0));
        // The test expects the pushed time 20:30:00 to come out five hours earlier, which is
        // Lima's offset behind UTC, in the zone that was current while the message was handled.
        assertEquals("2026-12-14 15:30:00", ((Events) open.getSerializableExtra("notification")).getFechacreacion());
    }

    @Test
    public void aDeviceRemovedPushDropsItsTopicAndRefreshesTheLists() {
        List<String> heard = new ArrayList<>();
        // Records action and idabonado of each local broadcast in arrival order; a missing extra
        // is recorded as 0.
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + ":" + intent.getIntExtra("idabonado", 0));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("refresh_teams"));
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter("refresh_domotics_all"));

        push(95, "1765706400999");

        assertEquals("ihagroy_reporte", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        // refresh_teams is expected without an idabonado and before refresh_domotics_all, which
        // carries the iAbonado value 501; List.equals also checks this order.
        assertEquals(List.of("refresh_teams:0", "refresh_domotics_all:501"), heard);
    }

    @Test
    public void aSignedOutPersonGetsNothing() {
        // commit() writes synchronously, so the preferences are already empty, as for a signed-out
        // person, when the push arrives.
        app.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().clear().commit();
        push(66, "1765706400123");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
