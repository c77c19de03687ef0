/*
 * Shows the ZonaHoraria entries passed in the launching Intent under "timezones" and returns the
 * one the user taps. init sets up the toolbar, builds a RecyclerView with a SetTimeZoneAdapter
 * over that list, checks for an empty list, and then registers the click listener. Both outcomes
 * end the activity through setResult with the same result code. The caller therefore reads the
 * boolean "error" extra to tell an empty-list failure, which carries a "msg" string, from a
 * selection, which carries a "timezone" extra.
 */
package seldetro.com.ihagroy.views.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import seldetro.com.ihagroy.adapters.SetTimeZoneAdapter;
import seldetro.com.ihagroy.entities.ZonaHoraria;

import java.util.List;

public class SetTimeZoneActivity extends AppCompatActivity {
    private List<ZonaHoraria> timezones;
    private RecyclerView rvTimeZones;
    private SetTimeZoneAdapter adapter;

    /**
     * This value is the result code passed to setResult for both outcomes, not a request code, so
     * a caller checking resultCode must expect 20.
     */
    private int request_selected_country = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_zone);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen without calling setResult, so the caller gets
        // Android's default canceled result with no data.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setToolbar();

        rvTimeZones = findViewById(R.id.rvTimeZones);

        // Precondition: the caller must supply a List under "timezones", because setData calls
        // size() on it without a null check.
        timezones = (List<ZonaHoraria>) getIntent().getSerializableExtra("timezones");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvTimeZones.setLayoutManager(layoutManager);

        adapter = new SetTimeZoneAdapter(timezones);
        rvTimeZones.setAdapter(adapter);

        // finish() only schedules the close, so init still registers the click listener after an
        // empty list has been reported.
        setData();
        setOnItemClickListener();
    }

    private void setData() {
        if (timezones.size() == 0) {
            Intent intent = new Intent();
            intent.putExtra("error", true);
            intent.putExtra("msg", getResources().getString(R.string.common_4));
            setResult(request_selected_country, intent);
            finish();
        }
    }

    private void setOnItemClickListener() {
        // position indexes the same list that was handed to the adapter. A click is acted on only
        // when the clicked view is llContext.
        adapter.setOnItemClickListener((position, view) -> {
            int id = view.getId();

            if (id == R.id.llContext) {
                Intent intent = new Intent();
                intent.putExtra("error", false);
                intent.putExtra("timezone", timezones.get(position));
                setResult(request_selected_country, intent);
                finish();
            }
        });
    }

    private void setToolbar() {
        View cvToolbar = findViewById(R.id.flHeader);
        Toolbar tbToolbar = cvToolbar.findViewById(R.id.tbHeader);
        TextView tvTitle = cvToolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.set_time_zone_1);

        setSupportActionBar(tbToolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            ab.setHomeAsUpIndicator(drawable);
        }
    }
}
