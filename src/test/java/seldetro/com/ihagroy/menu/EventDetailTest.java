/*
 * Opens an event's detail screen by both routes the app offers, a tap in the events history and a
 * push notification. Both must show the event's text and the sensor of its zone with the zone's
 * plan. setUp seeds one device, gives its panel a plan, names a zone and adds an event on that
 * zone carrying a mobile message. The history route clicks the first sent row. The push route
 * feeds a data message to the Firebase service, takes the Intent saved in the posted notification
 * and starts the detail screen with it.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.next;
import static seldetro.com.ihagroy.menu.MenuScreens.open;
import static seldetro.com.ihagroy.menu.MenuScreens.visible;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.menu.events.EventDetailActivity;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import seldetro.com.ihagroy.services.NotificacionFirebaseService;
import standins.Backend;
import standins.BackendState;
import standins.MenuState;
import standins.PanelState;

/** The detail of an event, from the history and from a push notification, each with its sensor and plan. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    private BackendState.Account account;
    private Map<String, Object> team;
    private Map<String, Object> event;
    private PanelState.Zona zona;

    @Before
    public void setUp() {
        Fixtures.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        team = Fixtures.device(account, 1, "AA:BB:CC:00:00:01");
        MenuState menu = Backend.state().menu;
        // the panel's second zone, placed on its plan (any zone of the panel has its sensor detail)
        zona = PanelState.seed(team).plan(Integer.parseInt((String) team.get("c_idabonado")), "file:///plano1.png").zonas.get(1);
        zona.nombre = "Puerta principal";
        // The event is tied to the zone by its idabonadozona, which is how the detail screen finds
        // the sensor name set just above.
        event = menu.addEvent(team, account.idpersona, "Ana Rojas", 69, "Pánico", zona.idabonadozona, "2026-12-14 08:00:00");
        event.put("movil_mensaje", "Estoy en la puerta");
    }

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(EventDetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void fromAnEventRowWithItsSensorAndPlan() {
        EventsActivity events = open(MenuScreens.mainOnMenu(), R.id.llEvents, EventsActivity.class);
        // The signed-in person sent this event, so it lands in sends; the row can be tapped only
        // once that list has loaded.
        await(() -> events.sends.size() == 1);
        RecyclerView rv = events.findViewById(R.id.rvEvents);
        // Robolectric does no layout by itself, so the list is measured and laid out; otherwise
        // findViewHolderForAdapterPosition returns null for row 0.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        EventDetailActivity detail = next(events, EventDetailActivity.class);
        // The message view becomes visible only once the detail has loaded, so the text checks
        // below wait on it.
        await(() -> visible(detail.findViewById(R.id.tvMessage)));
        assertEquals("Ana Rojas", text(detail, R.id.tvTitleEvent));
        assertEquals("Pánico", text(detail, R.id.tvBody));
        assertEquals("Casa 1", text(detail, R.id.tvAlias));
        assertEquals("Estoy en la puerta", text(detail, R.id.tvMessage));
        // the row's zone: its sensor and plan, as from the push
        await(() -> visible(detail.findViewById(R.id.ivPlane)));
        assertEquals("Puerta principal", text(detail, R.id.tvSensor));
    }

    @Test
    public void fromAPushNotificationWithItsMessageSensorAndPlan() {
        // With the message removed from the event's copy, the detail must take the message from
        // the push data.
        event.remove("movil_mensaje");
        Map<String, String> data = new java.util.HashMap<>();
        String[] kv = {"id", "1765700000000", "iAboMensaje", (String) event.get("idabonadomensaje"),
                "iAbonado", (String) team.get("c_idabonado"), "idmodelo", "1", "iAboPer", "601", "iPersona", "77",
                "icmd", "69", "vComunidad", (String) team.get("c_idcomunidad"), "vtitle", "Alerta", "vbody", "Pánico",
                "nombre", "Ana", "apellido", "Rojas", "latitud", "-12.05", "longitud", "-77.04", "mensaje", "Estoy en la puerta",
                "urlFoto", "", "urlAudio", "", "urlVideo", "", "dFeCrea", "2026-12-14 08:00:00", "nombreAbonado", "Casa 1",
                "idabonadozona", String.valueOf(zona.idabonadozona), "numerozona", String.valueOf(zona.numerozona), "anulable", "0", "macabonado", "AA:BB:CC:00:00:01"};
        // kv alternates keys and values, so it is walked in steps of two; an odd length would
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        NotificacionFirebaseService service = Robolectric.setupService(NotificacionFirebaseService.class);
        // The service turns the data message into a posted notification, whose tap Intent is read
        // next.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // getSavedIntent gives the Intent inside the notification's PendingIntent, so the screen
        // starts exactly as a tap would start it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, tap).setup().get();
        // the event's copy (without the push's message) and the sensor's plan come in two answers
        await(() -> visible(detail.findViewById(R.id.ivPlane)) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Puerta principal", text(detail, R.id.tvSensor));
        assertEquals("Estoy en la puerta", text(detail, R.id.tvMessage));
        assertTrue(visible(detail.findViewById(R.id.tvSensor)) && visible(detail.findViewById(R.id.tvMessage)));
    }
}
