/*
 * A single Robolectric test flashes firmware from the devices list to the panel server that
 * DevicesAddRemoveTest.prepare starts and StandIns.panel holds. The device row is set to model
 * HY_SMT1 at build 1.001 with a stable build of 1.002, the stable file goes into the backend's
 * firmware map, and the panel is switched to boot mode. The test then walks through the red, info
 * and update screens, taking each with next(), and checks the backend row, the blocks the panel
 * received and the reloaded list. The panel object outlives this test, so finally restores its
 * boot mode, boot address and version.
 */
package seldetro.com.ihagroy.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.devices.DevicesAddRemoveTest.next;
import static seldetro.com.ihagroy.devices.DevicesListTest.clickRow;
import static seldetro.com.ihagroy.devices.DevicesListTest.mainWithDevices;
import static seldetro.com.ihagroy.devices.DevicesListTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.upgrade.DeviceFirmwareInfoActivity;
import seldetro.com.ihagroy.activities.devices.upgrade.DeviceFirmwareRedActivity;
import seldetro.com.ihagroy.activities.devices.upgrade.DeviceFirmwareUpdateActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.Backend;
import standins.PanelServer;
import standins.StandIns;

/** The firmware update over the LAN: the panel in boot mode found, flashed with the stable build, its new version listed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFirmwareTest {

    @Test
    public void flashesTheStableBuildAndListsTheNewVersion() {
        Fixtures.reset();
        DevicesAddRemoveTest.prepare();
        PanelServer panel = StandIns.panel;
        Map<String, Object> row = Fixtures.device(Fixtures.signIn(RuntimeEnvironment.getApplication()), 30, panel.mac);
        row.putAll(Backend.map("c_nombremodelo", "HY_SMT1", "c_versionequipo", panel.version, "c_compilacion", "1.001",
                "c_compilacionestable", "1.002", "c_boot", true));
        // the build ends in the boot segment (04 record 0001, the address the panel reports), which is not flashed
        Backend.state().deviceState.firmware.put("hy_smt1s/stable.hbg", new String(PanelServer.build("HY_SMT1.002"), StandardCharsets.ISO_8859_1)
                .replace(":00000001FF", ":020000040001F9\r\n:040000004241442114\r\n:00000001FF").getBytes(StandardCharsets.ISO_8859_1));
        // Kept for two uses: comparing with the version the info screen shows, and restoring the
        // panel afterwards.
        String version = panel.version;
        panel.bootMode = true;
        panel.bootAddress = "0001";
        try {
            MainActivity main = mainWithDevices(1);
            RecyclerView rv = main.findViewById(R.id.rvDevices);
            // Before the flash the row shows the download icon; once the list reloads, the icon is
            // expected to be gone.
            assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.ivDownload).getVisibility());
            clickRow(rv, 0, R.id.ivUpgrade);
            DeviceFirmwareRedActivity red = next(main, DeviceFirmwareRedActivity.class);
            // Waits until no shown dialog is still on screen, so the taps that follow reach the
            // activity.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
            // the phone knows no address of its own: the person types the segment in the segment dialog
            ((EditText) red.findViewById(R.id.etIp)).setText("");
            red.findViewById(R.id.tvSegmented).performClick();
            Dialog segment = ShadowDialog.getLatestDialog();
            ((EditText) segment.findViewById(R.id.etIpPrivate)).setText(System.getProperty("ihagroy.lan.ip"));
            segment.findViewById(R.id.tvSearch).performClick();
            // Search closes the segment dialog at once; the panel search then runs on, with
            // waitFor given a limit of 60000.
            assertFalse(segment.isShowing());
            waitFor(() -> shadowOf(red).peekNextStartedActivity() != null, 60000);
            DeviceFirmwareInfoActivity info = next(red, DeviceFirmwareInfoActivity.class);
            assertEquals(version, ((TextView) info.findViewById(R.id.tvFirmware)).getText().toString());
            // The update handler is called directly with a null view.
            info.onUpdateClick(null);
            DeviceFirmwareUpdateActivity update = next(info, DeviceFirmwareUpdateActivity.class);
            // btClose becoming visible marks the end of the update, and the message must then be
            // firmware_update_4.
            waitFor(() -> update.findViewById(R.id.btClose).getVisibility() == View.VISIBLE, 30000);
            assertEquals(update.getString(R.string.firmware_update_4), ((TextView) update.findViewById(R.id.tvMessage)).getText().toString());
            // The backend row's build moves to 1.002, and the panel has received exactly one block
            // of firmware.
            waitFor(() -> "1.002".equals(row.get("c_compilacion")));
            assertEquals(1, panel.getFirmwareBlocks().size());

            // the list, reloaded: the new version, nothing more to update
            LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("refresh_teams"));
            waitFor(() -> rv.getChildAt(0).findViewById(R.id.ivDownload).getVisibility() == View.GONE);
            clickRow(rv, 0, R.id.ivLogo);
            // The logo tap opens a dialog whose version now reads the new build name.
            assertEquals("HY_SMT1.002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVersion)).getText().toString());
        } finally {
            panel.bootMode = false;
            panel.bootAddress = "0000";
            panel.version = version;
        }
    }
}
