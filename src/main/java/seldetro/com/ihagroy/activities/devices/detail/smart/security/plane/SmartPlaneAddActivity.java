package seldetro.com.ihagroy.activities.devices.detail.smart.security.plane;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.plane.PlaneController;
import seldetro.com.ihagroy.entities.ItemSensor;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.views.devices.detail.smart.security.plane.PlaneView;

/**
 * Creates the floor plan of a partition ("idabonado", "idgrupozona", "macabonado") from one of the
 * sample plans of SmartPlaneSelectedActivity (result 20, drawable id in "photo"). The plan is
 * saved without sensors; on success "plane_change" {change: 1} tells the partition it now has a
 * plan, and the success screen closes this one.
 */
public class SmartPlaneAddActivity extends AppCompatActivity implements PlaneView {

    private int request_selected_plane = 20;
    private PlaneController controller;
    private ImageView ivPlane;
    private int photo = 0;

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
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), photo, null);
        ItemSensor plane = new ItemSensor();
        plane.setIdabonado(getIntent().getIntExtra("idabonado", 0));
        plane.setIdgrupozona(getIntent().getIntExtra("idgrupozona", 0));
        plane.setMacabonado(getIntent().getStringExtra("macabonado"));
        plane.setIdusuariosistema(Functions.getIdusuariosistema(this));
        plane.setUrl("android.resource://" + getPackageName() + "/" + photo);
        plane.setAlto(String.valueOf(drawable == null ? 0 : drawable.getIntrinsicHeight()));
        plane.setAncho(String.valueOf(drawable == null ? 0 : drawable.getIntrinsicWidth()));
        plane.setPlano(new ArrayList<>());
        Functions.showLoading(this);
        controller.registerPlane(plane);
    }

    @Override
    public void successRegisterPlane() {
        Functions.hideLoading();
        Intent change = new Intent("plane_change");
        change.putExtra("change", 1);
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

    }

    @Override
    public void failedGetPlaneSensors(String message) {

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
