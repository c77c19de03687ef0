package seldetro.com.ihagroy.activities.settingfast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.ScannerSocketTCP;
import seldetro.com.ihagroy.entities.ItemLocalTeam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingFastSearchActivity extends AppCompatActivity {

    // dialogs
    private AlertDialog dialogModal = null;
    // references
    private RelativeLayout rlSettingFastSearch;
    private EditText etIp;
    private TextView tvIp;
    private TextView tvSegmented;

    // variables
    private SharedPreferences sharedPreferences; // reference to the variables stored locally

    /**
     * <p> Description : Metodo principal de la clase </p>
     *
     * @param savedInstanceState : {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fast_search);
        init();
    }

    /**
     * <p> Description : Metodo sobreescrito del toolbar </p>
     *
     * @param item : {@link MenuItem}
     * @return {@link Boolean}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            // listener to the voice help
            case R.id.voice_action:
                Functions.showVoiceModal(this, rlSettingFastSearch, getResources().getString(R.string.bocina_6));
                break;
        }
        // The voice-help case falls through to the superclass result after showing its modal,
        // while home returns true after finishing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * <p> Description : Metodo sobreescrito que muestra las opciones del toolbar </p>
     *
     * @param menu : {@link Menu}
     * @return {@link Boolean}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.voice_menu, menu);
        return true;
    }

    /**
     * <p> Description : Metodo privado mediante el cual se inicializan los componentes </p>
     */
    private void init() {
        setToolbar();
        rlSettingFastSearch = findViewById(R.id.rlSettingFastSearch);
        etIp = findViewById(R.id.etIp);
        tvIp = findViewById(R.id.tvIp);
        // The IP field is prefilled with the device's own address, with true passed to
        // Functions.getIPAddress. The user can replace it through the segment dialog.
        etIp.setText(Functions.getIPAddress(true));
        setOnClickListener();
    }

    /**
     * <p> Description : Metodo onclick mediante el cual se realiza la busqueda de los equipos dentro del segmento de red </p>
     *
     * @param view : {@link View}
     */
    public void onSearchClick(View view) {
        // An empty IP field stops the scan. Any other text is passed to the scanner without format
        // checks.
        if (!validateEditText())
            return;
        search();
    }

    /**
     * <p> Description : Metodo para asignar los onclick </p>
     */
    private void setOnClickListener() {
        //-> onclick que se encarga mostrar la modal para configurar el segmento de red
        findViewById(R.id.tvSegmented).setOnClickListener(view -> showSegmentedModal());
    }

    /**
     * <p> Description : Metodo el cual se encarga de escanear la red para obtener los equipos disponibles para la configuracion </p>
     */
    private void search() {
        Functions.showLoading(this);
        final ScannerSocketTCP socket = new ScannerSocketTCP(etIp.getText().toString());
        // The scanner calls back on its own thread, so the alert and the navigation are posted to
        // the UI thread. hideLoading is called before that hop.
        socket.setOnCompleteListener((result, error) -> {
            Functions.hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        Log.i("SCANNER-SOCKET", error);
                        Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), SettingFastSearchActivity.this);
                    } else {
                        validateWizard(result);
                    }
                    Log.e("SCANNER-SOCKET", "--> termino escaneo de la red.");
                }
            });
        });
        // The scan delay of 10 is handed to ScannerSocketTCP unchanged, and its unit is defined
        // there.
        socket.setDelay(10);
        // The listener is attached before start() so that a scan that finishes quickly cannot
        // complete before anyone is listening.
        socket.start();
        Log.e("SCANNER-SOCKET", "<-- inicar escaneo de la red.");
    }

    /**
     * <p> Description : Metodo el cual se encarga de validar los equipos Wizard para permitir hacer la accion de configurar </p>
     *
     * @param result : {@link List} con los de datos de los wizard obtenidos.
     */
    private void validateWizard(List<ItemLocalTeam> result) {
        List<ItemLocalTeam> listWizard = new ArrayList<>();
        if (result.size() > 0) {
            for (ItemLocalTeam item : result) {
                // Devices whose version equals HY_WIF1.001 (compared ignoring case) are left out
                // of the wizard count. This throws if any item has a null version.
                if (!"HY_WIF1.001".toUpperCase().equals(item.getVersion().toUpperCase())) {
                    listWizard.add(item);
                }
            }
            // Only listWizard decides whether to navigate, but the full result list is what gets
            // passed on. Excluded devices still reach the next screen when at least one wizard is
            // found.
            if (listWizard.size() > 0) {
                // The logged count is result.size(), not the number of wizards.
                Log.i("SCANNER-SOCKET", "Se econtraron " + String.valueOf(result.size()) + " equipo(s).");
                goSettingFastDevices(result);
            } else {
                Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), SettingFastSearchActivity.this);
            }
        } else {
            Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.search_team_cloud_10), SettingFastSearchActivity.this);
        }
    }

    /**
     * <p> Description : Modal encargada de la configuracion del segmento de red </p>
     */
    private void showSegmentedModal() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_ip, null);
        // references
        final TextInputLayout tlIpPrivate = dialogView.findViewById(R.id.tlIpPrivate);
        final EditText etIpPrivate = dialogView.findViewById(R.id.etIpPrivate);

        // values
        etIpPrivate.setText(etIp.getText());

        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> hideDialogModal());

        TextView tvSearch = dialogView.findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(v -> {
            tlIpPrivate.setError(null);
            // Only emptiness is checked here. A non-empty value overwrites etIp and starts a new
            // scan straight away, without going through validateEditText.
            if (etIpPrivate.getText().toString().isEmpty()) {
                tlIpPrivate.setError(getResources().getString(R.string.edit_text_14));
                etIpPrivate.requestFocus();
                return;
            }
            etIp.setText(etIpPrivate.getText().toString());
            // The dialog is dismissed before the scan starts, so the loading indicator is not
            // covered by it.
            hideDialogModal();
            search();
        });

        dialogModal = new AlertDialog.Builder(SettingFastSearchActivity.this)
                .setView(dialogView)
                .show();

        // The window width is read after show() and stored as a double, so the 0.87 factor keeps
        // its fraction until the result is cast to int.
        double values = getWindow().getDecorView().getWidth();
        // The dialog inset keeps 87% of the window width for the dialog and splits the rest
        // equally between the two sides. For example, a 1080 px window gives (1080 - 939.6) / 2,
        // which is an inset of 70 px on each side.
        int widthDialog = (int) (values - 0.87 * values) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), widthDialog, 0, widthDialog, 0));
    }

    /**
     * <p> Description : Metodo para esconder la modal vigente </p>
     */
    private void hideDialogModal() {
        // Nulling the field makes repeated calls harmless and lets a later showSegmentedModal
        // store a new dialog.
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    //*******************************************************//
    //              Aqui se validan los Texbox               //
    //*******************************************************//

    /**
     * <p> Description : Metodo para validar la ip ingresada </p>
     */
    private boolean validateEditText() {
        Functions.clearErrorEditText(etIp, tvIp, this);
        if (etIp.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etIp, tvIp, getResources().getString(R.string.edit_text_14), this);
            etIp.requestFocus();
            return false;
        }
        return true;
    }

    //*******************************************************//
    //                      Navigations                      //
    //*******************************************************//

    /**
     * <p> Description : Metodo para ir al activity {@link SettingFastDevicesActivity} </p>
     *
     * @param teams : {@link List} con los equipos encontrados en la red
     */
    private void goSettingFastDevices(List<ItemLocalTeam> teams) {
        Intent intent = new Intent(this, SettingFastDevicesActivity.class);
        // The list is cast to Serializable for the extra, which only works because the list the
        // scanner supplies is serializable.
        intent.putExtra("teamsAvailable", (Serializable) teams);
        startActivity(intent);
    }

    //*******************************************************//
    //                       Components                      //
    //*******************************************************//

    /**
     * <p> Description : Metodo para setear el toolbar </p>
     */
    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.search_team_cloud_1);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The ic_left drawable is wrapped with DrawableCompat so it can be tinted and then
            // used as the Up indicator.
            Drawable upArrow = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

}
