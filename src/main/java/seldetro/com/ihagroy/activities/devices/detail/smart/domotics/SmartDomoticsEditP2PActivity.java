/*
 * Lets the user edit one output of a device and then pushes the changes to the device, tracking
 * progress through a Firebase Realtime Database node. `init` reads the device, the working
 * `domotics` copy and its `domoticsTemp` snapshot from the intent, fills the form and builds the
 * option lists; the radio, picker and checkbox handlers then change `domotics` directly.
 * `onSaveClick` compares `domotics` with `domoticsTemp` to choose a case: output settings go
 * through `controller.add`, schedule or name changes through `controller.edit`, and case 3 does
 * add and then edit. Each success callback starts a database listener whose state letter, together
 * with a 15 s timer, decides between an error alert, the chained edit, or
 * `SuccessMessageActivity`. When that activity returns 3000, this activity finishes with result
 * 20.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.domotics;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.domotics.DomoticsController;
import seldetro.com.ihagroy.entities.Domotics;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.ItemTipoGenerico;
import seldetro.com.ihagroy.entities.ProcesoP2PFirebase;
import seldetro.com.ihagroy.views.devices.detail.smart.domotics.DomoticsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Of the `DomoticsView` callbacks, only the add and edit results do any work here; the controller
 * created in `init` calls them back after `caseOne` and `caseTwo`.
 */
public class SmartDomoticsEditP2PActivity extends AppCompatActivity implements DomoticsView {

    /**
     * Holds whichever bottom dialog is open, whether a model, time or relation picker or the sync
     * prompt. Opening a new one replaces the reference, and `hideDialogModal` dismisses it and
     * clears it.
     */
    private AlertDialog dialogModal;

    private DomoticsController controller;

    private SharedPreferences sharedPreferences;
    /**
     * `handler` and `runnable` are non-null only while a sync timeout is pending; `startTimeDelay`
     * schedules only when `handler` is null, and `stopTimeDelay` clears both.
     */
    private Handler handler                             = null;
    private Runnable runnable                           = null;

    private RelativeLayout rlDomoticsEdit;
    private EditText etName;
    private TextView tvName, tvModel, tvTime, tvHourOn, tvHourOff, tvRelation;
    private RadioButton rbSupervised;
    private LinearLayout llModel, llTime, llHourOn, llHourOff, llDays, llRelation;
    private CheckBox cbDo, cbLu, cbMa, cbMi, cbJu, cbVi, cbSa;

    /**
     * Comes from the intent extra "device". Its MAC builds the database path, `estadoequipo` must
     * be 1 before saving, and `idmodelo` chooses the relation options and whether the supervised
     * option is shown. `getStateTeam` updates the state and alert flag while the screen is open.
     */
    private ItemTeam device;


    /**
     * For `models` and `times` each id equals its list position, so they are indexed by id
     * directly. `relations` is not ordered that way and goes through `getRelationIndex`.
     */
    private List<ItemTipoGenerico> models;
    private List<ItemTipoGenerico> times;
    private List<ItemTipoGenerico> relations;






    /**
     * Both flags are reset at the start of every save and can only be turned on by `getCase`.
     */
    private boolean outputChanged                       = false;
    private boolean scheduleChanged                     = false;
    /**
     * The save case from `getCase`: 0 means nothing changed, and 1, 2 or 3 as documented there.
     * The sync dialog and the database listener read it, and `successEdit` sets it back to 0 so
     * that the chain of calls ends after the edit step.
     */
    private int case_current                            = 0;
    /**
     * The result code handed back to the caller when the success screen returns 3000.
     */
    private int request_domotics_edit                   = 20;


    /**
     * `domotics` is the working copy that the form edits. `domoticsTemp` keeps the values as
     * loaded; `getCase` compares against it, and sections that become hidden are reset to its
     * values.
     */
    private Domotics domotics, domoticsTemp;
    /**
     * Read from the "IHAGROY" preferences and sent with every add or edit; it is 0 when the key is
     * absent.
     */
    private int idpersona;

    private TimePickerDialog pickerHoraOn, pickerHoraOff;

    /**
     * The database reference and listener of the sync currently being watched; both are non-null
     * only while a watch is attached.
     */
    private ValueEventListener listener;
    private DatabaseReference reference;
    /**
     * The last state letter received from the database, or empty before the first update and after
     * a final state. The timeout reads it to decide whether to give up.
     */
    private String state_petition                       = "";


    /**
     * `goSuccess` launches the success screen with goView 3000. A result code of 3000 from that
     * screen closes this activity with `request_domotics_edit`; any other result leaves this
     * activity open.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher       = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3000) {
                        setResult(request_domotics_edit, new Intent());
                        finish();
                    }
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_domotics_edit_p2p);

        // Must run after `setContentView`, because `init` looks up views from that layout.
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in `localBroadcast`, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getStateTeam);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving. The voice action shows its modal and then breaks
        // out, so the method falls through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.voice_action:
                Functions.showVoiceModal(this, rlDomoticsEdit, getResources().getString(R.string.bocina_4));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.voice_menu, menu);
        return true;
    }





    /**
     * The list, action and garage callbacks have no work on this screen.
     */
    @Override
    public void successGetDomotics(List<Domotics> lst) {

    }


    @Override
    public void failedGetDomotics(String message) {

    }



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

    /**
     * `state` names the sync process to watch. The loading indicator shown by `caseOne` stays up
     * until the listener or the timeout resolves it.
     */
    @Override
    public void successAdd(String state) {

        listener(state);

    }


