/*
 * Model picker: a bottom navigation bar switches among three product-line panels, showing only one
 * at a time, and each row in a panel starts the next step of the setup. Rows llSmart1 to llSmart5
 * open SettingFastSearchActivity. Every other row opens SettingFastCredentialsActivity with a
 * fixed model string under the "model" key. The toolbar title follows the chosen line, so
 * setToolbar has to run before the navigation listener is registered.
 */
package seldetro.com.ihagroy.activities.settingfast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import seldetro.com.ihagroy.R;

@SuppressLint("NonConstantResourceId")
public class SettingFastModelActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in setToolbar, not in init, and read each time a navigation item is selected.
     */
    private TextView tvTitle;
    private BottomNavigationView bnLines;
    private LinearLayout llSmart;
    private LinearLayout llWizard;
    private LinearLayout llWi;
    private LinearLayout llSmart1;
    private LinearLayout llSmart2;
    private LinearLayout llSmart3;
    private LinearLayout llSmart4;
    private LinearLayout llSmart5;
    private LinearLayout llSmart6;
    private LinearLayout llSmart7;
    private LinearLayout llWizard1;
    private LinearLayout llWizard2;
    private LinearLayout llWi1;
    private LinearLayout llWi2;
    private LinearLayout llWi3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_fast_model);

        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true marks the tapped item as selected in the bar; an unknown id returns false and
     * leaves the selection unchanged.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.itSmart:
                tvTitle.setText(R.string.select_model_1);
                selectedLine(llSmart);
                return true;
            case R.id.itWizard:
                tvTitle.setText(R.string.select_model_2);
                selectedLine(llWizard);
                return true;
            case R.id.itWi:
                tvTitle.setText(R.string.select_model_3);
                selectedLine(llWi);
                return true;
        }

        return false;
    }

    private void init() {

        setToolbar();

        bnLines = findViewById(R.id.bnLines);
        llSmart = findViewById(R.id.llSmart);
        llWizard = findViewById(R.id.llWizard);
        llWi = findViewById(R.id.llWi);

        llSmart1 = findViewById(R.id.llSmart1);
        llSmart2 = findViewById(R.id.llSmart2);
        llSmart3 = findViewById(R.id.llSmart3);
        llSmart4 = findViewById(R.id.llSmart4);
        llSmart5 = findViewById(R.id.llSmart5);
        llSmart6 = findViewById(R.id.llSmart6);
        llSmart7 = findViewById(R.id.llSmart7);

        llWizard1 = findViewById(R.id.llWizard1);
        llWizard2 = findViewById(R.id.llWizard2);

        llWi1 = findViewById(R.id.llWi1);
        llWi2 = findViewById(R.id.llWi2);
        llWi3 = findViewById(R.id.llWi3);

        // Registered after setToolbar has set tvTitle, because the handler writes to it.
        bnLines.setOnNavigationItemSelectedListener(this);

        setOnClickListener();

    }

    private void setOnClickListener() {

        // The three shared listeners cover most rows; llSmart6 and llSmart7 get their own lambdas,
        // and llSmart7 sends the same "HS-WIZARD" model as the wizard rows.
        View.OnClickListener smart = view -> goSettingFastSearch();
        View.OnClickListener wizard = view -> goSettingFastCredentials("HS-WIZARD");
        View.OnClickListener wi = view -> goSettingFastCredentials("WI-SWITCH");

        llSmart1.setOnClickListener(smart);
        llSmart2.setOnClickListener(smart);
        llSmart3.setOnClickListener(smart);
        llSmart4.setOnClickListener(smart);
        llSmart5.setOnClickListener(smart);

        llSmart6.setOnClickListener(view -> goSettingFastCredentials("YANEX-WIFI"));
        llSmart7.setOnClickListener(view -> goSettingFastCredentials("HS-WIZARD"));

        llWizard1.setOnClickListener(wizard);
        llWizard2.setOnClickListener(wizard);

        llWi1.setOnClickListener(wi);
        // Each Wi-Fi switch row sends a different model string: "WI-SWITCH", "WI-SWITCH-2" or
        // "WI-SWITCH-4".
        View.OnClickListener variable = view -> goSettingFastCredentials("WI-SWITCH-2");
        llWi2.setOnClickListener(variable);
        View.OnClickListener multiple = view -> goSettingFastCredentials("WI-SWITCH-4");
        llWi3.setOnClickListener(multiple);

    }

    /**
     * Hides all three panels, then shows the one passed in, so exactly one of the three is visible
     * afterward.
     */
    private void selectedLine(LinearLayout lines) {

        llSmart.setVisibility(View.GONE);
        llWizard.setVisibility(View.GONE);
        llWi.setVisibility(View.GONE);

        lines.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the search screen without extras; only rows llSmart1 to llSmart5 come here.
     */
    private void goSettingFastSearch() {

        Intent intent = new Intent(this, SettingFastSearchActivity.class);
        startActivity(intent);

    }

    /**
     * The string is passed through as given under the "model" key for the credentials screen to
     * read.
     */
    private void goSettingFastCredentials(String model) {

        Intent intent = new Intent(this, SettingFastCredentialsActivity.class);
        intent.putExtra("model", model);
        startActivity(intent);

    }

    /**
     * Sets tvTitle to the first line's title and replaces the default title with the header's
     * TextView. The up arrow uses ic_left, and onOptionsItemSelected handles it by finishing this
     * screen.
     */
    private void setToolbar() {

        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.select_model_1);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable newDrawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(newDrawable);
        }

    }

}
