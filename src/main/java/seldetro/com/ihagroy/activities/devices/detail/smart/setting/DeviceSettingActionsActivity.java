/*
 * Loads one user's permissions on a device and shows them grouped by section. The raw actions from
 * the controller are sorted into labelled lists. Each label then becomes one ActionUser whose
 * category is the label and whose data is that list. These sections fill the adapter, which draws
 * them and sends each change itself.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.DeviceSettingActionsSectionAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.ActionUserController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.responses.UserActionResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.setting.ActionUserView;

/**
 * Permissions of one user ("user", a Person) on a device ("device"). The actions are grouped into
 * sections by ActionUserController.validateModel; the switches of each section update the server
 * themselves (DeviceSettingActionsAdapter), and "VER CAMARA" opens CamerasPermissionActivity.
 */
public class DeviceSettingActionsActivity extends AppCompatActivity implements ActionUserView {

    private ActionUserController controller;
    private DeviceSettingActionsSectionAdapter adapter;
    private ItemTeam device;
    private Person user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_user_actions);
        setToolbar();
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        user = (Person) getIntent().getSerializableExtra("user");
        controller = new ActionUserController(this, this);
        ((TextView) findViewById(R.id.tvName)).setText(user.getNombre() + " " + user.getApepaterno());
        RecyclerView rvSections = findViewById(R.id.rvSections);
        rvSections.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the device and user ids so it can address its own updates.
        adapter = new DeviceSettingActionsSectionAdapter(this, device.getIdabonado(), user.getIdusuariosistema());
        rvSections.setAdapter(adapter);
        Functions.showLoading(this);
        controller.getActions(user.getIdusuariosistema(), device);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetActionUser(List<UserActionResponse.Data> userActions) {
        // A LinkedHashMap keeps sections in the order their first action appears: actions A in X,
        // B in Y and C in X give X:[A, C], then Y:[B].
        Map<String, List<ActionUser.Dato>> sections = new LinkedHashMap<>();
        for (UserActionResponse.Data data : userActions) {
            // The label depends on the device's model and mode as well as the action name.
            String label = controller.validateModel(device.getIdmodelo(), device.getIdmodo(), data.getC_accion());
            // A null or empty label puts the action in the general section, so no action is
            // dropped.
            if (TextUtils.isEmpty(label)) label = getResources().getString(R.string.setting_actions_general);
            ActionUser.Dato dato = new ActionUser.Dato();
            dato.setIdaccion(data.getC_idaccion());
            dato.setAccion(data.getC_accion());
            dato.setOnoff(data.getC_onoff());
            // The first action of a label creates its list, and later ones with the same label
            // append to it.
            if (!sections.containsKey(label)) sections.put(label, new ArrayList<>());
            sections.get(label).add(dato);
        }
        // Cleared so that a second load replaces the sections instead of adding to them.
        adapter.actions.clear();
        for (Map.Entry<String, List<ActionUser.Dato>> entry : sections.entrySet()) {
            ActionUser section = new ActionUser();
            section.setCategoria(entry.getKey());
            section.setDato(entry.getValue());
            adapter.actions.add(section);
        }
        adapter.notifyDataSetChanged();
        // The list is empty only when the server sent no actions, since every action lands in some
        // section.
        findViewById(R.id.tvEmpty).setVisibility(adapter.actions.isEmpty() ? View.VISIBLE : View.GONE);
        Functions.hideLoading();
    }

    @Override
    public void failedGetActionUser(String message) {
        // The list keeps its previous content and the screen stays open.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.setting_actions_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
