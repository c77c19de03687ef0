/*
 * Tests for the reports screen opened from the menu. setUp seeds the backend's menu events with
 * three events on the signed-in person's device and one on a device not linked to them. The screen
 * splits loaded events between its zone and device lists, which the tests poll to know loading has
 * finished; the bottom navigation tabs switch which list the shared RecyclerView shows. The panel
 * test adds a zone alarm through the HTTP route first, to show that it reaches the zone tab.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import seldetro.com.ihagroy.activities.menu.ReportsActivity;
import standins.Backend;
import standins.BackendState;
import standins.MenuState;

/** The reports of the person's devices, by zone and by device. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The device map for the person's own device, reused by the panel test to seed the panel
     * state.
     */
    private Map<String, Object> mine;

    @Before
    public void setUp() {
        Fixtures.reset();
        BackendState.Account a = Fixtures.signIn(RuntimeEnvironment.getApplication());
        mine = Fixtures.device(a, 1, "AA:BB:CC:00:00:01");
        // This device is never attached to the account, so its event must not appear on either
        // tab.
        Map<String, Object> theirs = Backend.map("c_idabonado", "777", "c_alias", "Casa 2", "c_macabonado", "AA:BB:CC:00:00:02");
        MenuState menu = Backend.state().menu;
        // The number just before the timestamp decides the tab: a non-zero value lands in the zone
        // list, while zero lands in the device list. The third test shows this by dropping the
        // rows whose idabonadozona is not "0", which empties the zone tab.
        menu.addEvent(mine, 0, "Casa 1", 66, "Alarma en la zona 3", 31, "2026-12-14 08:00:00");
        menu.addEvent(mine, 0, "Casa 1", 90, "Equipo sin energía", 0, "2026-12-14 09:00:00");
        menu.addEvent(mine, 0, "Casa 1", 91, "Energía restablecida", 0, "2026-12-14 09:30:00");
        menu.addEvent(theirs, 0, "Casa 2", 66, "Alarma en la zona 1", 41, "2026-12-14 10:00:00");
    }

    @Test
    public void zoneAndDeviceReportsOfMyDevices() {
        ReportsActivity screen = open(MenuScreens.mainOnMenu(), R.id.llReports, ReportsActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rvReports);
        // Waiting for the two power events in the device list also ensures the zone list has
        // loaded. The zone list then holds one row, because the other device's alarm is left out.
        await(() -> screen.device.size() == 2);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Alarma en la zona 3", screen.zone.get(0).getMensaje());

        ((BottomNavigationView) screen.findViewById(R.id.bnReports)).setSelectedItemId(R.id.itDevice);
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // The later of the two power events comes first, so the device list is newest first.
        assertEquals("Energía restablecida", screen.device.get(0).getMensaje());
    }

    @Test
    public void aZoneAlarmThePanelReportsIsInTheZoneTab() throws Exception {
        // The panel must know this device before the route accepts the alarm for its MAC.
        standins.PanelState.seed(mine);
        String answer = Fixtures.http("POST", "/panel/zona/alarma", "macabonado=AA:BB:CC:00:00:01&numerozona=2");
        // The answer is passed as the failure message so a rejected request shows its status line.
        assertTrue(answer, answer.startsWith("200 "));
        ReportsActivity screen = open(MenuScreens.mainOnMenu(), R.id.llReports, ReportsActivity.class);
        // Two zone rows: the seeded alarm plus the new one, which sorts first.
        await(() -> screen.zone.size() == 2);
        assertEquals("Intrusión: Sensor 2", screen.zone.get(0).getMensaje());
    }

    @Test
    public void anEmptyTabSaysSoAndTheOtherShowsItsRows() {
        // Keeps only rows whose idabonadozona is "0", which leaves the device events and empties
        // the zone tab.
        Backend.state().menu.events.removeIf(e -> !"0".equals(e.get("idabonadozona")));
        ReportsActivity screen = open(MenuScreens.mainOnMenu(), R.id.llReports, ReportsActivity.class);
        await(() -> screen.device.size() == 2);
        BottomNavigationView tabs = screen.findViewById(R.id.bnReports);
        tabs.setSelectedItemId(R.id.itDevice);
        idle();
        assertTrue(screen.findViewById(R.id.rvReports).isShown());
        tabs.setSelectedItemId(R.id.itZones);
        idle();
        View empty = screen.findViewById(R.id.flReportsEmpty);
        // With no rows the screen shows the empty frame instead of the list, and its first child
        // carries the text.
        assertTrue(empty.isShown());
        assertEquals("Sin reportes", ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());
    }
}
