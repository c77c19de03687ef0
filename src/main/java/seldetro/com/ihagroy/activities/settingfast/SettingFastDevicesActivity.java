/*
 * Lists local devices handed over by the previous screen, or found by a TCP scan of the subnet
 * from the refresh action, asks for the password of the tapped device and checks it over a TCP
 * socket. A tap stores the row position in index. Wi-Fi devices (version HY_WIF1.001) open the
 * password dialog at once. Other devices first ask SettingFastDevicesController for their version
 * and open the dialog from successGetVersion. Accepting the dialog saves the password on the item
 * and sends a LOGIN or CREDENTIALS request, chosen by wifi. A successful non-Wi-Fi login opens
 * SettingFastTypeActivity with that item.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SettingFastDevicesAdapter;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.HelperSocketTCP;
import seldetro.com.ihagroy.common.ScannerSocketTCP;
import seldetro.com.ihagroy.controllers.settingfast.SettingFastDevicesController;
import seldetro.com.ihagroy.entities.ItemLocalTeam;
import seldetro.com.ihagroy.views.settingfast.SettingFastDevicesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression is there because the menu handler switches on R.id values, which are not
 * compile-time constants in library modules.
 */
@SuppressLint("NonConstantResourceId")
public class SettingFastDevicesActivity extends AppCompatActivity implements SettingFastDevicesView {

