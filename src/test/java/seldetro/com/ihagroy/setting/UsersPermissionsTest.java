/*
 * Drives the device-setting screens as the admin, from DeviceSettingActivity through management
 * and users to one user's actions and camera permissions. Each screen is built by p.open from the
 * intent the previous screen started, which is read with shadowOf(...).getNextStartedActivity.
 * Backend.state is seeded before the first screen opens with a second account sharing the device
 * and one camera on it. The assertions then read that same state back through setting.isOn. A
 * second test checks that the permissions row stays hidden when the panel is built with false
 * instead of true.
 */
package seldetro.com.ihagroy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.CamerasPermissionActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActionsActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingManagementActivity;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.DeviceSettingUsersActivity;
import standins.Backend;
import standins.BackendState;

/** The admin lists the device's other users and switches one's permissions, actions and camera views. */
@RunWith(RobolectricTestRunner.class)
public class UsersPermissionsTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    @Test
    public void theAdminSwitchesAnotherUsersActionAndCameraView() {
        Panel p = Panel.of(9, true);
        BackendState.Account luis = Backend.state().addAccount("luis@correo.pe", "clave456", 4321);
        luis.nombre = "Luis";
        luis.apepaterno = "Vega";
        // Copies the admin's device row, so Luis is linked to the same device, but with his own
        // c_idabonadopersona so the two links can be told apart.
        Map<String, Object> shared = new HashMap<>(p.row);
        shared.put("c_idabonadopersona", "777");
        Backend.state().teams(luis.idpersona).add(shared);
        // One camera (id 31) on this device, so the camera screen later lists exactly one switch.
        Backend.state().setting.camaras.put(p.device.getIdabonado(), List.of(Backend.map("c_idcamaraip", 31,
                "c_codigocamara", "CAM31", "c_nombre", "Patio", "c_descripcion", "Patio")));
        int id = p.device.getIdabonado();

        DeviceSettingActivity hub = p.open(DeviceSettingActivity.class, p.intent(DeviceSettingActivity.class));
        // The row only turns visible after the screen has loaded, so clicking before this wait
        // could hit a hidden view.
        assertTrue(Panel.until(() -> hub.findViewById(R.id.llManagePermissions).getVisibility() == View.VISIBLE));
        hub.findViewById(R.id.llManagePermissions).performClick();
        DeviceSettingManagementActivity management = p.open(DeviceSettingManagementActivity.class, shadowOf(hub).getNextStartedActivity());
        management.findViewById(R.id.llPermissions).performClick();
        DeviceSettingUsersActivity users = p.open(DeviceSettingUsersActivity.class, shadowOf(management).getNextStartedActivity());
        RecyclerView rvUsers = users.findViewById(R.id.rvUsers);
        // the signed-in admin is not listed, only the other user
        assertTrue(Panel.until(() -> rvUsers.getAdapter().getItemCount() == 1));
        Panel.row(rvUsers, 0).findViewById(R.id.llContext).performClick();
        Intent toActions = shadowOf(users).getNextStartedActivity();
        DeviceSettingActionsActivity actions = p.open(DeviceSettingActionsActivity.class, toActions);
        // The list fills after a load, so the test waits until there is one switch for each entry
        // of SettingRoutes.ACCIONES.
        assertTrue(Panel.until(() -> Panel.all(actions, R.id.swAction).size() == standins.SettingRoutes.ACCIONES.length));

        // the first action (ARMAR DESARMAR) switched off for Luis
        Switch first = (Switch) Panel.all(actions, R.id.swAction).get(0);
        // It starts checked, so the click turns it off. The common_35 alert marks the change as
        // answered, and after it the backend has action "1" off for Luis's idusuariosistema.
        assertTrue(first.isChecked());
        first.performClick();
        assertTrue(Panel.until(() -> Panel.alert().contains(actions.getString(R.string.common_35))));
        assertFalse(Backend.state().setting.isOn(id, luis.idusuariosistema, "1"));
        assertFalse(first.isChecked());

        // VER CAMARA opens the camera views of Luis
        View go = Panel.all(actions, R.id.ivGoCamera).stream().filter(v -> v.getVisibility() == View.VISIBLE).findFirst().get();
        go.performClick();
        CamerasPermissionActivity cameras = p.open(CamerasPermissionActivity.class, shadowOf(actions).getNextStartedActivity());
        assertTrue(Panel.until(() -> Panel.all(cameras, R.id.swAction).size() == 1));
        Switch cam = (Switch) Panel.all(cameras, R.id.swAction).get(0);
        Panel.dismissAll(); // the action's alert closed, so the wait reads the camera's own
        cam.performClick();
        assertTrue(Panel.until(() -> Panel.alert().contains(cameras.getString(R.string.common_35))));
        // Camera permissions are kept in the same backend map as the actions, under "cam/" plus
        // the camera id, here 31.
        assertFalse(Backend.state().setting.isOn(id, luis.idusuariosistema, "cam/31"));
        // The users list still has one row after both changes, so switching permissions neither
        // added nor removed users.
        assertEquals(1, rvUsers.getAdapter().getItemCount());
    }

    @Test
    public void onlyTheAdminSeesThePermissionsRow() {
        // The only difference from the first test's setup is false here in place of true, so the
        // hidden row follows from that argument.
        Panel p = Panel.of(9, false);
        // The camera belongs to the person but not to this device's id, so the row staying hidden
        // cannot rest on the person owning cameras.
        Backend.state().cameras.add(p.device.getIdabonado() + 1, p.account.idusuariosistema, "SN1", "Sala", 1, "IPC_0");   // on another panel
        DeviceSettingActivity hub = p.open(DeviceSettingActivity.class, p.intent(DeviceSettingActivity.class));
        // The MAC text filling in marks the screen as loaded; a GONE check made before that would
        // pass whether or not the rule holds.
        assertTrue(Panel.until(() -> ((android.widget.TextView) hub.findViewById(R.id.tvMac)).getText().length() > 0));
        assertEquals(View.GONE, hub.findViewById(R.id.llManagePermissions).getVisibility());
    }
}
