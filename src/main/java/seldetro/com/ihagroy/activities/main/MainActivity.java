/*
 * Hosts the main tabbed screen: four fragments live in one container and the bottom navigation
 * switches between them by hiding and showing them. The toolbar title, its add menu and the cloud
 * shortcut follow whichever fragment is active. On start it fetches the person's profile when
 * cached name or email is missing. It also requests marketing events at most a few times per day
 * and shows the first one in a dialog. Preferences in "IHAGROY" store the profile fields, the last
 * event date, the event count, the last marketing id and whether the user opted out of events.
 */
package seldetro.com.ihagroy.activities.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.cameras.CamerasAllFragment;
import seldetro.com.ihagroy.activities.devices.add.DeviceAddActivity;
import seldetro.com.ihagroy.activities.devices.list.DevicesFragment;
import seldetro.com.ihagroy.activities.domotics.DomoticsAllFragment;
import seldetro.com.ihagroy.activities.menu.MenuFragment;
import seldetro.com.ihagroy.activities.settingfast.SettingFastModelActivity;
import seldetro.com.ihagroy.adapters.EventMarketingPagerAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.MarketingController;
import seldetro.com.ihagroy.controllers.menu.profile.PersonController;
import seldetro.com.ihagroy.entities.Marketing;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.views.common.MarketingView;
import seldetro.com.ihagroy.views.menu.profile.PersonView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener , PersonView, MarketingView {

    private BottomNavigationView navView;

    // Page
    private final Fragment devices = new DevicesFragment();
    private final Fragment domotics = new DomoticsAllFragment();
    private final Fragment cameras = new CamerasAllFragment();
    private final Fragment menu = new MenuFragment();
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Tracks the fragment currently shown; showFragment hides it and validateToolbar compares
     * against it, so it must always be one of the four tab fragments.
     */
    private Fragment fragment_active;

    // Toolbar
    private Toolbar toolbar;
    private TextView tvTitle;
    private LinearLayout llCloud;

    // Controller
    private PersonController personController;
    private MarketingController marketingController;

    // Dialog
    private AlertDialog dialogModal;

    // Shared Preferences
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    @Override
    public void onBackPressed() {
        // Back on the team tab leaves the screen normally; on any other tab it first returns to
        // the team tab.
        if (navView.getSelectedItemId() == R.id.navigation_team) {
            super.onBackPressed();
        } else {
            navView.setSelectedItemId(R.id.navigation_team);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_team:
                validateToolbar(devices);
                return true;
            case R.id.navigation_domotica:
                validateToolbar(domotics);
                // Sends a local broadcast so listeners for "main_domotics" can react each time
                // this tab is chosen.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("main_domotics"));
                return true;
            case R.id.navigation_camera:
                validateToolbar(cameras);
                return true;
            case R.id.navigation_menu:
                validateToolbar(menu);
                return true;
        }
        return false;
    }

    /**
     * Caches the profile fields in preferences so the next start can skip the profile request when
     * all three are present.
     */
    @Override
    public void successGetPerson(Person person) {
        SharedPreferences.Editor editor;
        editor = getSharedPreferences("IHAGROY", MODE_PRIVATE).edit();
        editor.putString("nombre", person.getNombre());
        editor.putString("apepaterno", person.getApepaterno());
        editor.putString("apematerno", person.getApematerno());
        editor.putString("correo", person.getCorreo());
        editor.apply();
    }

    @Override
    public void failedGetPerson(String message) {
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void failedUpdatePerson(String message) {

    }

    @Override
    public void failedUpdatePhoto(String message) {

    }

    @Override
    public void successUpdatePerson(String message) {

    }

    @Override
    public void successUpdatePhoto(String message) {

    }

    @Override
    public void succesGetEventsEnable(List<Marketing> marketings, int cantidad) {
        // Only the first marketing entry is shown; an empty list shows nothing and leaves
        // preferences unchanged.
        if (marketings.size() > 0) {

            List<Marketing> listMarketing = new ArrayList<>();
            listMarketing.add(marketings.get(0));

            boolean showEvents = sharedPreferences.getBoolean( "showEvent",true );
            int idmarketing = sharedPreferences.getInt( "idmarketing",0 );

            // When events are enabled, it records today, the count returned with the result and
            // the shown id, then opens the dialog.
            if (showEvents == true){
                SharedPreferences.Editor editor;
                editor = sharedPreferences.edit();
                editor.putString( "dateTemp", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) );
                editor.putInt( "eventcount", cantidad );
                editor.putInt( "idmarketing", listMarketing.get( 0 ).getIdmarketing() );
                editor.apply();
                goEvents(listMarketing);
            }else{
                // After the user opts out, the dialog appears again only for a marketing id
                // different from the stored one. The count is reset to 0 and events are
                // re-enabled, so that new entry starts a fresh daily cycle.
                if (idmarketing != listMarketing.get(0).getIdmarketing()) {
                    SharedPreferences.Editor editor;
                    editor = sharedPreferences.edit();
                    editor.putString( "dateTemp", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()) );
                    editor.putInt( "eventcount", 0 );
                    editor.putInt( "idmarketing", listMarketing.get( 0 ).getIdmarketing() );
                    editor.putBoolean( "showEvent",true );
                    editor.apply();
                    goEvents(listMarketing);
                }
            }
        }
    }

    @Override
    public void failedGetEventsEnable(String message) {
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /**
     * Order matters: the toolbar views must exist before tab switches touch them, and preferences
     * must be loaded before validateDate reads them.
     */
    private void init() {
        setToolbar();
        sharedPreferences = getSharedPreferences("IHAGROY", MODE_PRIVATE);

        personController = new PersonController(this, this);
        marketingController = new MarketingController(this, this);
        Log.e("TOKEN", !Functions.getToken(this).isEmpty() + "");
        llCloud = findViewById(R.id.llCloud);
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(this);
        // Adding all four fragments hidden up front lets tab switches toggle visibility without
        // recreating them, so each tab keeps its state.
        addFragment(devices, "navigation_devices");
        addFragment(domotics, "navigation_domotica");
        addFragment(cameras, "navigation_camera");
        addFragment(menu, "navigation_menu");
        // fragment_active is set to devices before showFragment, so that transaction hides and
        // then shows the same fragment and leaves devices visible.
        fragment_active = devices;
        showFragment(devices);
        setOnClickListener();
        validatePerson();
        validateDate();
    }

    private void setOnClickListener() {
        llCloud.setOnClickListener(view -> goSettingFast());
    }

    private void validatePerson() {
        if (Functions.getFirstName(MainActivity.this).isEmpty() || Functions.getSurName(MainActivity.this).isEmpty()
                || Functions.getEmail(MainActivity.this).isEmpty()) {
            getPerson();
        }
    }

    private void getPerson() {
        personController.getPerson(Functions.getIdpersona(this));
    }

    /**
     * Decides how many times events have been requested today. With no stored date it requests
     * with count 1. On the same day it increments while below 3, so stored 2 requests with 3, and
     * a stored 3 requests nothing more. On a different day, or an unparsable date, it requests
     * with 0.
     */
    private void validateDate() {
        String date_now = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        int cont_date = sharedPreferences.getInt("eventcount", 0);
        String date_temp = sharedPreferences.getString("dateTemp", "");

        if (date_temp.equals("")) {
            cont_date++;
            getEventsMarketing(cont_date);
        } else {
            // The stored date is written and parsed with the dd-MM-yyyy pattern.
            if (java.util.Objects.equals(dateFormatToDate(date_temp), dateFormatToDate(date_now))) {
                if (cont_date < 3) {
                    cont_date++;
                    getEventsMarketing(cont_date);
                }
            } else {
                getEventsMarketing(0);
            }
        }
    }

    private void getEventsMarketing(int cant_event) {
        marketingController.getEventsEnable(0, Functions.getIdpersona(this), cant_event);
    }

    /**
     * Returns null instead of throwing when the string does not match dd-MM-yyyy.
     */
    private Date dateFormatToDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return formatter.parse(dateString);
        } catch (Exception e) {
            Log.e("dateFormatToDate", "" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Does nothing when the tab is already active. Otherwise showFragment updates fragment_active
     * first, so the branches below style the toolbar for the newly shown fragment. Only the
     * devices tab gets the add menu and the cloud shortcut.
     */
    private void validateToolbar(Fragment fragment) {
        if (fragment_active != fragment) {
            showFragment(fragment);
            toolbar.getMenu().clear();

            if (fragment_active == devices) {
                toolbar.inflateMenu(R.menu.add_menu);
                tvTitle.setText(R.string.main_1);
                llCloud.setVisibility(View.VISIBLE);
            } else if (fragment_active == domotics) {
                tvTitle.setText(R.string.main_2);
                llCloud.setVisibility(View.GONE);
            } else if (fragment_active == cameras) {
                tvTitle.setText(R.string.main_3);
                llCloud.setVisibility(View.GONE);
            } else if (fragment_active == menu) {
                tvTitle.setText(R.string.main_4);
                llCloud.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After the activity is recreated, the fragment manager may already hold a restored fragment
     * under the same tag. It is removed first so only the new instance referenced by the fields is
     * in the container.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored != null) {
            transaction.remove(restored);
        }
        transaction.add(R.id.fragment_container, fragment, tag).hide(fragment).commit();
    }

    private void showFragment(Fragment fragment) {
        fragmentManager.beginTransaction().hide(fragment_active).show(fragment).commit();
        fragment_active = fragment;
    }

    private void goSettingFast() {
        Intent intent = new Intent( MainActivity.this, SettingFastModelActivity.class );
        startActivity( intent );
    }

    private void goDeviceAdd() {
        Intent intent = new Intent( MainActivity.this, DeviceAddActivity.class );
        intent.putExtra("macabonado","");
        startActivity(intent);
    }

    /**
     * Builds a dialog that pages through the marketing entries. Tapping an image opens its link
     * when it is not empty. The arrows move one page, a checkbox toggles opting out, and cancel
     * saves that choice and closes the dialog.
     */
    private void goEvents(List<Marketing> listMarketing) {
        LayoutInflater inflater = getLayoutInflater();
        View root_view = inflater.inflate(R.layout.dialog_event_marketing, null);

        ViewPager vpEvents = root_view.findViewById(R.id.vpEvents);
        ImageView ivLeft = root_view.findViewById(R.id.ivLeft);
        ImageView ivRight = root_view.findViewById(R.id.ivRight);
        ImageView ivCheck = root_view.findViewById(R.id.ivCheck);
        // A one-element array lets the click lambdas flip the flag, since a captured local must be
        // effectively final.
        final boolean[] check = {false};

        EventMarketingPagerAdapter eventMarketingPagerAdapter = new EventMarketingPagerAdapter(listMarketing, this);
        vpEvents.setAdapter(eventMarketingPagerAdapter);
        vpEvents.setCurrentItem(0);

        eventMarketingPagerAdapter.setOnItemClickListener((position, v) -> {
            if (v.getId() == R.id.ivImage) {
                if(!listMarketing.get(position).getLinkinfo().equals( "" )) {
                    Uri uri = Uri.parse( listMarketing.get( position ).getLinkinfo() );
                    Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                    startActivity( intent );
                }
            }
        });

        vpEvents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Arrow visibility is refreshed on every scroll callback: left is hidden on the
                // first page and right on the last. With a single entry, both arrows are hidden.
                if (vpEvents.getCurrentItem() == 0) {
                    ivLeft.setVisibility(View.GONE);
                } else {
                    ivLeft.setVisibility(View.VISIBLE);
                }

                if (vpEvents.getCurrentItem() == listMarketing.size() - 1) {
                    ivRight.setVisibility(View.GONE);
                } else {
                    ivRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ivLeft.setOnClickListener(view -> vpEvents.setCurrentItem(getItem(vpEvents,-1), true));

        ivRight.setOnClickListener(view -> vpEvents.setCurrentItem(getItem(vpEvents,1), true));

        ivCheck.setOnClickListener(view -> {
            ivCheck.setImageResource(check[0] ? R.drawable.ic_radio_button_off_gray : R.drawable.ic_radio_button_on_gray);
            check[0] = !check[0];
        });

        TextView tvCancel = root_view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view -> {
            // Opting out sets showEvent to false, which succesGetEventsEnable reads to suppress
            // repeats of the same marketing id.
            if (check[0]){
                SharedPreferences.Editor editor;
                editor = sharedPreferences.edit();
                editor.putBoolean( "showEvent",false );
                editor.apply();
            }
            hideDialogModal();
        });

        // Posting to the decor view delays the dialog until the window has been laid out, so its
        // width can be read. The transparent inset leaves the dialog at 90% of the width: a width
        // of 1080 gives an inset of (1080 - 972) / 2 = 54 on each side. A width of 0 falls back to
        // 50.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                dialogModal = new AlertDialog.Builder(MainActivity.this).setView(root_view).show();
                int width = getWindow().getDecorView().getWidth();
                int inset = (int) ((width - (width * 0.9)) / 2);

                if (inset == 0) {
                    inset = 50;
                }

                dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), inset, 0, inset, 0));
            }
        });
    }

    /**
     * Returns the current page plus the offset, so -1 and 1 give the previous and next page.
     */
    private int getItem(ViewPager view, int i) {
        return view.getCurrentItem() + i;
    }

    /**
     * Clearing the reference after dismissing means a second call does nothing.
     */
    private void hideDialogModal() {
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Starts with the devices title and add menu to match the devices tab shown at launch. Tapping
     * the add item opens the device-add screen.
     */
    private void setToolbar () {
        // Toolbar
        View v_header = findViewById(R.id.flHeader);
        toolbar = v_header.findViewById(R.id.tbHeader);
        tvTitle = v_header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.main_1);
        toolbar.inflateMenu(R.menu.add_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_action) {
                    // Opens the add screen with an empty "macabonado" extra.
                    goDeviceAdd();
                }
                return true;
            }
        });
    }
}
