/*
 * Collects the receipt type and, for an invoice, the billing company details for a subscription,
 * then hands both back to the screen that opened it. The intent extras decide the mode: with
 * "edit" set, it fetches the saved company through CompanySubscriptionController and shows it
 * read-only; otherwise it prefills from the passed company and lets the user switch voucher type
 * in a bottom picker. The shared coordenate field links the map screen, reverse geocoding and
 * saving: setData or the map result sets it, setAddressCoordenate turns it into country, address
 * and postal code, and onSaveClick writes it into the company. Save validates only for Factura and
 * returns voucher and company with result code 30.
 */
package seldetro.com.ihagroy.activities.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.CompanySubscriptionController;
import seldetro.com.ihagroy.entities.payment.Company;
import seldetro.com.ihagroy.entities.payment.Subscription;
import seldetro.com.ihagroy.entities.payment.Voucher;
import seldetro.com.ihagroy.views.payment.CompanySubscriptionView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SubscribeVoucherActivity extends AppCompatActivity implements CompanySubscriptionView {

    private Subscription subscription;
    /**
     * Selected receipt type. Its id is 1 for Boleta de venta and 2 for Factura, matching the list
     * built in getVouchers, and most branches in this activity test that id.
     */
    private Voucher voucher;
    private Company company;
    private List<Voucher> vouchers;
    private CompanySubscriptionController companySubscriptionController;
    private AlertDialog dialogModal;
    /**
     * Chosen location. It stays null until setData parses stored coordinates or the map screen
     * returns one, and both setAddressCoordenate and onSaveClick read it.
     */
    private LatLng coordenate;
    /**
     * Postal code saved with the company; the geocoder result overwrites it.
     */
    private String codepostal = "15012";
    /**
     * Result code the map screen must return for its coordinate to be accepted; it is compared
     * with the result code in the callback below.
     */
    private int request_location_map = 10;
    /**
     * Result code this screen returns to its caller along with the voucher and company extras.
     */
    private int request_voucher = 30;
    /**
     * Read from the intent; true shows an existing company read-only instead of an editable form.
     */
    private boolean edit = false;

    private FrameLayout flVoucher;
    private LinearLayout llVoucher;
    private LinearLayout llFactura;
    private LinearLayout llSave;

    private EditText etCompany;
    private EditText etRuc;
    private EditText etEmail;
    private EditText etNroPhone;
    private EditText etNroMovil;
    private EditText etCountry;
    private EditText etAddress;
    private TextView tvVoucher;
    private TextView tvCompany;
    private TextView tvRuc;
    private TextView tvEmail;
    private TextView tvNroPhone;
    private TextView tvNroMovil;
    private TextView tvCountry;
    private TextView tvAddress;

    /**
     * Handles the map screen's result. It is registered as a field initialiser so the launcher
     * exists before the activity starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == request_location_map) {
                        // Assumes a result with code 10 always carries data with a parcelable
                        // "coordenate" extra; any other result code is ignored and the previous
                        // coordinate stays.
                        Bundle bundle = result.getData().getExtras();
                        coordenate = bundle.getParcelable("coordenate");
                        setAddressCoordenate();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_voucher);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow set in setToolbar closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void failedUpdateCompany(String msg) {

    }

    @Override
    public void successUpdateCompany(int id) {

    }

    @Override
    public void successGetCompany(Company company) {
        // Reached in edit mode after getCompany; the fetched company replaces the intent's one,
        // and setData ends the loading started there.
        this.company = company;
        setData();
    }

    @Override
    public void failedGetCompany(String msg) {
        // Ends the loading started in getCompany before showing the error.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, SubscribeVoucherActivity.this);
    }

    private void init(){
        setToolbar();
        // The activity is passed as the view, so the controller reports back through the
        // CompanySubscriptionView callbacks above.
        this.companySubscriptionController= new CompanySubscriptionController(this, this);

        vouchers = new ArrayList<>();

        llVoucher = findViewById(R.id.llVoucher);
        llFactura = findViewById(R.id.llFactura);
        llSave = findViewById(R.id.llSave);
        flVoucher = findViewById(R.id.flVoucher);
        etCompany = findViewById(R.id.etCompany);
        etRuc = findViewById(R.id.etRuc);
        etEmail = findViewById(R.id.etEmail);
        etNroPhone = findViewById(R.id.etNroPhone);
        etNroMovil = findViewById(R.id.etNroMovil);
        etCountry = findViewById(R.id.etCountry);
        etAddress = findViewById(R.id.etAddress);
        tvVoucher = findViewById(R.id.tvVoucher);
        tvCompany = findViewById(R.id.tvCompany);
        tvRuc = findViewById(R.id.tvRuc);
        tvEmail = findViewById(R.id.tvEmail);
        tvNroMovil = findViewById(R.id.tvNroMovil);
        tvNroPhone = findViewById(R.id.tvNroPhone);
        tvCountry = findViewById(R.id.tvCountry);
        tvAddress = findViewById(R.id.tvAddress);

        // All three come from Serializable extras set by the caller; any that is absent comes back
        // null.
        subscription = (Subscription) getIntent().getSerializableExtra("subscription");
        voucher = (Voucher) getIntent().getSerializableExtra("voucher");
        company = (Company) getIntent().getSerializableExtra("company");
        edit = getIntent().getBooleanExtra("edit", false);
        // Without a voucher extra the subscription's stored receipt type is used, so the
        // subscription extra is required in that case.
        if (voucher == null) voucher = new Voucher(subscription.getIdcomprobante(), subscription.getComprobante());

        // Order matters: the picker list and the click listener are set up before validateData
        // fills the form or starts a fetch.
        getVouchers();
        setOnClickListener();
        validateData();
    }

    private void setOnClickListener() {

        flVoucher.setOnClickListener(v -> {
            showVouchersModal();
        });

    }

    private void validateData(){
        // Edit mode hides the picker and save row, shows the invoice section locked, and loads the
        // stored company; the form is filled later in successGetCompany.
        if(edit) {
            llVoucher.setVisibility(View.GONE);
            llFactura.setVisibility(View.VISIBLE);
            llSave.setVisibility(View.GONE);
            etCompany.setEnabled(false);
            etRuc.setEnabled(false);
            etEmail.setEnabled(false);
            etNroPhone.setEnabled(false);
            etNroMovil.setEnabled(false);
            etAddress.setEnabled(false);
            etNroPhone.setEnabled(false);
            etCountry.setEnabled(false);;
            getCompany();
        } else if(voucher.getIdcomprobante() == 1){
            tvVoucher.setText(voucher.getComprobante());
            llFactura.setVisibility(View.GONE);
        } else if(!company.getEmpresa().isEmpty()) {
            Functions.showLoading(this);
            llFactura.setVisibility(View.VISIBLE);
            setData();
        }
    }
    
    private void setData(){

        // Only Factura's label is set here; Boleta's label is set in validateData or by the
        // picker.
        if(voucher.getIdcomprobante() == 2){
            tvVoucher.setText(voucher.getComprobante());
        }

        etCompany.setText(company.getEmpresa());
        etRuc.setText(company.getRuc());
        etEmail.setText(company.getCorreo());
        etNroPhone.setText(company.getNrotelefono());
        etNroMovil.setText(company.getNromovil());
        // Latitude and longitude arrive as strings; a company saved as Boleta (where both are
        // stored as "") has no location to show, and a non-numeric value makes parseDouble throw.
        if (company.getLatitud().isEmpty() || company.getLongitud().isEmpty()) {
            Functions.hideLoading();
            return;
        }
        // Example: the strings "-12.05" and "-77.04" become LatLng(-12.05, -77.04), which is then
        // reverse-geocoded into the address fields.
        coordenate = new LatLng(Double.parseDouble(company.getLatitud()), Double.parseDouble(company.getLongitud()));
        setAddressCoordenate();
    }

    public void onGoLocationClick(View v){
        // Opens the map screen, starting from the current coordinate if there is one.
        goLocationMap();
    }

    public void onSaveClick(View v){

        // For Boleta, validation always passes, so the form fields are copied even when they are
        // empty.
        if(!validateEditText()){
            return;
        }

        company.setEmpresa(etCompany.getText().toString());
        company.setRuc(etRuc.getText().toString());
        company.setCorreo(etEmail.getText().toString());
        company.setNromovil(etNroMovil.getText().toString());
        // An empty landline falls back to the mobile number. For example, phone "" and mobile
        // "987" saves both as "987".
        company.setNrotelefono(etNroPhone.getText().toString().isEmpty() ? etNroMovil.getText().toString() : etNroPhone.getText().toString());
        // An empty country is saved as "PERU".
        company.setPais(etCountry.getText().toString().isEmpty() ? "PERU" : etCountry.getText().toString());
        // The address is cut to its first 62 characters: a 70-character address keeps characters 0
        // to 61, and shorter ones are kept whole.
        company.setDireccion(etAddress.getText().toString().length() > 62 ? etAddress.getText().toString().substring(0, 62): etAddress.getText().toString());
        company.setCodigopostal(codepostal.isEmpty() ? "15012" : codepostal);
        // Boleta (id 1) carries no location, so coordinates are blanked; for Factura the
        // coordinate has been set by setData or the map, which validation requires.
        company.setLatitud(voucher.getIdcomprobante() == 1 ? "" : String.valueOf(coordenate.latitude));
        company.setLongitud(voucher.getIdcomprobante() == 1 ? "" : String.valueOf(coordenate.longitude));

        // The result is returned and the screen closed only outside edit mode; in edit mode the
        // company object is changed in memory only.
        if(!edit) {
            Intent data = new Intent();
            data.putExtra("voucher", voucher);
            data.putExtra("company", company);
            setResult(request_voucher, data);
            finish();
        }
    }

    private void getVouchers() {
        // List order must match the ids, because the picker uses index = id - 1: id 1 sits at
        // index 0 and id 2 at index 1.
        vouchers.add(new Voucher(1, "Boleta de venta"));
        vouchers.add(new Voucher(2, "Factura"));
    }

    private void getCompany(){
        Functions.showLoading(this);
        // The call is asynchronous: the answer arrives in successGetCompany or failedGetCompany,
        // and each path ends the loading.
        companySubscriptionController.getCompany(subscription.getIdsuscripcionpersona());
    }

    private void showVouchersModal(){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the dialog supplies its own container.
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_list_picker, null);

        Button btOk = view.findViewById(R.id.btOk);

        NumberPicker npItem = view.findViewById(R.id.npItem);
        String[] values =new String[vouchers.size()];
        for (int i = 0; i < vouchers.size(); i++){
            values[i] = vouchers.get(i).getComprobante();
        }

        // Picker indices run from 0 to size - 1, and the displayed values replace the numbers.
        npItem.setMaxValue(values.length -1 );
        npItem.setMinValue(0);
        npItem.setWrapSelectorWheel(true);
        npItem.setDisplayedValues( values);
        // Starts on the current voucher; for example, Factura (id 2) selects index 1.
        npItem.setValue(voucher.getIdcomprobante()-1);

        btOk.setOnClickListener(v -> {
            // Copies the picked entry into the existing voucher object. Picking Factura shows the
            // invoice section and Boleta hides it; the choice applies only when OK is pressed.
            voucher.setIdcomprobante(vouchers.get(npItem.getValue()).getIdcomprobante());
            voucher.setComprobante(vouchers.get(npItem.getValue()).getComprobante());
            tvVoucher.setText(voucher.getComprobante());
            llFactura.setVisibility(voucher.getIdcomprobante() == 1 ? View.GONE : View.VISIBLE);
            hideDialogModal();
        });

        dialogModal = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        dialogModal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogModal.getWindow().setGravity(Gravity.BOTTOM);
        // Not cancelable, so the OK button is the only way to close the picker.
        dialogModal.setCancelable(false);
    }

    private void hideDialogModal() {
        // Clearing the field makes repeated calls harmless.
        if (dialogModal != null) {
            dialogModal.dismiss();
            dialogModal = null;
        }
    }

    /**
     * Fills country, address and postal code from the first geocoder match; country falls back to
     * "PERU" and postal code to "15012" when the geocoder returns them empty or missing.
     */
    private void setAddressCoordenate() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one match on the calling thread; it throws IOException when the
            // network is unavailable or another I/O problem occurs.
            List<Address> addresses = geocoder.getFromLocation(coordenate.latitude, coordenate.longitude, 1);

            // Every branch, including the catch, ends the loading, so callers that showed it rely
            // on this method to hide it.
            if (addresses != null && !addresses.isEmpty()) {
                if (addresses.size() > 0) {
                    String country = addresses.get(0).getCountryName();
                    etCountry.setText(country == null || country.isEmpty() ? "PERU" : country);
                    // Only the first address line is stored as the street address.
                    etAddress.setText(addresses.get(0).getAddressLine(0));
                    String postal = addresses.get(0).getPostalCode();
                    codepostal = postal == null || postal.isEmpty() ? "15012" : postal;
                    Functions.hideLoading();
                } else {
                    Log.e("DIRECCION 1 ", "Waiting for Location");
                    Functions.hideLoading();
                }
            } else {
                Log.e("DIRECCION 2 ", "Waiting for Location");
                Functions.hideLoading();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Functions.hideLoading();
        }
    }

    private boolean validateEditText(){

        if(voucher.getIdcomprobante() == 1){
            return true;
        }

        String regexEmail = "^[a-zA-Z0-9_+&*-]+(?:\\." +
                "[a-zA-Z0-9_+&*-]+)*@" +
                "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
                "A-Z]{2,7}$";

        // Errors from a previous attempt are cleared first, so only the field that fails this time
        // is marked.
        Functions.clearErrorEditText(etCompany, tvCompany, this);
        Functions.clearErrorEditText(etRuc, tvRuc, this);
        Functions.clearErrorEditText(etEmail, tvEmail, this);
        Functions.clearErrorEditText(etNroMovil, tvNroMovil, this);
        Functions.clearErrorEditText(etNroPhone, tvNroPhone, this);
        Functions.clearErrorEditText(etAddress, tvAddress, this);
        Functions.clearErrorEditText(etCountry, tvCountry, this);

        // Checks run top to bottom and stop at the first failure, which gets the error text and
        // focus. The landline is not checked because onSaveClick substitutes the mobile number.
        if(etCompany.getText().toString().isEmpty()){
            Functions.setErrorEditText(etCompany, tvCompany, getResources().getString(R.string.edit_text_27), this);
            etCompany.requestFocus();
            return false;
        }

        if(etRuc.getText().toString().isEmpty()){
            Functions.setErrorEditText(etRuc, tvRuc, getResources().getString(R.string.edit_text_26), this);
            etRuc.requestFocus();
            return false;
        }

        if(etEmail.getText().toString().isEmpty()){
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_2), this);
            etEmail.requestFocus();
            return false;
        }

        Pattern pattern = Pattern.compile(regexEmail);
        if(!pattern.matcher(etEmail.getText().toString()).matches()){
            Functions.setErrorEditText(etEmail, tvEmail, getResources().getString(R.string.edit_text_3), this);
            etEmail.requestFocus();
            return false;
        }

        if(etNroMovil.getText().toString().isEmpty()){
            Functions.setErrorEditText(etNroMovil, tvNroMovil, getResources().getString(R.string.edit_text_11), this);
            etNroMovil.requestFocus();
            return false;
        }

        if(etAddress.getText().toString().isEmpty()){
            Functions.setErrorEditText(etAddress, tvAddress, getResources().getString(R.string.edit_text_23), this);
            etAddress.requestFocus();
            return false;
        }

        if(etCountry.getText().toString().isEmpty()){
            Functions.setErrorEditText(etCountry, tvCountry, getResources().getString(R.string.edit_text_24), this);
            etCountry.requestFocus();
            return false;
        }

        // A location must be picked on the map before saving.
        if(coordenate == null){
            // Opens the map instead of saving; after choosing a location, the user must press save
            // again.
            goLocationMap();
            return false;
        }

        return true;
    }

    private void goLocationMap(){
        Intent intent = new Intent(this, GetLocationMapActivity.class);
        intent.putExtra("coordenate", coordenate);
        someActivityResultLauncher.launch(intent);
    }

    private void setToolbar() {
        // The toolbar and title are inside the header layout, so they are looked up through it.
        View view = (View) findViewById(R.id.flHeader);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.company_add_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because tvTitle shows the screen title, and the up
            // indicator is replaced with ic_left.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            drawable = DrawableCompat.wrap(drawable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }
}
