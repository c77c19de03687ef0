/*
 * Robolectric tests of the quick-setting flow, from choosing a device family to adding the device.
 * Each test resets Fixtures, sets up the panel server from StandIns.panel (bootMode off, password
 * 123456, a wired version) and runs DevicesAddRemoveTest.prepare. Screens are built with
 * Robolectric.buildActivity, or taken from the intent the previous screen started through next.
 * waitFor runs the main looper until the network and the panel server have answered. The
 * assertions read the started intents' extras and what the server kept: report, apn, ssid, key and
 * the bytes received. The Wi-Fi device test swaps in PhoneWifi shadows so the phone can join the
 * device's access point and come back to the home network.
 */
package seldetro.com.ihagroy.settingfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.devices.DevicesAddRemoveTest.location;
import seldetro.com.ihagroy.devices.DevicesAddRemoveTest;
import static seldetro.com.ihagroy.devices.DevicesAddRemoveTest.next;
import static seldetro.com.ihagroy.devices.DevicesListTest.mainWithDevices;
import static seldetro.com.ihagroy.devices.DevicesListTest.shown;
import static seldetro.com.ihagroy.devices.DevicesListTest.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.PhoneWifi;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddActivity;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddModeActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastAccessPointActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastCredentialsActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastDevicesActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastModelActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastSearchActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastSyncActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastSyncWifiActivity;
import seldetro.com.ihagroy.activities.settingfast.SettingFastTypeActivity;
import seldetro.com.ihagroy.entities.ItemLocalTeam;
import standins.Backend;
import standins.PanelServer;
import standins.StandIns;

/** Quick setting: the device family, a wired panel found on the LAN, its reporting and restart, a Wi-Fi device. */
@RunWith(RobolectricTestRunner.class)
public class SettingFastTest {

    /**
     * The panel server shared through StandIns.panel; setUp writes its fields before each test and
     * the tests read back what it received.
     */
    private PanelServer panel;

    @Before
    public void setUp() {
        Fixtures.reset();
        panel = StandIns.panel;
        panel.bootMode = false;
        // The right password for the logins below; the wired test first sends 000000 to get the
        // error.
        panel.password = "123456";
        // A wired-panel version; the Wi-Fi panel test overwrites it before it builds its screen.
        panel.version = "HY_SMT1.001";
        DevicesAddRemoveTest.prepare();
    }

