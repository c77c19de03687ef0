/*
 * Taps the first manual and then does the DownloadManager's part. The request must point at the
 * ihagroy.manual.url property. The test writes the PDF into the public Downloads folder and marks
 * the request successful. The screen must then open the file as a PDF view through the app's
 * FileProvider. A second tap must open the file at once, with no new request.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.open;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.menu.ManualsActivity;

/** The user manual, downloaded through DownloadManager and opened as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class ManualsTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        Fixtures.signIn(RuntimeEnvironment.getApplication());
        MenuScreens.resetFileProvider();
        // as on a phone, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * Lays the list out first so that the holder for row 0 exists; clicking its item view is the
     * tap.
     */
    private static void tapManual(ManualsActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.rvManuals);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void theManualIsDownloadedOnceThenOpened() throws Exception {
        ManualsActivity screen = open(MenuScreens.mainOnMenu(), R.id.llManual, ManualsActivity.class);
        tapManual(screen);

        // the DownloadManager's part: fetch the file into Downloads and report it done
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        // The test does not know the download id, so the first three ids are tried until one holds
        // a request.
        for (long id = 0; id < 3 && request == null; id++) request = shadowOf(dm).getRequest(id);
        assertNotNull(request);
        assertEquals(System.getProperty("ihagroy.manual.url"), shadowOf(request).getUri().toString());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "manualgeneral.pdf");
        pdf.getParentFile().mkdirs();
        // Writes a small file under the name the screen expects in Downloads, as the finished
        // download would.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        // Marking the request successful is what the screen waits on before it starts the viewer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data Uri comes from the app's FileProvider authority rather than a file: Uri.
        assertEquals("seldetro.com.ihagroy.fileprovider", view.getData().getAuthority());

        // already downloaded: opened at once, nothing fetched again
        tapManual(screen);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // Still one request in total, because the second tap found the file and skipped the
        // download.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
