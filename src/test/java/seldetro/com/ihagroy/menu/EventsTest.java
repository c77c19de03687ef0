/*
 * Seeds four events and checks that the events screen splits them into sent and received lists.
 * Three events are on the signed-in person's device: one sent by that person and two by others.
 * The fourth is on another subscriber's device and must appear in neither list. The received tab
 * is chosen through the bottom navigation, and idle lets the adapter switch to it.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import standins.Backend;
import standins.BackendState;
import standins.MenuState;

/** The history of the events the person sent and of those received on their devices. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        Fixtures.reset();
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        Map<String, Object> mine = Fixtures.device(a, 1, "AA:BB:CC:00:00:01");
        MenuState menu = Backend.state().menu;
        // Sent by the signed-in person, so it belongs in sends; the next two come from other
        // persons.
        menu.addEvent(mine, a.idpersona, "Ana Rojas", 69, "Pánico", 0, "2026-12-14 08:00:00");
        menu.addEvent(mine, 77, "Luis Paz", 66, "Emergencia médica", 0, "2026-12-14 09:00:00");
        menu.addEvent(mine, 78, "Rosa Paz", 88, "Incendio", 0, "2026-12-14 10:00:00");
        // Backend.map builds a device with only an id and an alias, one the signed-in person has
        // no device on.
        menu.addEvent(Backend.map("c_idabonado", "777", "c_alias", "Casa 2"), 79, "Otro", 66, "Ajeno", 0, "2026-12-14 11:00:00");
    }

    @Test
    public void sentAndReceivedEvents() {
        EventsActivity screen = open(MenuScreens.mainOnMenu(), R.id.llEvents, EventsActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rvEvents);
        // Two received, not three: the event on the other device is left out.
        await(() -> screen.receiveds.size() == 2);
        // The adapter starts on the sent tab, hence one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Pánico", screen.sends.get(0).getBody());

        ((BottomNavigationView) screen.findViewById(R.id.bnEvents)).setSelectedItemId(R.id.itReceived);
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Received events are listed newest first, so the later of the two leads.
        assertEquals("Incendio", screen.receiveds.get(0).getBody());
        assertEquals("Rosa Paz", screen.receiveds.get(0).getUsuario());
    }
}
