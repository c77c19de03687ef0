/*
 * Shows the cameras one user may watch on one device. onCreate builds the adapter from three ids
 * taken from the intent, then asks the controller for that user's camera actions. A successful
 * answer replaces the adapter's list and shows the empty text if nothing came back. A failure
 * shows an alert and leaves the screen open.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.DeviceSettingActionsCamerasAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.setting.CamerasPermissionController;
import seldetro.com.ihagroy.entities.CameraAction;
import seldetro.com.ihagroy.views.common.CamerasPermissionView;

/**
 * Which cameras of the device ("idabonado") the selected user ("idusuariosistemaselected") may
 * watch; each switch updates the server itself (DeviceSettingActionsCamerasAdapter).
 */
public class CamerasPermissionActivity extends AppCompatActivity implements CamerasPermissionView {

    private DeviceSettingActionsCamerasAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameras_permission);
        setToolbar();
        // A missing extra reads as 0 and is passed on unchecked.
        int idabonado = getIntent().getIntExtra("idabonado", 0);
        int idusuariosistemaselected = getIntent().getIntExtra("idusuariosistemaselected", 0);
        // Only the adapter gets this id; the load below uses the selected user and the device.
        int idusuariosistema = getIntent().getIntExtra("idusuariosistema", 0);
        RecyclerView rvCameras = findViewById(R.id.rvCameras);
        rvCameras.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceSettingActionsCamerasAdapter(idabonado, idusuariosistemaselected, idusuariosistema, this);
        rvCameras.setAdapter(adapter);
        Functions.showLoading(this);
        // The controller is not kept in a field; its answer reaches this activity through the view
        // callbacks.
        new CamerasPermissionController(this, this).getCameraActions(idusuariosistemaselected, idabonado);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetCameraActions(List<CameraAction> actions) {
        // The adapter's own list is cleared and refilled in place, so a repeated load replaces the
        // rows instead of adding to them.
        adapter.cameras.clear();
        adapter.cameras.addAll(actions);
        adapter.notifyDataSetChanged();
        // The empty text shows only when the server returned no cameras.
        findViewById(R.id.tvEmpty).setVisibility(actions.isEmpty() ? View.VISIBLE : View.GONE);
        Functions.hideLoading();
    }

    @Override
    public void failedGetCameraActions(String message) {
        // On failure the list keeps what it held before, which is empty on the first load.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Same header setup as the other settings screens, with this screen's title.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.cameras_permission_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
