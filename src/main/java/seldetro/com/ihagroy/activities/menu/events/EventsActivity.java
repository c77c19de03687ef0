/*
 * Shows a person's sent and received events in one list, switched by a bottom navigation bar. On
 * creation it reads the person id, shows a loading indicator and asks EventsController for sent
 * events. The success callback fills the sends cache and the adapter, then chains the request for
 * received events, whose success fills receiveds and hides the loader. Switching tabs copies the
 * matching cache into adapter.events without another request, and tapping a row's llContext view
 * opens EventDetailActivity for that row.
 */
package seldetro.com.ihagroy.activities.menu.events;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.EventsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.menu.events.EventsController;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.views.menu.events.EventsView;

import java.util.ArrayList;
import java.util.List;

public class EventsActivity
        extends
            AppCompatActivity
        implements
            BottomNavigationView.OnNavigationItemSelectedListener,
            EventsView {

    private BottomNavigationView bnEvents;
    private FrameLayout flEvents;
    private FrameLayout flEventsEmpty;
    private RelativeLayout rlEvents;
    private RecyclerView rvEvents;

    private EventsAdapter adapter;
    private EventsController controller;
    private TextView tvTitle;
    /**
     * index holds the adapter position of the last tapped row; the click listener sets it before
     * goEventDetail reads it.
     */
    private int idpersona, index;

    /**
     * Caches filled by the controller callbacks; tab switches read them instead of asking the
     * controller again. receiveds stays empty until the second request succeeds, so choosing that
     * tab earlier shows the empty panel.
     */
    public List<Events>
            sends,
            receiveds;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        init();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true lets the bar mark the tapped item as selected; false for any other id leaves
     * the selection unchanged.
     */
    @Override public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itSend:
                tvTitle.setText(getResources().getString(R.string.event_1));
                validateEvents(1);
                return true;
            case R.id.itReceived:
                tvTitle.setText(getResources().getString(R.string.event_2));
                validateEvents(2);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void successGetEventsSend(List<Events> events) {
        // The adapter list is cleared first so the result replaces what it shows, while sends
        // itself is only appended to.
        adapter.events.clear();
        if(events.size() > 0) {
            sends.addAll(events);
            adapter.events.addAll(events);
            flEvents.setVisibility(View.VISIBLE);
            flEventsEmpty.setVisibility(View.GONE);
        } else {
            flEvents.setVisibility(View.GONE);
            flEventsEmpty.setVisibility(View.VISIBLE);
        }
        // Received events are fetched only after the sent request succeeds, and the loader stays
        // up until that second call returns.
        getEventsReceived();
        adapter.notifyDataSetChanged();
    }

    @Override public void failedGetEventsSend(String error) {
        // The loader is hidden here because the chained received request is never made on this
        // path.
        flEvents.setVisibility(View.GONE);
        flEventsEmpty.setVisibility(View.VISIBLE);
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, EventsActivity.this);
    }

    @Override
    public void successGetEventsReceived(List<Events> events) {
        // Nothing is redrawn here; received events reach the list only when the user picks that
        // tab.
        if(events.size() > 0)
            receiveds.addAll(events);
        Functions.hideLoading();
    }

    @Override public void failedGetEventsReceived(String error) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), error, EventsActivity.this);
    }

    private void init() {
        setToolbar();
        controller = new EventsController(EventsActivity.this, EventsActivity.this);
        sends = new ArrayList<>();
        receiveds = new ArrayList<>();
        bnEvents = findViewById(R.id.bnEvents);
        bnEvents.setOnNavigationItemSelectedListener(this);
        rlEvents = findViewById(R.id.rlEvents);
        flEvents = findViewById(R.id.flEvents);
        flEventsEmpty = findViewById(R.id.flEventsEmpty);
        rvEvents = findViewById(R.id.rvEvents);
        // The person id is read once and reused for both requests.
        this.idpersona = Functions.getIdpersona(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvEvents.setLayoutManager(linearLayoutManager);
        adapter = new EventsAdapter();
        rvEvents.setAdapter(adapter);
        getEventsSend();
        setOnItemClickListener();
    }

    private void getEventsSend() {
        Functions.showLoading(EventsActivity.this);
        // The second argument is the fixed value 40 for both the sent and received requests.
        controller.getEventsSend(this.idpersona, 40);
    }

    private void getEventsReceived() { controller.getEventsReceived(this.idpersona, 40); }

    private void validateEvents(int option) {
        adapter.events.clear();
        // Option 1 shows sends; any other value shows receiveds.
        if(option == 1)
            adapter.events.addAll(sends);
        else
            adapter.events.addAll(receiveds);
        // Toggles between the list and the empty panel by the new item count, e.g. zero items
        // hides flEvents and shows flEventsEmpty.
        validateSize();
        adapter.notifyDataSetChanged();
    }

    private void validateSize() {
        if(adapter.events.size() > 0) {
            flEvents.setVisibility(View.VISIBLE);
            flEventsEmpty.setVisibility(View.GONE);
        } else {
            flEvents.setVisibility(View.GONE);
            flEventsEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            // position is stored before the view id check, so index also changes when a row view
            // other than llContext is tapped.
            index = position;
            if(view.getId() == R.id.llContext) {
                goEventDetail();
            }
        });
    }

    private void goEventDetail() {
        Intent eventDetailActivity = new Intent(this, EventDetailActivity.class);
        // Reads from adapter.events, so it sends the event from whichever tab is currently shown.
        eventDetailActivity.putExtra("notification", adapter.events.get(index));
        eventDetailActivity.putExtra("typeEvent", 1);
        startActivity(eventDetailActivity);
    }

    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbarHeader = view.findViewById(R.id.tbHeader);
        tvTitle = view.findViewById(R.id.tvTitle);
        // Starts on the sent title, matching the sent events that init loads first.
        tvTitle.setText(R.string.event_1);
        setSupportActionBar(toolbarHeader);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable wrappedDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(wrappedDrawable);
        }
    }
}
