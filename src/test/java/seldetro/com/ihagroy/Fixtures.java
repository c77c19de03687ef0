/*
 * Resets shared state before each Robolectric test and builds the test's data. reset() starts
 * StandIns, empties Backend, Firebase, camera, gateway and SDK singletons, recreates the
 * manifest's content providers, and clears static fields that would otherwise carry an earlier
 * test's window, receivers or folders. Tests then create data with account(), signIn() and
 * device(), run the main looper with until() while Backend answers on its own threads, and call
 * Backend over HTTP with http(). Call reset() first, since the other helpers read Backend.state()
 * and the Firebase instance it empties.
 */
package seldetro.com.ihagroy;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import seldetro.com.ihagroy.common.Functions;
import standins.Backend;
import standins.BackendState;
import standins.StandIns;

/** Shared test state: the stand-ins started and emptied, a signed-in person and their devices. */
public final class Fixtures {

    public static final String EMAIL = "ana@correo.pe";
    public static final String PASSWORD = "clave123";
    public static final int PIN = 1234;

    private Fixtures() {
    }

    /** Starts the stand-ins (before the app's classes read their settings) and empties their state. */
    public static void reset() {
        // Runs before everything else so StandIns is up before providers() creates FirebaseApp and
        // the app classes read their settings.
        StandIns.start();
        Backend.reset();
        FirebaseDatabase.reset();
        standins.CameraCloud.reset();
        standins.GatewayServer.reset();
        com.gzch.lsplat.work.action.DBAction.getInstance().reset();
        com.pellarel.lsapc.lsacore.BitdogInterface.getInstance().reset();
        // Runs after the Firebase reset, so the FirebaseApp that FirebaseInitProvider creates
        // comes after that reset.
        providers();
        try {
            // the loading dialog a previous test left open belongs to that test's (gone) window
            java.lang.reflect.Field loading = Functions.class.getDeclaredField("progressDialog");
            loading.setAccessible(true);
            // The field is static, so the target object passed is null.
            loading.set(null, null);
            // LocalBroadcastManager keeps the first test's application and every receiver ever registered: each test has its own
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // FileProvider keeps the folders of the test that first used it: each test has its own
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            // The map is cleared in place rather than replaced, so the field keeps its own map
            // object.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or absent field stops setup here, rather than letting the earlier test's
            // state carry into this one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the content providers the manifest declares, as Android does when the app's process starts
     * (Robolectric leaves them out): FirebaseInitProvider initialises FirebaseApp from res/values.
     */
    @SuppressWarnings("unchecked")
    public static void providers() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing FirebaseApp's static instances lets the provider loop below create a fresh
        // default app for this test instead of keeping the previous test's.
        FirebaseApp.clearInstancesForTest();
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Each provider class is loaded by its manifest name and created with its
                // ProviderInfo, so its settings match the manifest. A class that cannot be loaded
                // ends setup through the catch below.
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock on by tick a round (zero: only what is due), while the stand-ins answer on
     * their own threads, until the condition holds or 10 s of real time pass.
     */
    public static boolean until(Duration tick, BooleanSupplier done) {
        // The deadline uses wall-clock time, not the looper's clock, because idleFor only moves
        // Robolectric's clock while Backend answers in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // With a 100 ms tick, five rounds advance the looper clock by 500 ms. With
            // Duration.ZERO, only messages already due run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(tick);
            // The condition is checked after each round, so if it already holds the method returns
            // after one round.
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Gives Backend's threads real time to answer before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An Intent as a phone delivers it: written to a Parcel and read back, so its extras are copies. */
    public static android.content.Intent parcelled(android.content.Intent intent) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start, because writing left the position at the end and reading from
        // there would find nothing.
        p.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(p);
        // Recycled only after createFromParcel has read everything from it.
        p.recycle();
        return copy;
    }

    /** Another phone or a device calls the backend stand-in at PATH, with a form body (a=1&b=2), JSON ({...}) or none: "STATUS BODY". */
    public static String http(String method, String path, String body) throws java.io.IOException {
        // The port comes from Backend.start() on every call.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Backend.start() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with { is sent as application/json, e.g. {x:1}. Anything else is
            // sent as form-urlencoded, e.g. a=1&b=2.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Statuses of 400 and above carry their body in the error stream. If that stream is null,
        // the body is empty and the result is just the status and a space, e.g. "404 ".
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + (in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The test's person, created in the backend stand-in on first use. */
    public static BackendState.Account account() {
        BackendState.Account a = Backend.state().account(EMAIL);
        // Created only on the first call. Later calls find the account by EMAIL and return it
        // unchanged.
        if (a == null) {
            a = Backend.state().addAccount(EMAIL, PASSWORD, PIN);
            a.nombre = "Ana";
            a.apepaterno = "Rojas";
        }
        return a;
    }

    /** Signs the person in as LoginController.sessionUserActive leaves the preferences. */
    public static BackendState.Account signIn(Context context) {
        BackendState.Account a = account();
        // apply makes the values visible in memory at once and writes them to disk later. token is
        // left empty and idusuariomovil is fixed at 1.
        context.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idusuariosistema", a.idusuariosistema).putInt("idpersona", a.idpersona)
                .putInt("idusuariomovil", 1).putString("nombre", a.nombre).putString("apepaterno", a.apepaterno)
                .putString("apematerno", a.apematerno).putString("correo", a.email).putString("token", "")
                .apply();
        return a;
    }

    /** Adds a device (abonado) of the given model to the person, online in the Firebase stand-in. */
    public static Map<String, Object> device(BackendState.Account a, int idmodelo, String mac) {
        // Numbers follow the person's current team count. With one team already, n is 2, giving
        // c_idabonado "502", c_idabonadopersona "602" and c_nusec 2.
        int n = Backend.state().teams(a.idpersona).size() + 1;
        Map<String, Object> team = Backend.map("c_idabonado", String.valueOf(500 + n), "c_idabonadopersona", String.valueOf(600 + n),
                "c_idcomunidad", "C" + mac, "c_nombre", "Equipo " + n, "c_alias", "Casa " + n, "c_macabonado", mac,
                "c_idmodelo", idmodelo, "c_nusec", n, "c_nombremodelo", "Modelo " + idmodelo, "c_versionequipo", "1.0",
                "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0, "c_maximozonas", 8, "c_maximosalidas", 4);
        Backend.state().teams(a.idpersona).add(team);
        // Writes the estado value under the device's MAC, which makes the device show as online
        // according to the method comment.
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/estado").setValue("1");
        return team;
    }
}
