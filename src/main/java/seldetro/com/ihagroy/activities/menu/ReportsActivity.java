/*
 * Lists the signed-in person's event reports in two tabs, zone events and device events, switched
 * from a bottom navigation bar. Both lists are fetched once when the screen opens, one after the
 * other: the device request starts only from the zone success callback. One loading indicator
 * covers both requests. Switching tabs copies a cached list into the adapter and sends no new
 * request.
 */
package seldetro.com.ihagroy.activities.menu;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.ReportsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.menu.reports.ReportsController;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.views.menu.reports.ReportsView;

import java.util.ArrayList;
import java.util.List;

public class ReportsActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ReportsView {

    //Controller
    private ReportsController controller;

    //Model
    public List<Events> zone, device;

    //Fields Int
    private int idpersona;

    //Fields Views
    private BottomNavigationView bnReports;
    private TextView tvTitle;
    private RelativeLayout rlReports;
    private FrameLayout flReports, flReportsEmpty;
    private RecyclerView rvReports;

    //Adapters
    private ReportsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.itZones:
                tvTitle.setText(getResources().getString(R.string.report_1));
                validateEvents(1);
                return true;
            case R.id.itDevice:
                tvTitle.setText(getResources().getString(R.string.report_2));
                validateEvents(2);
                return true;
        }
        return false;
    }

    @Override
    public void successGetReportsZone(List<Events> events){
        adapter.reports.clear();

        if(events.size() > 0){
            zone.addAll(events);
            adapter.reports.addAll(events);
            flReports.setVisibility(View.VISIBLE);
            flReportsEmpty.setVisibility(View.GONE);
        } else {
            flReports.setVisibility(View.GONE);
            flReportsEmpty.setVisibility(View.VISIBLE);
        }
        getReportsDevice();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void failedGetReportsZone(String msg){
        flReports.setVisibility(View.GONE);
        flReportsEmpty.setVisibility(View.VISIBLE);
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetReportsDevice(List<Events> events){
        if(events.size() > 0){
            device.addAll(events);
        }
        Functions.hideLoading();
    }

    @Override
    public void failedGetReportsDevice(String msg){
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * The adapter must be attached before getReportsZone, because the callbacks write straight
     * into adapter.reports.
     */
    private void init(){
        setToolbar();
        controller = new ReportsController(this,this);
        zone = new ArrayList<>();
        device = new ArrayList<>();
        bnReports = findViewById(R.id.bnReports);
        bnReports.setOnNavigationItemSelectedListener(this);
        rlReports = findViewById(R.id.rlReports);
        flReports = findViewById(R.id.flReports);
        flReportsEmpty = findViewById(R.id.flReportsEmpty);
        rvReports = findViewById(R.id.rvReports);

        idpersona = Functions.getIdpersona(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(manager);
        adapter = new ReportsAdapter();
        rvReports.setAdapter(adapter);
        getReportsZone();
    }

    private void getReportsZone(){
        // Hidden only by successGetReportsDevice or by one of the two failure callbacks.
        Functions.showLoading(this);
        controller.getReportsZone(idpersona, 40);
    }

    private void getReportsDevice(){
        controller.getReportsDevice(idpersona, 40);
    }

    /**
     * Type 1 shows the zone cache and any other value the device cache; for example, 2 picks
     * device. The cached lists themselves are not changed.
     */
    private void validateEvents(int type){
        adapter.reports.clear();
        if(type == 1){
            adapter.reports.addAll(zone);
        } else {
            adapter.reports.addAll(device);
        }
        validateSize();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the list container when the adapter holds at least one event and the empty view when
     * it holds none.
     */
    private void validateSize(){
        if(adapter.reports.size() > 0){
            rlReports.setVisibility(View.VISIBLE);
            flReports.setVisibility(View.VISIBLE);
            flReportsEmpty.setVisibility(View.GONE);
        } else {
            rlReports.setVisibility(View.GONE);
            flReportsEmpty.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setToolbar(){
        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.report_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable wrappedDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(wrappedDrawable);
        }
    }
}
