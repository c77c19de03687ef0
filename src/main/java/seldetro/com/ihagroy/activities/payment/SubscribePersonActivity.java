/*
 * Lets the user see and save the billing subscriber record for their account. On start it reads
 * the stored subscriber id: if it is nonzero, it shows the shared loading dialog and asks the
 * controller for the record, which arrives through the SubscriberView callbacks and fills the
 * form; if it is zero, it prefills name, surname and email from the session preferences and sets a
 * fixed country. Saving checks the required fields, builds a Subscriber from the trimmed text and
 * the current coordinates, and then either adds or updates it. Every callback closes the loading
 * dialog and shows an alert.
 */
package seldetro.com.ihagroy.activities.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.SubscriberController;
import seldetro.com.ihagroy.entities.payment.Subscriber;
import seldetro.com.ihagroy.views.payment.SubscriberView;

/**
 * Billing person (subscriber) of the payments menu. An account with a subscriber id (pref
 * "idsuscriptor") loads and updates it; one without registers it and keeps the new id in the
 * same preference, as the login does.
 */
public class SubscribePersonActivity extends AppCompatActivity implements SubscriberView {

    /**
     * The controller receives this activity as its view, so its results come back through the
     * success and failed callbacks below.
     */
    private SubscriberController controller;
    /**
     * Zero means no subscriber exists yet. This value alone decides between add and update in
     * onSaveClick, and a successful add replaces it.
     */
    private int idsuscriptor;
    private EditText etName, etLastName, etMotherLastname, etDocument, etEmail, etNroMovil, etNroPhone, etCountry, etAddress;
    private TextView tvName, tvLastName, tvDocument, tvEmail, tvNroMovil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_person);
        setToolbar();
        // The controller is created before any request, and the views are bound before
        // getSubscriber runs, so successGetSubscriber always has fields to fill.
        controller = new SubscriberController(this, this);
        etName = findViewById(R.id.etName);
        etLastName = findViewById(R.id.etLastName);
        etMotherLastname = findViewById(R.id.etMotherLastname);
        etDocument = findViewById(R.id.etDocument);
        etEmail = findViewById(R.id.etEmail);
        etNroMovil = findViewById(R.id.etNroMovil);
        etNroPhone = findViewById(R.id.etNroPhone);
        etCountry = findViewById(R.id.etCountry);
        etAddress = findViewById(R.id.etAddress);
        tvName = findViewById(R.id.tvName);
        tvLastName = findViewById(R.id.tvLastName);
        tvDocument = findViewById(R.id.tvDocument);
        tvEmail = findViewById(R.id.tvEmail);
        tvNroMovil = findViewById(R.id.tvNroMovil);
        // Reads the same "idsuscriptor" key that successSubscriberAdd writes, so reopening the
        // screen after a registration loads the stored record instead of the prefilled form.
        idsuscriptor = Functions.getIdsubscriber(this);
        if (idsuscriptor != 0) {
            Functions.showLoading(this);
            controller.getSubscriber(idsuscriptor);
        } else {
            etName.setText(Functions.getFirstName(this));
            etLastName.setText(Functions.getSurName(this));
            etEmail.setText(Functions.getEmail(this));
            etCountry.setText("PERU");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the toolbar back arrow, but still returns the superclass result rather than
        // true.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetSubscriber(Subscriber subscriber) {
        Functions.hideLoading();
        // Overwrites the whole form with the server values, including any field that was already
        // prefilled.
        etName.setText(subscriber.getNombre());
        etLastName.setText(subscriber.getApepaterno());
        etMotherLastname.setText(subscriber.getApematerno());
        etDocument.setText(subscriber.getNrodocumento());
        etEmail.setText(subscriber.getCorreo());
        etNroMovil.setText(subscriber.getNromovil());
        etNroPhone.setText(subscriber.getNrotelefono());
        etCountry.setText(subscriber.getPais());
        etAddress.setText(subscriber.getDireccion());
    }

    @Override
    public void failedGetSubscriber(String message) {
        failed(message);
    }

    public void onSaveClick(View v) {
        // Nothing is sent and no loading dialog appears until every required field has text.
        if (!validateEditText()) return;
        // Coordinates are taken at save time and sent as they come, with index 0 as latitude and
        // index 1 as longitude. A zero position is not rejected here, unlike
        // Functions.validateCoordenate.
        double[] c = Functions.getCoordenate(this);
        Subscriber subscriber = new Subscriber();
        // Sends 0 for a new record and the stored id for an existing one.
        subscriber.setIdsuscriptor(idsuscriptor);
        subscriber.setIdusuariosistema(Functions.getIdusuariosistema(this));
        subscriber.setNombre(text(etName));
        subscriber.setApepaterno(text(etLastName));
        subscriber.setApematerno(text(etMotherLastname));
        subscriber.setNrodocumento(text(etDocument));
        subscriber.setCorreo(text(etEmail));
        subscriber.setNromovil(text(etNroMovil));
        subscriber.setNrotelefono(text(etNroPhone));
        subscriber.setPais(text(etCountry));
        subscriber.setDireccion(text(etAddress));
        subscriber.setLatitud(String.valueOf(c[0]));
        subscriber.setLongitud(String.valueOf(c[1]));
        // Postal code and marital status are always sent as empty strings, because the form has no
        // fields for them.
        subscriber.setCodigopostal("");
        subscriber.setEstadocivil("");
        Functions.showLoading(this);
        // The loading dialog opened just above is closed only by one of the four add or update
        // callbacks.
        if (idsuscriptor == 0) controller.subscriberAdd(subscriber);
        else controller.subscriberUpdate(subscriber);
    }

    @Override
    public void successSubscriberAdd(int subscriberId) {
        // Keeping the new id in the field sends a second save on the same screen to update instead
        // of registering the subscriber again.
        idsuscriptor = subscriberId;
        // Writes to the same "IHAGROY" file and key that Functions.getIdsubscriber reads. apply()
        // makes the value visible to later reads at once and writes it to disk in the background.
        getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit().putInt("idsuscriptor", subscriberId).apply();
        // A successful add ends with the same loading cleanup and confirmation alert as a
        // successful update.
        successSubscriberUpdate();
    }

    @Override
    public void successSubscriberUpdate() {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.common_5), this);
    }

    @Override public void failedSubscriberAdd(String message) { failed(message); }
    @Override public void failedSubscriberUpdate(String message) { failed(message); }

    /**
     * The shared failure path for load, add and update: it closes the loading dialog and shows the
     * controller's message under an error title.
     */
    private void failed(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    private String text(EditText editText) {
        // Trimming makes a field that holds only spaces count as empty in validation, and it
        // strips outer whitespace from every value that is sent.
        return editText.getText().toString().trim();
    }

    private boolean validateEditText() {
        // These are parallel arrays, so each field and its error label share an index, and the
        // array order is the order of the checks. The mother's surname, phone, country and address
        // are optional.
        EditText[] fields = {etName, etLastName, etDocument, etEmail, etNroMovil};
        TextView[] errors = {tvName, tvLastName, tvDocument, tvEmail, tvNroMovil};
        // Every error label is cleared first, so an error from an earlier attempt disappears once
        // its field is filled.
        for (int i = 0; i < fields.length; i++) Functions.clearErrorEditText(fields[i], errors[i], this);
        for (int i = 0; i < fields.length; i++) {
            // Only the first empty field is marked and focused. For example, with a name filled
            // but both last name and email blank, only last name shows the error until it is
            // filled.
            if (text(fields[i]).isEmpty()) {
                Functions.setErrorEditText(fields[i], errors[i], getResources().getString(R.string.common_1), this);
                fields[i].requestFocus();
                return false;
            }
        }
        return true;
    }

    private void setToolbar() {
        // The title and toolbar live inside the included header view, so they are looked up
        // through it and not through the activity.
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.subscribe_person_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because the header's own TextView shows the screen
            // title, and a custom back icon replaces the default up arrow.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
