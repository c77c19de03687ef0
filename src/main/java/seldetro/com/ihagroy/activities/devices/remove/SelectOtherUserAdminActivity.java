/*
 * Lets the user pick one of a device's users as its new admin and returns that user's
 * idusuariosistema to the caller with result code 40. On start it loads the users through
 * DeviceController.getUsers with the device's idabonado and the session user from the "IHAGROY"
 * preferences, and a loading indicator shows until either callback answers. The loaded people fill
 * itemUsers, the list handed to UserTeamAdapter. A tap on a row's radio button marks that person
 * alone as selected and stores their id. Next refuses to finish until someone is chosen. The
 * remaining DeviceView callbacks have empty bodies.
 */
package seldetro.com.ihagroy.activities.devices.remove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.UserTeamAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.DeviceController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.util.ArrayList;
import java.util.List;

public class SelectOtherUserAdminActivity extends AppCompatActivity implements DeviceView {

    // WIDGETS
    private RecyclerView rvUsers;

    // VAR
    private List<Person> itemUsers;
    private UserTeamAdapter adapter;
    private LinearLayoutManager linearLayout;
    /**
     * 0 means no one is chosen yet; it only changes in select.
     */
    private int idusuariosistema_admin;
    private int idusuariosistema;
    /**
     * Sent as the result code by setResult in onNextClick.
     */
    private int request_admin_other = 40;

    // CLASS
    private DeviceController controller;
    private SharedPreferences sharedPreferences;

    // TEAM
    private ItemTeam device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_other_user_admin);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back. The activity ends without setResult, so the caller receives
            // RESULT_CANCELED and no admin id.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successAddTransmitter(String type, boolean update) {

    }

    @Override
    public void failedAddTransmitter(String error) {

    }

    @Override
    public void successSyncSirenWireless(String message) {

    }

    @Override
    public void failedSyncSirenWireless(String error) {

    }

    @Override
    public void successDisableSirenWireless(String message) {

    }

    @Override
    public void failedDisableSirenWireless(String error) {

    }

    // GET USER ADMINS
    @Override
    public void successGetUsers(List<Person> items) {
        // The list is cleared and refilled in place rather than replaced, so it stays the same
        // object that was given to the adapter in init.
        itemUsers.clear();
        rvUsers.removeAllViewsInLayout();

        itemUsers.addAll(items);
        adapter.notifyDataSetChanged();

        // Closes the indicator opened in getUsersDevice.
        Functions.hideLoading();
    }

    @Override
    public void failedGetUsers(String error) {
        // The error text is not shown; the list keeps whatever it held before, empty on the first
        // load.
        Functions.hideLoading();
    }

    @Override
    public void successUpdateAliasAndSimCard(String alias, String simCard) {

    }

    @Override
    public void failedUpdateAliasAndSimCard(String response) {

    }

    @Override
    public void successUpdateTimeZone(String zone, String gmt, String daylight) {

    }

    @Override
    public void failedUpdateTimeZone(String error) {

    }

    @Override
    public void successUpdateTimeSiren(String message, int timer) {

    }

    @Override
    public void failedUpdateTimeSiren(String error) {

    }

    @Override
    public void successUpdateLocation(String latitud, String longitud) {

    }

    @Override
    public void failedUpdateLocation(String error) {

    }

    // INIT
    private void init() {
        setToolbar();

        // INIT CLASS
        controller = new DeviceController(this, this);
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);

        // INIT VAR
        itemUsers = new ArrayList<>();

        // INIT WIDGETS
        rvUsers = findViewById(R.id.rvUsers);

        // INIT VAR
        device = (ItemTeam) getIntent().getExtras().getSerializable("device");
        // 0 if no session value is stored; it is sent with getUsers together with the device id.
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);

        linearLayout = new LinearLayoutManager(this);
        rvUsers.setLayoutManager(linearLayout);
        // The adapter receives itemUsers itself, which is what successGetUsers refills.
        adapter = new UserTeamAdapter(itemUsers, this);
        rvUsers.setAdapter(adapter);

        // Must run after the adapter exists, since the listener is attached to it.
        setOnItemClickListener();

        // Called last, so the list, adapter and listener are ready before any response arrives.
        getUsersDevice();
    }

    public void onNextClick(View view) {
        Log.e("idusuariosistema_admin", "" + idusuariosistema_admin);

        // With no row tapped the id is still 0 and an alert shows. After tapping a person whose
        // idusuariosistema is 57, 57 is returned.
        if (idusuariosistema_admin == 0) {
            String title = getResources().getString(R.string.common_43);
            String msg = getResources().getString(R.string.define_new_admin_4);
            Functions.showAlert(title, msg, this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("idusuariosistema_admin", idusuariosistema_admin);
            setResult(request_admin_other, intent);
            finish();
        }
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener(new UserTeamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                int id = view.getId();
                // Only taps on the rbSelect view inside a row count; other taps on the row are
                // ignored.
                if (id == R.id.rbSelect) {
                    select(position);
                }
            }
        });
    }

    private void getUsersDevice() {
        Functions.showLoading(this);
        controller.getUsers(device.getIdabonado(), this.idusuariosistema);
    }

    private void select (int position) {
        // Tapping the row that is already selected returns early and skips a needless redraw.
        if (itemUsers.get(position).isSelect()) {
            return;
        }

        // Every flag is cleared first, so at most one person is selected: picking row 2 after row
        // 0 leaves only row 2 marked.
        for (Person item : itemUsers) {
            item.setSelect(false);
        }

        itemUsers.get(position).setSelect(true);
        idusuariosistema_admin = itemUsers.get(position).getIdusuariosistema();
        // The whole set is refreshed, so the row that lost its selection is redrawn unchecked as
        // well.
        adapter.notifyDataSetChanged();
    }

    // SET TOOLBAR
    private void setToolbar() {
        // The title comes from the custom header's tvTitle, so the action bar's own title is
        // hidden below.
        final View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.define_new_admin_1);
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
