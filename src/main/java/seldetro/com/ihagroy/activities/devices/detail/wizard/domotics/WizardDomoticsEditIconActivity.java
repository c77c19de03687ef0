/*
 * Shows four icon choices for a domotics output and returns the one picked to the screen that
 * launched it. onCreate inflates the layout and calls init, which sets up the toolbar and a click
 * handler per option. Each click puts a numeric code and a label into a result intent and
 * finishes. The up arrow finishes without setting a result.
 */
package seldetro.com.ihagroy.activities.devices.detail.wizard.domotics;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;

//Activity que nos muestra las diferentes opciones de iconos a cambiar
public class WizardDomoticsEditIconActivity extends AppCompatActivity {
    /**
     * Passed to setResult as the result code, not used as a request code, so a caller must compare
     * its result code against 20 rather than RESULT_OK.
     */
    private int request_domotics_edit_icon = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_domotics_edit_icon);

        init();
    }

    //region Toolbar

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home/up item is handled here; any other item goes to the default
        // handling, whose return value is passed back unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //endregion

    private void init() {
        //Funcion que carga header de la vista
        setToolbar();
        //Funcion que setea los respectivos onclick por cada opcion de icono
        setOnClickListener();
    }

    /**
     * Funcion que en cada clic se dirige a la interfaz anterior con la constante informando que tipo de
     * icono se selecciono
     */
    private void setOnClickListener() {
        // Each option maps to a fixed code and label, 1 Foco, 2 Lampara, 3 Garaje, 4 Toma de
        // corriente; these label strings match the names that WizardDomoticsFragment's getIcon and
        // setLabel switch on.
        LinearLayout llFocus = findViewById(R.id.llFocus);
        llFocus.setOnClickListener(v -> returnIcon(1, "Foco"));

        LinearLayout llLamp = findViewById(R.id.llLamp);
        llLamp.setOnClickListener(v -> returnIcon(2, "Lampara"));

        LinearLayout llGarage = findViewById(R.id.llGarage);
        llGarage.setOnClickListener(v -> returnIcon(3, "Garaje"));

        LinearLayout llPlug = findViewById(R.id.llPlug);
        llPlug.setOnClickListener(v -> returnIcon(4, "Toma de corriente"));
    }

    private void returnIcon(int iconSelected, String label) {
        // Example: tapping llGarage returns extras icon=3 and label "Garaje".
        Intent returnIntent = new Intent();
        returnIntent.putExtra("icon", iconSelected);
        returnIntent.putExtra("label", label);
        setResult(request_domotics_edit_icon, returnIntent);
        finish();
    }

    /**
     * The action bar's own title is hidden and the text is shown in the custom tvTitle inside
     * flHeader instead.
     */
    private void setToolbar() {
        View flHeader = findViewById(R.id.flHeader);
        Toolbar tbHeader = flHeader.findViewById(R.id.tbHeader);
        TextView tvTitle = flHeader.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.w_domotics_edit_icon_1);
        setSupportActionBar(tbHeader);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up-button setup is skipped in that case.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Replaces the default up arrow with the ic_left drawable.
            Drawable upArrow = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null));
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }
}
