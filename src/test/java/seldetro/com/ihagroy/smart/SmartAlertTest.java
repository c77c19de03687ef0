package seldetro.com.ihagroy.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static seldetro.com.ihagroy.smart.PanelFixture.waitFor;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.detail.SmartDetailActivity;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.alert.AlertController;
import seldetro.com.ihagroy.entities.AbonadoMensaje;
import standins.PanelState;

/** P10 alerts: the header's button, the alerts tab with a message, voice, deactivation; media to the Storage stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmartAlertTest {

    private PanelFixture f;

    @Before
    public void setUp() {
        Fixtures.reset();
        f = PanelFixture.smartPanel(20);
    }

    private boolean sent(int comando, String mensaje) {
        for (PanelState.Alerta a : f.panel.alertas) if (a.comando == comando && mensaje.equals(a.mensaje)) return true;
        return false;
    }

    @Test
    public void sendsFromTheHeaderTheTabAndByVoiceAndDeactivates() {
        SmartDetailActivity detail = PanelFixture.open(f.team());
        assertEquals(detail.getString(R.string.smart_alert_2), ((TextView) detail.findViewById(R.id.tvAlert)).getText().toString());

        detail.findViewById(R.id.ivAlert).performClick();
        PanelFixture.waitFor(() -> true);
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.smart_alert_9))));
        assertTrue(sent(66, ""));

        ((BottomNavigationView) detail.findViewById(R.id.bnSmart)).setSelectedItemId(R.id.itAlers);
        ((EditText) detail.findViewById(R.id.etMessage)).setText("Caída en la sala");
        LinearLayout rows = detail.findViewById(R.id.llAlerts);
        rows.getChildAt(2).performClick();
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> sent(77, "Caída en la sala")));

        CommandVoiceController.validateTextVoice("Alerta médica", new ArrayList<>(), new ArrayList<>(), detail);
        PanelFixture.waitFor(() -> true);
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> f.panel.alertas.size() == 3));

        CommandVoiceController.validateTextVoice("Desactivar alerta", new ArrayList<>(), new ArrayList<>(), detail);
        assertTrue(waitFor(() -> PanelFixture.alerted(detail.getString(R.string.smart_alert_10))));
        assertFalse(f.panel.alertas.stream().anyMatch(a -> a.activa));

        // the alerts sent are in the person's history (M7)
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        assertTrue(waitFor(() -> events.sends.size() == 3));
    }

    @Test
    public void aPhotoGoesToStorageAndItsAddressWithTheDetail() throws Exception {
        SmartDetailActivity detail = PanelFixture.open(f.team());
        detail.findViewById(R.id.ivAlert).performClick();
        PanelFixture.waitFor(() -> true);
        PanelFixture.clickInDialog(detail.getString(R.string.common_38));
        assertTrue(waitFor(() -> f.panel.alertas.size() == 1));

        File photo = File.createTempFile("alerta", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        AbonadoMensaje m = new AbonadoMensaje();
        m.setIdabonadomensaje(f.panel.alertas.get(0).idabonadomensaje);
        m.setComunidad((String) f.row.get("c_idcomunidad"));
        m.setIdabonadopersona(Integer.parseInt((String) f.row.get("c_idabonadopersona")));
        m.setMensaje("Foto del ingreso");
        m.setMovil_mensaje("Foto del ingreso");
        m.setLocal_foto(photo.getPath());
        m.setLocal_audio("");
        m.setLocal_video("");
        m.setMovil_foto("");
        m.setMovil_audio("");
        m.setMovil_video("");
        AlertController.sendDetail(f.team(), m);
        assertTrue(waitFor(() -> f.panel.alertas.get(0).foto.endsWith("Images/" + m.getComunidad() + "/" + m.getIdabonadopersona() + "/" + photo.getName())));
        assertEquals("Foto del ingreso", f.panel.alertas.get(0).mensaje);
        assertFalse(photo.exists());
    }
}
