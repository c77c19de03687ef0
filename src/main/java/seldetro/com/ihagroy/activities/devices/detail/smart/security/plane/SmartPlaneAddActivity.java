/*
 * Keeps two lists of Plano: sensorsPicker, which holds the group's sensors not yet placed and is
 * filled by getPlaneSensors, and adapter.sensors, which holds the placed ones. placeSensor and
 * removeSensor move an entry between the lists and add or remove its marker view on rlPlane. photo
 * holds the chosen drawable id, with 0 meaning none. A save needs a plan and at least one placed
 * sensor; it converts the screen positions to image units and sends everything as one ItemSensor.
 * Modals share a single dialogModal field, so at most one is open.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.plane;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.adapters.PlaneAddAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.plane.PlaneController;
import seldetro.com.ihagroy.entities.ItemSensor;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.views.devices.detail.smart.security.plane.PlaneView;

/**
 * Creates the floor plan of a partition ("idabonado", "idgrupozona", "macabonado") from one of the
 * sample plans of SmartPlaneSelectedActivity (result 20, drawable id in "photo"). The person then
 * places the group's sensors on it (a tap, the sensor, its type), as SmartPlaneEditActivity does,
 * and the plan is saved with them; on success "plane_change" {change: 1} tells the partition it
 * now has a plan, and the success screen closes this one.
 */
public class SmartPlaneAddActivity extends AppCompatActivity implements PlaneView {

    private int request_selected_plane = 20;
    private PlaneController controller;
    private ImageView ivPlane;
    private RelativeLayout rlPlane;
    private PlaneAddAdapter adapter;
    /**
     * Empty until successGetPlaneSensors arrives; while it is empty, a tap on the plan only shows
     * the flat_edit_4 alert.
     */
    private List<Plano> sensorsPicker = new ArrayList<>();
    private AlertDialog dialogModal;
    /**
     * 0 means no plan yet: a tap opens the picker and a save is refused.
     */
    private int photo = 0;

