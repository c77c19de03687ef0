/*
 * Runs a two-stage firmware write for a panel in boot mode: a download, then a LAN connection and
 * a write. The download's success callback starts the helper, the helper's connection callback
 * starts the write, and its completion or any error ends in `finished`. All callbacks switch to
 * the UI thread before touching views. `running` stays true until `finished`, and while it is true
 * the back button only shows a warning. The close button is shown only once the process ends.
 */
package seldetro.com.ihagroy.activities.devices.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.DownloadFileFromURL;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.common.HelperSaveFirmware;
import seldetro.com.ihagroy.entities.DeviceModeBoot;

/**
 * Writes the stable firmware to a panel in boot mode ("teamBoot"): DownloadFileFromURL fetches
 * and decrypts the image of the panel's model, then HelperSaveFirmware connects to the panel on
 * the LAN and writes it (and reports the new version to the service). Both helpers call back from
 * their own threads. The screen cannot be left while the process runs.
 */
public class DeviceFirmwareUpdateActivity extends AppCompatActivity implements DownloadFileFromURL.DownloadListener,
        HelperSaveFirmware.HelperSaveFWListener {

    private DeviceModeBoot teamBoot;
    private HelperSaveFirmware helperSaveFirmware;
    private ProgressBar pbLoading;
    private TextView tvMessage, tvProgress;
    private View btClose;
    /**
     * Starts true because the download begins in `onCreate`; only `finished` clears it.
     */
    private boolean running = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_firmware_update);
        pbLoading = findViewById(R.id.pbLoading);
        tvMessage = findViewById(R.id.tvMessage);
        tvProgress = findViewById(R.id.tvProgress);
        btClose = findViewById(R.id.btClose);
        teamBoot = (DeviceModeBoot) getIntent().getSerializableExtra("teamBoot");
        ((TextView) findViewById(R.id.tvMac)).setText(teamBoot.getMacabonado());
        DownloadFileFromURL download = new DownloadFileFromURL();
        download.setActivity(this);
        download.setModelo(teamBoot.getModelo());
        download.setIdmodelo(teamBoot.getIdmodelo());
        download.setDelay(500);
        download.setDownloadListener(this);
        // Its callbacks drive the rest: `onPreExecute`, `onProgressUpdate`, then `onPostExecute`.
        download.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only once the download has succeeded, so it may still be null here.
        if (helperSaveFirmware != null) helperSaveFirmware.destroy();
    }

    @Override
    public void onBackPressed() {
        if (running) Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.common_42), this);
        else finish();
    }

    public void onCloseClick(View v) {
        finish();
    }

    @Override
    public void onPreExecute() {
        runOnUiThread(() -> tvMessage.setText(R.string.firmware_update_2));
    }

    @Override
    public void onProgressUpdate(int i) {
        // Download progress is taken as a percentage with a fixed maximum of 100.
        runOnUiThread(() -> showProgress(i, 100));
    }

    @Override
    public void onPostExecute(String error, ArrayList<String> firmware) {
        runOnUiThread(() -> {
            // A non-null error ends the process here; otherwise the firmware lines are handed to
            // the writer.
            if (error != null) { finished(error); return; }
            tvMessage.setText(R.string.firmware_update_3);
            helperSaveFirmware = new HelperSaveFirmware(this);
            helperSaveFirmware.setConnectedListener(this);
            helperSaveFirmware.setDataHex(firmware);
            helperSaveFirmware.setDelay(500);
            // Its answer arrives in `OnConnected`.
            helperSaveFirmware.conectar(teamBoot);
        });
    }

    @Override
    public void OnConnected(boolean connected, String message) {
        runOnUiThread(() -> {
            if (!connected) { finished(message); return; }
            tvMessage.setText(message);
            // The write starts only after a successful connection, and it reports back through the
            // FW callbacks below.
            helperSaveFirmware.writeDataBoot();
        });
    }

    @Override
    public void onPreExecuteFW() {
        runOnUiThread(() -> showProgress(0, 100));
    }

    @Override
    public void onPostExecuteFW(String message) {
        // A null message means the write succeeded, and the success text is shown instead.
        runOnUiThread(() -> finished(message == null ? getResources().getString(R.string.firmware_update_4) : message));
    }

    @Override
    public void onProgressUpdateFW(int i, boolean e, boolean finish) {
        // When `finish` is set the bar is filled to its maximum whatever `i` is; `e` is not used.
        runOnUiThread(() -> showProgress(finish ? pbLoading.getMax() : i, pbLoading.getMax()));
    }

    @Override
    public void onSetProgressMaximum(int max) {
        // The writer sets its own maximum, so the bar length is its unit count rather than 100.
        runOnUiThread(() -> pbLoading.setMax(max));
    }

    @Override
    public void onShowNameProcess(String message, boolean error) {
        runOnUiThread(() -> tvMessage.setText(message));
    }

    private void showProgress(int value, int max) {
        pbLoading.setMax(max);
        pbLoading.setProgress(value);
        // The percentage uses integer division, for example 37 of 148 gives 25 %. A zero maximum
        // shows 0 instead of dividing by zero.
        tvProgress.setText((max == 0 ? 0 : value * 100 / max) + " %");
    }

    private void finished(String message) {
        // Clearing `running` lets the back button close the screen; the close button also appears.
        running = false;
        tvMessage.setText(message);
        btClose.setVisibility(View.VISIBLE);
    }
}
