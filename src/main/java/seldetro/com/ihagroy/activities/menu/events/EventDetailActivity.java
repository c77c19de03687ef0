/*
 * Builds the event screen from the Events passed in the intent. It draws the screen at once with
 * setData and draws it again whenever the service returns more data. onCreate starts up to two
 * independent requests: the event detail when idabonadomensaje is numeric, and the sensor detail
 * when idabonadozona is a positive number. The sensor reply then chains to the floor plans of the
 * sensor's group. successGetEventDetail merges its reply into the same event object, so the
 * location and audio handlers always read the merged values. Failures of the sensor and plan
 * requests are ignored, and the screen keeps what it already shows.
 */
package seldetro.com.ihagroy.activities.menu.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.splash.SplashActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.menu.events.EventDetailController;
import seldetro.com.ihagroy.entities.Events;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.entities.Sensor;
import seldetro.com.ihagroy.views.menu.events.EventDetailView;

/**
 * Detail of one event ("notification", an Events) from the event history or a push notification
 * ("back" 1: the task was cleared, so leaving goes through the splash). The service's copy of the
 * event fills in the message, photo and audio; an event of a zone also shows its sensor. Position
 * and audio open in other apps. "typeEvent" 2 marks a domotics event, which has no position.
 */
public class EventDetailActivity extends AppCompatActivity implements EventDetailView {

    /**
     * The single event object that setData and the click handlers read. The service reply is
     * merged into it instead of replacing it.
     */
    private Events event;
    private TextView tvTitleEvent, tvBody, tvDate, tvAlias, tvMessage, tvSensor;
    private ImageView ivImage, ivPlane;
    private EventDetailController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setToolbar();
        tvTitleEvent = findViewById(R.id.tvTitleEvent);
        tvBody = findViewById(R.id.tvBody);
        tvDate = findViewById(R.id.tvDate);
        tvAlias = findViewById(R.id.tvAlias);
        tvMessage = findViewById(R.id.tvMessage);
        tvSensor = findViewById(R.id.tvSensor);
        ivImage = findViewById(R.id.ivImage);
        ivPlane = findViewById(R.id.ivPlane);
        event = (Events) getIntent().getSerializableExtra("notification");
        // The default of 1 means a caller that omits typeEvent keeps the location button.
        if (getIntent().getIntExtra("typeEvent", 1) == 2) findViewById(R.id.btLocation).setVisibility(View.GONE);
        // Draws right away from the intent's copy, so the screen is filled before any service
        // reply arrives, or without one.
        setData();
        controller = new EventDetailController(this, this);
        // The id travels as text, and only an all-digit string is sent. Null, empty or non-numeric
        // values skip the request, and no loading overlay is shown. Example: "123" is sent as 123.
        if (isNumber(event.getIdabonadomensaje())) {
            Functions.showLoading(this);
            controller.getEventDetail(Integer.parseInt(event.getIdabonadomensaje()), Functions.getIdpersona(this));
        }
        // A zone of "0" or any non-numeric value skips both the sensor lookup and the plan lookup.
        if (isNumber(event.getIdabonadozona()) && Integer.parseInt(event.getIdabonadozona()) > 0) {
            controller.getSensorDetail(Integer.parseInt(event.getIdabonadozona()));
        }
    }

    @Override
    public void onBackPressed() {
        // With back set to 1, the splash is started before finishing. Any other value, including
        // an absent extra that reads as 0, only finishes.
        if (getIntent().getIntExtra("back", 0) == 1) startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the system back, including the splash case.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetEventDetail(Events events) {
        // The overlay was shown only when this request started, so it is hidden on either outcome.
        Functions.hideLoading();
        // The push's text and message are what the user saw; the service copy adds what came later.
        if (TextUtils.isEmpty(event.getBody())) event.setBody(events.getBody());
        // These fields are always overwritten by the reply, even with empty values. The body and
        // the message above are different: they are kept when already present.
        event.setAbonado(events.getAbonado());
        event.setLatitud(events.getLatitud());
        event.setLongitud(events.getLongitud());
        event.setFechacreacion(events.getFechacreacion());
        if (TextUtils.isEmpty(event.getMovil_mensaje())) event.setMovil_mensaje(events.getMovil_mensaje());
        event.setMovil_foto(events.getMovil_foto());
        event.setMovil_audio(events.getMovil_audio());
        event.setMovil_video(events.getMovil_video());
        // Redraws with the merged data, so the photo, the audio button and the message can now
        // appear.
        setData();
    }

    @Override
    public void failedGetEventDetail(String message) {
        Functions.hideLoading();
    }

    @Override
    public void successGetSensorDetail(Sensor sensor) {
        tvSensor.setText(sensor.getNombre());
        tvSensor.setVisibility(View.VISIBLE);
        // The plan of the sensor's group shows where the sensor is.
        controller.getSensorFlat(sensor.getIdabonado(), sensor.getIdgrupozona());
    }

    @Override public void failedGetSensorDetail(String message) { }
    @Override
    public void successGetFlat(List<Plano> planes) {
        // Every plan whose zone id, turned into a string, equals the event's idabonadozona and has
        // a URL is drawn into the same ImageView. Example: c_idabonadozona 7 becomes "7" and
        // matches an event zone of "7"; plans without a URL are skipped.
        for (Plano plano : planes) {
            if (String.valueOf(plano.getC_idabonadozona()).equals(event.getIdabonadozona()) && !TextUtils.isEmpty(plano.getC_url())) {
                ivPlane.setVisibility(View.VISIBLE);
                Functions.cambiarImagen(this, plano.getC_url(), ivPlane, R.drawable.ic_picture);
            }
        }
    }

    @Override public void failedGetFlat(String message) { }

    public void onLocationClick(View v) {
        // If either coordinate is empty or null, the alert is shown instead of launching a map.
        if (TextUtils.isEmpty(event.getLatitud()) || TextUtils.isEmpty(event.getLongitud())) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.event_detail_3), this);
            return;
        }
        // The q query repeats the coordinates so the map app puts a marker on the point. Example:
        // geo:-12.1,-77.0?q=-12.1,-77.0.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + event.getLatitud() + "," + event.getLongitud()
                + "?q=" + event.getLatitud() + "," + event.getLongitud())));
    }

    public void onAudioClick(View v) {
        // setData shows btAudio only for a non-empty audio value. The value is handed as a URI to
        // whatever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.getMovil_audio())));
    }

    private void setData() {
        // a push carries its title; the history's rows carry the sender as usuario
        tvTitleEvent.setText(TextUtils.isEmpty(event.getUsuariogetTitle()) ? event.getUsuario() : event.getUsuariogetTitle());
        tvBody.setText(event.getBody());
        tvDate.setText(event.getFechacreacion());
        tvAlias.setText(event.getAbonado());
        tvMessage.setText(event.getMovil_mensaje());
        // The message, the audio button and the photo each hide when their value is empty, so a
        // second setData after the reply can reveal them.
        tvMessage.setVisibility(TextUtils.isEmpty(event.getMovil_mensaje()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btAudio).setVisibility(TextUtils.isEmpty(event.getMovil_audio()) ? View.GONE : View.VISIBLE);
        ivImage.setVisibility(TextUtils.isEmpty(event.getMovil_foto()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(event.getMovil_foto())) Functions.cambiarImagen(this, event.getMovil_foto(), ivImage, R.drawable.ic_picture);
    }

    private boolean isNumber(String value) {
        // The pattern needs at least one digit and nothing else, so "", "-1" and "1.5" are all
        // rejected.
        return value != null && value.matches("\\d+");
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.event_detail_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because tvTitle inside the header shows the title
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
