/*
 * Finds a device in boot mode on the local network and opens its firmware details. On start the IP
 * field is filled with the phone's own address, and UserAdminController loads the admin record for
 * the device. A failed load shows an alert and closes the screen. A scan can start from the main
 * button or from the segment dialog. Each path checks the "ACTUALIZAR FIRMWARE" action and a
 * non-empty IP, then compares the device's build with its stable build. Only a build older than
 * the stable one scans right away; otherwise a confirmation dialog asks first. ScannerTeamsInBoot
 * scans from the typed IP, and the entry whose MAC matches the device opens
 * DeviceFirmwareInfoActivity.
 */
package seldetro.com.ihagroy.activities.devices.upgrade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.google.android.material.textfield.TextInputLayout;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.ScannerTeamsInBoot;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.entities.DeviceModeBoot;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.UserAdmin;
import seldetro.com.ihagroy.views.common.UserAdminView;

import java.util.List;

public class DeviceFirmwareRedActivity extends AppCompatActivity implements UserAdminView {

    // WIDGETS
    private TextView tvIp;
    private EditText etIp;

    // VAR
    private int idusuariosistema;

    // TEAM
    private ItemTeam device = null;

    // CLASS
    private SharedPreferences sharedPreferences;
    private UserAdminController userAdminController;
    /**
     * Kept so hideDialogModal can dismiss the segment dialog; null whenever no dialog is open.
     */
    private AlertDialog dialogModal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_firmware_red);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // GET USER ADMIN
    @Override
    public void successGetUserAdmin(UserAdmin item) {
        // Only the loading indicator opened in getUserAdmin is cleared here; nothing from the
        // record is kept by this screen.
        Functions.hideLoading();
    }

    @Override
    public void failedGetUserAdmin(String error) {
        Functions.hideLoading();
        String title = getResources().getString(R.string.common_7);
        Functions.showAlert(title, error, this);
        // Without an admin record the screen closes instead of allowing a scan.
        finish();
    }

    // INIT
    private void init() {
        setToolbar();

        // INIT CLASS
        userAdminController = new UserAdminController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);

        // INIT WIDGETS
        etIp = findViewById(R.id.etIp);
        tvIp = findViewById(R.id.tvIp);

        // INIT VAR
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);
        device = (ItemTeam) getIntent().getExtras().getSerializable("device");

        // Prefilled with the address Functions.getIPAddress returns; the scanner later starts from
        // whatever text the field holds.
        etIp.setText(Functions.getIPAddress(true));

        setOnClickListener();

        getUserAdmin();
    }

    // START SEARCH
    public void onStartClick(View view) {
        // Each start path checks this action first and stops silently when getAction returns
        // false.
        boolean actionAllowed = userAdminController.getAction("ACTUALIZAR FIRMWARE");
        if (!actionAllowed) return;

        boolean allowed = validateEditText();
        if (!allowed) return;

        // Builds equal to or newer than stable, or missing builds, do not block the scan; they go
        // through the confirmation dialog instead.
        if (validateFirmwareTeam(device.getCompilacion(), device.getCompilacionestable())) {
            search();
        } else {
            showAlert();
        }
    }

    // SET ON CLICK LISTENER
    private void setOnClickListener() {
        final TextView tvSegmented = findViewById(R.id.tvSegmented);
        tvSegmented.setOnClickListener(view -> showSegmentedModal());
    }

    // GET USER ADMIN
    private void getUserAdmin () {
        Functions.showLoading(this);
        // The loading indicator stays up until one of the two admin callbacks hides it.
        userAdminController.getUserAdmin(device.getIdabonado(), device.getIdmodelo(), idusuariosistema);
    }

    // MODAL --> SHOW SEGMENTED
    private void showSegmentedModal() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_set_ip, null);

        TextInputLayout tlIpPrivate = dialogLayout.findViewById(R.id.tlIpPrivate);
        EditText etIpPrivate = dialogLayout.findViewById(R.id.etIpPrivate);

        // The dialog field starts from the main IP; the segment typed there is the one scanned.
        etIpPrivate.setText(etIp.getText());

        TextView tvCancel = dialogLayout.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view -> hideDialogModal());

        TextView tvSearch = dialogLayout.findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(view -> {
            boolean actionAllowed = userAdminController.getAction("ACTUALIZAR FIRMWARE");
            if (!actionAllowed) return;

            // The old error is cleared before the field is checked again, so a fixed value no
            // longer shows it.
            tlIpPrivate.setError(null);

            if (etIpPrivate.getText().toString().isEmpty()) {
                tlIpPrivate.setError(getResources().getString(R.string.edit_text_14));
                etIpPrivate.requestFocus();
                return;
            }

            // Copied back to the main field because search reads the address only from etIp.
            etIp.setText(etIpPrivate.getText());
            hideDialogModal();
            // Same build check as onStartClick. Here the dialog's own empty check stands in for
            // validateEditText.
            if (validateFirmwareTeam(device.getCompilacion(), device.getCompilacionestable())) {
                search();
            } else {
                showAlert();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogLayout);
        // show() both creates and shows the dialog; its window must exist before its background
        // can be replaced below.
        dialogModal = builder.show();

        View decorView = getWindow().getDecorView();
        double width = decorView.getWidth();
        // The cast happens before the division: for a 1080 px wide screen, 1080 - 939.6 = 140.4,
        // truncated to 140, then halved to 70 px on each side, leaving the dialog about 87% wide.
        int margin = (int) (width - 0.87 * width) / 2;
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, margin, 0, margin, 0);
        // A transparent background inset by the margin narrows the dialog without drawing any
        // frame around it.
        dialogModal.getWindow().setBackgroundDrawable(insetDrawable);
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            // Reset to null so a second call does nothing and a later dialog can take the field.
            dialogModal = null;
        }
    }

    // ALERT DIALOG
    private void showAlert () {
        // Confirmation shown when the build check fails; the positive button scans anyway, and the
        // negative one only closes the dialog.
        new iOSDialogBuilder(this)
                .setTitle("Firmware v." + device.getCompilacion())
                .setSubtitle(getResources().getString(R.string.team_mode_boot_12))
                .setBoldPositiveLabel(true)
                .setPositiveListener(getResources().getString(R.string.common_23), new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {
                        dialog.dismiss();
                        search();
                    }
                })
                .setNegativeListener(getResources().getString(R.string.common_11), new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    // SEARCH
    private void search() {
        Functions.showLoading(this);
        // The scanner receives the address text exactly as typed in etIp.
        ScannerTeamsInBoot scannerTeams = new ScannerTeamsInBoot(etIp.getText().toString(), this);
        scannerTeams.setOnCompleteListener((data, error) -> {
            Functions.hideLoading();
            // The alerts and navigation below are posted with runOnUiThread, so they touch views
            // on the main thread whichever thread calls the listener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An error is checked before data is used. An error, an empty result and a
                    // missing MAC match all show the same not-found alert.
                    if (error != null) {
                        Log.i("SCANNER-SOCKET", error);
                        String title = getResources().getString(R.string.common_9);
                        String msg = getResources().getString(R.string.team_mode_boot_11);
                        Functions.showAlert(title, msg, DeviceFirmwareRedActivity.this);
                    } else if (data.size() > 0) {
                        selectTeam(data);
                        Log.i("SCANNER-SOCKET", "Se econtraron " + String.valueOf(data.size()) + " equipo(s).");
                    } else {
                        String title = getResources().getString(R.string.common_9);
                        String msg = getResources().getString(R.string.team_mode_boot_11);
                        Functions.showAlert(title, msg, DeviceFirmwareRedActivity.this);
                    }
                    Log.e("SCANNER-SOCKET", "--> termino escaneo de la red.");
                }
            });
        });
        scannerTeams.setDelay(10);

        // Started only after the listener is set, so the completion result has somewhere to go.
        scannerTeams.start();
        Log.e("SCANNER-SOCKET", "<-- inicar escaneo de la red.");
    }

    // SELECT TEAM
    private void selectTeam (List<DeviceModeBoot> teams) {
        DeviceModeBoot deviceModeBoot = null;
        for (DeviceModeBoot item : teams) {
            // Both MACs are uppercased, so "aa:bb:.." matches "AA:BB:..". The first matching entry
            // wins and the loop stops.
            if (item.getMacabonado().toUpperCase().equals(device.getMacabonado().toUpperCase())) {
                deviceModeBoot = item;
                break;
            }
        }

        if (deviceModeBoot != null) {
            goDeviceFirmwareInfo(deviceModeBoot);
        } else {
            String title = getResources().getString(R.string.common_9);
            String msg = getResources().getString(R.string.team_mode_boot_11);
            Functions.showAlert(title, msg, this);
        }
    }

    // MISC
    private boolean validateFirmwareTeam (String compilacion, String compilacionestabletxt) {
        // Returns true only when the stable build is greater than the current build. For example,
        // current "1.5" with stable "2.0" gives 0.5 and returns true. "2.0" with "2.0" gives 0 and
        // returns false, and a current of "0" returns false. Both strings must parse as decimals,
        // or Double.parseDouble throws.
        if ("".equals(compilacionestabletxt)) {
            Log.e("FIRMWARE", "no soporta actualizacion");
            return false;
        } else if (!"".equals(compilacion)) {
            Log.e("FIRMWARE", "si actualiza");
            double compilacionDouble = Double.parseDouble(compilacion);
            if (compilacionDouble > 0) {
                double compilacionestable = Double.parseDouble(compilacionestabletxt);
                double resta = compilacionestable - compilacionDouble;
                // A negative difference, where the device is newer than stable, falls through to
                // the final false.
                if (resta == 0) {
                    return false;
                } else if (resta > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean validateEditText() {
        // A previous error is cleared before the check, so a corrected field no longer shows it.
        Functions.clearErrorEditText(etIp, tvIp, this);
        if (etIp.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etIp, tvIp, getResources().getString(R.string.edit_text_14), this);
            etIp.requestFocus();
            return false;
        }
        return true;
    }

    // GO DEVICE FIRMWARE INFO
    private void goDeviceFirmwareInfo(DeviceModeBoot deviceModeBoot) {
        Intent intent = new Intent(this, DeviceFirmwareInfoActivity.class);
        intent.putExtra("teamBoot", deviceModeBoot);
        intent.putExtra("device", device);
        // This screen is not finished, so back from the info screen returns here to scan again.
        startActivity(intent);
    }

    // SET TOOLBAR
    private void setToolbar() {
        // The header's own tvTitle shows the title, which is why the action bar's title is turned
        // off below.
        final View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.team_mode_boot_1);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);

            Drawable homeIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable newHomeIcon = DrawableCompat.wrap(homeIcon);
            ab.setHomeAsUpIndicator(newHomeIcon);
        }
    }
}
