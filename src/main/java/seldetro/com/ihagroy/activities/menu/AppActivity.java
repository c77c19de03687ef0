/*
 * Shows an app information screen with the installed version name, an update marker when the
 * launching intent reports a newer version, and the service addresses when the build is not
 * flagged as production. onCreate inflates the layout and calls init. init sets up the toolbar,
 * binds the views, reads the intent flag, fills the views, and then attaches the click listener.
 * Tapping the update icon opens a modal whose confirm button opens the store listing for the app
 * package. The open dialog is kept in a field so either button can dismiss it.
 */
package seldetro.com.ihagroy.activities.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.networks.HelperWs;

public class AppActivity extends AppCompatActivity {
    /**
     * Set only from the "newversion" intent extra in init, and false when the extra is absent;
     * true makes the update icon visible.
     */
    private boolean newversion = false;

    private LinearLayout llService;
    private TextView tvService, tvVersion;
    private ImageView ivVersion;
    private LinearLayout llServicePay;
    private TextView tvServicePay;

    /**
     * The update dialog currently shown, or null when none is open.
     */
    private AlertDialog dialogModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        setToolbar();
        llService = findViewById(R.id.llService);
        tvService = findViewById(R.id.tvService);
        tvVersion = findViewById(R.id.tvVersion);
        ivVersion = findViewById(R.id.ivVersion);
        llServicePay = findViewById(R.id.llServicePay);
        tvServicePay = findViewById(R.id.tvServicePay);
        newversion = getIntent().getBooleanExtra("newversion", false);
        // setData writes into the views bound above, so it must run after the findViewById calls.
        setData();
        setOnClickListener();
    }


    private void setOnClickListener() {
        ImageView ivVersion = findViewById(R.id.ivVersion);
        ivVersion.setOnClickListener(view -> showVersionNewModal());
    }

    private void setData() {
        getVersionCurrentApp();
        if(newversion){
            ivVersion.setVisibility(View.VISIBLE);
        }

        // The service address rows are shown only when the helper reports a non-production build;
        // otherwise they keep their layout visibility.
        if(!Functions.isProductionApp()){
            llService.setVisibility(View.VISIBLE);
            tvService.setText(HelperWs.IP_SERVICE);
        }

        if(!Functions.isProductionPay()){
            llServicePay.setVisibility(View.VISIBLE);
            tvServicePay.setText(HelperWs.IP_SERVICE_PAY);
        }
    }

    /**
     * Writes "v." plus the installed versionName into tvVersion and returns true, so "1.4" becomes
     * "v.1.4"; if the package lookup throws, tvVersion is left as it was and false is returned.
     */
    private boolean getVersionCurrentApp() {
        boolean respuesta;
        try {
            PackageManager pm = getPackageManager();

            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;

            tvVersion.setText("v." + version);
            respuesta = true;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            respuesta = false;
        }
        return respuesta;
    }

    private void showVersionNewModal() {
        View view = getLayoutInflater().inflate(R.layout.dialog_version_new, null);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(view1 -> hideDialogModal());

        TextView tvYes = view.findViewById(R.id.tvYes);
        tvYes.setOnClickListener(view1 -> {
            hideDialogModal();
            final String appPackageName = "seldetro.com.ihagroy";
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
        // show() must run first because the inset below is applied to the dialog's own window.
        dialogModal = new AlertDialog.Builder(this).setView(view).show();

        // A transparent background with equal side insets leaves the dialog about 87% of the
        // activity width. For a width of 1080, insetWidth is 1080 - 939.6 = 140.4, the int cast
        // makes it 140, and each side gets 70 pixels.
        double width = getWindow().getDecorView().getWidth();
        double insetWidth = width - width * 0.87;
        int paddingWidthInt = (int) insetWidth / 2;
        InsetDrawable inset = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), paddingWidthInt, 0, paddingWidthInt, 0);
        dialogModal.getWindow().setBackgroundDrawable(inset);
    }

    private void hideDialogModal() {
        // The null check makes a second call a no-op, and clearing the field records that no
        // dialog is open.
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.app_1);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);

            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            icon = DrawableCompat.wrap(icon);
            supportActionBar.setHomeAsUpIndicator(icon);
        }
    }
}