    /**
     * One launcher serves both the plan picker and the success screen, told apart by result code.
     * Picking a new plan swaps only the image, and markers already placed stay where they are.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == request_selected_plane && result.getData() != null) {
                    photo = result.getData().getIntExtra("photo", 0);
                    ivPlane.setImageResource(photo);
                } else if (result.getResultCode() == 3000) {
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_plane_add);
        setToolbar();
        controller = new PlaneController(this, this);
        ivPlane = findViewById(R.id.ivPlane);
        rlPlane = findViewById(R.id.rlPlane);
        RecyclerView rvSensors = findViewById(R.id.rvSensors);
        rvSensors.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaneAddAdapter();
        rvSensors.setAdapter(adapter);
        // Tapping a row of the placed list takes that sensor off the plan.
        adapter.setOnItemClickListener((position, view) -> removeSensor(position));
        ivPlane.setOnTouchListener(this::onPlaneTouch);
        // Missing ids fall back to 0.
        controller.getPlaneSensors(getIntent().getIntExtra("idabonado", 0), getIntent().getIntExtra("idgrupozona", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSelectClick(View v) {
        someActivityResultLauncher.launch(new Intent(this, SmartPlaneSelectedActivity.class));
    }

    public void onSaveClick(View v) {
        if (photo == 0) {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.plane_add_3), this);
            return;
        }
        if (adapter.sensors.isEmpty()) {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.flat_edit_3), this);
            return;
        }
        // The drawable's intrinsic size, in pixels for this device's density, becomes alto and
        // ancho; a null drawable gives 0 for both.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), photo, null);
        ItemSensor plane = new ItemSensor();
        plane.setIdabonado(getIntent().getIntExtra("idabonado", 0));
        plane.setIdgrupozona(getIntent().getIntExtra("idgrupozona", 0));
        plane.setMacabonado(getIntent().getStringExtra("macabonado"));
        plane.setIdusuariosistema(Functions.getIdusuariosistema(this));
        plane.setUrl("android.resource://" + getPackageName() + "/" + photo);
        plane.setAlto(String.valueOf(drawable == null ? 0 : drawable.getIntrinsicHeight()));
        plane.setAncho(String.valueOf(drawable == null ? 0 : drawable.getIntrinsicWidth()));
        List<ItemSensor.Detalle> sensors = new ArrayList<>();
        for (Plano sensor : adapter.sensors) {
            // x is scaled by ancho over the view width and y by alto over the view height (see
            // toPlane).
            sensors.add(new ItemSensor.Detalle(toPlane(sensor.getC_posicionx(), plane.getAncho(), ivPlane.getWidth()),
                    toPlane(sensor.getC_posiciony(), plane.getAlto(), ivPlane.getHeight()), sensor.getC_icono(), sensor.getC_idabonadozona()));
        }
        plane.setPlano(sensors);
        Functions.showLoading(this);
        controller.registerPlane(plane);
    }

    @Override
    public void successRegisterPlane() {
        Functions.hideLoading();
        Intent change = new Intent("plane_change");
        change.putExtra("change", 1);
        // Sent before the success screen opens, so the partition screen learns of the new plan
        // even if this flow is cut short.
        LocalBroadcastManager.getInstance(this).sendBroadcast(change);
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.plane_add_4));
        intent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedRegisterPlane(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successGetPlaneDetail(List<Plano> planos) {

    }

    @Override
    public void failedGetPlaneDetail(String message) {

    }

    @Override
    public void successGetPlaneSensors(List<Plano> planos) {
        // Appends to the list, so the sensors become available for the picker from the next tap.
        sensorsPicker.addAll(planos);
    }

    @Override
    public void failedGetPlaneSensors(String message) {
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successRegisterPlaneDetail() {

    }

    @Override
    public void failedRegisterPlaneDetail(String message) {

    }

    @Override
    public void successRemoveSensor() {

    }

    @Override
    public void failedRemoveSensor(String message) {

    }

    @Override
    public void successRemovePlane() {

    }

    @Override
    public void failedRemovePlane(String message) {

    }

    /**
     * Before a plan is picked a tap picks one; after that each tap places one of the group's sensors
     * not yet on the plan, centred where the person touched.
     */
    private boolean onPlaneTouch(View v, MotionEvent event) {
        // True for the down event claims the gesture; the later move and up events return false
        // and do nothing.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (photo == 0) {
            onSelectClick(v);
        } else if (sensorsPicker.isEmpty()) {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.flat_edit_4), this);
        } else {
            showSensorsModal(event.getX(), event.getY());
        }
        return true;
    }

    private void showSensorsModal(float x, float y) {
        View modal = getLayoutInflater().inflate(R.layout.dialog_list_picker, null);
        NumberPicker npSensors = modal.findViewById(R.id.npItem);
        // Each row reads "name - alias". onPlaneTouch calls this only with a non-empty list, so
        // the max value is at least 0.
        String[] names = new String[sensorsPicker.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sensorsPicker.get(i).getC_nombresensor() + " - " + sensorsPicker.get(i).getC_aliassensor();
        }
        npSensors.setMinValue(0);
        npSensors.setMaxValue(names.length - 1);
        npSensors.setDisplayedValues(names);
        // OK opens the type modal, which replaces this one through showModal.
        modal.findViewById(R.id.btOk).setOnClickListener(v -> showTypeSensorModal(sensorsPicker.get(npSensors.getValue()), x, y));
        showModal(modal);
    }

    /** The icon codes are the edit screen's: 1 movement, 2 contact, 3 SOS, 4 smoke, 5 temperature. */
    private void showTypeSensorModal(Plano sensor, float x, float y) {
        View modal = getLayoutInflater().inflate(R.layout.dialog_type_sensor, null);
        // Index i gives icon code i + 1, e.g. llSmoke at index 3 gives 4.
        int[] types = {R.id.llMovement, R.id.llContact, R.id.llSos, R.id.llSmoke, R.id.llTemperature};
        for (int i = 0; i < types.length; i++) {
            // A per-iteration copy, so each listener keeps its own code.
            int icono = i + 1;
            modal.findViewById(types[i]).setOnClickListener(v -> placeSensor(sensor, icono, x, y));
        }
        modal.findViewById(R.id.tvCancel).setOnClickListener(v -> hideDialogModal());
        showModal(modal);
    }

    private void showModal(View modal) {
        // Closes whatever dialog is open, so a new modal never stacks on an old one.
        hideDialogModal();
        dialogModal = new AlertDialog.Builder(this).setView(modal).show();
        // Touches outside do not close it; it goes only through hideDialogModal (cancel, a type
        // choice or the next modal).
        dialogModal.setCancelable(false);
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /** Until the save, a placed sensor keeps its position in screen pixels; its marker's id is idabonadozona + 1000. */
    private void placeSensor(Plano sensor, int icono, float x, float y) {
        hideDialogModal();
        // Icon and position are written onto the Plano itself, and they travel with it between the
        // two lists.
        sensor.setC_icono(icono);
        sensor.setC_posicionx(String.valueOf(x));
        sensor.setC_posiciony(String.valueOf(y));
        ImageView marker = new ImageView(this);
        marker.setId(sensor.getC_idabonadozona() + 1000);
        marker.setImageResource((int) adapter.getIcon(icono));
        // A 90 by 90 px marker with margins reduced by 45 is centred on the tap, e.g. a tap at
        // (300, 200) gives margins (255, 155).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(90, 90);
        params.leftMargin = (int) x - 45;
        params.topMargin = (int) y - 45;
        rlPlane.addView(marker, params);
        sensorsPicker.remove(sensor);
        adapter.sensors.add(sensor);
        adapter.notifyDataSetChanged();
    }

    private void removeSensor(int position) {
        // Its marker is found by the same idabonadozona + 1000 id. The sensor goes back to the
        // picker still carrying its old icon and position, which the next placement overwrites.
        Plano sensor = adapter.sensors.remove(position);
        rlPlane.removeView(rlPlane.findViewById(sensor.getC_idabonadozona() + 1000));
        sensorsPicker.add(sensor);
        adapter.notifyDataSetChanged();
    }

    /**
     * A screen position in the plan image's own units (its alto/ancho), rounded to two decimals, as
     * SmartPlaneEditActivity saves and reads them.
     */
    private String toPlane(String position, String planeSize, int screenSize) {
        // Worked example: x 333.3 on a 1080 px wide view with ancho 1000 gives 333.3 × 1000 / 1080
        // = 308.611…, then ×100 and round gives 30861, and /100.0 gives "308.61".
        return String.valueOf(Math.round(Double.parseDouble(position) * Double.parseDouble(planeSize) / screenSize * 100) / 100.0);
    }

    /**
     * The toolbar shows the layout's own title view, with the system title hidden and a custom
     * back arrow.
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.plane_add_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
