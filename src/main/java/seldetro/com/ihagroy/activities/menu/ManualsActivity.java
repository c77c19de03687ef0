/*
 * Lists manuals fetched through a controller and opens the tapped one as a PDF, downloading it
 * first when it is not yet in the public Downloads folder. init wires the toolbar, RecyclerView
 * and adapter, then shows a loading overlay and asks the controller for manuals. The controller
 * answers through successGetManual or failedGetManual, and both hide the overlay. A tap stores the
 * item position in index, which fileExist, download and viewPdf all read to pick the manual. A
 * download is enqueued with the system DownloadManager and polled from a Timer thread until it
 * succeeds, fails or pauses.
 */
package seldetro.com.ihagroy.activities.menu;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.ManualAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.menu.manual.ManualController;
import seldetro.com.ihagroy.entities.Manual;
import seldetro.com.ihagroy.views.menu.manual.ManualView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManualsActivity extends AppCompatActivity implements ManualView {
    private RecyclerView rvManuals;
    /**
     * Its manuals list backs both the rows shown and the entries that the download and viewer
     * methods look up by index.
     */
    private ManualAdapter adapter;

    // FRAMELAYOUT
    private FrameLayout flManual, flManualsEmpty;

    // CONTROLLER
    private ManualController controller;

    // DOWNLOAD
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuals);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successGetManual(List<Manual> listManual) {
        // Clearing first makes a repeated load replace the rows instead of appending; an empty
        // result hides the list frame and shows the empty-state frame.
        adapter.manuals.clear();
        if (listManual.size() > 0) {
            adapter.manuals.addAll(listManual);
            flManual.setVisibility(View.VISIBLE);
            flManualsEmpty.setVisibility(View.GONE);
        } else {
            flManual.setVisibility(View.GONE);
            flManualsEmpty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Ends the overlay opened in getManuals.
        Functions.hideLoading();
    }

    @Override
    public void failedGetManual(String message) {
        // Closes the overlay from getManuals and shows the controller's message in an alert.
        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    private void init() {
        setToolbar();
        controller = new ManualController(this, this);
        flManual = findViewById(R.id.flManual);
        flManualsEmpty = findViewById(R.id.flManualsEmpty);
        rvManuals = findViewById(R.id.rvManuals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvManuals.setLayoutManager(layoutManager);
        adapter = new ManualAdapter();
        rvManuals.setAdapter(adapter);
        getManuals();
        setOnItemClickListener();
    }

    private void setOnItemClickListener() {
        // index is updated for any tapped view, but only a tap on llContext starts the
        // open-or-download flow.
        adapter.setOnItemClickListener((index, view) -> {
            this.index = index;
            if (view.getId() == R.id.llContext) {
                fileExist();
            }
        });
    }

    private void getManuals() {
        Functions.showLoading(this);
        controller.getManual();
    }

    /**
     * Looks in the Downloads folder under external storage for a file named after the manual.
     * download saves under the same name in the same public folder, so a manual fetched once is
     * opened directly on later taps.
     */
    public void fileExist() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + adapter.manuals.get(index).getNombre());
        if (file.exists())
            viewPdf();
        else
            download();
    }

    private void download() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("" + adapter.manuals.get(index).getUrl()));
        request.setTitle(adapter.manuals.get(index).getNombre());
        request.setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        request.setAllowedOverMetered(true);
        // The notification stays visible while running and after completion, and metered networks
        // are allowed, so mobile data does not hold the download back.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, adapter.manuals.get(index).getNombre());
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long download = downloadManager.enqueue(request);
        // CALLBACK DOWNLOAD
        Functions.showLoading(this);
        // The overlay shown just above stays up until polling reaches success, failure or pause.
        validateStateDownload(downloadManager, download);
    }

    /**
     * Polls the download status once a second. Each RUNNING or PENDING result schedules a new Timer
     * through recursion, and the current Timer is left uncancelled. Any status that matches no
     * branch ends polling with no alert and leaves the loading overlay shown.
     */
    private void validateStateDownload(DownloadManager downloadManager, long download) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so every UI change below is
                // posted through runOnUiThread.
                int statusDownload = checkStatusDownload(downloadManager, download);
                Log.e("STATUS", statusDownload + "");
                if (statusDownload == DownloadManager.STATUS_SUCCESSFUL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            Functions.hideLoading();
                            // Opens the file for whatever index holds at the moment this runs.
                            viewPdf();
                        }
                    });
                    timer.cancel();
                } else if (statusDownload == DownloadManager.STATUS_RUNNING || statusDownload == DownloadManager.STATUS_PENDING) {
                    validateStateDownload(downloadManager, download);
                } else if (statusDownload == DownloadManager.STATUS_FAILED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.manual_6),
                                    ManualsActivity.this);
                        }
                    });
                    timer.cancel();
                } else if (statusDownload == DownloadManager.STATUS_PAUSED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Functions.hideLoading();
                            Functions.showAlert(getResources().getString(R.string.common_7),
                                    getResources().getString(R.string.manual_6),
                                    ManualsActivity.this);
                        }
                    });
                    timer.cancel();
                }
            }
        }, 1000);
    }

    /**
     * Reads the status column for the id. It returns STATUS_FAILED when the query gives no cursor
     * or no row.
     */
    private int checkStatusDownload(DownloadManager downloadManager, long id) {
        // 16 ERROR by default
        int statusDownload = 16;
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToNext()) {
            int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            statusDownload = cursor.getInt(index);
            cursor.close();
            // 1 PENDING, 4 PAUSED, 8 SUCCESS, 2 RUNNING, 16 ERROR
            if (statusDownload == DownloadManager.STATUS_FAILED) {
                statusDownload = DownloadManager.STATUS_FAILED;
            } else if (statusDownload == DownloadManager.STATUS_PENDING || statusDownload == DownloadManager.STATUS_PAUSED) {
                // pending and paused are returned unchanged
            } else if (statusDownload == DownloadManager.STATUS_SUCCESSFUL) {
                statusDownload = DownloadManager.STATUS_SUCCESSFUL;
            } else if (statusDownload == DownloadManager.STATUS_RUNNING) {
                statusDownload = DownloadManager.STATUS_RUNNING;
            } else {
                // A status outside the known values is reported as failed, so the poller stops
                // instead of scheduling again.
                statusDownload = DownloadManager.STATUS_FAILED;
            }
        }
        return statusDownload;
    }

    private void viewPdf() {
        // Builds a content URI through the app's FileProvider for the same Downloads path that
        // download writes to. The read-grant flag lets the receiving PDF app open it.
        Uri path = FileProvider.getUriForFile(this, "seldetro.com.ihagroy.fileprovider",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + adapter.manuals.get(index).getNombre()));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Functions.showAlert(getResources().getString(R.string.common_7),
                    getResources().getString(R.string.w_device_setting_26),
                    this);
        }
    }


    /**
     * Hides the action bar title in favour of the header's tvTitle and replaces the up indicator
     * with the ic_left drawable.
     */
    private void setToolbar() {
        View view = findViewById(R.id.flHeader);
        Toolbar toolbar = view.findViewById(R.id.tbHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.manual_1);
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