    @Override
    public void failedAdd(String message) {

        // Hides the loading that `caseOne` showed before the add request.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }


    @Override
    public void successEdit(String state) {

        // Setting the case to 0 before listening makes a later "S" state take the finishing
        // branch. Without this, a case 3 save would call `caseTwo` again after its own edit
        // succeeds.
        case_current                                    = 0;
        listener(state);

    }


    @Override
    public void failedEdit(String message) {

        // The loading being hidden here was shown either by `onSaveClick` (case 2) or by `caseOne`
        // (case 3).
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }





    /*---------*
     * PRIVATE *
     *---------*/


    private void init() {
        setToolbar();

        // The controller reports back through this activity's `DomoticsView` methods.
        controller                                      = new DomoticsController(this, this);

        sharedPreferences                               = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);

        // This instance is replaced below by the "domotics" extra.
        domotics                                        = new Domotics();

        rlDomoticsEdit                                  = findViewById(R.id.rlDomoticsEdit);

        etName                                          = findViewById(R.id.etName);
        tvName                                          = findViewById(R.id.tvName);
        tvModel                                         = findViewById(R.id.tvModel);
        tvTime                                          = findViewById(R.id.tvTime);
        tvHourOn                                        = findViewById(R.id.tvHourOn);
        tvHourOff                                       = findViewById(R.id.tvHourOff);
        tvRelation                                      = findViewById(R.id.tvRelation);
        rbSupervised                                    = findViewById(R.id.rbSupervised);

        llModel                                         = findViewById(R.id.llModel);
        llTime                                          = findViewById(R.id.llTime);
        llHourOn                                        = findViewById(R.id.llHourOn);
        llHourOff                                       = findViewById(R.id.llHourOff);
        llDays                                          = findViewById(R.id.llDays);
        llRelation                                      = findViewById(R.id.llRelation);
        cbDo                                            = findViewById(R.id.cbDo);
        cbLu                                            = findViewById(R.id.cbLu);
        cbMa                                            = findViewById(R.id.cbMa);
        cbMi                                            = findViewById(R.id.cbMi);
        cbJu                                            = findViewById(R.id.cbJu);
        cbVi                                            = findViewById(R.id.cbVi);
        cbSa                                            = findViewById(R.id.cbSa);


        idpersona                                       = sharedPreferences.getInt("idpersona", 0);

        // All three extras are expected to be present, because `setData` dereferences each of
        // them.
        device                                       = (ItemTeam) getIntent().getSerializableExtra("device");
        domotics                                        = (Domotics) getIntent().getSerializableExtra("domotics");
        domoticsTemp                                    = (Domotics) getIntent().getSerializableExtra("domoticsTemp");


        Functions.getCoordenate(this);

        // Listeners are attached and the receiver registered before `setData` fills the form;
        // every view must already be found by this point.
        setOnClickListener();

        localBroadcast();

        setData();

    }


    private void localBroadcast() {

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(getStateTeam, new IntentFilter("state_team"));
    }


    /**
     * Normalizes the loaded values, copies the normalized strings into the snapshot, builds the
     * lists and pickers, and then pushes every stored value into the form.
     */
    private void setData() {

        etName.setText(domotics.getNombre());
        // Builds zero-padded "HH:mm" text from the stored parts, so hour 7 and minute 5 give
        // "07:05". This is the same format that `setHourOn` and `setHourOff` produce.
        domotics.setTimeon(String.format("%02d:%02d", domotics.getHoraon(), domotics.getMinutoon()));
        domotics.setTimeoff(String.format("%02d:%02d", domotics.getHoraoff(), domotics.getMinutooff()));
        // Left-pad the day mask with zeros to seven characters
        domotics.setRepite(("0000000" + domotics.getRepite()).substring(domotics.getRepite().length()));

        // The snapshot receives the same normalized strings, so `getCase` does not report a change
        // caused only by formatting.
        domoticsTemp.setTimeon(domotics.getTimeon());
        domoticsTemp.setTimeoff(domotics.getTimeoff());
        domoticsTemp.setRepite(domotics.getRepite());


        // The option lists and pickers must exist before the `set*` calls below, because those
        // calls index into the lists and update the pickers.
        setDefinition();
        getModels();
        getTime();
        getHourOn();
        getHourOff();
        getRelation();

        // The model row shows only when `salidaalambrica` is 0, and the supervised option only for
        // device model 35.
        llModel.setVisibility(domotics.getSalidaalambrica() == 0 ? View.VISIBLE : View.GONE);
        llRelation.setVisibility(View.VISIBLE);
        rbSupervised.setVisibility(device.getIdmodelo() == 35 ? View.VISIBLE : View.GONE);

        // Runs after `setDefinition`, so its own choice of visibility for the hour-off row is the
        // one that sticks.
        setMode();

        // `setTime` may clamp the stored time here: with definition 3, any id below 3 becomes 3.
        setModel(domotics.getModelo());
        setTime(domotics.getTiempo());
        setHourOn(domotics.getHoraon(), domotics.getMinutoon());
        setHourOff(domotics.getHoraoff(), domotics.getMinutooff());
        setDays(domotics.getRepite());
        setRelation(domotics.getRelacion());
    }


