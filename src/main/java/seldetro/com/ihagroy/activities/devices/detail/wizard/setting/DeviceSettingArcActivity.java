/*
 * Shows and edits one device's tiempocaidatierra and tiempoarcotierra values, taken from the
 * ItemTeam passed in the launching intent. Tapping a row runs three checks: the device state must
 * be 1, the user must hold the matching action, and coordinates must be valid. Then a dialog
 * opens, and its save button sends the value and the current coordinates through
 * DeviceSettingArcController. The controller answers through the DeviceSettingArcView callbacks,
 * which write the value into the local device, refresh the labels and close the dialog. A local
 * broadcast keeps the device state current, and leaving the screen hands both values back to the
 * caller.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.wizard.setting.DeviceSettingArcController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.utilities.inputfilters.InputFilterMinMax;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingArcView;

import java.util.List;

public class DeviceSettingArcActivity extends AppCompatActivity implements DeviceSettingArcView {

    private LinearLayout llTime, llArc, llLine;
    private TextView tvTime, tvArc;

    private UserAdminController userAdminController;
    private DeviceSettingArcController controller;

    private int idusuariosistema;
    private int idpersona;

    /**
     * The single working copy of the device: click checks and labels read it, success callbacks
     * and the broadcast receiver change it, and onBackPressed returns its values.
     */
    private ItemTeam device;
    /**
     * Holds the dialog currently shown, if any; each show call replaces it and hideDialogModal
     * clears it.
     */
    private AlertDialog dialogModal;

    /**
     * Used as the result code itself, so the caller has to check for 20 rather than RESULT_OK.
     */
    private int request_setting_arc = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_arc);
        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init; without it the receiver would keep pointing at this
        // finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Because success callbacks write into device, the caller gets the last saved values, or
        // the intent's values if nothing was saved.
        intent.putExtra("time", device.getTiempocaidatierra());
        intent.putExtra("arc", device.getTiempoarcotierra());
        setResult(request_setting_arc, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing the toolbar arrow through onBackPressed makes both ways out deliver the same
        // result intent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    //region EVENTS
    //************************************************ EVENTOS ************************************************
    @Override
    public void successUpdateTime(int time) {
        // Store the confirmed value first so that setData shows it and a later back press returns
        // it.
        device.setTiempocaidatierra(time);
        setData();
        hideDialogModal();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
    }

    @Override
    public void failedUpdateTime(String message) {
        // The dialog is left open with the entered value, so the user can correct it and save
        // again.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successUpdateArc(int arc) {
        device.setTiempoarcotierra(arc);
        setData();
        hideDialogModal();
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);
    }

    @Override
    public void failedUpdateArc(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }
    //endregion

    //region METHODS
    //************************************************ METODOS ************************************************
    private void init() {
        setToolbar();

        userAdminController = new UserAdminController(null, this);
        controller = new DeviceSettingArcController(this, this);

        llTime = findViewById(R.id.llTime);
        llArc = findViewById(R.id.llArc);
        llLine = findViewById(R.id.llLine);
        tvTime = findViewById(R.id.tvTime);
        tvArc = findViewById(R.id.tvArc);

        idusuariosistema = Functions.getIdusuariosistema(this);
        idpersona = Functions.getIdpersona(this);

        // The launching intent must carry this extra; later code dereferences device without a
        // null check.
        device = (ItemTeam) getIntent().getSerializableExtra("device");

        // These must be filled from the extras before any getAction call in the click handlers,
        // which consult them.
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");

        Functions.getCoordenate(this);
        localBroadcast();
        // Runs after device is loaded and before the click handlers are attached, so the labels
        // are filled before any edit is possible.
        setData();
        setOnClickListener();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    private void setOnClickListener() {
        //REGION TIME
        llTime.setOnClickListener(view -> {
            // Only state 1 lets an edit start; the state can change while the screen is open
            // through the getStateTeam receiver.
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
                return;
            }

            // When the user lacks the action, the handler stops without opening the dialog.
            if (!userAdminController.getAction("TIEMPO CAIDA TIERRA"))
                return;

            if (!Functions.validateCoordenate(this))
                return;

            showTimeModal();
        });
        //END REGION

        //REGION ARC
        llArc.setOnClickListener(view -> {
            if (device.getEstadoequipo() != 1) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
                return;
            }

            if (!userAdminController.getAction("TIEMPO ARCO TIERRA"))
                return;

            if (!Functions.validateCoordenate(this))
                return;

            showArcModal();
        });
        //END REGION
    }

    private void setData() {
        // Values of zero or below display as 0, e.g. -1 becomes "0" followed by the unit string.
        int time = device.getTiempocaidatierra() <= 0 ? 0 : device.getTiempocaidatierra();
        tvTime.setText(time + " " + getResources().getString(R.string.w_device_setting_arc_5));

        // Only negative values are replaced, so 0 and positive values show unchanged, e.g. -5
        // shows 0 and 7 shows 7.
        int arc = device.getTiempoarcotierra() >= 0 ? device.getTiempoarcotierra() : 0;
        tvArc.setText(arc + " " + getResources().getString(R.string.w_device_setting_arc_6));
    }

    private void showTimeModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_fence_time, null);
        EditText etTime = view.findViewById(R.id.etTime);
        TextView tvLabel = view.findViewById(R.id.tvTime);

        etTime.setHint("0");
        etTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The input is given the bounds 0 and 3; the save handler below checks the upper bound
        // again before sending.
        etTime.setFilters(new InputFilter[]{new InputFilterMinMax("0", "3")});

        // Prefills with the stored value, using 0 when it is zero or negative, so the field never
        // starts blank.
        if (device.getTiempocaidatierra() <= 0) {
            etTime.setText("0");
        } else {
            etTime.setText(String.valueOf(device.getTiempocaidatierra()));
        }

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            // Clears any earlier error first so a message from a previous attempt does not remain
            // after a valid entry.
            Functions.clearErrorEditText(etTime, tvLabel, this);
            if (etTime.getText().toString().isEmpty()) {
                Functions.setErrorEditText(etTime, tvLabel, getResources().getString(R.string.common_1), this);
                return;
            }

            // Safe to parse here only because the empty case returned above and the field takes
            // digits only.
            int time = Integer.parseInt(etTime.getText().toString());
            // Accepts 0 to 3; for example 5 gets the error message and no request is sent.
            if (time < 4) {
                Functions.showLoading(this);
                // The loading indicator stays up until successUpdateTime or failedUpdateTime hides
                // it; coordinates are passed as strings, index 0 then index 1.
                controller.updateTime(device.getIdabonado(), idpersona, idusuariosistema, Functions.getNameUser(this), time, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
            } else {
                Functions.setErrorEditText(etTime, tvLabel, getResources().getString(R.string.device_setting_data_17), this);
            }
        });

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        int displayWidth = getWindow().getDecorView().getWidth();
        double porcentaje = (displayWidth * 0.87);
        // The cast applies before the division, e.g. a 1080 px decor width gives 939.6, then 140
        // after the cast, then a 70 px margin on each side.
        int margin = (int) (displayWidth - porcentaje) / 2;
        // The transparent inset background makes the dialog take about 87% of the window width,
        // centred.
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));
    }

    private void showArcModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_fence_arc, null);
        EditText etArc = view.findViewById(R.id.etArc);
        TextView tvLabel = view.findViewById(R.id.tvArc);

        etArc.setHint("0");
        etArc.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Same pattern as the time dialog but with bounds 0 and 20.
        etArc.setFilters(new InputFilter[]{new InputFilterMinMax("0", "20")});

        // Only negative stored values prefill as 0, matching the label rule in setData.
        if (device.getTiempoarcotierra() < 0) {
            etArc.setText("0");
        } else {
            etArc.setText(String.valueOf(device.getTiempoarcotierra()));
        }

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            Functions.clearErrorEditText(etArc, tvLabel, this);
            if (etArc.getText().toString().isEmpty()) {
                Functions.setErrorEditText(etArc, tvLabel, getResources().getString(R.string.common_1), this);
                return;
            }

            int arc = Integer.parseInt(etArc.getText().toString());
            // Accepts up to 20; for example 21 shows the error and sends nothing.
            if (arc < 21) {
                Functions.showLoading(this);
                controller.updateArc(device.getIdabonado(), idpersona, idusuariosistema, Functions.getNameUser(this), arc, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
            } else {
                Functions.setErrorEditText(etArc, tvLabel, getResources().getString(R.string.device_setting_data_17), this);
            }
        });

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        int displayWidth = getWindow().getDecorView().getWidth();
        double porcentaje = (displayWidth * 0.87);
        int margin = (int) (displayWidth - porcentaje) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));
    }

    /**
     * Null check and reset let this run safely both from the cancel button and from a later
     * success callback.
     */
    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void setToolbar() {
        View headerToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = headerToolbar.findViewById(R.id.tbHeader);
        TextView tvTitle = headerToolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_device_setting_arc_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Wraps the back-arrow drawable before it is set as the home indicator.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }
    //endregion

    //region KEYS
    //************************************************ LLAVES ************************************************
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is expected to carry an ItemTeam under "device"; only its state is
            // copied, and only when its macabonado matches this device's.
            ItemTeam data = (ItemTeam) intent.getSerializableExtra("device");
            if (data.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(data.getEstadoequipo());
            }
        }
    };
    //endregion
}
