/*
 * Lets the user rename a domotics output and choose one of four icons, then sends the change
 * through the controller and reacts to its callbacks. init reads the "domotics" and "device"
 * extras, fills the name field and highlights the stored icon. Each tile tap moves the highlight
 * and stores that tile's code (7 to 10) in selected. onSaveClick validates the name, shows a
 * loading indicator and calls editIcon. successEdit opens the success screen, and when that screen
 * returns result code 3000 this activity sets result 20 and closes.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.domotics;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.util.List;

public class SmartDomoticsEditActivity extends AppCompatActivity implements View.OnClickListener, DomoticsView {

    private ItemTeam device;
    private Domotics domotics;
    private DomoticsController controller;

    private EditText etName;
    private TextView tvName;
    private LinearLayout llWindows;
    private LinearLayout llDoor;
    private LinearLayout llFocus;
    private LinearLayout llOutlet;

    /**
     * Icon code sent with the edit. The initial 1 is always replaced in init by the stored icon,
     * so a code outside 7 to 10 is sent back unchanged unless the user taps a tile.
     */
    private int selected = 1;
    /**
     * Result code handed back to the calling screen after a confirmed edit.
     */
    private int request_domotics_edit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_domotics_edit);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case moves the highlight and then stores the code, for example tapping llDoor sets
        // selected to 8. The codes must match the switch in init so that reopening the screen
        // highlights the same tile.
        switch (view.getId()) {
            case R.id.llWindows:
                selected(llWindows);
                selected = 7;
                break;

            case R.id.llDoor:
                selected(llDoor);
                selected = 8;
                break;

            case R.id.llFocus:
                selected(llFocus);
                selected = 9;
                break;

            case R.id.llOutlet:
                selected(llOutlet);
                selected = 10;
                break;
        }
    }

    /**
     * Inicializa los datos
     */
    private void init() {
        setToolbar();

        controller = new DomoticsController(this, this);

        etName = (EditText) findViewById(R.id.etName);
        tvName = (TextView) findViewById(R.id.tvName);
        llWindows = (LinearLayout) findViewById(R.id.llWindows);
        llDoor = (LinearLayout) findViewById(R.id.llDoor);
        llFocus = (LinearLayout) findViewById(R.id.llFocus);
        llOutlet = (LinearLayout) findViewById(R.id.llOutlet);

        llWindows.setOnClickListener(this);
        llDoor.setOnClickListener(this);
        llFocus.setOnClickListener(this);
        llOutlet.setOnClickListener(this);

        // Both extras are required: domotics is dereferenced straight away, so a missing extra
        // throws when the name is read.
        domotics = (Domotics) getIntent().getSerializableExtra("domotics");
        device = (ItemTeam) getIntent().getSerializableExtra("device");

        etName.setText(domotics.getNombre());
        // The stored icon is copied first so that saving without tapping a tile keeps it. A code
        // other than 7 to 10 leaves every tile white.
        selected = domotics.getIcono();
        switch (domotics.getIcono()) {
            case 7:
                selected(llWindows);
                break;
            case 8:
                selected(llDoor);
                break;
            case 9:
                selected(llFocus);
                break;
            case 10:
                selected(llOutlet);
                break;
        }
    }

    public void onSaveClick(View view) {
        // Returns before any request when the name is invalid, leaving the error shown under the
        // field.
        if (!validateEditText()) {
            return;
        }

        save();
    }

    /**
     * Realiza la edición de nombre e icono
     */
    private void save() {
        // The loading indicator shown here is hidden only in successEdit or failedEdit, so the
        // controller must answer every editIcon call with one of them.
        Functions.showLoading(this);

        // Sends the subscriber id from device, the output id from domotics, the typed name and the
        // chosen icon code.
        controller.editIcon(device.getIdabonado(), domotics.getIdabonadosalida(), etName.getText().toString(), selected);
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // 3000 matches the "goView" extra set in goSuccess. Any other result code,
                    // such as a back press, keeps this screen open.
                    if (result.getResultCode() == 3000) {
                        setResult(request_domotics_edit, new Intent());
                        finish();
                    }
                }
            });

    /**
     * Selecciona el icono
     * @param linearLayout {@link LinearLayout}
     */
    private void selected(LinearLayout linearLayout) {
        // All four tiles are reset to white before the chosen one is grayed, so exactly one tile
        // is highlighted at a time.
        llWindows.setBackgroundResource(R.drawable.border_round_white_12x);
        llDoor.setBackgroundResource(R.drawable.border_round_white_12x);
        llFocus.setBackgroundResource(R.drawable.border_round_white_12x);
        llOutlet.setBackgroundResource(R.drawable.border_round_white_12x);
        linearLayout.setBackgroundResource(R.drawable.border_round_gray_12x);
    }

    /**
     * Valida el nombre
     * @return {@link Boolean}
     */
    private boolean validateEditText() {
        // Clears any earlier error first so a corrected name does not keep the old message.
        Functions.clearErrorEditText(etName, tvName, this);
        if (etName.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.edit_text_7), this);
            etName.requestFocus();
            return false;
        }
        // Allows 2 to 24 ASCII letters, digits or spaces. For example, "Sala 1" passes, while
        // "Sala-1", "A" and accented names fail.
        if (!etName.getText().toString().matches("^[a-zA-Z0-9 ]{2,24}$")) {
            Functions.setErrorEditText(etName, tvName, "Utilice 2-24 caracteres, sin caracteres especiales", this);
            etName.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Ir a la vista de resultados satisfactorio
     * @param message {@link String}
     */
    private void goSuccess(String message) {
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", message);
        // The value the launcher callback checks for when the success screen returns.
        intent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Define el toolbar
     */
    private void setToolbar() {
        View header = findViewById(R.id.flHeader);

        Toolbar toolbar = (Toolbar) header.findViewById(R.id.tbHeader);
        TextView tvTitle = ((TextView) header.findViewById(R.id.tvTitle));

        tvTitle.setText(R.string.domotics_edit_1);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The default title is hidden because tvTitle shows it. The up arrow sends
            // android.R.id.home, which onOptionsItemSelected handles by finishing.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable upArrow = DrawableCompat.wrap(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_left,
                            null));
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * This screen reacts only to successEdit and failedEdit, so the other DomoticsView callbacks
     * do nothing here.
     */
    @Override
    public void successAction() {

    }

    @Override
    public void failedAction(String message) {

    }

    @Override
    public void successActionGarage(String message) {

    }

    @Override
    public void failedActionGarage(String message) {

    }

    @Override
    public void successEdit(String message) {
        Functions.hideLoading();
        // Shows a fixed success text; the message passed in is not used.
        goSuccess(getResources().getString(R.string.common_35));
    }

    @Override
    public void failedEdit(String message) {
        Functions.hideLoading();
        // Shows the received message and stays on this screen, so the user can correct the input
        // and save again.
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successAdd(String message) {

    }

    @Override
    public void failedAdd(String message) {

    }

    @Override
    public void successGetDomotics(List<Domotics> domotics) {

    }

    @Override
    public void failedGetDomotics(String message) {

    }
}