    @Test
    public void theCloudButtonOffersEachFamilyWithItsModel() {
        Fixtures.signIn(RuntimeEnvironment.getApplication());
        // The main screen with 0 devices, from which the cloud button starts the flow.
        MainActivity main = mainWithDevices(0);
        main.findViewById(R.id.llCloud).performClick();
        SettingFastModelActivity models = next(main, SettingFastModelActivity.class);

        models.findViewById(R.id.llSmart1).performClick();
        // Each getNextStartedActivity consumes one started intent, so the next assertion after the
        // following click reads that click's intent.
        assertEquals(SettingFastSearchActivity.class.getName(), shadowOf(models).getNextStartedActivity().getComponent().getClassName());
        models.findViewById(R.id.llSmart6).performClick();
        assertEquals("YANEX-WIFI", shadowOf(models).getNextStartedActivity().getStringExtra("model"));
        ((BottomNavigationView) models.findViewById(R.id.bnLines)).setSelectedItemId(R.id.itWizard);
        assertEquals(android.view.View.VISIBLE, models.findViewById(R.id.llWizard).getVisibility());
        models.findViewById(R.id.llWizard1).performClick();
        Intent wizard = shadowOf(models).getNextStartedActivity();
        assertEquals(SettingFastCredentialsActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals("HS-WIZARD", wizard.getStringExtra("model"));
        ((BottomNavigationView) models.findViewById(R.id.bnLines)).setSelectedItemId(R.id.itWi);
        models.findViewById(R.id.llWi3).performClick();
        assertEquals("WI-SWITCH-4", shadowOf(models).getNextStartedActivity().getStringExtra("model"));
    }

    /** A wired panel, then its reporting: the scan, the login (a wrong password first), GSM reporting with APN, restart, online, add. */
    @Test
    public void findsAWiredPanelLogsInSetsGsmRestartsAndAddsIt() {
        Fixtures.signIn(RuntimeEnvironment.getApplication());
        // Registers this MAC with the backend as model 30 with password 123456, so the lookups by
        // MAC during the add succeed.
        Backend.state().deviceState.panel(panel.mac, 30, "HY_SMT1", "123456");
        // main is created before the flow, so its started intents later show the add screen that
        // the broadcast opened.
        MainActivity main = mainWithDevices(0);
        SettingFastSearchActivity search = Robolectric.buildActivity(SettingFastSearchActivity.class).setup().get();
        // The search screen starts on the loopback address, which is where the panel server
        // answers in these tests, as the Wi-Fi test's item also shows.
        assertEquals("127.0.0.1", ((EditText) search.findViewById(R.id.etIp)).getText().toString());
        search.onSearchClick(null);
        // Up to 30000 ms, because the scan finishes only once the server has answered.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 30000);
        SettingFastDevicesActivity found = next(search, SettingFastDevicesActivity.class);
        RecyclerView rv = found.findViewById(R.id.rvDevices);
        // An unmeasured RecyclerView has no children under Robolectric, so without this measure
        // and layout getChildAt(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.llContext).performClick();
        waitFor(() -> shown(R.id.etPassword) != null);
        Dialog login = shown(R.id.etPassword);
        ((EditText) login.findViewById(R.id.etPassword)).setText("000000");
        login.findViewById(R.id.tvAccept).performClick();
        TextView error = login.findViewById(R.id.tvPassword);
        waitFor(() -> error.getText().toString().equals(found.getString(R.string.list_team_cloud_7)));
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.tvAccept).performClick();
        // Only the right password makes found start the next screen.
        waitFor(() -> shadowOf(found).peekNextStartedActivity() != null);

        SettingFastTypeActivity type = next(found, SettingFastTypeActivity.class);
        // Choosing the SIM card route is why the server later holds report "GSM" and the APN typed
        // here.
        type.findViewById(R.id.llSimCard).performClick();
        ((EditText) type.findViewById(R.id.etApn)).setText("claro.pe");
        ((EditText) type.findViewById(R.id.etUser)).setText("claro");
        ((EditText) type.findViewById(R.id.etPassword)).setText("clave");
        type.onConnectedClick(null);
        Intent sync = shadowOf(type).getNextStartedActivity();
        assertEquals(SettingFastSyncActivity.class.getName(), sync.getComponent().getClassName());
        SettingFastSyncActivity syncing = Robolectric.buildActivity(SettingFastSyncActivity.class, sync).setup().get();
        // The sync screen finishes by itself once the panel has been configured and restarted, so
        // waiting on isFinishing covers that whole exchange.
        waitFor(syncing::isFinishing);
        assertEquals("GSM", panel.report);
        assertEquals("claro.pe", panel.apn);
        // the add broadcast reached the device list (its add screen opens with the panel's MAC), then the main screen comes back
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(panel.mac, add.getStringExtra("macabonado"));
        // After the sync, the app returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(syncing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWifiPanelAsksForItsCredentialsFrame() throws Exception {
        // The server now carries a Wi-Fi version and its own ssid and key before the login.
        panel.version = "HY_WIF1.001";
        panel.ssid = "CasaWifi";
        panel.key = "secreta1";
        ItemLocalTeam item = new ItemLocalTeam();
        item.setIpAddress("127.0.0.1");
        item.setMacAbonado(panel.mac);
        item.setNombre("HY_WIF1");
        item.setVersion("HY_WIF1.001");
        // The devices screen is built directly from a teamsAvailable extra holding just this item,
        // so there is no scan; the item points at the loopback address where the server answers.
        SettingFastDevicesActivity found = Robolectric.buildActivity(SettingFastDevicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingFastDevicesActivity.class)
                        .putExtra("teamsAvailable", new ArrayList<>(Collections.singletonList(item)))).setup().get();
        RecyclerView rv = found.findViewById(R.id.rvDevices);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).findViewById(R.id.llContext).performClick();
        Dialog login = shown(R.id.etPassword);
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.tvAccept).performClick();
        // A hand-rolled wait of up to 8 s real time. Each round runs 20 ms of looper time and
        // sleeps 20 ms so the server's thread can answer, and it stops as soon as the dialog
        // closes.
        long end = System.currentTimeMillis() + 8000;
        while (login.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The failure message joins what the server received with the dialog's error text, so a
        // failed login shows both.
        assertTrue(panel.getReceived() + " " + ((TextView) login.findViewById(R.id.tvPassword)).getText(), !login.isShowing());
        // Only containment is checked, so other frames the server received before or after this
        // one don't affect the result.
        assertTrue(panel.getReceived().contains("123456,r\u009E"));
    }

    /** A Wi-Fi device from the home network: the app finds the device's access point in a scan, joins it, and the phone is back home. */
    @Test
    @Config(shadows = {PhoneWifi.Radio.class, PhoneWifi.Networks.class})
    public void givesAWifiDeviceTheHomeNetworkAndLinksIt() {
        Context app = RuntimeEnvironment.getApplication();
        Fixtures.signIn(app);
        // Wi-Fi scan results need location permission on Android, so fine location is granted and
        // a position is set before the scan for the access point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(-12.05, -77.04);
        // a wizard in setup mode behind its access point (the LAN panel is another device)
        PanelServer device = StandIns.accessPoint;
        // Registers an access point under HS-WIZARD with this MAC, matching the model the
        // credentials screen is opened with.
        device.accessPoints.put("HS-WIZARD", "DE0F0A000022");
        // The same MAC as model 22, so the backend knows the device when it comes online; 22 later
        // shows up as idmodelo.
        Backend.state().deviceState.panel("DE0F0A000022", 22, "HS-WIZARD", "123456");
        // The phone starts on CasaWifi; the credentials screen fills it in, and the last assertion
        // checks that the phone is back on it.
        PhoneWifi.connect("CasaWifi");

        SettingFastCredentialsActivity credentials = Robolectric.buildActivity(SettingFastCredentialsActivity.class,
                new Intent(app, SettingFastCredentialsActivity.class).putExtra("model", "HS-WIZARD")).setup().get();
        // Three seconds of looper time let the screen read the current network into etSsid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("CasaWifi", ((EditText) credentials.findViewById(R.id.etSsid)).getText().toString());
        // the person gives the device another network of the home, by its name
        ((EditText) credentials.findViewById(R.id.etSsid)).setText("Casa5G");
        ((EditText) credentials.findViewById(R.id.etPassword)).setText("señal1234");
        credentials.onNextClick(null);
        SettingFastAccessPointActivity ap = next(credentials, SettingFastAccessPointActivity.class);
        ap.onConnectClick(null);
        Intent syncIntent = shadowOf(ap).getNextStartedActivity();
        assertEquals(SettingFastSyncWifiActivity.class.getName(), syncIntent.getComponent().getClassName());

        SettingFastSyncWifiActivity syncing = Robolectric.buildActivity(SettingFastSyncWifiActivity.class, syncIntent).setup().get();
        // Up to 20000 ms, covering the join to the access point, the exchange with the device and
        // the return to the home network.
        waitFor(() -> shadowOf(syncing).peekNextStartedActivity() != null, 20000);
        Intent mode = shadowOf(syncing).getNextStartedActivity();
        assertEquals(DeviceAddModeActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals("DE0F0A000022", mode.getStringExtra("macabonado"));
        assertEquals(22, mode.getIntExtra("idmodelo", 0));
        assertTrue(mode.getBooleanExtra("isfirst", false));
        assertEquals("Casa5G", device.ssid);
        assertEquals("señal1234", device.key);
        // Exactly one device is linked to the person at the end.
        assertEquals(1, Backend.state().teams(Fixtures.account().idpersona).size());
        // Android returns SSIDs wrapped in double quotes; the regex strips them from the start and
        // end before comparing.
        assertEquals("CasaWifi", app.getSystemService(WifiManager.class).getConnectionInfo().getSSID().replaceAll("^\"|\"$", ""));
    }
}
