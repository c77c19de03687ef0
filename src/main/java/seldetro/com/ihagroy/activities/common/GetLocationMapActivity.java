/*
 * Chooses one position, shows it with its street address and returns both to the caller. onCreate
 * and onCurrentClick both feed setPosition. setPosition is the only writer of coordenate and
 * address, so the pair onSaveClick returns always matches what is on screen.
 */
package seldetro.com.ihagroy.activities.common;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;

/**
 * Position picker. There is no map here: the position is the "coordenate" extra the caller sends
 * or, when that is missing or 0,0, the device's last known location. It goes back with result
 * code 10 as a LatLng under "coordenate", with the geocoded "address".
 */
public class GetLocationMapActivity extends AppCompatActivity {

    /**
     * Sent in onSaveClick as the result code, in place of RESULT_OK.
     */
    private int request_location_map = 10;
    private LatLng coordenate;
    private String address = "";
    private TextView tvLocation, tvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location_map);
        setToolbar();
        tvLocation = findViewById(R.id.tvLocation);
        tvAddress = findViewById(R.id.tvAddress);
        coordenate = getIntent().getParcelableExtra("coordenate");
        // An extra of 0,0 counts as no position, so the screen starts at the last known location
        // instead.
        if (coordenate == null || (coordenate.latitude == 0 && coordenate.longitude == 0)) onCurrentClick(null);
        else setPosition(coordenate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    public void onCurrentClick(View v) {
        // The array is read as latitude at index 0 and longitude at index 1.
        double[] last = Functions.getCoordenate(this);
        setPosition(new LatLng(last[0], last[1]));
    }

    public void onSaveClick(View v) {
        // A position of 0,0, such as when no last location was known, counts as unset, and saving
        // is refused with an alert.
        if (coordenate.latitude == 0 && coordenate.longitude == 0) {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.location_map_3), this);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("coordenate", coordenate);
        intent.putExtra("address", address);
        setResult(request_location_map, intent);
        finish();
    }

    private void setPosition(LatLng position) {
        coordenate = position;
        // Locale.US keeps a dot as the decimal point whatever the device language; 40.4168 prints
        // as 40.416800.
        tvLocation.setText(String.format(Locale.US, "%.6f, %.6f", position.latitude, position.longitude));
        // Cleared first so a failed or empty lookup never leaves the previous position's address
        // on screen.
        address = "";
        try {
            // Geocoder can throw, for example an IOException without network, and can return no
            // match. In both cases the address stays empty and the position is still kept.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(position.latitude, position.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) address = addresses.get(0).getAddressLine(0);
        } catch (Exception ignored) { }
        tvAddress.setText(address);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.location_map_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