    /**
     * Position of the tapped device in itemLocalDevices; the version callback, the password
     * dialog, validatePassword and goSettingFastType all read the item at this index, so it must
     * be set before any of them runs.
     */
    private int index;
    /**
     * Set on every row tap; true sends the CREDENTIALS wizard request and fills the returned
     * wizard object, false sends LOGIN and navigates on success.
     */
    private boolean wifi = false;
    /**
     * The password dialog currently shown; hideDialogModal sets it back to null, but the Cancel
     * button only dismisses it.
     */
    private AlertDialog dialogModal;
    private FrameLayout flDevices;
    private FrameLayout flDevicesEmpty;
    /**
     * Backing list for the rows; it is replaced by the intent extra in init and by the scan result
     * in validateWizard, so adapter positions map to it only while both hold the same entries.
     */
    private List<ItemLocalTeam> itemLocalDevices;
    private RecyclerView rvDevices;
    private SettingFastDevicesAdapter adapter;
    private SettingFastDevicesController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_fast_devices);

        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The refresh case falls through to the superclass result, while home finishes the screen
        // and consumes the event.
        switch (item.getItemId()) {
            case R.id.refresh_action:
                search();
                break;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public void successGetVersion() {

        Functions.hideLoading();
        // Uses the index stored when the row was tapped, so the dialog is for the device whose
        // version was just requested.
        showPasswordModal(itemLocalDevices.get(index));

    }

    @Override
    public void failedGetVersion(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, SettingFastDevicesActivity.this);
    }

    private void init() {

        setToolbar();

        controller = new SettingFastDevicesController(this, this);
        itemLocalDevices = new ArrayList<>();

        flDevices = findViewById(R.id.flDevices);
        flDevicesEmpty = findViewById(R.id.flDevicesEmpty);
        rvDevices = findViewById(R.id.rvDevices);

        // Overwrites the empty list created just above; the extra must hold a non-null list,
        // because getDevices calls size() on it right away.
        itemLocalDevices = (List<ItemLocalTeam>) getIntent().getSerializableExtra("teamsAvailable");

        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingFastDevicesAdapter();
        rvDevices.setAdapter(adapter);

        getDevices();

        setOnItemClickListener();

    }

    private void setOnItemClickListener() {

        adapter.setOnItemClickListener(new SettingFastDevicesAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                if (v.getId() == R.id.llContext) {

                    // Stored before the version request is sent, because successGetVersion reads
                    // it when the reply arrives.
                    index = position;

                    // The version is upper-cased first, so a device reporting hy_wif1.001 also
                    // takes the Wi-Fi path.
                    if (itemLocalDevices.get(position).getVersion().toUpperCase().equals("HY_WIF1.001")) {
                        wifi = true;
                        showPasswordModal(itemLocalDevices.get(position));
                    } else {
                        wifi = false;
                        Functions.showLoading(SettingFastDevicesActivity.this);
                        controller.getVersionDevice(itemLocalDevices.get(position).getMacAbonado());
                    }

                }

            }
        });

    }

    /**
     * Shows the list or the empty placeholder depending on whether itemLocalDevices has entries,
     * then appends those entries to the adapter. It does not clear the adapter first; search
     * clears it before a rescan.
     */
    private void getDevices() {

        if (itemLocalDevices.size() > 0) {
            flDevices.setVisibility(View.VISIBLE);
            flDevicesEmpty.setVisibility(View.GONE);
        } else {
            flDevices.setVisibility(View.GONE);
            flDevicesEmpty.setVisibility(View.VISIBLE);
        }

        adapter.devices.addAll(itemLocalDevices);
        adapter.notifyDataSetChanged();

    }

    private void search() {

        // Verificamos que el dispositivo tenga una direccion IP antes de iniciar el escaneo.
        String subnetAddress = Functions.getIPAddress(true);
        // With no IP address there is no subnet to scan, so the user gets an alert and no loading
        // indicator or scan is started.
        if (subnetAddress.isEmpty()) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.search_team_cloud_19), this);
            return;
        }

        Functions.showLoading(this);
        // Both lists are emptied before the scan, so the screen no longer shows the old devices
        // while it waits for results.
        itemLocalDevices.clear();
        adapter.devices.clear();
        ScannerSocketTCP scannerSocket = new ScannerSocketTCP(subnetAddress);

        // The result is handled inside runOnUiThread because it touches views and shows dialogs.
        scannerSocket.setOnCompleteListener((data, error) -> {
            Functions.hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (error != null) {
                        Log.i("SCANNER-SOCKET", error);
                        Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), SettingFastDevicesActivity.this);
                    } else {
                        validateWizard(data);
                    }

                    Log.e("SCANNER-SOCKET", "--> termino escaneo de la red.");

                }
            });
        });
        scannerSocket.setDelay(10);
        scannerSocket.start();

        Log.e("SCANNER-SOCKET", "<-- inicar escaneo de la red.");

    }

    /**
     * Entries whose version matches HY_WIF1.001 are left out of devices, and devices is used only
     * to decide whether to accept the scan. For example, a scan returning one Wi-Fi unit and two
     * other units gives devices a size of 2, and the whole three-entry scan result then becomes
     * itemLocalDevices. A scan with only Wi-Fi units, or with none, shows the same not-found
     * alert.
     */
    private void validateWizard(List<ItemLocalTeam> itemLocalTeams) {

        List<ItemLocalTeam> devices;
        devices = new ArrayList<>();

        if (itemLocalTeams.size() > 0) {
            for (ItemLocalTeam item : itemLocalTeams) {
                if (!"HY_WIF1.001".toUpperCase().equals(item.getVersion().toUpperCase())) {
                    devices.add(item);
                }
            }
            if (devices.size() > 0) {
                Log.i("SCANNER-SOCKET", "Se econtraron " + String.valueOf(itemLocalTeams.size()) + " equipo(s).");
                itemLocalDevices = itemLocalTeams;
                getDevices();
            } else
                Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), this);
        } else
            Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), this);

    }

    private void showPasswordModal(ItemLocalTeam item) {

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_validar_password, null);
        TextView tvPassword = dialogLayout.findViewById(R.id.tvPassword);
        EditText etPassword = dialogLayout.findViewById(R.id.etPassword);

        TextView tvCancel = dialogLayout.findViewById(R.id.tvCancel);
        TextView tvAccept = dialogLayout.findViewById(R.id.tvAccept);

        tvCancel.setOnClickListener(v -> dialogModal.dismiss());

        tvAccept.setOnClickListener(v -> {

            // Clears any earlier error before the check, so a corrected entry no longer shows the
            // old message.
            Functions.clearErrorEditText(etPassword, tvPassword, this);

            if (etPassword.getText().toString().isEmpty()) {
                Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.edit_text_5), this);
                etPassword.requestFocus();
                return;
            }

            Functions.showLoading(this);
            // The trimmed password is stored on the selected item, because validatePassword and
            // the wizard setup read it from there rather than from the text field.
            itemLocalDevices.get(index).setPassword(etPassword.getText().toString().trim());
            validatePassword(etPassword, tvPassword);

        });

        dialogModal = new AlertDialog.Builder(this).setView(dialogLayout).show();

        // Sizes the dialog to 87% of the window width by insetting a transparent background. For
        // example, a width of 1080 gives 939.6, and the cast of the 140.4 difference gives 140, so
        // the margin is 70 px on each side. The width is read after show(), and a zero width gives
        // no margin.
        double display = getWindow().getDecorView().getWidth();
        double alertWidth = 0.87 * display;
        int margin = (int) (display - alertWidth) / 2;

        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0);
        dialogModal.getWindow().setBackgroundDrawable(inset);

    }

    private void validatePassword(EditText etPassword, TextView tvPassword) {

        HelperSocketTCP socket = new HelperSocketTCP();
        // Both calls use HelperSocketTCP's 3500 ms timeout, port PORT_PANEL (30000 by default) and
        // the device's stored IP address and password.
        if (wifi)
            socket.startWizard(HelperSocketTCP.CREDENTIALS, itemLocalDevices.get(index).getIpAddress(), Constants.PORT_PANEL, itemLocalDevices.get(index).getPassword(), null, null);
        else
            socket.start(HelperSocketTCP.LOGIN, itemLocalDevices.get(index).getIpAddress(), Constants.PORT_PANEL, itemLocalDevices.get(index).getPassword());

        // Outcomes: a socket error shows an alert and leaves the dialog open. A success with no
        // error message either fills the wizard object (Wi-Fi) or closes the dialog and opens the
        // type screen. A success with an error message marks the password field as wrong. A
        // non-success reply shows a generic alert.
        socket.setOnCompleteListener((data, error, wizard) -> {
            Functions.hideLoading();
            if (error != null) {
                Log.i("HELPER-SOCKET-TCP", error);
                Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.list_team_cloud_6), this);
            } else {
                if (data.isSuccess()) {
                    if (data.getErrorMessage() == null) {
                        if (wifi) {
                            // On the Wi-Fi path the wizard object gets the device's IP address,
                            // password and MAC address, plus the fixed model "WIZARD". The dialog
                            // is then closed, and this screen does not navigate anywhere.
                            wizard.setIp(itemLocalDevices.get(index).getIpAddress());
                            wizard.setClave_equipo(itemLocalDevices.get(index).getPassword());
                            wizard.setMac(itemLocalDevices.get(index).getMacAbonado());
                            wizard.setModelo("WIZARD");
                            hideDialogModal();
                        } else {
                            hideDialogModal();
                            goSettingFastType();
                        }
                    } else {
                        Functions.setErrorEditText(etPassword, tvPassword, getResources().getString(R.string.list_team_cloud_7), this);
                    }
                } else {
                    Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.common_15), SettingFastDevicesActivity.this);
                }
            }
        });

    }

    /**
     * Setting the field to null after dismissing makes later calls do nothing.
     */
    private void hideDialogModal() {

        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }

    }

    /**
     * Passes the selected item to the next screen under the "teamSelected" key.
     */
    private void goSettingFastType() {

        Intent intent = new Intent(this, SettingFastTypeActivity.class);
        intent.putExtra("teamSelected", itemLocalDevices.get(index));
        startActivity(intent);

    }

    /**
     * Replaces the action bar title with the header's own TextView and shows the ic_left drawable
     * as the up indicator; onOptionsItemSelected handles the tap on it by finishing this screen.
     */
    private void setToolbar() {

        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView title = header.findViewById(R.id.tvTitle);
        title.setText(R.string.list_team_cloud_1);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable newDrawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(newDrawable);
        }

    }

}
