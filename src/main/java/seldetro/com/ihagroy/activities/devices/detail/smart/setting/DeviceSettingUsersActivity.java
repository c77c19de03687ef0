/*
 * Lists the users of one device, filters them by name as the user types and opens an actions
 * screen for the tapped user. init builds the list and asks DeviceController for the users.
 * successGetUsers fills both the adapter and usersTemp. On each text change, filter searches
 * usersTemp and passes the matches to the adapter.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.DeviceSettingUsersAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.devices.DeviceController;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.views.devices.DeviceView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingUsersActivity extends AppCompatActivity implements DeviceView {

    private LinearLayout llUsers;
    private LinearLayout llUsersEmpty;
    private RecyclerView rvUsers;
    private EditText etSearch;

    private DeviceSettingUsersAdapter adapter;
    private DeviceController controller;
    private int idusuariosistema;
    private ItemTeam device;

    /**
     * Every user accepted by successGetUsers. filter always searches this full list, so deleting
     * search text brings back users hidden by an earlier search.
     */
    private List<Person> usersTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_users);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Users with idperfilusuario 1 are left out. Of three users with profiles 1, 2 and 3, two are
     * added. If every user has profile 1, the empty view shows just as it does for an empty
     * response.
     */
    @Override
    public void successGetUsers(List<Person> users) {
        if (users.size() > 0){
            for (Person user : users){
                if (user.getIdperfilusuario() != 1){
                    adapter.users.add(user);
                    usersTemp.add(user);
                }
            }

            // Visibility follows what was actually added, not the size of the response.
            if (adapter.users.size() > 0){
                llUsers.setVisibility(View.VISIBLE);
                llUsersEmpty.setVisibility(View.GONE);
            } else {
                llUsers.setVisibility(View.GONE);
                llUsersEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            llUsers.setVisibility(View.GONE);
            llUsersEmpty.setVisibility(View.VISIBLE);
        }
        // Items are appended to what the adapter already holds. getUsers runs only from init, so
        // the list is filled once.
        adapter.notifyDataSetChanged();
        Functions.hideLoading();
    }

    @Override
    public void failedGetUsers(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7),message,this);
    }

    private void init(){
        setToolbar();
        controller = new DeviceController(this,this);
        usersTemp = new ArrayList<>();
        llUsers = findViewById(R.id.llUsers);
        llUsersEmpty = findViewById(R.id.llUsersEmpty);
        rvUsers = findViewById(R.id.rvUsers);
        etSearch = findViewById(R.id.etSearch);
        idusuariosistema = Functions.getIdusuariosistema(this);
        device = (ItemTeam) getIntent().getSerializableExtra("device");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvUsers.setLayoutManager(linearLayoutManager);
        adapter = new DeviceSettingUsersAdapter(this);
        rvUsers.setAdapter(adapter);

        // Must run after the adapter is set, since successGetUsers adds straight to adapter.users.
        getUsers();
        setOnItemClickListener();
    }

    private void getUsers(){
        // successGetUsers or failedGetUsers hides the loading indicator.
        Functions.showLoading(this);
        controller.getUsers(this.device.getIdabonado(), idusuariosistema);
    }

    private void setOnItemClickListener(){
        adapter.setOnItemClickListener((position, view) -> {
            // Only taps on the llContext view open the actions screen.
            if (view.getId() == R.id.llContext){
                goDeviceSettingActions(position);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters after every edit, including deletions.
                filter(editable.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on nombre or apepaterno; "ram" matches a user whose
     * apepaterno is "Ramos". Empty text matches everyone, since every string contains the empty
     * string.
     */
    private void filter(String newText){
        List<Person> filteredList = new ArrayList<>();
        for (Person person : usersTemp){
            if ((person.getNombre().toUpperCase().contains(newText.toUpperCase())) ||
                    (person.getApepaterno().toUpperCase().contains(newText.toUpperCase()))){
                filteredList.add(person);
            }
        }
        adapter.filterList(filteredList);
    }

    /**
     * Passes the device and the user at the tapped position in adapter.users to
     * DeviceSettingActionsActivity.
     */
    private void goDeviceSettingActions(int position){
        Intent intent = new Intent(this, DeviceSettingActionsActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("user", adapter.users.get(position));
        startActivity(intent);
    }

    private void setToolbar(){
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.device_setting_users_1);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(
                    ResourcesCompat.getDrawable(getResources(),R.drawable.ic_left,null)));
        }
    }

    /**
     * DeviceView callbacks this screen does not use; they are left empty.
     */
    @Override
    public void successAddTransmitter(String macTransmitter, boolean isSiren) {

    }

    @Override
    public void failedAddTransmitter(String message) {

    }

    @Override
    public void successUpdateTimeSiren(String alias, int simCard) {

    }

    @Override
    public void failedUpdateTimeSiren(String message) {

    }

    @Override
    public void successUpdateAliasAndSimCard(String alias, String simCard) {

    }

    @Override
    public void failedUpdateAliasAndSimCard(String message) {

    }

    @Override
    public void successUpdateTimeZone(String deviceName, String deviceTimeZone, String gmt) {

    }

    @Override
    public void failedUpdateTimeZone(String message) {

    }

    @Override
    public void successUpdateLocation(String latitude, String longitude) {

    }

    @Override
    public void failedUpdateLocation(String message) {

    }

    @Override
    public void successSyncSirenWireless(String macAbonado) {

    }

    @Override
    public void failedSyncSirenWireless(String message) {

    }

    @Override
    public void successDisableSirenWireless(String macAbonado) {

    }

    @Override
    public void failedDisableSirenWireless(String message) {

    }
}
