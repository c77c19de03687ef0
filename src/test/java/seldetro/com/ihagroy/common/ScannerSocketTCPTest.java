package seldetro.com.ihagroy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import seldetro.com.ihagroy.entities.DeviceModeBoot;
import seldetro.com.ihagroy.entities.ItemLocalTeam;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ScannerSocketTCPTest {

    @BeforeClass
    public static void startStandIns() {
        // Started once for the whole class; the panel object is shared, so each test sets bootMode
        // itself.
        StandIns.start();
    }

    @Test
    public void findsThePanelOfTheTypedSubnetAndRefusesABadAddress() throws Exception {
        // Normal mode, so the panel answers the regular scan.
        StandIns.panel.bootMode = false;
        CompletableFuture<List<ItemLocalTeam>> found = new CompletableFuture<>();
        ScannerSocketTCP scanner = new ScannerSocketTCP("127.0.0.1");
        scanner.setOnCompleteListener((data, error) -> found.complete(data));
        scanner.start();
        // Blocks for up to 60 s because the scan runs on other threads and reports only through
        // the listener.
        List<ItemLocalTeam> panels = found.get(60, TimeUnit.SECONDS);
        assertEquals(1, panels.size());
        assertEquals(StandIns.panel.mac, panels.get(0).getMacAbonado());
        assertEquals("127.0.0.1", panels.get(0).getIpAddress());

        CompletableFuture<String> refused = new CompletableFuture<>();
        // "300.1" is not a valid address, so the scanner must fail without scanning.
        ScannerSocketTCP bad = new ScannerSocketTCP("300.1");
        bad.setOnCompleteListener((data, error) -> {
            // A failure here throws on the scanner's thread and the future never completes, so the
            // test then fails by timing out after 5 s.
            assertNull(data);
            refused.complete(error);
        });
        bad.start();
        assertNotNull(refused.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void bootScanFindsOnlyPanelsInBootMode() throws Exception {
        // Reset in finally, so a failure here cannot leave the shared panel in boot mode for other
        // tests.
        StandIns.panel.bootMode = true;
        try {
            CompletableFuture<List<DeviceModeBoot>> found = new CompletableFuture<>();
            ScannerTeamsInBoot scanner = new ScannerTeamsInBoot("127.0.0.1", null);
            scanner.setOnCompleteListener((data, error) -> found.complete(data));
            scanner.start();
            List<DeviceModeBoot> panels = found.get(60, TimeUnit.SECONDS);
            assertEquals(1, panels.size());
            // Compared ignoring case, so the check does not depend on how the boot reply writes
            // the MAC.
            assertTrue(StandIns.panel.mac.equalsIgnoreCase(panels.get(0).getMacabonado()));
        } finally {
            StandIns.panel.bootMode = false;
        }
    }
}
