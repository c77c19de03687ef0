/*
 * Lets the user edit a saved floor plan of security sensors: it loads the plan's detail through
 * PlaneController, scales the stored positions to the on-screen image, draws a marker per sensor
 * over it, and then follows a Firebase Realtime Database node to colour markers as zone and alarm
 * states change. In edit mode (adapter.isRemove true), a touch on the image drops a temporary
 * marker, and two dialogs then pick the sensor and its type. Sensors placed this way wait in
 * sensorsTemp until the toolbar check sends them in one request. Removing a sensor either drops an
 * unsaved entry locally or asks the server to delete it by its detail id, and either way the
 * sensor returns to sensorsPicker. Markers are tied to sensors by view id: idabonadozona + 1000
 * for the icon and + 2000 for its pulse animation. Controller results come back through the
 * PlaneView callbacks.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.plane;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.adapters.PlaneEditAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.detail.smart.security.plane.PlaneController;
import seldetro.com.ihagroy.entities.NodesFirebase;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.views.devices.detail.smart.security.plane.PlaneView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class SmartPlaneEditActivity extends AppCompatActivity implements PlaneView {

    /**
     * Finishes this screen when the launched activity returns result code 3000. goSuccess is the
     * only caller of launch here, and it also passes 3000 as the "goView" extra.
     */
    final ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3000) {
                        finish();
                    }
                }
            });
    /**
     * Holds the listed sensors and the isRemove flag that marks edit mode. The first entry of
     * adapter.sensors also supplies the plan id, image url and plan size.
     */
    private PlaneEditAdapter adapter;
    private PlaneController controller;
    private SharedPreferences sharedPreferences;
    private RelativeLayout rlPlane;
    private ImageView ivPlane;
    private ImageView ivRemove;
    private RecyclerView rvSensors;
    /**
     * position is the list row tapped last. successRemoveSensor reads it after the server confirms
     * the removal.
     */
    private int idabonado, idgrupozona, idusuariosistema, position;
    private String macabonado;
    /**
     * sensorsTemp holds sensors placed but not yet saved, with only the fields save sends.
     * sensorsPicker holds the sensors that can still be placed.
     */
    private List<Plano> sensorsTemp, sensorsPicker;
    private AlertDialog dialogModal;
    /**
     * Counter behind the temporary marker's view id, count + 1000.
     */
    private int count = 0;
    /**
     * height_plane and width_plane are the plan's size in stored units, taken from the first
     * loaded entry. positionx and positiony are the last touch point minus 45 pixels.
     */
    private double height_plane, width_plane, positionx, positiony;
    /**
     * Selects the "grupo" + nusec node, the zone state key and which alarm group field applies.
     */
    private int nusec;
    /**
     * Kept so that removeRef can detach the same listener it attached.
     */
    private DatabaseReference reference;
    private ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_plane_edit);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Firebase listener, so that later database changes no longer call into this
        // screen's views.
        removeRef();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The exchange action toggles edit mode. The first tap only turns isRemove on and rebuilds
        // the menu. A tap while editing goes to validateSave, which saves pending sensors or just
        // leaves edit mode.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.exchange_action:
                if (adapter.isRemove) {
                    validateSave();
                } else {
                    adapter.isRemove = true;
                    adapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.exchange_menu, menu);
        MenuItem exchange = menu.findItem(R.id.exchange_action);
        View actionView = exchange.getActionView();
        ImageView ivExchange = actionView.findViewById(R.id.ivExchange);
        // onCreateOptionsMenu runs again after each invalidateOptionsMenu, so the icon follows
        // isRemove: a check while editing, the exchange icon otherwise.
        if (adapter.isRemove) {
            ivExchange.setImageResource(R.drawable.ic_check);
        } else {
            ivExchange.setImageResource(R.drawable.ic_exchange);
        }
        // The menu item shows a custom action view, so its clicks are forwarded here by hand to
        // reach onOptionsItemSelected.
        actionView.setOnClickListener(v -> onOptionsItemSelected(exchange));
        return true;
    }

    @Override
    public void successRegisterPlane() {

    }

    @Override
    public void failedRegisterPlane(String code) {

    }

    @Override
    public void successGetPlaneSensors(List<Plano> sensors) {
        // Leaves out every sensor already on the plan, matched by idabonadozona. For example, if
        // the server returns zones 5, 6 and 7 and zone 6 is listed, the picker holds 5 and 7. An
        // empty result leaves the picker unchanged.
        if (sensors.size() > 0) {

            sensorsPicker.addAll(sensors);

            for (int i = 0; i < adapter.sensors.size(); i++) {
                int cidabonadozona = adapter.sensors.get(i).getC_idabonadozona();

                sensorsPicker.removeIf(p -> p.getC_idabonadozona() == cidabonadozona);
            }
        }
    }

    @Override
    public void failedGetPlaneSensors(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successGetPlaneDetail(List<Plano> sensors) {
        // A load after a save only fills in the detail ids of the sensors placed in this session.
        if (adapter.sensors.size() > 0) {
            for (Plano saved : sensors) {
                for (Plano plano : adapter.sensors) {
                    if (plano.getC_idabonadozona() == saved.getC_idabonadozona()) {
                        plano.setC_iddetalleplano(saved.getC_iddetalleplano());
                    }
                }
            }

            Functions.hideLoading();
            return;
        }

        // First load: the list was empty, so the stored entries become the plan.
        if (sensors.size() > 0) {
            adapter.sensors.addAll(sensors);

            // Commas become dots so that decimal-comma values parse, for example "12,5" gives
            // 12.5. The plan's size comes from the first entry alone.
            height_plane = Double.valueOf(adapter.sensors.get(0).getC_alto().replace(",", "."));
            width_plane = Double.valueOf(adapter.sensors.get(0).getC_ancho().replace(",", "."));

            // Each stored position is turned into pixels of ivPlane by convertPosition. The string
            // fields are overwritten with those pixel values, which fillPlane later reads as
            // marker centres.
            for (Plano plano : adapter.sensors) {
                double positionX = convertPosition("x", plano.getC_ancho().replace(",", "."), plano.getC_alto().replace(",", "."), plano.getC_posicionx().replace(",", "."), plano.getC_posiciony().replace(",", "."));
                double positionY = convertPosition("y", plano.getC_ancho().replace(",", "."), plano.getC_alto().replace(",", "."), plano.getC_posicionx().replace(",", "."), plano.getC_posiciony().replace(",", "."));

                plano.setC_posicionx(positionX + "");
                plano.setC_posiciony(positionY + "");
            }

            // The picker list is requested only now, because it filters against the sensors just
            // added.
            getSensors();
            fillPlane();

            adapter.notifyDataSetChanged();

        } else {
            // A plan with no entries cannot be edited here, so the screen alerts and closes.
            Functions.hideLoading();
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.common_4), this);
            finish();
        }
    }

    @Override
    public void failedGetPlaneDetail(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
        finish();
    }

    @Override
    public void successRegisterPlaneDetail() {
        // Clearing sensorsTemp ensures the next save sends only sensors placed after this one.
        // Edit mode also ends.
        sensorsTemp.clear();
        adapter.isRemove = false;
        invalidateOptionsMenu();

        // Tells local listeners of "plane_change" that the plan changed, with change code 2 for a
        // detail save.
        Intent iPlaneChange = new Intent("plane_change");
        iPlaneChange.putExtra("change", 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(iPlaneChange);

        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_35), this);

        // The sensors just saved get their detail ids, which removing them needs, from the server.
        getPlaneDetail();
    }

    @Override
    public void failedRegisterPlaneDetail(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successRemoveSensor() {
        // Rebuilds the picker entry from the list row. The list's nombrealias and nombrezona go
        // back into the aliassensor and nombresensor fields that showSensorsModal shows.
        Plano plano = new Plano();
        plano.setC_aliassensor(adapter.sensors.get(position).getC_nombrealias());
        plano.setC_funcionsensor(adapter.sensors.get(position).getC_funcionsensor());
        plano.setC_idabonadozona(adapter.sensors.get(position).getC_idabonadozona());
        plano.setC_nombresensor(adapter.sensors.get(position).getC_nombrezona());

        sensorsPicker.add(plano);

        // The marker is found through the same idabonadozona + 1000 id that fillPlane and
        // createPointTable assign.
        ImageView imageView = rlPlane.findViewById(adapter.sensors.get(position).getC_idabonadozona() + 1000);
        rlPlane.removeView(imageView);
        adapter.sensors.remove(position);
        // The row views are dropped before notifyDataSetChanged, so the list is redrawn from the
        // shortened data.
        rvSensors.removeAllViewsInLayout();
        adapter.notifyDataSetChanged();

        Functions.hideLoading();
    }

    @Override
    public void failedRemoveSensor(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void successRemovePlane() {
        Functions.hideLoading();

        // Change code 3 reports that the whole plan was removed. The success screen then returns
        // 3000, which closes this screen.
        Intent iPlaneChange = new Intent("plane_change");
        iPlaneChange.putExtra("change", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(iPlaneChange);

        goSuccess(getResources().getString(R.string.common_25));
    }

    @Override
    public void failedRemovePlane(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * The toolbar, controller and both lists are set up before getPlaneDetail, because its
     * callbacks use them.
     */
    private void init() {
        setToolbar();

        controller = new PlaneController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        sensorsTemp = new ArrayList<>();
        sensorsPicker = new ArrayList<>();

        rlPlane = findViewById(R.id.rlPlane);
        ivPlane = findViewById(R.id.ivPlane);
        ivRemove = findViewById(R.id.ivRemove);
        rvSensors = findViewById(R.id.rvSensors);

        // Each missing value falls back to 0. macabonado has no fallback and is used upper-cased
        // later by listener.
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);

        idabonado = getIntent().getIntExtra("idabonado", 0);
        idgrupozona = getIntent().getIntExtra("idgrupozona", 0);
        macabonado = getIntent().getStringExtra("macabonado");
        nusec = getIntent().getIntExtra("nusec", 0);

        rvSensors.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaneEditAdapter();
        rvSensors.setAdapter(adapter);

        // Starts the chain getPlaneDetail, then successGetPlaneDetail, then getSensors and
        // fillPlane, and last the Firebase listener.
        getPlaneDetail();

        setOnClickListener();
    }

    private void setOnClickListener() {
        // Records the tapped row before acting on it. Only the row's remove icon leads anywhere.
        adapter.setOnItemClickListener((position1, view) -> {

            this.position = position1;

            switch (view.getId()) {
                case R.id.ivRemove:
                    confirmRemoveSensor(adapter.sensors.get(position1));
                    break;
            }
        });

        ivPlane.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN acts, and returning true takes the rest of the gesture. Outside
                // edit mode the touch is passed on, with false.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (!adapter.isRemove) {
                            return false;
                        }

                        // With nothing left to place, an alert replaces the picker, which could
                        // not be built from an empty list.
                        if (sensorsPicker.size() == 0) {
                            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.flat_edit_4), SmartPlaneEditActivity.this);
                            return false;
                        }

                        double x = motionEvent.getX();
                        double y = motionEvent.getY();

                        // Touch (300, 200) gives positionx 255 and positiony 155. The final
                        // 90-pixel icon then sits at margins (255, 155), centred on the touch, and
                        // createPointTable adds 45 back to get the centre.
                        positionx = x - 45;
                        positiony = y - 45;

                        createPointIcon();
                        break;
                }
                return true;
            }
        });

        ivRemove.setOnClickListener(removePlane -> {
            confirmRemovePlane();
        });
    }

    private void getPlaneDetail() {
        // The loading shown here is hidden by the success or failure callback.
        Functions.showLoading(this);
        controller.getPlaneDetail(idabonado, idgrupozona);
    }

    private void getSensors() {
        controller.getPlaneSensors(idabonado, idgrupozona);
    }

    /**
     * Looks up the views with ids 1000 to 1000 + childCount - 1 and removes those it finds.
     */
    private void fillPlane() {
        for (int i = 0; i < rlPlane.getChildCount(); i++) {
            ImageView imageView = rlPlane.findViewById(i + 1000);
            rlPlane.removeView(imageView);
        }

        // The plan stays hidden until the markers are added in onFinish.
        rlPlane.setVisibility(View.GONE);

        // The interval equals the duration, so onTick runs about once as the timer starts and
        // begins loading the image. Two seconds later onFinish adds the markers.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long l) {
                showImagen(adapter.sensors.get(0).getC_url());
            }

            @Override
            public void onFinish() {
                // The screen may have been left meanwhile; its live listener would never be removed.
                if (isDestroyed()) {
                    return;
                }

                // Each icon is 90×90, with margins at the converted centre minus 45 so that it is
                // centred there. For example, centre (300, 200) gives margins (255, 155).
                for (int i = 0; i < adapter.sensors.size(); i++) {
                    ImageView imageView = new ImageView(SmartPlaneEditActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90, 90);
                    imageView.setImageDrawable(getResources().getDrawable((int) getIcon(adapter.sensors.get(i).getC_icono())));
                    params.leftMargin = (int) (Double.parseDouble(adapter.sensors.get(i).getC_posicionx()) - 45);
                    params.topMargin = (int) (Double.parseDouble(adapter.sensors.get(i).getC_posiciony()) - 45);
                    imageView.setId(adapter.sensors.get(i).getC_idabonadozona() + 1000);
                    rlPlane.addView(imageView, params);
                }

                rlPlane.setVisibility(View.VISIBLE);
                // The listener starts only after the markers exist, because paintSensor and
                // despinterSensor look them up by id.
                listener();
                Functions.hideLoading();
            }
        }.start();
    }

    private void listener() {
        // Observes the node under "AlcomApp" named by the upper-cased macabonado.
        reference = FirebaseDatabase.getInstance("https://smart-plane-db.example/").getReference().child("AlcomApp").child(macabonado.toUpperCase());

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The snapshot maps onto NodesFirebase, and its zonas map carries both the "grupo"
                // + nusec group and the state under the key equal to nusec.
                NodesFirebase nodesFirebase = snapshot.getValue(NodesFirebase.class);

                if (nodesFirebase != null) {
                    Map<String, Object> zonas = nodesFirebase.zonas;
                    //Verificar cual el grupo
                    Map<String, Integer> filter = filterTimeOut(zonas);

                    if (filter.size() > 0) {

                        // Each remaining entry maps a zone key to 1 or 0. Dropping the key's first
                        // six characters must leave the zone number, which is compared with
                        // c_numerozona.
                        for (Map.Entry<String, Integer> entry : filter.entrySet()) {

                            if (String.valueOf(entry.getValue()).equals("1")) {
                                String key = entry.getKey().toString().substring(6, entry.getKey().length());
                                List<Plano> sensors = adapter.sensors.stream().filter(p -> p.getC_numerozona() == Integer.valueOf(key)).collect(Collectors.toList());

                                if (sensors.size() > 0) {
                                    // The group state is the zonas value under the key equal to
                                    // nusec, read as a String.
                                    String state = (String) zonas.entrySet().stream().filter(item -> item.getKey().equals(String.valueOf(nusec))).map(Map.Entry::getValue).findFirst().orElse(null);

                                    // State "A" gives a red icon with a pulse. State "D" gives the
                                    // pulse only to the sensor aliased "Emergencia". Other sensors
                                    // get a red icon without a pulse, and only when an alarms node
                                    // exists.
                                    if (state.toString().equals("A")) {//Sensor Activo
                                        paintSensor(sensors.get(0), 1);
                                    } else if (state.toString().equals("D")) {//Sensor Desactivado
                                        if ("Emergencia".equals(sensors.get(0).getC_aliassensor())) {
                                            paintSensor(sensors.get(0), 1);
                                        } else {
                                            if (nodesFirebase.getAlarmas() != null) {
                                                paintSensor(sensors.get(0), 0);
                                            }
                                        }
                                    }
                                }
                            } else if (String.valueOf(entry.getValue()).equals("0")) {
                                String key = entry.getKey().toString().substring(6, entry.getKey().length());
                                List<Plano> sensors = adapter.sensors.stream().filter(p -> p.getC_numerozona() == Integer.valueOf(key)).collect(Collectors.toList());

                                if (sensors.size() > 0) {
                                    // For zone value 0, the alarm group field is grupozona1 when
                                    // nusec is 1 and grupozona2 otherwise. 0 restores the normal
                                    // icon, 1 paints the sensor active, and any other value, or no
                                    // alarms node, leaves the marker as it is.
                                    NodesFirebase.Alarms alarms = nodesFirebase.getAlarmas();
                                    int grupozona = 0;

                                    if (alarms != null) {
                                        if (nusec == 1) {
                                            grupozona = alarms.getGrupozona1();
                                        } else {
                                            grupozona = alarms.getGrupozona2();
                                        }

                                        if (grupozona == 0) {
                                            despinterSensor(sensors.get(0));
                                        } else if (grupozona == 1) {
                                            paintSensor(sensors.get(0), 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        // addValueEventListener delivers the current data once and then each change, until
        // removeRef detaches it.
        reference.addValueEventListener(listener);
    }

    private Map<String, Integer> filterTimeOut(Map<String, Object> zonas) {
        // The map returned is the same object stored in zonas, so removing "timeout" here also
        // removes it from zonas.
        Map<String, Integer> filter = (Map<String, Integer>) zonas.get("grupo" + nusec);

        filter.keySet().removeIf(key -> key.equals("timeout"));

        return filter;
    }

    private void removeRef() {
        // Runs only while both are set. Clearing them makes a second call do nothing.
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
            reference = null;
            listener = null;
        }
    }

    private void paintSensor(Plano plano, int state) {
        // The icon always turns red. A state of 1 also adds a looping pulse.
        ImageView imageView = rlPlane.findViewById(plano.getC_idabonadozona() + 1000);
        imageView.setImageDrawable(getResources().getDrawable((int) getIconRed(plano.getC_icono())));

        if (state == 1) {
            // Any earlier pulse is removed first, so repeated database updates never stack
            // animations.
            LottieAnimationView findAnimationView = rlPlane.findViewById(plano.getC_idabonadozona() + 2000);

            if (findAnimationView != null) {
                rlPlane.removeView(findAnimationView);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
            // The 200×200 pulse starts 50 pixels up and left of the icon's laid-out position, so
            // it surrounds the 90×90 icon.
            params.leftMargin = (int) imageView.getX() - 50;
            params.topMargin = (int) imageView.getY() - 50;

            LottieAnimationView lottieAnimationView = new LottieAnimationView(SmartPlaneEditActivity.this);
            lottieAnimationView.setId(plano.getC_idabonadozona() + 2000);
            lottieAnimationView.setAnimation(R.raw.ic_pulso_red);
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationView.playAnimation();
            rlPlane.addView(lottieAnimationView, params);
        } else {
            LottieAnimationView findAnimationView = rlPlane.findViewById(plano.getC_idabonadozona() + 2000);

            if (findAnimationView != null) {
                rlPlane.removeView(findAnimationView);
            }
        }

        rlPlane.requestLayout();
    }

    public void despinterSensor(Plano plano) {
        // Undoes paintSensor: puts back the normal icon and removes any pulse with id
        // idabonadozona + 2000.
        ImageView imageView = rlPlane.findViewById(plano.getC_idabonadozona() + 1000);

        imageView.setImageDrawable(getResources().getDrawable((int) getIcon(plano.getC_icono())));

        LottieAnimationView findAnimationView = rlPlane.findViewById(plano.getC_idabonadozona() + 2000);

        if (findAnimationView != null) {
            rlPlane.removeView(findAnimationView);
        }

        rlPlane.requestLayout();
    }

    private void createPointIcon() {
        // The temporary marker's margins are the touch point minus 90. The 90-pixel marker
        // therefore ends at the touch point. For a touch at (300, 200), it spans 210 to 300
        // across.
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90, 90);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_plano_default));
        params.leftMargin = (int) (positionx - 45);
        params.topMargin = (int) (positiony - 45);

        // count names the view id (count + 1000) of this marker while its sensor is picked; Cancel
        // and createPointTable remove it through count. The placed sensor's icon then takes
        // idabonadozona + 1000, as the loaded ones do.
        count++;
        imageView.setId(count + 1000);
        rlPlane.addView(imageView, params);
        showSensorsModal();
    }

    private void confirmRemoveSensor(Plano sensor) {
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.flat_add_7))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    // At least one sensor always stays listed. save, removePlane and fillPlane
                    // read the plan id and image from the first entry.
                    if (adapter.sensors.size() == 1) {
                        dialog.dismiss();
                        Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.flat_edit_3), this);
                    } else {
                        dialog.dismiss();
                        validateRemoveSensor(sensor);
                    }
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> {
                    dialog.dismiss();
                }).build().show();
    }

    private void confirmRemovePlane() {
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.flat_edit_5))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    removePlane();
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> {
                    dialog.dismiss();
                }).build().show();
    }

    private void validateRemoveSensor(Plano removeSensor) {
        // The loading shown here is hidden by removeSensorTemp, or by the server's remove
        // callbacks.
        Functions.showLoading(this);

        List<Plano> validate = new ArrayList<>();

        for (Plano item : sensorsTemp) {
            if (item.getC_idabonadozona() == removeSensor.getC_idabonadozona()) {
                validate.add(item);
            }
        }

        // A sensor still in sensorsTemp was never saved, so it is dropped locally. Otherwise the
        // server deletes it by its detail id.
        if (validate.size() > 0) {
            removeSensorTemp(removeSensor);
        } else {
            removeSensor(removeSensor);
        }
    }

    private void removeSensor(Plano removeSensor) {
        controller.removeSensor(removeSensor.getC_iddetalleplano());
    }

    /**
     * Returns the sensor to the picker and removes its row, its marker and its pending entry. No
     * request is sent.
     */
    private void removeSensorTemp(Plano removeSensor) {
        Plano plano = new Plano();
        plano.setC_aliassensor(removeSensor.getC_nombrealias());
        plano.setC_funcionsensor(removeSensor.getC_funcionsensor());
        plano.setC_idabonadozona(removeSensor.getC_idabonadozona());
        plano.setC_nombresensor(removeSensor.getC_nombrezona());

        sensorsPicker.add(plano);

        adapter.sensors.remove(removeSensor);
        rvSensors.removeAllViewsInLayout();
        adapter.notifyDataSetChanged();

        ImageView imageView = rlPlane.findViewById(removeSensor.getC_idabonadozona() + 1000);
        rlPlane.removeView(imageView);
        // Lowers the counter that a placement raised in createPointIcon.
        count--;

        for (int i = 0; i < sensorsTemp.size(); i++) {
            if (sensorsTemp.get(i).getC_idabonadozona() == removeSensor.getC_idabonadozona()) {
                sensorsTemp.remove(i);
            }
        }

        Functions.hideLoading();
    }

    private void createPointTable(Plano sensor) {
        // The temporary marker has id count + 1000, set in createPointIcon.
        ImageView imageViewRemove = rlPlane.findViewById(count + 1000);
        rlPlane.removeView(imageViewRemove);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(90, 90);
        imageView.setImageDrawable(getResources().getDrawable((int) getIcon(sensor.getC_icono())));
        // Here positionx is already the touch minus 45, so the 90-pixel icon is centred on the
        // touch.
        params.leftMargin = (int) positionx;
        params.topMargin = (int) positiony;

        imageView.setId(sensor.getC_idabonadozona() + 1000);
        rlPlane.addView(imageView, params);

        // Adds 45 back to get the centre, then scales pixels to plan units. For example, with
        // ivPlane 1000 pixels wide and a plan 20 units wide, centre 300 gives 6.0.
        double WidthX = convertPositionEdit(ivPlane.getWidth(), width_plane, positionx + 45);
        double HeightY = convertPositionEdit(ivPlane.getHeight(), height_plane, positiony + 45);

        //Redondear a 2 Posiciones decimales
        double positionX = (double) Math.round(WidthX * 100) / 100;
        double positionY = (double) Math.round(HeightY * 100) / 100;

        // The list entry fills nombrezona and nombrealias, which the list and removal paths read.
        // planeSave below keeps only the fields save sends.
        Plano plano = new Plano();
        plano.setC_idabonadozona(sensor.getC_idabonadozona());
        plano.setC_nombresensor(sensor.getC_nombresensor());
        plano.setC_aliassensor(sensor.getC_aliassensor());
        plano.setC_nombrezona(sensor.getC_nombresensor());
        plano.setC_nombrealias(sensor.getC_aliassensor());
        // The value is rounded to two decimals, then formatted with Locale.US so the separator is
        // a dot. For example, 6.0 becomes "6.000000".
        plano.setC_posicionx(String.format(Locale.US, "%.6f", positionX));
        plano.setC_posiciony(String.format(Locale.US, "%.6f", positionY));
        plano.setC_imgposicion(sensor.getC_idabonadozona() + 1000);
        plano.setC_icono(sensor.getC_icono());

        adapter.sensors.add(plano);

        Plano planeSave = new Plano();
        planeSave.setC_idabonadozona(sensor.getC_idabonadozona());
        planeSave.setC_posicionx(String.format(Locale.US, "%.6f", positionX));
        planeSave.setC_posiciony(String.format(Locale.US, "%.6f", positionY));
        planeSave.setC_icono(sensor.getC_icono());

        sensorsTemp.add(planeSave);
        adapter.notifyDataSetChanged();

        // Keeps edit mode on after a placement.
        if (rlPlane.getChildCount() > 0) {
            adapter.isRemove = true;
            invalidateOptionsMenu();
        } else {
            adapter.isRemove = false;
            invalidateOptionsMenu();
        }

        // Removes the placed sensor from the picker so that it cannot be placed twice.
        sensorsPicker.removeIf(p -> p.getC_idabonadozona() == sensor.getC_idabonadozona());
        hideDialogModal();
    }

    private void validateSave() {
        // With nothing pending, the check only leaves edit mode, with no request.
        if (sensorsTemp.size() > 0) {
            save();
        } else {
            adapter.isRemove = false;
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }
    }

    private void save() {
        Functions.showLoading(this);

        // Sends all pending sensors in one request, with the plan id from the first listed entry.
        // Success arrives at successRegisterPlaneDetail.
        List<Plano.Data> sensors = new ArrayList<>();
        for (int i = 0; i < sensorsTemp.size(); i++) {
            sensors.add(new Plano.Data(sensorsTemp.get(i).getC_posicionx(),
                    sensorsTemp.get(i).getC_posiciony(),
                    sensorsTemp.get(i).getC_icono(),
                    sensorsTemp.get(i).getC_idabonadozona()));
        }

        Plano plano = new Plano();
        plano.setIdplano(adapter.sensors.get(0).getC_idplano());
        plano.setIdusuariosistema(idusuariosistema);
        plano.setSensores(sensors);

        controller.registerPlaneDetail(plano);
    }

    private void removePlane() {
        Functions.showLoading(this);
        // The plan is identified by subscriber, zone group and the plan id from the first entry.
        // Success arrives at successRemovePlane.
        controller.removePlane(idabonado, idgrupozona, adapter.sensors.get(0).getC_idplano());
    }

    private void showSensorsModal() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View modalScaner = layoutInflater.inflate(R.layout.dialog_list_picker, null);

        NumberPicker npSensors = modalScaner.findViewById(R.id.npItem);
        Button btOk = modalScaner.findViewById(R.id.btOk);

        // Each label is "name - alias", and the picker's index selects the same position in
        // sensorsPicker. The ACTION_DOWN check keeps this list from being empty, which
        // setMaxValue(data.length - 1) needs.
        String[] data = new String[sensorsPicker.size()];

        for (int i = 0; i < sensorsPicker.size(); i++) {
            data[i] = sensorsPicker.get(i).getC_nombresensor() + " - " + sensorsPicker.get(i).getC_aliassensor();
        }

        npSensors.setMaxValue(data.length - 1);
        npSensors.setMinValue(0);
        npSensors.setWrapSelectorWheel(true);
        npSensors.setDisplayedValues(data);
        npSensors.setValue(0);

        // Copies only name, id and alias. The type dialog then adds the icon code.
        btOk.setOnClickListener((v) -> {
            Plano plano = new Plano();
            plano.setC_nombresensor(sensorsPicker.get(npSensors.getValue()).getC_nombresensor());
            plano.setC_idabonadozona(sensorsPicker.get(npSensors.getValue()).getC_idabonadozona());
            plano.setC_aliassensor(sensorsPicker.get(npSensors.getValue()).getC_aliassensor());

            hideDialogModal();
            showTypeSensorModal(plano);
        });

        dialogModal = new AlertDialog.Builder(this)
                .setView(modalScaner)
                .show();

        // The dialog sits at the bottom on a transparent background and cannot be cancelled, so it
        // is closed only by OK.
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.getWindow().setGravity(Gravity.BOTTOM);
        dialogModal.setCancelable(false);
    }

    private void showTypeSensorModal(Plano sensor) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View modalScaner = layoutInflater.inflate(R.layout.dialog_type_sensor, null);

        LinearLayout llMovement = modalScaner.findViewById(R.id.llMovement);
        LinearLayout llSmoke = modalScaner.findViewById(R.id.llSmoke);
        LinearLayout llContact = modalScaner.findViewById(R.id.llContact);
        LinearLayout llTemperature = modalScaner.findViewById(R.id.llTemperature);
        LinearLayout llSos = modalScaner.findViewById(R.id.llSos);
        TextView tvCancel = modalScaner.findViewById(R.id.tvCancel);

        // Each option sets an icon code before placing: movement 1, contact 2, SOS 3, smoke 4,
        // temperature 5. getIcon and getIconRed map the same codes.
        llMovement.setOnClickListener(v1 -> {
            sensor.setC_icono(1);
            createPointTable(sensor);
        });

        llSmoke.setOnClickListener(v1 -> {
            sensor.setC_icono(4);
            createPointTable(sensor);
        });

        llContact.setOnClickListener(v1 -> {
            sensor.setC_icono(2);
            createPointTable(sensor);
        });

        llTemperature.setOnClickListener(v1 -> {
            sensor.setC_icono(5);
            createPointTable(sensor);
        });

        llSos.setOnClickListener(v1 -> {
            sensor.setC_icono(3);
            createPointTable(sensor);
        });

        // Cancel removes the temporary marker, undoes its count step and closes the dialog,
        // leaving the sensor in the picker.
        tvCancel.setOnClickListener(v1 -> {
            ImageView imageViewRemove = rlPlane.findViewById(count + 1000);
            rlPlane.removeView(imageViewRemove);
            count--;

            if (rlPlane.getChildCount() > 0) {
                adapter.isRemove = true;
                invalidateOptionsMenu();
            } else {
                adapter.isRemove = false;
                invalidateOptionsMenu();
            }

            hideDialogModal();
        });

        dialogModal = new AlertDialog.Builder(this)
                .setView(modalScaner)
                .show();

        // Leaves a 2.5% transparent inset on each side, so the dialog spans 95% of the width. For
        // example, a width of 1080 gives (int)54.0 / 2 = 27 pixels per side.
        double x = getWindow().getDecorView().getWidth();
        int insetWidth = (int) (x - x * 0.95) / 2;
        int insetHeight = 0;

        dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), insetWidth, insetHeight, insetWidth, insetHeight));
        dialogModal.setCancelable(false);
    }

    public void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    public void showImagen(String imgUrl) {
        // The image is scaled to rlPlane's current size. The default plan drawable shows while
        // loading and on error.
        Picasso.with(this).load(imgUrl)
                .placeholder(R.drawable.ic_plano_default)
                .error(R.drawable.ic_plano_default)
                .resize(rlPlane.getWidth(), rlPlane.getHeight())
                .into(ivPlane);
    }

    /**
     * Scales a stored position by the ratio of view size to plan size. For example, x 6 on a plan
     * 20 wide, with ivPlane 1000 pixels wide, gives 6 × 100 / 20 × 1000 / 100 = 300 pixels. Any
     * type other than "x" or "y" returns 0.
     */
    private double convertPosition(String type, String widthApp, String heightApp, String positionX, String positionY) {
        double realWidth = ivPlane.getWidth();
        double realHeight = ivPlane.getHeight();

        double widthApplication = Double.parseDouble(widthApp);
        double heightApplication = Double.parseDouble(heightApp);

        double positionXApp = Double.parseDouble(positionX);
        double positionYApp = Double.parseDouble(positionY);

        double WidthX = (double) 0;
        double HeightY = (double) 0;

        if (type == "x") {
            WidthX = (((positionXApp * 100) / widthApplication) * realWidth) / 100;

            return WidthX;
        } else if (type == "y") {
            HeightY = (((positionYApp * 100) / heightApplication) * realHeight) / 100;

            return HeightY;
        }

        return 0;
    }

    /**
     * Maps icon codes 1 to 5 to the normal drawables and returns null for any other code. Callers
     * cast the result to int.
     */
    public Object getIcon(int icon) {
        switch (icon) {
            case 1:
                return R.drawable.ic_movimiento;
            case 2:
                return R.drawable.ic_magnetico;
            case 3:
                return R.drawable.ic_sos;
            case 4:
                return R.drawable.ic_humo;
            case 5:
                return R.drawable.ic_temperatura;
        }

        return null;
    }

    /**
     * Mirrors getIcon with the red drawables used for active and alarm states.
     */
    public Object getIconRed(int icon) {
        switch (icon) {
            case 1:
                return R.drawable.ic_movimiento_red;
            case 2:
                return R.drawable.ic_magnetico_red;
            case 3:
                return R.drawable.ic_sos_red;
            case 4:
                return R.drawable.ic_humo_red;
            case 5:
                return R.drawable.ic_temperatura_red;
        }

        return null;
    }

    private void goSuccess(String message) {
        // The extras tell the success screen its message and the 3000 code that the launcher
        // callback checks.
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("goView", 3000);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        // The toolbar's own title is hidden because tvTitle in the header shows it.
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);


        tvTitle.setText(R.string.flat_edit_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable wrapped = DrawableCompat.wrap(icon);
            actionBar.setHomeAsUpIndicator(wrapped);
        }
    }

    /**
     * Inverse of convertPosition: pixels × plan size / view size. For example, 300 pixels × 20 /
     * 1000 gives 6.0.
     */
    private double convertPositionEdit(double realWidthScreen, double widthPlane, double position) {
        double positionReal = (((position * 100) / realWidthScreen) * widthPlane) / 100;

        return positionReal;
    }
}