    /**
     * Receives the RadioButton that was clicked. Before hiding a row, each branch resets the
     * hidden value to the snapshot, so an edit that can no longer be seen is not counted as a
     * change by `getCase`.
     */
    public void onDefinitionClick(View view) {
        boolean checked                                 = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.rbPulse:

                if (checked) {

                    // The definition is set before `setTime`, because `setTime` clamps according
                    // to the current definition.
                    domotics.setDefinicion(1);

                    llTime.setVisibility(View.VISIBLE);
                    llHourOff.setVisibility(View.GONE);

                    setHourOff(domoticsTemp.getHoraoff(), domoticsTemp.getMinutooff());
                    setTime(domoticsTemp.getTiempo());
                }

                break;
            case R.id.rbConstant:

                if (checked) {

                    domotics.setDefinicion(2);

                    llTime.setVisibility(View.GONE);
                    // Constant shows hour off only in schedule mode (`modo` 1). In manual mode the
                    // hour-off value is restored, because the row stays hidden.
                    llHourOff.setVisibility(domotics.getModo() == 0 ? View.GONE : View.VISIBLE);

                    setTime(domoticsTemp.getTiempo());

                    if (domotics.getModo() == 0) {

                        setHourOff(domoticsTemp.getHoraoff(), domoticsTemp.getMinutooff());
                    }
                }

                break;
            case R.id.rbSupervised:

                if (checked) {

                    // With definition 3 set first, the `setTime` call below clamps: an original
                    // time id of 1 is stored as 3.
                    domotics.setDefinicion(3);

                    llTime.setVisibility(View.VISIBLE);
                    llHourOff.setVisibility(View.GONE);

                    setHourOff(domoticsTemp.getHoraoff(), domoticsTemp.getMinutooff());
                    setTime(domoticsTemp.getTiempo());
                }

                break;
        }
    }


    /**
     * Manual mode hides the hour and day rows and restores their values from the snapshot.
     * Schedule mode shows them, except that hour off stays hidden and is restored for definition
     * 1.
     */
    public void onModeClick(View view) {
        boolean checked                                 = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.rbManual:

                if (checked) {

                    llHourOn.setVisibility(View.GONE);
                    llHourOff.setVisibility(View.GONE);
                    llDays.setVisibility(View.GONE);

                    setHourOn(domoticsTemp.getHoraon(), domoticsTemp.getMinutoon());
                    setHourOff(domoticsTemp.getHoraoff(), domoticsTemp.getMinutooff());
                    setDays(domoticsTemp.getRepite());

                    domotics.setModo(0);
                }
                break;
            case R.id.rbSchedule:

                if (checked) {

                    llHourOn.setVisibility(View.VISIBLE);
                    llHourOff.setVisibility(domotics.getDefinicion() == 1 ? View.GONE : View.VISIBLE);

                    if (domotics.getDefinicion() == 1) {

                        setHourOff(domoticsTemp.getHoraoff(), domoticsTemp.getMinutooff());
                    }

                    llDays.setVisibility(View.VISIBLE);

                    domotics.setModo(1);
                }
                break;
        }
    }


    /**
     * The two time pickers are created in `setData`, after this method runs, so their click
     * handlers check for null.
     */
    private void setOnClickListener() {
        FrameLayout flModel                     = findViewById(R.id.flModel);
        flModel.setOnClickListener(flModelView -> showModelModal());

        FrameLayout flTime                      = findViewById(R.id.flTime);
        flTime.setOnClickListener(flTimeView -> showTimeModal());

        FrameLayout flHourOn                    = findViewById(R.id.flHourOn);
        flHourOn.setOnClickListener(flHourOnView -> {

            if (pickerHoraOn != null)
                pickerHoraOn.show();
        });

        FrameLayout flHourOff                   = findViewById(R.id.flHourOff);
        flHourOff.setOnClickListener(flHourOffView -> {

            if (pickerHoraOff != null)
                pickerHoraOff.show();
        });

        FrameLayout flRelation                  = findViewById(R.id.flRelation);
        flRelation.setOnClickListener(flRelationView -> showRelationModal());
    }




    /********
     * SYNC *
     ********/


    public void onSaveClick(View view) {

        // The save is refused unless the device state, kept current by `getStateTeam`, is 1.
        if (device.getEstadoequipo() != 1) {

            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_33), this);
            return;
        }

        if (!Functions.validateCoordenate(this)) return;

        if (!validateEditText()) return;

        // These must be cleared here, because `getCase` only ever sets them to true.
        outputChanged                                   = false;
        scheduleChanged                                 = false;
        case_current                                    = 0;

        // Writes the checkboxes into `repite` first, so `getCase` compares the days the user
        // currently sees.
        getValoreDays();

        // Case 0 shows an alert and sends nothing. Cases 1 and 3 call add straight away when
        // `salidaalambrica` is 1; otherwise the sync dialog asks first. Case 2 shows loading and
        // sends only the edit.
        if ((case_current = getCase()) == 0) {

            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_32), this);
        } else if (case_current == 1 || case_current == 3) {

            if (domotics.getSalidaalambrica() == 1) {

                caseOne();
            } else {

                showSyncModal();
            }
        } else if (case_current == 2) {
            Functions.showLoading(this);

            caseTwo();
        }
    }




    /*******
     * AUX *
     *******/


    private void getModels() {
        // The id of each entry equals its position. Entry 0 is the placeholder string, and the
        // others are fixed model names.
        models                                          = new ArrayList<>();

        models.add(new ItemTipoGenerico(0, getResources().getString(R.string.domotics_edit_p2p_23), false));

        models.add(new ItemTipoGenerico(1, "1-DomoT1C", false));
        models.add(new ItemTipoGenerico(2, "1-DomoT2C", false));
        models.add(new ItemTipoGenerico(3, "2-DomoT2C", false));

        models.add(new ItemTipoGenerico(4, "1-Skynet1C", false));
        models.add(new ItemTipoGenerico(5, "1-Skynet2C", false));
        models.add(new ItemTipoGenerico(6, "2-Skynet2C", false));
    }


    /**
     * The id of each entry equals its position. Only ids 3 to 6 are accepted while the definition
     * is 3.
     */
    private void getTime() {
        times                                           = new ArrayList<>();

        times.add(new ItemTipoGenerico(0, "1 " + getResources().getString(R.string.domotics_add_10), false));
        times.add(new ItemTipoGenerico(1, "5 " + getResources().getString(R.string.domotics_add_10), false));
        times.add(new ItemTipoGenerico(2, "30 " + getResources().getString(R.string.domotics_add_10), false));
        times.add(new ItemTipoGenerico(3, "60 " + getResources().getString(R.string.domotics_add_10), false));
        times.add(new ItemTipoGenerico(4, "4 Min", false));
        times.add(new ItemTipoGenerico(5, "8 Min", false));
        times.add(new ItemTipoGenerico(6, "20 Min", false));
    }


    private void getHourOn() {

        // The picker opens at the current time in 24-hour format; `setHourOn` moves it to the
        // stored time afterwards.
        final Calendar calendar                         = Calendar.getInstance();
        final int hour                                  = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute                                = calendar.get(Calendar.MINUTE);

        pickerHoraOn = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, (view, h, m) -> {

            setHourOn(h, m);

        }, hour, minute, true);

        pickerHoraOn.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerHoraOn.getWindow().setGravity(Gravity.BOTTOM);
    }


    private void getHourOff() {

        // The hour-off picker is built the same way; its callback goes through `setHourOff`, which
        // also keeps this picker in step.
        final Calendar calendar                         = Calendar.getInstance();
        final int hour                                  = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute                                = calendar.get(Calendar.MINUTE);

        pickerHoraOff = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, (view, hh, mm) -> {

            setHourOff(hh, mm);

        }, hour, minute, true);

        pickerHoraOff.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pickerHoraOff.getWindow().setGravity(Gravity.BOTTOM);
    }


    private void setModel(int idmodelo) {
        // Uses the id as a list position, so it works only for ids 0 to 6. This method changes
        // only the label.
        tvModel.setText(models.get(idmodelo).getName());

        domotics.getModelo();
    }


    /**
     * Stores the time and its label. With definition 3, an id outside 3 to 6 is replaced by 3; for
     * example, id 1 becomes 3 and shows the "60" entry. Other definitions store the id as given.
     */
    private void setTime(int idtiempo) {

        if (domotics.getDefinicion() == 3) {

            if (idtiempo == 3 || idtiempo == 4 || idtiempo == 5 || idtiempo == 6) {

                domotics.setTiempo(idtiempo);
                tvTime.setText(times.get(idtiempo).getName());
            } else {
                domotics.setTiempo(3);
                tvTime.setText(times.get(3).getName());
            }
        } else {
            domotics.setTiempo(idtiempo);
            tvTime.setText(times.get(idtiempo).getName());
        }
    }


    /**
     * Builds the relation options for the device model, with id 0 as the placeholder at position
     * 0. Ids are not in list order: for models 38 and 44, ids 6 and 7 come before 5, and for model
     * 44, id 5 sits at position 6.
     */
    private void getRelation() {
        relations                                       = new ArrayList<>();

        relations.add(new ItemTipoGenerico(0, getResources().getString(R.string.domotics_edit_p2p_23), false));

        // Models 38 and 44 get their own base set; every other model gets ids 1 to 13.
        if (device.getIdmodelo() == 38 || device.getIdmodelo() == 44) {

            if (device.getIdmodelo() == 38) {

                relations.add(new ItemTipoGenerico(1, getResources().getString(R.string.domotics_edit_p2p_24), false));
                relations.add(new ItemTipoGenerico(2, getResources().getString(R.string.domotics_edit_p2p_27), false));
                relations.add(new ItemTipoGenerico(3, getResources().getString(R.string.domotics_edit_p2p_28), false));
                relations.add(new ItemTipoGenerico(4, getResources().getString(R.string.domotics_edit_p2p_31), false));
            } else if (device.getIdmodelo() == 44) {

                relations.add(new ItemTipoGenerico(2, getResources().getString(R.string.domotics_edit_p2p_27), false));
                relations.add(new ItemTipoGenerico(3, getResources().getString(R.string.domotics_edit_p2p_32), false));
                relations.add(new ItemTipoGenerico(4, getResources().getString(R.string.domotics_edit_p2p_31), false));
            }

            relations.add(new ItemTipoGenerico(6, "2 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(7, "3 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(5, "1 " + getResources().getString(R.string.domotics_edit_p2p_30), false));

            relations.add(new ItemTipoGenerico(8, "4 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(9, "5 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(10, "6 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(11, "7 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(12, "8 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
        } else {

            relations.add(new ItemTipoGenerico(1, "TxRf-4", false));
            relations.add(new ItemTipoGenerico(2, getResources().getString(R.string.domotics_edit_p2p_24), false));

            relations.add(new ItemTipoGenerico(3, "1-" + getResources().getString(R.string.domotics_edit_p2p_25), false));
            relations.add(new ItemTipoGenerico(4, "1-" + getResources().getString(R.string.domotics_edit_p2p_26), false));

            relations.add(new ItemTipoGenerico(5, "2-" + getResources().getString(R.string.domotics_edit_p2p_25), false));
            relations.add(new ItemTipoGenerico(6, "2-" + getResources().getString(R.string.domotics_edit_p2p_26), false));

            relations.add(new ItemTipoGenerico(7, getResources().getString(R.string.domotics_edit_p2p_27), false));
            relations.add(new ItemTipoGenerico(8, getResources().getString(R.string.domotics_edit_p2p_28), false));
            relations.add(new ItemTipoGenerico(9, getResources().getString(R.string.domotics_edit_p2p_29), false));

            relations.add(new ItemTipoGenerico(10, "1 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(11, "2 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(12, "3 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(13, "4 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
        }


        // Models 35 and 43 add ids 14 to 17. Models 19, 30, 38 and 44 add nothing more. All
        // remaining models add ids 14 to 28, 30 to 41, and 44.
        if (device.getIdmodelo() != 19 && device.getIdmodelo() != 30 && device.getIdmodelo() != 35
                && device.getIdmodelo() != 38 && device.getIdmodelo() != 44 && device.getIdmodelo() != 43) {

            relations.add(new ItemTipoGenerico(14, "5 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(15, "6 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(16, "7 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(17, "8 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(18, "9 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(19, "10 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(20, "11 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(21, "12 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(22, "13 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(23, "14 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(24, "15 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(25, "16 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(26, "17 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(27, "18 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(28, "19 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(30, "20 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(31, "21 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(32, "22 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(33, "23 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(34, "24 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(35, "25 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(36, "26 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(37, "27 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(38, "28 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(39, "29 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(40, "30 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(41, "31 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(44, "32 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
        } else if (device.getIdmodelo() == 35 || device.getIdmodelo() == 43) {

            relations.add(new ItemTipoGenerico(14, "5 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(15, "6 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(16, "7 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
            relations.add(new ItemTipoGenerico(17, "8 " + getResources().getString(R.string.domotics_edit_p2p_30), false));
        }
    }


    /**
     * Checks the radio button and sets the time and hour-off rows for definitions 1 to 3. Any
     * other value leaves the radios and rows as they are in the layout.
     */
    private void setDefinition() {

        if (domotics.getDefinicion() == 1) {

            ((RadioButton) findViewById(R.id.rbPulse)).setChecked(true);
            ((RadioButton) findViewById(R.id.rbConstant)).setChecked(false);
            ((RadioButton) findViewById(R.id.rbSupervised)).setChecked(false);

            llTime.setVisibility(View.VISIBLE);
            llHourOff.setVisibility(View.GONE);


        } else if (domotics.getDefinicion() == 2) {

            ((RadioButton) findViewById(R.id.rbPulse)).setChecked(false);
            ((RadioButton) findViewById(R.id.rbConstant)).setChecked(true);
            ((RadioButton) findViewById(R.id.rbSupervised)).setChecked(false);

            llTime.setVisibility(View.GONE);
            // Hour off shows only in schedule mode, matching the rule in `onDefinitionClick`.
            llHourOff.setVisibility(domotics.getModo() == 0 ? View.GONE : View.VISIBLE);


        } else if (domotics.getDefinicion() == 3) {

            ((RadioButton) findViewById(R.id.rbPulse)).setChecked(false);
            ((RadioButton) findViewById(R.id.rbConstant)).setChecked(false);
            ((RadioButton) findViewById(R.id.rbSupervised)).setChecked(true);

            llTime.setVisibility(View.VISIBLE);
            llHourOff.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the mode radio and shows or hides the schedule rows. Only `modo` 0 and 1 are handled.
     */
    private void setMode() {

        if (domotics.getModo() == 0) {

            ((RadioButton) findViewById(R.id.rbManual)).setChecked(true);
            ((RadioButton) findViewById(R.id.rbSchedule)).setChecked(false);

            llHourOn.setVisibility(View.GONE);
            llHourOff.setVisibility(View.GONE);
            llDays.setVisibility(View.GONE);
        } else if (domotics.getModo() == 1) {

            ((RadioButton) findViewById(R.id.rbManual)).setChecked(false);
            ((RadioButton) findViewById(R.id.rbSchedule)).setChecked(true);

            llHourOn.setVisibility(View.VISIBLE);
            // In schedule mode, hour off stays hidden for definition 1, the same rule that
            // `onModeClick` applies.
            llHourOff.setVisibility(domotics.getDefinicion() == 1 ? View.GONE : View.VISIBLE);
            llDays.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Keeps the "HH:mm" string, the separate hour and minute, the label and the picker all in
     * agreement; for example, 9 and 3 give "09:03".
     */
    @SuppressLint("DefaultLocale")
    private void setHourOn(int h, int m) {

        domotics.setTimeon(String.format("%02d:%02d", h, m));
        domotics.setHoraon(h);
        domotics.setMinutoon(m);

        tvHourOn.setText(domotics.getTimeon());

        if (pickerHoraOn != null)
            pickerHoraOn.updateTime(h, m);
    }


    /**
     * Same as `setHourOn`, but for the off time and its picker.
     */
    @SuppressLint("DefaultLocale")
    private void setHourOff(int h, int m) {

        domotics.setTimeoff(String.format("%02d:%02d", h, m));
        domotics.setHoraoff(h);
        domotics.setMinutooff(m);

        tvHourOff.setText(domotics.getTimeoff());

        if (pickerHoraOff != null)
            pickerHoraOff.updateTime(h, m);
    }


    /**
     * Character i sets checkbox i, from `cbDo` at 0 to `cbSa` at 6. This is the order
     * `getValoreDays` writes. Any character other than '1' unchecks the box.
     */
    private void setDays(String repite) {

        // A string shorter than seven characters leaves the remaining boxes unchanged. Characters
        // past index 6 are ignored, but the whole string is still stored.
        for (int i = 0; i < repite.length(); i++) {

            switch (i) {
                case 0:
                    cbDo.setChecked(repite.charAt(i) == '1');
                    break;
                case 1:
                    cbLu.setChecked(repite.charAt(i) == '1');
                    break;
                case 2:
                    cbMa.setChecked(repite.charAt(i) == '1');
                    break;
                case 3:
                    cbMi.setChecked(repite.charAt(i) == '1');
                    break;
                case 4:
                    cbJu.setChecked(repite.charAt(i) == '1');
                    break;
                case 5:
                    cbVi.setChecked(repite.charAt(i) == '1');
                    break;
                case 6:
                    cbSa.setChecked(repite.charAt(i) == '1');
                    break;
            }
        }

        domotics.setRepite(repite);
    }


    // Relation ids are not contiguous, so the list position is looked up by id
    private int getRelationIndex(int idrelacion) {
        for (int i = 0; i < relations.size(); i++) {
            if (relations.get(i).getId() == idrelacion) return i;
        }
        // An id that is not in the list maps to position 0, the placeholder entry.
        return 0;
    }


    /**
     * The id is stored even if it is not in the list, while the label falls back to the
     * placeholder.
     */
    private void setRelation(int idrelacion) {
        tvRelation.setText(relations.get(getRelationIndex(idrelacion)).getName());
        domotics.setRelacion(idrelacion);
    }


    /**
     * Shows the model names in a wheel that starts at the current model. Because ids equal
     * positions, the selected position is stored directly as the model id.
     */
    private void showModelModal() {

        View modalView                                  = LayoutInflater.from(this).inflate(R.layout.dialog_list_picker, null);

        final NumberPicker pkrItem                      = modalView.findViewById(R.id.npItem);

        String[] values                                 = new String[models.size()];

        for (int i = 0; i < models.size(); i++) {

            values[i]                                = models.get(i).getName();
        }

        pkrItem.setMaxValue(values.length - 1);
        pkrItem.setMinValue(0);
        pkrItem.setWrapSelectorWheel(true);
        pkrItem.setDisplayedValues(values);
        // For this list, the looked-up position equals `getModelo()` itself.
        pkrItem.setValue(models.indexOf(models.get(domotics.getModelo())));

        ((Button) modalView.findViewById(R.id.btOk)).setOnClickListener(btOkView -> {

            domotics.setModelo(pkrItem.getValue());
            tvModel.setText(models.get(pkrItem.getValue()).getName());

            hideDialogModal();
        });

        // The dialog cannot be cancelled, so it closes only through OK and `hideDialogModal`.
        dialogModal = new AlertDialog.Builder(this).setView(modalView).show();
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.getWindow().setGravity(Gravity.BOTTOM);
        dialogModal.setCancelable(false);
    }


    /**
     * Offers every time option, but OK applies the same clamp as `setTime`: with definition 3,
     * choosing position 1 stores 3.
     */
    private void showTimeModal() {

        View modalView                                  = LayoutInflater.from(this).inflate(R.layout.dialog_list_picker, null);

        final NumberPicker pkrItem                      = modalView.findViewById(R.id.npItem);

        String[] values                                 = new String[times.size()];

        for (int i = 0; i < times.size(); i++) {

            values[i]                                   = times.get(i).getName();
        }

        pkrItem.setMaxValue(values.length - 1);
        pkrItem.setMinValue(0);
        pkrItem.setWrapSelectorWheel(true);
        pkrItem.setDisplayedValues(values);
        // The stored time id is used directly as the wheel position.
        pkrItem.setValue(domotics.getTiempo());

        ((Button) modalView.findViewById(R.id.btOk)).setOnClickListener(btOkView -> {

            if (domotics.getDefinicion() == 3) {

                if (pkrItem.getValue() == 3 || pkrItem.getValue() == 4 || pkrItem.getValue() == 5 || pkrItem.getValue() == 6) {

                    domotics.setTiempo(pkrItem.getValue());
                    tvTime.setText(times.get(pkrItem.getValue()).getName());
                } else {

                    domotics.setTiempo(3);
                    tvTime.setText(times.get(3).getName());
                }
            } else {
                domotics.setTiempo(pkrItem.getValue());
                tvTime.setText(times.get(pkrItem.getValue()).getName());
            }

            hideDialogModal();
        });

        dialogModal = new AlertDialog.Builder(this).setView(modalView).show();
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.getWindow().setGravity(Gravity.BOTTOM);
        dialogModal.setCancelable(false);
    }


    /**
     * Shows the relation names. The stored id is converted to a position to start the wheel, and
     * the chosen position is converted back to an id on OK.
     */
    private void showRelationModal() {

        View modalView                                  = LayoutInflater.from(this).inflate(R.layout.dialog_list_picker, null);

        final NumberPicker pkrItem                      = modalView.findViewById(R.id.npItem);

        String[] values                                 = new String[relations.size()];

        for (int i = 0; i < relations.size(); i++) {

            values[i]                                   = relations.get(i).getName();
        }

        pkrItem.setMaxValue(values.length - 1);
        pkrItem.setMinValue(0);
        pkrItem.setWrapSelectorWheel(true);
        pkrItem.setDisplayedValues(values);
        pkrItem.setValue(getRelationIndex(domotics.getRelacion()));

        ((Button) modalView.findViewById(R.id.btOk)).setOnClickListener(btOkView -> {

            domotics.setRelacion(relations.get(pkrItem.getValue()).getId());
            tvRelation.setText(relations.get(pkrItem.getValue()).getName());

            hideDialogModal();
        });

        dialogModal = new AlertDialog.Builder(this).setView(modalView).show();
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.getWindow().setGravity(Gravity.BOTTOM);
        dialogModal.setCancelable(false);
    }


    /**
     * Asks for confirmation before an output change is sent. Cancel only closes the dialog; Sync
     * starts the add request.
     */
    private void showSyncModal() {

        View modalView                                  = LayoutInflater.from(this).inflate(R.layout.dialog_domotics_edit_sync, null);

        ((TextView) modalView.findViewById(R.id.tvCancel)).setOnClickListener(btCancelView -> hideDialogModal());

        ((TextView) modalView.findViewById(R.id.tvSync)).setOnClickListener(btOkView -> {

            // The dialog stays open during the request. The listener's final states or the timeout
            // dismiss it.
            if (case_current == 1) {

                caseOne();
            } else if (case_current == 3) {

                caseOne();
            }
        });

        dialogModal = new AlertDialog.Builder(this).setView(modalView).show();
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.setCancelable(false);
    }


    private void hideDialogModal() {

        if (dialogModal != null) {

            dialogModal.dismiss();
            dialogModal                                 = null;
        }
    }




    /***************
     * GO CONTROLS *
     ***************/


    private void caseOne() {
        // Shows loading and sends only the output fields: definition, model, time and the wired
        // flag, together with the name and coordinates. The result comes back through `successAdd`
        // or `failedAdd`.
        Functions.showLoading(this);

        controller.add(device, idpersona, etName.getText().toString(), domotics.getIdabonadosalida(),
                domotics.getDefinicion(), domotics.getModelo(), domotics.getTiempo(), domotics.getSalidaalambrica() == 1,
                String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
    }


    private void caseTwo() {
        // Sends the whole working copy together with the seven checkbox states. The result comes
        // back through `successEdit` or `failedEdit`, while the loading from `onSaveClick` or
        // `caseOne` stays up.
        controller.edit(device, idpersona, etName.getText().toString(), domotics, cbDo.isChecked(), cbLu.isChecked(),
                cbMa.isChecked(), cbMi.isChecked(), cbJu.isChecked(), cbVi.isChecked(), cbSa.isChecked(), 1,
                String.valueOf(Functions.getCoordenate(this)[0]), String.valueOf(Functions.getCoordenate(this)[1]));
    }




    /*************************
     * FIREBASE SINCRO SALIDA *
     *************************/



    private void listener(String id_sincro) {

        // Cancel any timer from an earlier sync, so the first update of this listener starts a
        // new 15 s timeout.
        stopTimeDelay();
        // Clears the previous state, so the timeout does not act on a letter left over from an
        // earlier sync.
        state_petition                                  = "";

        // Watches the sync node at "AlcomApp" / MAC / "procesos" / "sincrosalida" / id, with the
        // MAC and the id upper-cased.
        reference = FirebaseDatabase
                .getInstance("https://YOUR-FIREBASE-PROJECT.firebaseio.com/")
                .getReference()
                .child("AlcomApp")
                .child(device.getMacabonado().toUpperCase())
                .child("procesos")
                .child("sincrosalida")
                .child(id_sincro.toUpperCase());

        // A value listener fires once with the current data and then again on every change, until
        // `removeRef` detaches it.
        listener                                    = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // `proceso` is null when the node does not exist; no state is recorded then, and
                // no timer is started.
                ProcesoP2PFirebase proceso = snapshot.getValue(ProcesoP2PFirebase.class);

                if (proceso != null) {

                    state_petition                                  = proceso.getEstadopeticion();

                    // "E" and "I" are intermediate states that keep the watch alive. "S" succeeds,
                    // while "X" and "F" fail with the same alert. Any other letter is only
                    // recorded.
                    switch (proceso.getEstadopeticion()) {
                        case "E":
                            Log.e("[PROCESO-SALIDA]", "--> " + "MODO_ESCUCHA (E)");
                            break;
                        case "S":
                            Log.e("[PROCESO-SALIDA]", "--> " + "MODO_SUCCESS (S)");
                            state_petition = "";
                            stopTimeDelay();
                            hideDialogModal();
                            removeRef();

                            // Case 3 has finished its add step, so it continues with the edit,
                            // whose own sync is watched next. Any other case is complete here.
                            if (case_current == 3) {

                                caseTwo();
                            } else {
                                Functions.hideLoading();

                                goSuccess(getResources().getString(R.string.common_35));
                            }
                            break;

                        case "I":
                            Log.e("[PROCESO-SALIDA]", "--> " + "MODO_SINCRO (I)");
                            break;

                        case "X":
                            Log.e("[PROCESO-SALIDA]", "--> " + "MODO_ERROR (X)");
                            state_petition = "";
                            stopTimeDelay();
                            Functions.hideLoading();
                            hideDialogModal();
                            removeRef();

                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), SmartDomoticsEditP2PActivity.this);
                            break;

                        case "F":
                            Log.e("[PROCESO-SALIDA]", "--> " + "MODO_CANCELO (F)");
                            stopTimeDelay();
                            state_petition = "";
                            Functions.hideLoading();
                            hideDialogModal();
                            removeRef();

                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_15), SmartDomoticsEditP2PActivity.this);
                            break;
                    }

                    // Runs after every update, but it schedules only when no timer is pending, so
                    // the 15 s count starts at the first update. After "S", "X" or "F" the fresh
                    // timer finds `state_petition` empty and does nothing.
                    startTimeDelay();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Detaches only when both the reference and the listener are set, then clears both, so calling
     * it again does nothing.
     */
    private void removeRef() {

        if (reference != null) {

            if (listener != null) {

                reference.removeEventListener(listener);
                reference                               = null;
                listener                                = null;
            }
        }
    }




    /**********
     * VALUES *
     **********/



    private void getValoreDays() {

        // Builds a seven-character day mask in the order `setDays` reads it. For example, only
        // `cbLu` and `cbVi` checked gives "0100010".
        String lun                                              = cbLu.isChecked() ? "1" : "0";
        String mar                                              = cbMa.isChecked() ? "1" : "0";
        String mie                                              = cbMi.isChecked() ? "1" : "0";
        String jue                                              = cbJu.isChecked() ? "1" : "0";
        String vie                                              = cbVi.isChecked() ? "1" : "0";
        String sab                                              = cbSa.isChecked() ? "1" : "0";
        String dom                                              = cbDo.isChecked() ? "1" : "0";

        domotics.setRepite(dom + lun + mar + mie + jue + vie + sab);
    }


    // 1: output settings changed, 2: schedule/relation or name changed, 3: both, 0: nothing changed
    private int getCase() {

        // Changes to definition, model or time need the output sync.
        if (domoticsTemp.getDefinicion() != domotics.getDefinicion() || domoticsTemp.getModelo() != domotics.getModelo()
                || domoticsTemp.getTiempo() != domotics.getTiempo()) {

            outputChanged                                       = true;
        }

        // The time strings are compared with `equals`, so they must be non-null; `setData` fills
        // them for both copies.
        if (domoticsTemp.getModo() != domotics.getModo() || !domoticsTemp.getTimeon().equals(domotics.getTimeon()) || !domoticsTemp.getTimeoff().equals(domotics.getTimeoff())
                || !domoticsTemp.getRepite().equals(domotics.getRepite()) || domoticsTemp.getRelacion() != domotics.getRelacion()) {

            scheduleChanged                                     = true;
        }

        if (outputChanged && scheduleChanged) {

            return 3;
        } else if (outputChanged) {

            return 1;
        } else if (scheduleChanged) {

            // The typed name is compared with the name loaded into `domotics`, so a rename with no
            // other change gives case 2.
            return 2;
        } else if (!domotics.getNombre().equals(etName.getText().toString())) {

            return 2;
        }

        return 0;
    }




    /*********
     * TIMER *
     *********/





    private void startTimeDelay() {

        // Creates the timer only when none is pending; an existing timeout is never pushed back.
        if (handler == null) {

            handler = new Handler();
            runnable = () -> {

                // After 15 s, the code gives up only if the last state was "E" or "I". An empty
                // state, or a final state that has been cleared, makes the timeout do nothing.
                if (state_petition.equals("E") || state_petition.equals("I")) {

                    removeRef();
                    state_petition = "";
                    hideDialogModal();
                    // Clearing `handler` here lets the next sync schedule a new timeout.
                    stopTimeDelay();
                    Functions.hideLoading();
                    Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_47), this);
                }
            };

            handler.postDelayed(runnable, 15000L);
        }
    }


    /**
     * Cancels the pending timeout and clears `handler` and `runnable`; this does nothing when no
     * timer is set.
     */
    private void stopTimeDelay() {

        if (handler != null && runnable != null) {

            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }




    /**************
     * VALIDATORS *
     **************/


    private boolean validateEditText() {
        // Clears any earlier error first, so a valid name leaves no stale message behind.
        Functions.clearErrorEditText(etName, tvName, this);

        if (etName.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.edit_text_7), this);
            etName.requestFocus();

            return false;
        } else if (!etName.getText().toString().matches("^[a-zA-Z0-9 ]{2,24}$")) {
            Functions.setErrorEditText(etName, tvName, "Utilice 2-24 caracteres, sin caracteres especiales", this);
            etName.requestFocus();

            return false;
        }

        return true;
    }




    /***********
     * BRACAST *
     ***********/



    private BroadcastReceiver getStateTeam = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast is expected to carry a "device" extra; only the device with the same
            // MAC is updated.
            ItemTeam equipment                  = (ItemTeam) intent.getSerializableExtra("device");

            if (equipment.getMacabonado().equals(device.getMacabonado())) {

                // Only the state and the alert flag are copied, which is enough for the state
                // check in `onSaveClick`.
                device.setEstadoequipo(equipment.getEstadoequipo());
                device.setAlert(equipment.isAlert());
            }
        }
    };




    /****************
     * GO SUCCESS *
     ****************/


    private void goSuccess(String message) {


        Intent successIntent                            = new Intent(this, SuccessMessageActivity.class);
        successIntent.putExtra("message", message);
        // goView 3000 matches the result code that the launcher waits for before it closes this
        // screen.
        successIntent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(successIntent);
    }




    /*******
     * GUI *
     *******/


    private void setToolbar() {

        // The title is shown in the header's own TextView, so the action bar's title is turned
        // off. The up arrow uses a custom drawable.
        View incHeader                                  = findViewById(R.id.flHeader);
        Toolbar tbHeader                                = incHeader.findViewById(R.id.tbHeader);

        TextView tvTitle                                = incHeader.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.domotics_edit_p2p_1);

        setSupportActionBar(tbHeader);

        ActionBar actionBar                             = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable leftArrow                          = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            leftArrow                                   = DrawableCompat.wrap(leftArrow);
            actionBar.setHomeAsUpIndicator(leftArrow);
        }
    }
}
