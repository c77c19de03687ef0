/*
 * Edits the name and icon of one output of a wizard device. It starts from the output's stored
 * name and icon, lets the user pick a new one in WizardDomoticsEditIconActivity, and saves both
 * through DomoticsController. After a successful save it shows SuccessMessageActivity. Its result
 * code, 3000, is what makes this screen return the updated output to its caller. One launcher
 * serves both child screens, and the result code tells them apart.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.domotics;

import android.content.Intent;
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

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

/**
 * Changes the kind of load of a wizard output ("domotics" of "device"): WizardDomoticsEditIconActivity
 * returns {icon, label} with result 20, and the label ("Foco", "Lampara", "Garaje", "Toma de
 * corriente") is saved as the output name with its icon. Returns result code 10 with the updated
 * "domotics" after the success screen.
 */
public class WizardDomoticsEditActivity extends AppCompatActivity implements DomoticsView {

    /**
     * Result code that hands the updated "domotics" back to the caller.
     */
    private int request_domotics_edit = 10;
    /**
     * Result code expected from the icon picker.
     */
    private int request_domotics_edit_icon = 20;
    private DomoticsController controller;
    private ItemTeam device;
    private Domotics domotics;
    private ImageView ivIcon;
    private TextView tvLabel;
    private String label;
    private int icon;

    /**
     * Shared by the icon picker and the success screen. Results with other codes, or an icon
     * result without data, are ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == request_domotics_edit_icon && result.getData() != null) {
                    // Falls back to 1 when the picker returns no icon.
                    icon = result.getData().getIntExtra("icon", 1);
                    label = result.getData().getStringExtra("label");
                    setData();
                } else if (result.getResultCode() == 3000) {
                    Intent intent = new Intent();
                    intent.putExtra("domotics", domotics);
                    setResult(request_domotics_edit, intent);
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_domotics_edit_load);
        setToolbar();
        controller = new DomoticsController(this, this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        domotics = (Domotics) getIntent().getSerializableExtra("domotics");
        ivIcon = findViewById(R.id.ivIcon);
        tvLabel = findViewById(R.id.tvLabel);
        // A null name is treated as "Foco", which `setData` shows through its default case.
        label = domotics.getNombre() == null ? "Foco" : domotics.getNombre();
        icon = domotics.getIcono();
        setData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onIconClick(View v) {
        someActivityResultLauncher.launch(new Intent(this, WizardDomoticsEditIconActivity.class));
    }

    public void onSaveClick(View v) {
        Functions.showLoading(this);
        // Sends the label and icon held in the fields. The `domotics` object is left unchanged
        // until the controller reports success.
        controller.editIcon(device.getIdabonado(), domotics.getIdabonadosalida(), label, icon);
    }

    @Override
    public void successEdit(String message) {
        Functions.hideLoading();
        // Copied onto the output only after success, so the object returned to the caller matches
        // what was saved.
        domotics.setNombre(label);
        domotics.setIcono(icon);
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("goView", 3000);
        // Opens the success screen through the same launcher; its 3000 result leads to the return
        // above.
        someActivityResultLauncher.launch(intent);
    }

    @Override
    public void failedEdit(String communicationError) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), communicationError, this);
    }

    private void setData() {
        // The image and text shown are chosen by the label alone, not by the `icon` field. Any
        // label other than the three cases, "Foco" included, gets the default image and text.
        switch (label) {
            case "Lampara":
                ivIcon.setImageResource(R.drawable.ic_lampara_green);
                tvLabel.setText(R.string.w_domotics_14);
                break;
            case "Garaje":
                ivIcon.setImageResource(R.drawable.ic_garaje_green);
                tvLabel.setText(R.string.w_domotics_15);
                break;
            case "Toma de corriente":
                ivIcon.setImageResource(R.drawable.ic_toma_green);
                tvLabel.setText(R.string.w_domotics_16);
                break;
            default:
                ivIcon.setImageResource(R.drawable.ic_domotica_green);
                tvLabel.setText(R.string.w_domotics_13);
                break;
        }
    }

    @Override
    public void successGetDomotics(List<Domotics> domoticsList) {

    }

    @Override
    public void successActionGarage(String message) {

    }

    @Override
    public void successAdd(String message) {

    }

    @Override
    public void successAction() {

    }

    @Override
    public void failedGetDomotics(String message) {

    }

    @Override
    public void failedActionGarage(String communicationError) {

    }

    @Override
    public void failedAdd(String communicationError) {

    }

    @Override
    public void failedAction(String communicationError) {

    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.w_domotics_edit_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
