/*
 * Lets the user pick one of ten sample floor-plan images and hands the choice back to the screen
 * that launched it. init sets up the header toolbar, then gives each of ten ImageViews a click
 * listener. Each listener puts that image's drawable resource id into the result under "photo",
 * sets the result code to request_selected_plane and finishes. The back arrow finishes without
 * setting any result.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.security.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;

public class SmartPlaneSelectedActivity extends AppCompatActivity {
    /**
     * Used as the result code instead of RESULT_OK, so a caller that checks the outcome must
     * compare against 20.
     */
    int request_selected_plane = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_plane_selected);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the back arrow that setToolbar enables. Finishing here sets no result, so
        // the caller receives the platform's default cancelled result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setToolbar();
        // All ten listeners share a single Intent. Each one overwrites the same "photo" key and
        // finishes at once, so the result carries only the image tapped last.
        final Intent intent = new Intent();
        ((ImageView)findViewById(R.id.ivPlane1)).setOnClickListener(view ->{
            // Example: tapping ivPlane1 returns result code 20 with an int extra "photo" equal to
            // R.drawable.ic_plano_muestra_1. The other nine listeners differ only in their view
            // and drawable.
            intent.putExtra("photo", R.drawable.ic_plano_muestra_1);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane2)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_2);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane3)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_3);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane4)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_4);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane5)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_5);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane6)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_6);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane7)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_7);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane8)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_8);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane9)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_9);
            setResult(request_selected_plane, intent);
            finish();
        });

        ((ImageView)findViewById(R.id.ivPlane10)).setOnClickListener(view ->{
            intent.putExtra("photo", R.drawable.ic_plano_muestra_10);
            setResult(request_selected_plane, intent);
            finish();
        });
    }

    private void setToolbar() {
        View Header = findViewById(R.id.flHeader);
        Toolbar Title = Header.findViewById(R.id.tbHeader);
        TextView tvTitle = Header.findViewById(R.id.tvTitle);
        // The title goes into the custom TextView because the toolbar's own title is hidden below.
        tvTitle.setText(R.string.flat_selected_1);

        setSupportActionBar(Title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Replaces the default up arrow with the ic_left drawable, wrapped through
            // DrawableCompat so it can be tinted.
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
