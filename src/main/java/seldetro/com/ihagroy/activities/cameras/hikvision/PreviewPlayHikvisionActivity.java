/*
 * Plays one camera's live stream in a grid of SurfaceViews. onCreate shows the loader and waits
 * until the grid has been laid out. It then builds the tiles and asks the controller for server
 * credentials. The controller answers through successGetCredentialsServer or
 * failedGetCredentialsServer. Credentials start the SDK, and when the SDK reports success,
 * preview() hands the grid to PreviewHikKt. Every failure path ends in failed(), which hides the
 * loader and shows an alert. Otherwise the loader stays up until the play callback returns.
 */
package seldetro.com.ihagroy.activities.cameras.hikvision;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.Unit;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.hikvision.HikvisionController;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.hikvision.RequestHikvision;
import seldetro.com.ihagroy.hikvision.kotlin.PreviewHikKt;
import seldetro.com.ihagroy.hikvision.kotlin.ServiceHikKt;
import seldetro.com.ihagroy.views.hikvision.HikvisionView;

/**
 * Full-screen live view of a Hikvision camera ("camera") from the camera list, the same chain
 * SmartCamerasFragment plays in place: cloud credentials, SDK init (ServiceHikKt), then
 * PreviewHikKt into SurfaceView tiles with ids from 1000 (one for IPC_0, else a 2x2 grid).
 * The caller has already checked the camera permission and the subscription.
 */
public class PreviewPlayHikvisionActivity extends AppCompatActivity implements HikvisionView {

    private Camera camera;
    private GridLayout glView;
    private HikvisionController hikvisionController;
    /**
     * Both helpers live as long as the activity. initServer sets the status that preview() reads
     * through getMInitStatus, and onDestroy stops this same PreviewHikKt instance.
     */
    private final ServiceHikKt serviceHikKt = new ServiceHikKt();
    private final PreviewHikKt previewHikKt = new PreviewHikKt();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_play_hikvision);
        // The intent must carry a Camera under "camera". It is read before setToolbar, which shows
        // the camera's name.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        setToolbar();
        glView = findViewById(R.id.glView);
        hikvisionController = new HikvisionController(this, this);
        Functions.showLoading(this);
        // Posted so that createView sizes the tiles from the grid's measured width and height. Run
        // directly in onCreate, getWidth and getHeight would still be 0 and every tile would get
        // -4 px. Credentials are only requested after the tiles exist, so the player has surfaces
        // to draw into.
        glView.post(() -> {
            // An IPC_0 camera gets a single tile. Any other type gets four tiles, which createView
            // lays out 2x2.
            createView("IPC_0".equals(camera.getTipo()) ? 1 : 4);
            hikvisionController.getCredentialsServer();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Functions.hideLoading();
        previewHikKt.stopPlay();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetCredentialsServer(RequestHikvision request) {
        // Runs when SDK init ends. Success moves on to preview(); otherwise the loader closes with
        // a generic alert. The lambda returns Unit.INSTANCE because the callback is a Kotlin
        // function type.
        serviceHikKt.initServer(request, "YOUR_HIKVISION_APP_KEY", getApplication(), this, success -> {
            if (success) {
                preview();
            } else {
                failed(getResources().getString(R.string.common_4));
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void failedGetCredentialsServer(String message) {
        failed(message);
    }

    private void preview() {
        // Checks the SDK's own init flag as well, so playback is not attempted on a service that
        // did not come up.
        if (!serviceHikKt.getMInitStatus()) {
            failed(getResources().getString(R.string.device_10));
            return;
        }
        // The camera's codigo and clave go to the player, along with the whole grid to draw into.
        // The loader is hidden when the callback returns either way. A failure message is first
        // translated by Functions.getMessageServiceHikvision.
        previewHikKt.startPlay(camera.getCodigo(), camera.getClave(), glView, this, (success, message) -> {
            Functions.hideLoading();
            if (!success) {
                Functions.showAlert(getResources().getString(R.string.common_7), Functions.getMessageServiceHikvision(message, this), this);
            }
            return Unit.INSTANCE;
        });
    }

    private void failed(String message) {
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    /** sumQuad tiles filling the grid row by row, each with id 1000 + index. */
    private void createView(int sumQuad) {
        glView.removeAllViews();
        // The column count is the square root of the tile count: 1 gives a 1x1 grid and 4 gives
        // 2x2. Only 1 and 4 are passed here.
        int columns = (int) Math.sqrt(sumQuad);
        glView.setColumnCount(columns);
        glView.setRowCount(columns);
        for (int i = 0; i < sumQuad; i++) {
            SurfaceView surfaceView = new SurfaceView(this);
            // Tile i goes to row i / columns and column i % columns. With 4 tiles, i = 3 lands in
            // row 1, column 1.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(i / columns), GridLayout.spec(i % columns));
            // Each tile takes an equal share of the grid minus 4 px, making room for the 2 px
            // margin on each side. A 1080 px wide grid with 2 columns gives tiles 536 px wide.
            params.width = glView.getWidth() / columns - 4;
            params.height = glView.getHeight() / columns - 4;
            params.setMargins(2, 2, 2, 2);
            surfaceView.setId(i + 1000);
            glView.addView(surfaceView, params);
        }
    }

    /**
     * The remaining HikvisionView callbacks answer state, registration and deletion requests. This
     * screen only calls getCredentialsServer, so they are left empty.
     */
    @Override
    public void successGetStateCamera(RequestHikvision.Device device, String state, RequestHikvision request) { }

    @Override
    public void failedGetStateCamera(String message) { }

    @Override
    public void successRegisterCameraHikvision(int cameraId, String message, RequestHikvision request) { }

    @Override
    public void failedRegisterCameraHikvision(String message) { }

    @Override
    public void successDeleteCamera() { }

    @Override
    public void failedDeleteCamera(String message) { }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(camera.getNombre());
        // The layout's own toolbar becomes the action bar. Its title is hidden so only tvTitle
        // shows, and onOptionsItemSelected turns the up arrow into finish().
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
