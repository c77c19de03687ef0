/*
 * Shows and edits two supervision flags of one device, zone and siren, taken from the ItemTeam
 * passed in the launching intent. A button press runs three checks: the device state must be 1,
 * coordinates must be valid and the matching action must be held. A confirmation dialog then
 * opens, and saving computes the new flag pair and sends it through
 * DeviceSettingSupervitionController. A controller success does not finish the change: it returns
 * a correlative, and the result is awaited on a Firebase Realtime Database node until that node
 * reports success or error. Both flags are held as one code from selectSupervition, which drives
 * the checkboxes and the next toggle. Leaving the screen returns both flags to the caller.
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
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.wizard.setting.DeviceSettingSupervitionController;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.detail.wizard.setting.DeviceSettingSupervitionView;

import java.util.List;

public class DeviceSettingSupervitionActivity extends AppCompatActivity implements DeviceSettingSupervitionView {

    private LinearLayout llSiren, llZone, llLine;
    private CheckBox cbSiren, cbZone;

    private UserAdminController userAdminController;

    private DeviceSettingSupervitionController controller;

    private int idusuariosistema;
    private int idpersona;

    /**
     * The working copy of the device; the success branch of the Firebase listener rewrites its two
     * supervision flags, and onBackPressed returns them.
     */
    private ItemTeam device;
    private AlertDialog dialogModal;

    private Handler handler = null;
    private Runnable runnable = null;
    //FIREBASE
    private DatabaseReference reference;
    private ValueEventListener listener;
    /**
     * Holds the last estadopeticion read from the node and is reset to empty when a new listener
     * starts.
     */
    private String state_petition = "";

    /**
     * Encoded state from selectSupervition: 1 is zone only, 2 is siren only, 0 is anything else.
     */
    private int supervition = 0;

    /**
     * Sent as the result code itself, so the caller must compare against 30 rather than RESULT_OK.
     */
    private int request_setting_supervise = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_supervition);
        init();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);
        // Detaches the Firebase listener as well, otherwise node updates would keep calling into
        // this finished activity.
        removeRef();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Reads the flags from device, which only the Firebase success branch updates, so an
        // unconfirmed request is not reported back.
        intent.putExtra("zone", device.isSupervisionzona());
        intent.putExtra("siren", device.isSupervisionsirena());
        setResult(request_setting_supervise, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    public void successUpdateSupervition(String correlative, boolean zone, boolean siren) {
        // Success here only means the request was accepted; the loading indicator stays up while
        // the Firebase node is watched for the outcome.
        listener(correlative, zone, siren);
    }

    @Override
    public void failedUpdateSupervition(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }
    //endregion

    //region METHODS
    //************************************************ METODOS ************************************************
    private void init() {
        setToolbar();

        userAdminController = new UserAdminController(null, this);
        controller = new DeviceSettingSupervitionController(this, this);
        llSiren = findViewById(R.id.llSiren);
        llZone = findViewById(R.id.llZone);
        cbSiren = findViewById(R.id.cbSiren);
        cbZone = findViewById(R.id.cbZone);
        llLine = findViewById(R.id.llLine);

        idusuariosistema = Functions.getIdusuariosistema(this);
        idpersona = Functions.getIdpersona(this);

        device = (ItemTeam) getIntent().getSerializableExtra("device");

        // Filled before any getAction call in validateSupervition, which depends on them.
        userAdminController.dataAdmin = (ActionUser) getIntent().getSerializableExtra("dataAdmin");
        userAdminController.arrayActions = (List) getIntent().getSerializableExtra("arrayActions");

        Functions.getCoordenate(this);
        localBroadcast();
        setData();
    }

    private void localBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }

    /**
     * Public with a single View argument, the form a layout onClick attribute calls; the siren
     * button maps to option 1 and the zone button to option 2.
     */
    public void onSupervitionClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btSiren:
                validateSupervition(1);
                break;

            case R.id.btZone:
                validateSupervition(2);
                break;
        }
    }

    private void setData() {
        // Folds the two device flags into one code before isChecked reads it.
        supervition = selectSupervition(device.isSupervisionzona(), device.isSupervisionsirena());

        isChecked();

        // With idmodo 0 the siren row and its divider are hidden, leaving only the zone option.
        if (device.getIdmodo() == 0) {
            llSiren.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
        }
    }

    private void validateSupervition(int option) {
        // Unlike the arc screen, the coordinate check runs before the permission check here.
        if (device.getEstadoequipo() != 1) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }

        if (!Functions.validateCoordenate(this))
            return;

        if (option == 1) {
            if (!userAdminController.getAction("ACTUALIZAR SUPERVISION SIRENA"))
                return;
        } else {
            if (!userAdminController.getAction("ACTUALIZAR SUPERVISION ZONA"))
                return;
        }

        showSuperviseModal(option);
    }

    private void listener(String correlative, boolean zone, boolean siren) {
        // Drops any listener from an earlier request first, so responses for an old correlative no
        // longer reach this screen.
        removeRef();
        handler = null;
        runnable = null;
        state_petition = "";
        // The node path is built from the device's macabonado and the correlative, both
        // upper-cased.
        reference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/").getReference().child("AlcomApp").child(device.getMacabonado().toUpperCase()).child("procesos").child("sincrosupervisionwizard").child(correlative.toUpperCase());
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Fires on attach and on every later change; a missing node gives null and is
                // ignored until data appears.
                ProcesoP2PFirebase response = dataSnapshot.getValue(ProcesoP2PFirebase.class);
                if (response != null) {
                    state_petition = response.getEstadopeticion();
                    String message = response.getMessage();
                    int cod = response.getCod();
                    String stateRequest = response.getEstadopeticion();

                    switch (stateRequest) {
                        case "I":
                            Log.e("[PROCESO-P2P]", "--> MODO_SINCRO (I)");
                            break;

                        case "S":
                            Log.e("[PROCESO-P2P]", "--> MODO_SUCCESS (S)");
                            // Uses the zone and siren values returned with the correlative, not
                            // the node content, to set the stored flags and checkboxes.
                            supervition = selectSupervition(zone, siren);
                            // Decoding the code back into flags: 1 gives zone true and siren
                            // false, 2 the reverse, and 0 both false.
                            device.setSupervisionzona(supervition != 2 && supervition != 0);
                            device.setSupervisionsirena(supervition != 1 && supervition != 0);
                            isChecked();
                            removeRef();
                            hideDialogModal();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), DeviceSettingSupervitionActivity.this);
                            break;

                        case "X":
                            Log.e("[PROCESO-P2P]", "--> MODO_ERROR (X)");
                            // On error the listener is removed and the dialog stays open for
                            // another try, with the text chosen by cod and message.
                            removeRef();
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7), Functions.getMessageNodoFirebase(DeviceSettingSupervitionActivity.this, cod, message), DeviceSettingSupervitionActivity.this);
                            break;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only hides the loading indicator; the listener reference is
                // kept until removeRef runs.
                Functions.hideLoading();
            }
        });
    }

    private void showSuperviseModal(int option) {
        View view = getLayoutInflater().inflate(R.layout.dialog_supervition, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // Option 1 uses the siren title and option 2 the zone title, while the description
        // resource numbers run the other way.
        tvTitle.setText(getResources().getString(option == 1 ? R.string.w_device_setting_supervise_3 : R.string.w_device_setting_supervise_4));

        TextView tvDescription = view.findViewById(R.id.tvDescription);
        tvDescription.setText(getResources().getString(option == 1 ? R.string.w_device_setting_supervise_6 : R.string.w_device_setting_supervise_5));

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> {
            hideDialogModal();
        });

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(view1 -> {
            Functions.showLoading(this);
            int supervitionUpdate = 0;
            // Each option turns its own flag on or off and always clears the other, e.g. zone
            // pressed while supervition is 2 gives code 1, zone only.
            if (option == 2) {
                if (supervition == 0) {
                    supervitionUpdate = selectSupervition(true, false);
                } else if (supervition == 1) {
                    supervitionUpdate = selectSupervition(false, false);
                } else if (supervition == 2) {
                    supervitionUpdate = selectSupervition(true, false);
                }
            } else {
                // Siren pressed: from 0 or 1 the result is 2, siren only; from 2 it is 0, both
                // off.
                if (supervition == 0) {
                    supervitionUpdate = selectSupervition(false, true);
                } else if (supervition == 1) {
                    supervitionUpdate = selectSupervition(false, true);
                } else if (supervition == 2) {
                    supervitionUpdate = selectSupervition(false, false);
                }
            }

            // Converts the target code back into the two booleans the controller takes, using the
            // same rule as the success branch.
            boolean zone = supervitionUpdate != 2 && supervitionUpdate != 0;
            boolean siren = supervitionUpdate != 1 && supervitionUpdate != 0;
            controller.updateSupervition(device, idpersona, zone, siren, String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
        });

        dialogModal = new AlertDialog.Builder(this).setView(view).show();
        int displayWidth = getWindow().getDecorView().getWidth();
        double porcentaje = (displayWidth * 0.87);
        // The cast applies before halving, e.g. a 1000 px width gives 870, then 130, then a 65 px
        // margin on each side.
        int margin = (int) (displayWidth - porcentaje) / 2;
        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin, 0, margin, 0));
    }

    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Siren is checked for code 2 and zone for code 1; code 0 clears both, and any other value
     * leaves them untouched.
     */
    private void isChecked() {
        switch (supervition) {
            case 0:
                cbSiren.setChecked(false);
                cbZone.setChecked(false);
                break;
            case 1:
                cbSiren.setChecked(false);
                cbZone.setChecked(true);
                break;
            case 2:
                cbSiren.setChecked(true);
                cbZone.setChecked(false);
                break;
        }
    }

    private void removeRef() {
        // Requires both to be set; after detaching it nulls them so repeated calls from onDestroy
        // or the listener do nothing.
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void setToolbar() {
        View headerToolbar = findViewById(R.id.flHeader);
        Toolbar toolbar = headerToolbar.findViewById(R.id.tbHeader);
        TextView tvTitle = headerToolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_device_setting_supervise_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * Both true and both false map to 0, so only a single set flag survives the encoding.
     */
    private int selectSupervition(boolean zone, boolean siren) {
        if (zone && !siren) {
            return 1;
        } else if (!zone && siren) {
            return 2;
        } else {
            return 0;
        }
    }
    //endregion

    //region KEYS
    //************************************************ LLAVES ************************************************
    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies only the device state, and only when the broadcast device's macabonado equals
            // this one, which validateSupervition then checks.
            ItemTeam data = (ItemTeam) intent.getSerializableExtra("device");
            if (data.getMacabonado().equals(device.getMacabonado())) {
                device.setEstadoequipo(data.getEstadoequipo());
            }
        }
    };
    //endregion
}
