/*
 * Saves where a newly added device is and then always ends on the success screen. The user picks a
 * point in GetLocationMapActivity, and the launcher callback stores it in coordenate and address
 * and shows it in tvLocation. onSaveClick then takes one of two controller paths, and the
 * controller answers through the DeviceAddLocationView callbacks. The coordinate path ends at
 * once. The time zone path starts a realtime database listener and a 15 second timeout, and
 * whichever reaches a result first wins. removeRef is the shared teardown for both, so the winner
 * cancels the other, and onDestroy calls it as well.
 */
package seldetro.com.ihagroy.activities.devices.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.DeviceAddLocationController;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.DeviceAddLocationView;

/**
 * Location of the first device of an account ("idmodelo", "macabonado"). The position comes from
 * GetLocationMapActivity (result 10). As in DeviceSettingDataActivity, models 11, 18, 38 and 44
 * keep raw coordinates (needs "idabonadopersona"); the others sync the time zone with the panel
 * and wait for procesos/sincrotimezone/{id}. Ends on the success screen, also when skipped.
 */
public class DeviceAddLocationActivity extends AppCompatActivity implements DeviceAddLocationView {

    /**
     * Result code GetLocationMapActivity must return for the picked point to be taken; any other
     * code keeps the previous choice.
     */
    private int request_location_map = 10;
    private DeviceAddLocationController controller;
    /**
     * Null until a point is chosen; onSaveClick treats null as a reason to reopen the map instead
     * of saving.
     */
    private LatLng coordenate;
    private String address = "";
    private TextView tvLocation;
    /**
     * reference and listener are set together by successUpdateTimeZone and cleared together by
     * removeRef; both non-null means a listener is still attached.
     */
    private DatabaseReference reference;
    private ValueEventListener listener;
    /**
     * Built without a Looper argument, so it posts to the thread that creates the activity, the
     * main thread, where timeout then runs.
     */
    private final Handler handler = new Handler();
    /**
     * Runs if neither S nor X arrived in time. It detaches the listener first so that a late
     * answer cannot also act, then shows the timeout message.
     */
    private final Runnable timeout = () -> {
        removeRef();
        failedUpdateTimeZone(getResources().getString(R.string.common_47));
    };

    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A result without data is ignored, so backing out of the map keeps the earlier
                // point.
                if (result.getResultCode() == request_location_map && result.getData() != null) {
                    coordenate = result.getData().getParcelableExtra("coordenate");
                    address = result.getData().getStringExtra("address");
                    // With no address, the raw pair is shown instead, e.g. latitude -12.05 and
                    // longitude -77.04 give "-12.05, -77.04".
                    tvLocation.setText(address == null || address.isEmpty() ? coordenate.latitude + ", " + coordenate.longitude : address);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_location);
        setToolbar();
        controller = new DeviceAddLocationController(this, this);
        tvLocation = findViewById(R.id.tvLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending timeout and detaches the listener so neither reaches a finished
        // activity.
        removeRef();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow counts as skipping and goes forward to the success screen, not back a step.
        if (item.getItemId() == android.R.id.home) goSuccess();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same; the mode screen that opened this one has already finished itself.
        goSuccess();
    }

    public void onLocationClick(View v) {
        Intent intent = new Intent(this, GetLocationMapActivity.class);
        // Passes the current point, null on the first visit, so the map can start from it.
        intent.putExtra("coordenate", coordenate);
        someActivityResultLauncher.launch(intent);
    }

    public void onSkipClick(View v) {
        goSuccess();
    }

    public void onSaveClick(View v) {
        // Without a point, Save opens the map rather than sending anything.
        if (coordenate == null) { onLocationClick(v); return; }
        Functions.showLoading(this);
        int idmodelo = getIntent().getIntExtra("idmodelo", 0);
        String idabonadopersona = getIntent().getStringExtra("idabonadopersona");
        // Both conditions are needed: one of these models without idabonadopersona falls through
        // to the time zone path.
        if ((idmodelo == 11 || idmodelo == 18 || idmodelo == 38 || idmodelo == 44) && idabonadopersona != null) {
            controller.updateCoordenate(idabonadopersona, String.valueOf(coordenate.latitude), String.valueOf(coordenate.longitude));
        } else {
            // The MAC is upper-cased here and again in successUpdateTimeZone, so the request and
            // the listened path use the same key; the loading dialog stays up until a callback
            // hides it.
            controller.updateTimeZone(getIntent().getStringExtra("macabonado").toUpperCase(), 7, "America/Lima",
                    String.valueOf(coordenate.latitude), String.valueOf(coordenate.longitude), address == null ? "" : address, "");
        }
    }

    @Override
    public void successUpdateCoordenate() {
        Functions.hideLoading();
        goSuccess();
    }

    @Override
    public void failedUpdateCoordenate(String message) {
        // Reuses the time zone error display: hide the loading dialog and show an alert with the
        // message.
        failedUpdateTimeZone(message);
    }

    @Override
    public void successUpdateTimeZone(String timezone) {
        // Listens on the process node named by the id the controller returned, upper-cased, under
        // the device's MAC; onDataChange runs on every change until a final state arrives.
        reference = FirebaseDatabase.getInstance("https://realtime-db.example/").getReference().child("AlcomApp")
                .child(getIntent().getStringExtra("macabonado").toUpperCase()).child("procesos").child("sincrotimezone").child(timezone.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);
                // A missing node or state is not final, so the listener keeps waiting and the
                // timeout stays armed.
                if (proceso == null || proceso.getEstadopeticion() == null) return;
                // S ends in success and X in failure; any other state is treated as still in
                // progress and ignored.
                if (proceso.getEstadopeticion().equals("S")) {
                    // Teardown comes before goSuccess so the timeout cannot fire after the
                    // activity has finished.
                    removeRef();
                    Functions.hideLoading();
                    goSuccess();
                } else if (proceso.getEstadopeticion().equals("X")) {
                    removeRef();
                    failedUpdateTimeZone(Functions.getMessageNodoFirebase(DeviceAddLocationActivity.this, proceso.getCod(), proceso.getMessage()));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
        // Armed after the listener is attached; 15000 ms with neither S nor X runs timeout.
        handler.postDelayed(timeout, 15000);
    }

    @Override
    public void failedUpdateTimeZone(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Finishes this screen so it does not stay in the back stack behind the success screen.
     */
    private void goSuccess() {
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", getResources().getString(R.string.common_24));
        intent.putExtra("goView", 1000);
        startActivity(intent);
        finish();
    }

    private void removeRef() {
        handler.removeCallbacks(timeout);
        // The null checks let it run before any save, and twice in a row, without effect.
        if (reference != null && listener != null) reference.removeEventListener(listener);
        reference = null;
        listener = null;
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.device_add_location_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
