/*
 * Sets the profile photo from the main screen's photo sheet, first from the camera and then from
 * the gallery. The photo must end up stored under the person's profile path, on the account and in
 * the phone's preferences. setUp registers a camera activity for ACTION_IMAGE_CAPTURE so the
 * capture Intent resolves, and installs the app's FileProvider so a content Uri can be handed to
 * the camera. pick opens the sheet and clicks an entry. The test then acts as the other app: it
 * writes a PNG and feeds the result back through receiveResult.
 */
package seldetro.com.ihagroy.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldetro.com.ihagroy.menu.MenuScreens.await;
import static seldetro.com.ihagroy.menu.MenuScreens.idle;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;
import standins.BackendState;

/** The profile photo from the camera or the gallery, uploaded to Storage and saved on the person. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private BackendState.Account account;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        account = Fixtures.signIn(RuntimeEnvironment.getApplication());
        // the phone's camera app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CameraActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to be known before intent filters can be attached to it.
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit startActivity Intents only match filters that carry CATEGORY_DEFAULT, so
        // without it the camera would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = camera.getPackageName();
        cameraApp.activityInfo.name = camera.getClassName();
        // Also answers queries for a bare ACTION_IMAGE_CAPTURE Intent, which the test's
        // resolveActivity check relies on.
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // Cleared before the provider is built, so its roots come from this test's storage
        // folders.
        MenuScreens.resetFileProvider();
        // the app's FileProvider, from the manifest, as the system installs it
        ProviderInfo info = new ProviderInfo();
        info.authority = "seldetro.com.ihagroy.fileprovider";
        info.grantUriPermissions = true;
        // The authority is the one the capture Uri's authority is checked against below.
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    /** Picks entry `which` of the photo sheet and returns the request the app started. */
    private static Intent pick(MainActivity main, int which) {
        main.findViewById(R.id.llPhoto).performClick();
        idle();
        // The sheet is the latest dialog, and its entries are children of btns_panel.
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(com.quarador.android.widget.iosdialog.R.id.btns_panel);
        panel.getChildAt(2 + which).performClick(); // after the title and its line
        idle();
        // Returns the request Intent itself, so the test can pass that same Intent back to
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static void writePng(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap written as a PNG at quality 100 gives a real, decodable image
            // to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aCameraOrGalleryPhotoIsUploadedAndSavedOnThePerson() throws Exception {
        MainActivity main = MenuScreens.mainOnMenu();
        // The expected path ends in ihagroy/perfil/<idpersona>/<idpersona>.png; for idpersona 5
        // that is ihagroy/perfil/5/5.png.
        String stored = "ihagroy/perfil/" + account.idpersona + "/" + account.idpersona + ".png";

        // Proves that the camera set up in setUp is found, so the camera entry can start a
        // capture.
        assertNotNull(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(main.getPackageManager()));
        // camera: the camera app writes into the file the app handed over through its FileProvider
        Intent capture = pick(main, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("seldetro.com.ihagroy.fileprovider", output.getAuthority());
        // Writes where the provider Uri points: the Uri's last segment as the file name inside the
        // external Pictures folder.
        writePng(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // RESULT_OK with no data, since the photo is in the file handed over through EXTRA_OUTPUT.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        await(() -> !account.rutafoto.isEmpty());
        // After the camera upload, rutafoto is a file: Uri ending in the stored path, and it must
        // name an existing file.
        assertTrue(account.rutafoto, account.rutafoto.startsWith("file:") && account.rutafoto.endsWith(stored));
        assertTrue(new File(Uri.parse(account.rutafoto).getPath()).isFile());
        // kept on the phone, for the menu when the app starts again
        await(() -> account.rutafoto.equals(main.getSharedPreferences("IHAGROY", 0).getString("rutafoto", "")));

        // gallery: the picker hands back the chosen image
        account.rutafoto = "";
        // rutafoto was cleared just above, so the await below proves the gallery upload set it
        // again.
        Intent get = pick(main, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        File chosen = new File(main.getCacheDir(), "elegida.png");
        writePng(chosen);
        // The picker's answer travels as the data Uri of the result Intent.
        shadowOf(main).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        await(() -> !account.rutafoto.isEmpty());
        assertTrue(account.rutafoto.endsWith(stored));
    }
}
