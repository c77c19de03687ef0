/*
 * Shows and edits the signed-in person's profile. init binds the views and requests the person
 * through PersonController. successGetPerson then asks TimeZoneController for the zone list and
 * fills the form, reverse-geocoding the stored coordinates into the address and country fields. A
 * map screen and a time-zone picker change coordenate and idzonahoraria. onSaveClick validates the
 * form and sends a fresh Person built from it. On success, the in-memory person and the name keys
 * in preferences are updated and a success screen is opened. All child screens report back through
 * one launcher that branches on the result code.
 */
package seldetro.com.ihagroy.activities.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.LatLng;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.common.GetLocationMapActivity;
import seldetro.com.ihagroy.activities.common.SuccessMessageActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.TimeZoneController;
import seldetro.com.ihagroy.controllers.menu.profile.PersonController;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.entities.ZonaHoraria;
import seldetro.com.ihagroy.views.common.SetTimeZoneActivity;
import seldetro.com.ihagroy.views.common.TimeZoneView;
import seldetro.com.ihagroy.views.menu.profile.PersonView;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileActivity extends AppCompatActivity implements PersonView, TimeZoneView {

    //Controller
    private PersonController controller;
    /**
     * Delivers the zone list to successGetTimeZones, which both caches it for the picker and
     * labels the current zone.
     */
    private TimeZoneController timeZoneController;

    //Model
    private Person person;
    /**
     * Created empty in init and appended to by successGetTimeZones; goTimeZones passes it whole to
     * the picker.
     */
    private List<ZonaHoraria> timezones;
    /**
     * Stays null until setData parses non-empty stored coordinates or the map screen returns one;
     * the save paths fall back to the stored strings while it is null.
     */
    private LatLng coordenate;

    //Fields Int
    private int request_profile_10 = 10;
    /**
     * These two are compared with the result code a child screen finishes with, not a request
     * code. This one holds 10, the same value onBackPressed and backError return to this screen's
     * caller.
     */
    private int request_location_map = 10;
    private int request_selected_country = 20;
    /**
     * idzonahoraria is the zone id sent on save: seeded from the person in setData and replaced by
     * a picker result.
     */
    private int idzonahoraria, idpersona;

    //Fields Views
    private EditText
            etName, etLastName, etMotherLastname, etDocument, etEmail,
            etNroMovil, etTimeZone, etAddress, etCountry, etReference, etNroPhone;

    private TextView
            tvName, tvLastName, tvMotherLastname, tvDocument, tvEmail,
            tvNroMovil, tvTimeZone, tvAddress, tvCountry, tvReference, tvNroPhone;

    /**
     * One launcher serves the map, the time-zone picker and the success screen, so the callback
     * tells them apart only by result code.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == request_location_map) {
                validateResultMap(result);
            } else if (result.getResultCode() == request_selected_country) {
                validateResultTimeZone(result);
            } else if (result.getResultCode() == 3000) {
                onBackPressed();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        init();
    }

    /**
     * Hands the caller the current first name and paternal surname under result code 10, so a
     * screen that shows the name can refresh it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("name",person.getNombre());
        intent.putExtra("apepaterno", person.getApepaterno());
        setResult(request_profile_10, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as back, so the caller gets the same result
        // either way.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetPerson(Person person) {
        this.person = person;
        getTimeZone();
        setData();
    }

    @Override
    public void failedGetPerson(String msg) {
        Functions.hideLoading();
        backError(true,msg);
    }

    @Override
    public void successUpdatePerson(String msg) {
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        person.setNombre(etName.getText().toString());
        person.setApepaterno(etLastName.getText().toString());
        person.setApematerno(etMotherLastname.getText().toString());
        person.setNrodocumento(etDocument.getText().toString());
        // The birth date field gets today's date as "yyyy-MM-dd", for example "2024-03-05", and
        // not a date the user entered. onSaveClick sends the stored date instead.
        person.setFechanac(format.format(new Date()));
        person.setNromovil(etNroMovil.getText().toString());
        person.setDireccion(etAddress.getText().toString());
        person.setNrotelefono(etNroPhone.getText().toString());
        // The stored latitude and longitude stay if no coordinate was ever set, that is, if the
        // person had an empty latitude or longitude and no map pick happened.
        if (coordenate != null) {
            person.setLatitud(String.valueOf(coordenate.latitude));
            person.setLongitud(String.valueOf(coordenate.longitude));
        }
        person.setReferencia(etReference.getText().toString());
        person.setPais(etCountry.getText().toString());
        // Keeps the zone chosen in this session, so a later save sends the same id unless the
        // picker changes it again.
        person.setIdzonahoraria(idzonahoraria);

        // These keys in the "IHAGROY" preferences carry the name to other screens. The email was not
        // part of the update, so the stored one stays.
        SharedPreferences.Editor editor = getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit();
        editor.putString("nombre", etName.getText().toString());
        editor.putString("apepaterno", etLastName.getText().toString());
        editor.putString("apematerno", etMotherLastname.getText().toString());
        editor.apply();

        Functions.hideLoading();
        goSuccess(msg);
    }

    @Override
    public void failedUpdatePerson(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    @Override
    public void successGetTimeZones(List<ZonaHoraria> timezones) {
        this.timezones.addAll(timezones);

        for (ZonaHoraria timezone: timezones) {
            if(timezone.getC_idzonahoraria() == person.getIdzonahoraria()){
                etTimeZone.setText(timezone.getC_pais());
                break;
            }
        }
    }

    @Override
    public void failedGetTimeZones(String msg) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), msg, this);
    }

    /**
     * Controllers, person and the timezones list must exist before getPerson, whose callbacks
     * write to them. The views must be bound before setData fills them.
     */
    private void init(){
        setToolbar();
        controller = new PersonController(this, this);
        timeZoneController = new TimeZoneController(this, this);
        person = new Person();
        timezones = new ArrayList<>();

        etName = findViewById(R.id.etName);
        etLastName = findViewById(R.id.etLastName);
        etMotherLastname = findViewById(R.id.etMotherLastname);
        etDocument = findViewById(R.id.etDocument);
        etEmail = findViewById(R.id.etEmail);
        etNroMovil = findViewById(R.id.etNroMovil);
        etNroPhone = findViewById(R.id.etNroPhone);
        etTimeZone = findViewById(R.id.etTimeZone);
        etAddress = findViewById(R.id.etAddress);
        etCountry = findViewById(R.id.etCountry);
        etReference = findViewById(R.id.etReference);

        tvName = findViewById(R.id.tvName);
        tvLastName = findViewById(R.id.tvLastName);
        tvMotherLastname = findViewById(R.id.tvMotherLastname);
        tvDocument = findViewById(R.id.tvDocument);
        tvEmail = findViewById(R.id.tvEmail);
        tvNroMovil = findViewById(R.id.tvNroMovil);
        tvNroPhone = findViewById(R.id.tvNroPhone);
        tvTimeZone = findViewById(R.id.tvTimeZone);
        tvAddress = findViewById(R.id.tvAddress);
        tvCountry = findViewById(R.id.tvCountry);
        tvReference = findViewById(R.id.tvReference);

        // The person id comes from what Functions keeps for the session; both the load and the
        // update use it.
        idpersona = Functions.getIdpersona(this);
        getPerson();
    }

    /**
     * Builds a new Person instead of editing this.person, so the kept copy changes only in
     * successUpdatePerson. Birth date and sex have no form fields and are copied from the loaded
     * person.
     */
    public void onSaveClick(View view){
        if(validateEditText()) {
            Functions.showLoading(this);

            @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            Person person = new Person();
            person.setNombre(etName.getText().toString());
            person.setApepaterno(etLastName.getText().toString());
            person.setApematerno(etMotherLastname.getText().toString());
            person.setNrodocumento(etDocument.getText().toString());
            person.setFechanac(this.person.getFechanac());
            person.setNromovil(etNroMovil.getText().toString());
            // The address is cut to its first 62 characters: a 70-character line sends characters
            // 0 to 61, and a 40-character line goes unchanged.
            person.setDireccion(etAddress.getText().toString().length()>62?etAddress.getText().toString().substring(0,62):etAddress.getText().toString());

            person.setSexo(this.person.getSexo());
            person.setIdzonahoraria(idzonahoraria);
            // The location id is always sent as 0; the location is carried by latitude, longitude,
            // address and country instead.
            person.setIdubigeo(0);
            person.setNrotelefono(etNroPhone.getText().toString());
            // Without a coordinate the stored latitude and longitude are sent. Validation checks
            // only that the address text is non-empty, and that text can be typed by hand without
            // a coordinate ever being set.
            person.setLatitud(coordenate != null ? String.valueOf(coordenate.latitude) : this.person.getLatitud());
            person.setLongitud(coordenate != null ? String.valueOf(coordenate.longitude) : this.person.getLongitud());
            person.setReferencia(etReference.getText().toString());
            person.setPais(etCountry.getText().toString());

            // The reply arrives in successUpdatePerson or failedUpdatePerson; both hide the
            // loading shown above.
            controller.updatePerson(person, idpersona);
        }
    }

    public void onTimeZoneClick(View view){
        goTimeZones();
    }

    public void onGoLocationClick(View view){
        goLocationMap();
    }

    /**
     * The loading shown here is hidden by setData when there are no coordinates, by setAddress
     * otherwise, or by failedGetPerson.
     */
    private void getPerson(){
        Functions.showLoading(this);
        controller.getPerson(idpersona);
    }

    private void getTimeZone(){
        timeZoneController.getTimeZone();
    }

    /**
     * Email comes from Functions, not from the person, and is never sent on save. Address and
     * country are not read from the person; they are filled only by geocoding in setAddress.
     */
    private void setData(){
        etName.setText(person.getNombre());
        etLastName.setText(person.getApepaterno());
        etMotherLastname.setText(person.getApematerno());
        etDocument.setText(person.getNrodocumento());
        etEmail.setText(Functions.getEmail(this));
        etNroMovil.setText(person.getNromovil());
        etNroPhone.setText(person.getNrotelefono());
        etReference.setText(person.getReferencia());
        idzonahoraria = person.getIdzonahoraria();

        // With either coordinate empty, no geocoding runs and address and country stay blank until
        // the map is used. Otherwise the strings are parsed as doubles, for example "-12.05" and
        // "-77.04" giving LatLng(-12.05, -77.04); Double.parseDouble throws on text that is not a
        // number.
        if(person.getLatitud().isEmpty() || person.getLongitud().isEmpty()){
            Functions.hideLoading();
        } else {
            this.coordenate = new LatLng(Double.parseDouble(person.getLatitud()), Double.parseDouble(person.getLongitud()));
            this.setAddress();
        }
    }

    /**
     * Reverse-geocodes coordenate and fills the country and first address line from the first
     * match. Each branch hides the loading, because this ends the initial load.
     */
    private void setAddress(){
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;

        try {
            // Asks for at most one result; a network or I/O failure throws IOException and leaves
            // both fields as they were.
            addresses = geocoder.getFromLocation(coordenate.latitude, coordenate.longitude, 1);

            if (addresses == null || addresses.isEmpty()) {
                Log.e("DIRECCION 2 ", "Waiting for Location");
                Functions.hideLoading();
            } else {
                if (addresses.size() > 0) {
                    String countryName = addresses.get(0).getCountryName();
                    // A country name that is null or empty falls back to "PERU", so the required
                    // country field is never left blank by a match.
                    etCountry.setText(countryName == null || countryName.isEmpty()?"PERU":countryName);
                    etAddress.setText(addresses.get(0).getAddressLine(0));

                    Functions.hideLoading();
                } else {
                    Log.e("DIRECCION 1 ", "Waiting for Location");
                    Functions.hideLoading();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Functions.hideLoading();
        }
    }

    /**
     * Old errors are cleared first, so only the first empty field in the checks below is marked,
     * and the method stops there. Phone, reference and email are not checked and may be empty.
     * Only the typed fields up to mobile number get focus.
     */
    private boolean validateEditText(){
        Functions.clearErrorEditText(etName, tvName, this);
        Functions.clearErrorEditText(etLastName, tvLastName, this);
        Functions.clearErrorEditText(etMotherLastname, tvMotherLastname, this);
        Functions.clearErrorEditText(etDocument, tvDocument, this);
        Functions.clearErrorEditText(etNroMovil, tvNroMovil, this);
        Functions.clearErrorEditText(etTimeZone, tvTimeZone, this);
        Functions.clearErrorEditText(etAddress, tvAddress, this);
        Functions.clearErrorEditText(etCountry, tvCountry, this);

        if(etName.getText().toString().isEmpty()){
            Functions.setErrorEditText(etName, tvName, getResources().getString(R.string.edit_text_18), this);
            etName.requestFocus();
            return false;
        } else if(etLastName.getText().toString().isEmpty()){
            Functions.setErrorEditText(etLastName, tvLastName, getResources().getString(R.string.edit_text_19), this);
            etLastName.requestFocus();
            return false;
        } else if(etMotherLastname.getText().toString().isEmpty()){
            Functions.setErrorEditText(etMotherLastname, tvMotherLastname, getResources().getString(R.string.edit_text_20), this);
            etMotherLastname.requestFocus();
            return false;
        } else if(etDocument.getText().toString().isEmpty()){
            Functions.setErrorEditText(etDocument, tvDocument, getResources().getString(R.string.edit_text_21), this);
            etDocument.requestFocus();
            return false;
        } else if(etNroMovil.getText().toString().isEmpty()){
            Functions.setErrorEditText(etNroMovil, tvNroMovil, getResources().getString(R.string.edit_text_11), this);
            etNroMovil.requestFocus();
            return false;
        } else if(etTimeZone.getText().toString().isEmpty()){
            Functions.setErrorEditText(etTimeZone, tvTimeZone, getResources().getString(R.string.edit_text_31), this);
            return false;
        } else if(etAddress.getText().toString().isEmpty()){
            Functions.setErrorEditText(etAddress, tvAddress, getResources().getString(R.string.edit_text_23), this);
            return false;
        } else if(etCountry.getText().toString().isEmpty()){
            Functions.setErrorEditText(etCountry, tvCountry, getResources().getString(R.string.edit_text_24), this);
            return false;
        }

        return true;
    }

    /**
     * The map screen is expected to return a LatLng under "coordenate"; it replaces the current
     * one and is geocoded again so address and country follow the pick.
     */
    private void validateResultMap(ActivityResult result) {
        if (result.getData() != null) {
            coordenate = result.getData().getExtras().getParcelable("coordenate");
            setAddress();
        }
    }

    @SuppressLint("SetTextI18n")
    private void validateResultTimeZone(ActivityResult result) {
        if (result.getData() != null) {
            if (result.getData().getBooleanExtra("error", false)) {
                Functions.showAlert(getResources().getString(R.string.common_7),
                        result.getData().getStringExtra("msg"), this);
            } else {
                ZonaHoraria zonaHoraria = (ZonaHoraria) result.getData()
                        .getSerializableExtra("timezone");
                Functions.clearErrorEditText(etTimeZone, tvTimeZone, this);

                idzonahoraria = zonaHoraria.getC_idzonahoraria();
                etTimeZone.setText(zonaHoraria.getC_pais());
            }
        }
    }

    /**
     * Closes the screen with result code 10, carrying isError and the message so the caller can
     * report why the profile could not be shown.
     */
    private void backError(boolean isError, String msg) {
        Intent intent = new Intent();
        intent.putExtra("isError", isError);
        intent.putExtra("msg", msg);
        setResult(request_profile_10, intent);
        finish();
    }

    /**
     * Sends the cached list. If the zones have not arrived yet, the picker gets an empty list; the
     * cast holds because init creates an ArrayList.
     */
    private void goTimeZones(){
        Intent intent = new Intent(getApplicationContext(), SetTimeZoneActivity.class);
        intent.putExtra("timezones", (Serializable) timezones);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Sends the current coordinate, which is null if none is known yet, so the map can start from
     * the saved spot.
     */
    private void goLocationMap(){
        Intent intent = new Intent(this, GetLocationMapActivity.class);
        intent.putExtra("coordenate", coordenate);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * The goView value 3000 is the code the launcher callback treats as finished and answers by
     * closing this screen.
     */
    private void goSuccess(String msg) {
        Intent intent = new Intent(this, SuccessMessageActivity.class);
        intent.putExtra("message", msg);
        intent.putExtra("goView", 3000); //code back profile activity
        someActivityResultLauncher.launch(intent);
    }

    @SuppressLint("SetTextI18n")
    private void setToolbar(){
        View header = findViewById(R.id.flHeader);
        Toolbar toolbar = header.findViewById(R.id.tbHeader);
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.profile_1);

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

    /**
     * Required by PersonView; this screen never updates a photo, so both photo callbacks do
     * nothing.
     */
    @Override
    public void successUpdatePhoto(String msg) {

    }

    @Override
    public void failedUpdatePhoto(String msg) {

    }
}
