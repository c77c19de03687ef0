/*
 * Replays the steps file against the app inside Robolectric, tracking the screen stack and the
 * services the way the phone would. run sets up the phone (permissions, location, camera),
 * launches the app, then for each step calls step and settle and prints the result. settle is the
 * engine: it drains the main looper, starts and stops services, applies one started screen per
 * round, answers requests sent outside the app, completes downloads and closes a finished screen,
 * repeating while anything changed. start, clearTo and close keep answers and silent current, and
 * these decide where each result goes.
 */
package seldetro.com.ihagroy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.StandIns;

/**
 * The start: runs the app under Robolectric as its host and plays a steps file (-Dsteps=FILE), one step a line:
 * click ID|"text" [N], type ID text, check ID [N], select ID index, scroll ID N, menu ID, back, wait MS,
 * push key=value ..., notification N, code ID EMAIL, launch, http METHOD PATH [body], wifi SSID, scan TEXT, swipe ID,
 * touch ID X Y, say TEXT, location LAT LNG ADDRESS CITY COUNTRY POSTALCODE, remote KEY VALUE, shot FILE.png, dump;
 * '#' starts a comment. Steps act on shown views (in the open dialogs, topmost first, then the screen); N picks the
 * N-th shown match. As on a phone, screens start in the order the app started them, each with its Intent (and a result its
 * data) through a Parcel. The phone's own apps answer: the camera and the gallery give a picture, the download
 * manager fetches from the stand-ins, the geocoder names the place of the phone's fix, the Wi-Fi scans and joins the
 * networks in range (PhoneWifi). After each step it prints the current screen, every open dialog and the notifications
 * posted, in the order posted.
 * Normal test runs skip it (surefire excludes Driver*); run it with mvn -q test -Dtest=Driver -Dsteps=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app's users' phone: Spanish (Peru), with a tall screen, so a list shows all its rows
@Config(qualifiers = "es-rPE-w360dp-h1200dp", shadows = {Driver.PhoneGeocoder.class, Driver.PhoneMedia.class, PhoneWifi.Radio.class, PhoneWifi.Networks.class})
public class Driver {

    // The top screen is at the head: push adds there, peek reads it, and iteration runs from top
    // to bottom.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // At most one instance per class, as startService checks before building one.
    private final List<Service> services = new ArrayList<>();
    /** The request a screen's result answers (its own start, or its starter's when passed on with FORWARD_RESULT). */
    private final Map<ActivityController<?>, Intent> answers = new HashMap<>();
    /** Screens whose result goes to nobody: passed on, or cleared. */
    private final java.util.Set<ActivityController<?>> silent = new java.util.HashSet<>();
    /** Screens the app started and the driver has yet to apply, in the order started. */
    private final Deque<Intent> starts = new ArrayDeque<>();
    /** The notifications in the order posted (the host keeps them in a hash map). */
    private final List<android.app.Notification> posted = new ArrayList<>();
    // The last toast text printed, so a toast is shown once even though the host keeps it as the
    // latest.
    private String lastToast;
    // How many entries of posted have been printed; print lists only those after it.
    private int notified;
    // Download ids already handled, so each request is fetched and broadcast once.
    private final java.util.Set<Long> downloaded = new java.util.HashSet<>();

    /** Before the app's classes load: they read the settings that point at the stand-ins once. */
    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
        StandIns.seedDemo();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // downloads land in the phone's shared storage, which the app's file provider serves
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        Fixtures.providers();
        // the person accepts the app's permission requests
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the phone knows where it is (Lima), as the commands to a panel require
        shadowOf(app.getSystemService(android.location.LocationManager.class)).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // Underscores in the address tokens become spaces in location, so a multi-word name stays
        // one token of this split.
        location("-12.05 -77.04 Jr._de_la_Unión_300 Lima Perú 15001".split(" "));
        // the phone has a back camera and a camera app
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the back camera.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        for (String action : new String[]{android.provider.MediaStore.ACTION_IMAGE_CAPTURE, android.provider.MediaStore.ACTION_VIDEO_CAPTURE,
                android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION}) {
            // Registering an outside activity for these actions lets resolveActivity find one, so
            // inApp is false for them and settle hands the request to answer instead of starting a
            // screen.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Without a launcher activity there is nothing to drive, and the run ends after one line
        // of output.
        if (launch == null) {
            System.out.println("== no launcher activity in the build yet");
            return;
        }
        start(launch);
        // The launch is settled before the first print, so the output shows the screen the app
        // ends up on.
        settle(0);
        print();
        String file = System.getProperty("steps", "");
        // Without -Dsteps only the launch screen is printed.
        List<String> steps = file.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(file).toPath());
        for (String raw : steps) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Each step is caught on its own, so a failing step prints and the next one still
            // runs; the deepest cause follows the error, e.g. an IllegalStateException wrapping an
            // IOException prints both, joined by "<-".
            try {
                step(line);
                settle(0);
            } catch (Exception | AssertionError e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                System.out.println("!! " + e + (cause != e ? " <- " + cause : ""));
            }
            // Printed even after a failed step, so the output shows the state the failure left.
            print();
        }
    }

    private Activity current() {
        // Null once every screen has closed; steps that act on the screen then fail with a
        // NullPointerException that run catches.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) {
        ComponentName c = intent.getComponent();
        // An implicit intent goes to the activity the package manager resolves; if none resolves
        // it leaves the app and is only printed.
        if (c == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null) {
                System.out.println("   (outside the app: " + intent + ")");
                return;
            }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // A copy with the component set, so the caller's intent is left unchanged.
            intent = new Intent(intent).setComponent(c);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
            intent = Fixtures.parcelled(intent);
            // clearTo may finish screens first; when it hands the intent to a running screen
            // instead, no new one is built.
            if (clearTo(intent, cls)) return;
            ActivityController<? extends Activity> from = stack.peek();
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
            // With FORWARD_RESULT the new screen answers the request its starter was answering (or
            // the starter's own start), and the starter itself sends no result.
            if (from != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                // the starter's caller waits for this screen's result instead
                answers.put(ctl, answers.getOrDefault(from, from.getIntent()));
                silent.add(from);
            }
            // Pushed before setup, so current() is already the new screen while setup runs its
            // create, start and resume.
            stack.push(ctl);
            ctl.setup();
        } catch (ClassNotFoundException e) {
            // The intent names a class not in the build; it is dropped.
            System.out.println("   (not in the build: " + c.getClassName() + ")");
        }
    }

    /**
     * CLEAR_TASK finishes every screen; CLEAR_TOP those above a running screen of the class (and that one too,
     * unless SINGLE_TOP, which hands it the intent instead: then returns true).
     */
    private boolean clearTo(Intent intent, Class<?> cls) {
        int f = intent.getFlags();
        // Screens to finish, collected from the top down.
        List<ActivityController<? extends Activity>> above = new ArrayList<>();
        ActivityController<? extends Activity> found = null;
        if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            above.addAll(stack);
        } else if ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Stops at the first screen of the class counted from the top, which is included.
            // Example: stack C, B, A from the top and CLEAR_TOP for A: all three finish and a new
            // A starts; with SINGLE_TOP as well, C and B finish and A gets the intent through
            // newIntent.
            for (ActivityController<? extends Activity> ctl : stack) {
                above.add(ctl);
                if (ctl.get().getClass() == cls) {
                    found = ctl;
                    break;
                }
            }
            // With no running screen of the class, CLEAR_TOP clears nothing.
            if (found == null) above.clear();
        }
        boolean reuse = found != null && (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (ActivityController<? extends Activity> ctl : above) {
            if (reuse && ctl == found) continue;
            // Cleared screens send no result to the screen below them.
            silent.add(ctl);
            ctl.get().finish();
        }
        if (reuse) found.newIntent(intent);
        return reuse;
    }

    /** Idles the main looper, follows started activities and services, and pops finished activities. */
    private void settle(int depth) {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            // the system stops a service at once, before the app's next queued work
            while ((service = shadowOf(app).getNextStoppedService()) != null) stopService(service);
            // Checked after every task, so notifications are recorded in the order the tasks
            // posted them, even when a later task cancels one.
            track();
            if (main.isIdle()) break;
            // One task at a time, so stops and notifications are checked between tasks.
            main.runOneTask();
        }
        boolean changed = false;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Each start of a running service reaches the same instance.
            startService(service);
            changed = true;
        }
        // the host hands the newest start first: apply them in the order the app made them, one a round
        List<Intent> made = new ArrayList<>();
        // Adding each at the front reverses the host's newest-first order. Example: the app starts
        // X then Y, the host hands Y then X, and made becomes X, Y.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) made.add(0, i);
        starts.addAll(made);
        Activity a = current();
        // Only one start is applied per round; the rest wait in starts until the next round has
        // run the looper, so each screen starts over the one its starter left.
        Intent next = starts.poll();
        if (next != null) {
            // A request no activity of the app handles is answered as the phone's own app would,
            // without leaving the current screen.
            if (a != null && !inApp(next)) {
                answer(a, next);
            } else {
                if (a != null) {
                    a.getWindow().getDecorView();
                    // The old top is paused and stopped before the new one is set up, as when a
                    // screen opens over it.
                    stack.peek().pause().stop();
                }
                start(next);
            }
            changed = true;
        }
        // A finished download counts as a change, so its broadcast is delivered in the next round.
        if (downloads()) changed = true;
        // a screen that finished (the top one first, then those under it)
        for (ActivityController<? extends Activity> done : stack) {
            if (done.get().isFinishing() || done.get().isDestroyed()) {
                close(done);
                changed = true;
                break;
            }
        }
        // At most 20 more rounds per call, so screens that keep starting screens cannot recurse
        // without end; leftover work is picked up by the next settle.
        if (changed && depth < 20) settle(depth + 1);
    }

    /** Notes the notifications newly posted, in the order the app posts them. */
    private void track() {
        for (android.app.Notification n : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            // Compared by identity: an object already recorded is not added again, while a new
            // object posted under the same id becomes a new entry.
            if (posted.stream().noneMatch(p -> p == n)) posted.add(n);
        }
    }

    /** Takes a finished screen off the stack and hands its result to the screen under it (unless passed on). */
    private void close(ActivityController<? extends Activity> done) {
        boolean top = done == stack.peek();
        List<ActivityController<? extends Activity>> list = new ArrayList<>(stack);
        int i = list.indexOf(done);
        // The screen just below the closed one, since the copy lists the stack top first; null
        // when the closed one was at the bottom.
        Activity under = i + 1 < list.size() ? list.get(i + 1).get() : null;
        stack.remove(done);
        Activity a = done.get();
        ShadowActivity sa = shadowOf(a);
        // A screen already destroyed is only removed.
        if (!a.isDestroyed()) done.pause().stop().destroy();
        if (under == null) return;
        // The screen below comes back to the front only when the top closes; a screen closing
        // under the top leaves the top as it is.
        if (top) stack.peek().restart().start();
        // remove also clears the mark, so the entry does not linger.
        if (!silent.remove(done)) {
            try {
                // The result answers the request recorded in answers when the screen was passed a
                // request, otherwise the intent the closed screen was started with.
                shadowOf(under).receiveResult(answers.getOrDefault(done, done.getIntent()), sa.getResultCode(), Fixtures.parcelled(sa.getResultIntent()));
            } catch (RuntimeException notForResult) {
                // started without a result
            }
        }
        // Resumed after the result is delivered, as onActivityResult comes before onResume.
        if (top) stack.peek().resume();
    }

    /** Creates the service unless it runs (Android keeps one instance), then hands it the start. */
    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service s : services) {
                if (s.getClass() == cls) {
                    // A running instance gets the new intent through onStartCommand without being
                    // created again.
                    s.onStartCommand(intent, 0, services.size() + 1);
                    return;
                }
            }
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
            services.add(s);
            System.out.println("   (service started: " + cls.getSimpleName() + ")");
        } catch (Exception e) {
            System.out.println("   (service not started: " + intent + ": " + e + ")");
        }
    }

    /** Destroys the running service the app stopped, as Android does. */
    private void stopService(Intent intent) {
        for (java.util.Iterator<Service> it = services.iterator(); it.hasNext(); ) {
            Service s = it.next();
            // Matched by class name; an intent without a component stops nothing.
            if (intent.getComponent() != null && s.getClass().getName().equals(intent.getComponent().getClassName())) {
                s.onDestroy();
                it.remove();
                System.out.println("   (service stopped: " + s.getClass().getSimpleName() + ")");
            }
        }
    }

    private void step(String line) throws Exception {
        // At most three parts, so p[2] keeps the rest of the line with its spaces. Example: "type
        // note hello world" gives p[1] "note" and p[2] "hello world".
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            // Takes the raw text after "click " so a quoted text with spaces stays whole.
            case "click": click(line.substring(6).trim()); break;
            case "type": type(find(p[1]), p.length > 2 ? p[2] : ""); break;
            // performClick toggles a checkbox or switch; N picks among shown views of the same id.
            case "check": find(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 1).performClick(); break;
            case "select": select(find(p[1]), Integer.parseInt(p[2])); break;
            case "scroll": scroll(find(p[1]), Integer.parseInt(p[2])); break;
            case "menu": menu(p[1]); break;
            case "back": {
                Dialog d = dialog();
                // The topmost dialog gets back first; the screen only when no dialog of it is
                // open.
                if (d != null) d.onBackPressed();
                else current().onBackPressed();
                break;
            }
            case "wait": waitFor(Long.parseLong(p[1])); break;
            // Like click, the rest of the line is passed whole.
            case "push": push(line.substring(4).trim()); break;
            case "code": type(find(p[1]), standins.Backend.state().code(p[2])); break;
            case "launch": relaunch(); break;
            case "notification": tap(Integer.parseInt(p[1])); break;
            case "http": http(p[1], p[2]); break;
            case "scan": scan(line.substring(4).trim()); break;
            case "wifi": PhoneWifi.connect(p[1]); break;
            case "swipe": swipe(find(p[1])); break;
            case "touch": {
                String[] xy = p[2].split("\\s+");
                // X is passed again as the lift point, so this step is a tap: down and up at one
                // place.
                touch(find(p[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[0]));
                break;
            }
            case "say": say(line.substring(3).trim()); break;
            case "location": location(line.substring(8).trim().split("\\s+")); break;
            // the app's remote settings publish VALUE for KEY: the app's next fetch gets it
            case "remote": System.setProperty("remoteconfig." + p[1], p[2]); break;
            case "shot": shot(p[1]); break;
            // Does nothing, so the step only prints the state after settling.
            case "dump": break;
            default: throw new IllegalArgumentException("unknown step: " + p[0]);
        }
    }

    private static void type(View v, String text) {
        // Focus first, so focus listeners run as when a person taps the field before typing; a
        // view that is not an EditText fails with ClassCastException.
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    /** The app is started again from its launcher: its screens and services end, its stored data stays. */
    private void relaunch() {
        // Screens are destroyed and the stack cleared directly, so no results flow and settle has
        // nothing left to close.
        for (ActivityController<? extends Activity> ctl : stack) {
            if (!ctl.get().isDestroyed()) ctl.pause().stop().destroy();
        }
        stack.clear();
        for (Service s : services) s.onDestroy();
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The person taps the N-th notification the app posted (1 = the first), while it is shown. */
    private void tap(int n) throws Exception {
        // posted never shrinks, so N keeps naming the same notification after earlier ones are
        // cancelled; an N never posted fails with IndexOutOfBoundsException.
        android.app.Notification shown = posted.get(n - 1);
        if (!shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().contains(shown)) throw new IllegalStateException("notification " + n + " is no longer shown");
        // Fires the PendingIntent; a screen it starts is picked up by the settle after the step.
        shown.contentIntent.send();
    }

    /** Another phone calls the backend stand-in: a form body (a=1&b=2) or JSON ({...}); prints the answer. */
    private void http(String method, String rest) throws Exception {
        // The first token is the path and the rest of the line the body; with no rest there is no
        // body.
        String[] pb = rest.split("\\s+", 2);
        System.out.println("   (" + Fixtures.http(method, pb[0], pb.length > 1 ? pb[1] : null) + ")");
    }

    private static boolean inApp(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved only for an implicit intent. A request nothing resolves has no package, counts
        // as outside the app and is answered cancelled, such as a VIEW intent no activity takes.
        ResolveInfo ri = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName()
                : ri != null && ri.activityInfo != null ? ri.activityInfo.packageName : null;
        return app.getPackageName().equals(pkg);
    }

    /**
     * The phone's own apps answer a request for a result: the camera writes a picture or a video where it is asked to, the
     * gallery and the recorder hand one; any other comes back cancelled, as when the person returns without choosing.
     */
    private void answer(Activity a, Intent request) {
        // valueOf turns a null action into "null", which matches no branch, so such a request
        // comes back cancelled.
        String action = String.valueOf(request.getAction());
        Intent data = new Intent();
        boolean ok = true;
        // The camera writes to the EXTRA_OUTPUT Uri and returns an empty data Intent; the app then
        // reads the file it asked for.
        if (action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE) || action.equals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE)) {
            // a video is a picture's bytes here: the host has no encoder, and the app only stores the file
            try (java.io.OutputStream out = new FileOutputStream(
                    fileOf(a, request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.class)))) {
                picture(out);
            } catch (java.io.IOException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)
                || action.equals(android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION)) {
            // the gallery hands a picture; the recorder a recording of its own (likewise a picture's bytes)
            try {
                // A new temporary file for each request, handed back as a file: Uri in the data.
                File f = File.createTempFile("gallery", ".png");
                try (java.io.OutputStream out = new FileOutputStream(f)) {
                    picture(out);
                }
                data.setData(android.net.Uri.fromFile(f));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        } else {
            ok = false;
        }
        System.out.println("   (outside the app: " + request + (ok ? ": a picture" : ": cancelled") + ")");
        // Delivered straight to the current screen with the request as its original intent, since
        // no outside screen is put on the stack.
        shadowOf(a).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
    }

    /** The file behind a file: Uri or one the app's FileProvider handed out (the host's content resolver can't write one). */
    private static File fileOf(Context c, android.net.Uri uri) throws ReflectiveOperationException {
        // A file: Uri names its path directly.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        // FileProvider's path strategy is private; reflection gets the same mapping the provider
        // used to hand the Uri out, keyed by its authority.
        java.lang.reflect.Method strategy = androidx.core.content.FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
        strategy.setAccessible(true);
        Object paths = strategy.invoke(null, c, uri.getAuthority());
        java.lang.reflect.Method file = paths.getClass().getDeclaredMethod("getFileForUri", android.net.Uri.class);
        file.setAccessible(true);
        File f = (File) file.invoke(paths, uri);
        // The directory may not exist yet; creating it lets the camera write the file.
        f.getParentFile().mkdirs();
        return f;
    }

    private static void picture(java.io.OutputStream out) {
        // A small plain picture, enough for the app to decode and store.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3A7BD5);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /**
     * The download manager fetches each new request (only from the stand-ins on 127.0.0.1) into its destination
     * and broadcasts its completion.
     */
    private boolean downloads() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowDownloadManager dm = shadowOf(app.getSystemService(android.app.DownloadManager.class));
        boolean any = false;
        // Ids are scanned from 0 up to the count inclusive, which covers numbering from 0 or from
        // 1; ids with no request are skipped.
        for (long id = 0; id <= dm.getRequestCount(); id++) {
            android.app.DownloadManager.Request req = dm.getRequest(id);
            // add returns false for an id seen before, so each request is handled once.
            if (req == null || !downloaded.add(id)) continue;
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest r = shadowOf(req);
            boolean ok = false;
            try {
                // Any other host fails the download without a network call.
                if (!"127.0.0.1".equals(r.getUri().getHost())) throw new java.io.IOException("not a stand-in");
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(r.getUri().toString()).openConnection();
                // A status other than 200 leaves ok false, so the download is marked failed with
                // no exception printed.
                if (c.getResponseCode() == 200) {
                    File f = new File(r.getDestination().getPath());
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), c.getInputStream().readAllBytes());
                    ok = true;
                }
            } catch (java.io.IOException e) {
                System.out.println("   (" + e + ")");
            }
            // The status is set before the broadcast, so a receiver querying the download sees the
            // outcome.
            r.setStatus(ok ? android.app.DownloadManager.STATUS_SUCCESSFUL : android.app.DownloadManager.STATUS_FAILED);
            System.out.println("   (download " + r.getUri() + (ok ? ": done" : ": failed") + ")");
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
            any = true;
        }
        return any;
    }

    /** The phone's camera reads TEXT in the open scan screen (zxing's), which hands it back. */
    private void scan(String text) {
        Activity a = current();
        if (!(a instanceof com.journeyapps.barcodescanner.CaptureActivity)) throw new IllegalStateException("no scan screen open");
        // The result carries the extras zxing's result parsing reads; close then hands it to the
        // screen that started the scan.
        a.setResult(Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        a.finish();
    }

    /** The person scrolls the list until its N-th item (1 = the first) is on screen. */
    private static void scroll(View v, int n) {
        // N is 1-based here and turned into a 0-based position, e.g. scroll 3 selects position 2.
        // A HorizontalScrollView scrolls to the left edge of the N-th child of its single content
        // view.
        if (v instanceof AdapterView) ((AdapterView<?>) v).setSelection(n - 1);
        else if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(n - 1);
        else if (v instanceof android.widget.HorizontalScrollView) v.scrollTo(((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(n - 1).getLeft(), 0);
        else throw new IllegalArgumentException("can't scroll " + v.getClass().getSimpleName());
    }

    /** Presses the menu item when a toolbar of the screen shows it, on the bar or in its overflow, as a person can. */
    private void menu(String name) {
        int id = id(name);
        List<View> bars = new ArrayList<>();
        // Only shown toolbars are collected, since collect skips hidden subtrees.
        collect(current().getWindow().getDecorView(), v -> v instanceof androidx.appcompat.widget.Toolbar || v instanceof android.widget.Toolbar, bars);
        for (View bar : bars) {
            android.view.Menu m = bar instanceof android.widget.Toolbar ? ((android.widget.Toolbar) bar).getMenu()
                    : ((androidx.appcompat.widget.Toolbar) bar).getMenu();
            android.view.MenuItem item = m.findItem(id);
            // A hidden item is skipped, as a person could not press it, and the next toolbar is
            // tried.
            if (item != null && item.isVisible()) {
                m.performIdentifierAction(id, 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + name + " shown");
    }

    /** The phone's fix moves to LAT LNG, where its geocoder names the place: ADDRESS CITY COUNTRY POSTALCODE (`_` a space). */
    private static void location(String... a) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(Double.parseDouble(a[0]));
        fix.setLongitude(Double.parseDouble(a[1]));
        // Timestamped now, so it is the newest fix the app can get.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation sets the last known fix for the network provider and informs its
        // registered listeners.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        android.location.Address place = new android.location.Address(java.util.Locale.getDefault());
        place.setLatitude(fix.getLatitude());
        place.setLongitude(fix.getLongitude());
        place.setAddressLine(0, a[2].replace('_', ' '));
        place.setLocality(a[3].replace('_', ' '));
        place.setCountryName(a[4].replace('_', ' '));
        place.setPostalCode(a[5]);
        // Places accumulate: each location step adds one and none are removed.
        PhoneGeocoder.places.add(place);
    }

    /** The phone's geocoder: it names the known place nearest to a point (the host's names none). */
    @Implements(android.location.Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Static, so shared by every Geocoder instance; filled only by location.
         */
        static final List<android.location.Address> places = new ArrayList<>();

        @Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            List<android.location.Address> near = new ArrayList<>(places);
            // Distance is taken straight in degrees, enough to rank the known places. Example:
            // with places at (0, 0) and (5, 5), a query at (1, 1) returns the first one first.
            near.sort(java.util.Comparator.comparingDouble(p -> Math.hypot(p.getLatitude() - lat, p.getLongitude() - lng)));
            // max caps the count; with no places an empty list comes back.
            return near.subList(0, Math.min(max, near.size()));
        }
    }

    /** The phone's media store: getBitmap decodes the picture behind the Uri (the host's is blank). */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class PhoneMedia {
        @Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver cr, android.net.Uri uri) throws java.io.IOException {
            // Goes through fileOf, so only file: Uris and the app's FileProvider Uris can be read.
            try (java.io.InputStream in = new java.io.FileInputStream(fileOf(RuntimeEnvironment.getApplication(), uri))) {
                // decodeStream returns null for bytes it cannot decode.
                return android.graphics.BitmapFactory.decodeStream(in);
            } catch (ReflectiveOperationException e) {
                throw new java.io.IOException(e);
            }
        }
    }

    /** The person pulls the list down (the layout shows its spinner and tells its listener), or slides a swipe row open. */
    private static void swipe(View v) throws ReflectiveOperationException {
        if (v instanceof com.chauthai.swipereveallayout.SwipeRevealLayout) {
            // Drags from 10 px inside the right edge to x 10 at y 10, a leftward slide across the
            // row.
            touch(v, v.getWidth() - 10, 10, 10);
            return;
        }
        // The listener field is private in SwipeRefreshLayout, so reflection reads it; refreshing
        // is set first so the spinner shows while the listener runs.
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v).setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    /** The person touches the view at X, Y (pixels from its top left corner), sliding to TO_X before lifting where it differs. */
    private static void touch(View v, float x, float y, float toX) {
        // One timestamp serves as down time and event time for every event of the gesture.
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : x == toX ? new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}
                : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // The down event is at x, the move and up at toX, so a slide lifts where it ends.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, action == android.view.MotionEvent.ACTION_DOWN ? x : toX, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The person speaks TEXT to the listening speech recognizer. */
    private static void say(String text) {
        Bundle b = new Bundle();
        b.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
    }

    /** Lets the clock and the network threads run: real time in short sleeps while the main looper's clock moves. */
    private void waitFor(long ms) throws InterruptedException {
        // Each 100 ms of clock costs 25 ms of real sleep, giving background threads time to run.
        // Example: wait 250 advances the clock by 100, 100 and 50, sleeps 75 ms in all, and
        // settles after each slice.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(100, ms - t)));
            settle(0);
        }
    }

    private void push(String args) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (String kv : args.split("\\s+")) {
            int i = kv.indexOf('=');
            // A token with no '=' or an empty key is skipped; underscores in values become spaces,
            // e.g. title=Alarm_on gives "Alarm on".
            if (i > 0) data.put(kv.substring(0, i), kv.substring(i + 1).replace('_', ' '));
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent filter = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(filter, 0);
        // The messaging service is found through its manifest intent filter.
        if (found.isEmpty()) throw new IllegalStateException("no messaging service in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        // A fresh instance for each push, kept out of services and never destroyed.
        Service s = Robolectric.buildService(cls).create().get();
        Bundle b = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) b.putString(e.getKey(), e.getValue());
        // RemoteMessage is built from the Bundle by reflection, so the data map reaches
        // onMessageReceived as a remote message would.
        Object message = Class.forName("com.google.firebase.messaging.RemoteMessage").getConstructor(Bundle.class).newInstance(b);
        // getMethod needs onMessageReceived to be public and to take exactly the RemoteMessage
        // type.
        cls.getMethod("onMessageReceived", message.getClass()).invoke(s, message);
    }

    private void select(View v, int index) {
        // index is 0-based here, unlike the 1-based N of click and scroll; for a RecyclerView it
        // counts the children laid out, not adapter positions.
        if (v instanceof AdapterView) {
            ((AdapterView<?>) v).setSelection(index);
        } else if (v instanceof android.widget.NumberPicker) {
            ((android.widget.NumberPicker) v).setValue(index);
        } else if (v instanceof ViewGroup && v.getClass().getName().endsWith("RecyclerView")) {
            ((ViewGroup) v).getChildAt(index).performClick();
        } else if (v.getClass().getName().endsWith("TabLayout")) {
            try {
                // TabLayout is reached by reflection through getTabAt and select.
                Object tab = v.getClass().getMethod("getTabAt", int.class).invoke(v, index);
                tab.getClass().getMethod("select").invoke(tab);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalArgumentException("can't select in " + v.getClass().getSimpleName());
        }
    }

    /** click ID|"text" [N]: the N-th shown match (1 = the first). */
    private void click(String args) {
        // matches needs the whole argument to fit, so only a trailing number after whitespace is
        // taken as N. Example: "Save" 2 in quotes gives target "Save" with its quotes and N 2; the
        // quoted text alone gives N 1.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)\\s+(\\d+)").matcher(args);
        String target = m.matches() ? m.group(1) : args;
        int index = m.matches() ? Integer.parseInt(m.group(2)) : 1;
        View v;
        if (target.startsWith("\"")) {
            // Strips the quotes; the text is compared case-insensitively with each shown
            // TextView's trimmed text.
            String text = target.substring(1, target.endsWith("\"") && target.length() > 1 ? target.length() - 1 : target.length());
            v = shown(t -> t instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) t).getText()).trim()),
                    index, "text " + text);
        } else {
            v = find(target, index);
        }
        View clickable = v;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        (clickable.isClickable() ? clickable : v).performClick();
    }

    /** The N-th view shown (visible with all its parents) that matches, in the open dialogs (topmost first), then the screen. */
    private View shown(java.util.function.Predicate<View> match, int index, String what) {
        List<View> found = new ArrayList<>();
        List<Dialog> open = dialogs();
        // Dialogs are walked from the topmost down and the screen last, so N 1 prefers a match in
        // the topmost dialog.
        for (int i = open.size() - 1; i >= 0; i--) collect(open.get(i).getWindow().getDecorView(), match, found);
        collect(current().getWindow().getDecorView(), match, found);
        // An N larger than the matches found fails with a message naming what was sought.
        if (found.size() < index) throw new IllegalArgumentException("no view with " + what + " (" + index + ") on screen");
        return found.get(index - 1);
    }

    private static void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
        // A view that is not VISIBLE is skipped with everything below it, so GONE and INVISIBLE
        // views never match.
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), match, found);
        }
    }

    private int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        // The app's ids are tried first, then the platform's, so a name defined in both resolves
        // to the app's.
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        if (id == 0) id = c.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View find(String name) {
        return find(name, 1);
    }

    private View find(String name, int index) {
        int id = id(name);
        return shown(v -> v.getId() == id, index, "id " + name);
    }

    /** The dialogs showing over the current screen, the topmost last. */
    private List<Dialog> dialogs() {
        java.util.LinkedHashSet<Dialog> open = new java.util.LinkedHashSet<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The host can list a dialog again when it is shown again; removing it first moves it
            // to the end, the topmost place.
            open.remove(d);
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            // Context wrappers are unwrapped to find the owning activity; dialogs of other screens
            // are left out, and those with no activity behind them are kept.
            if (d.isShowing() && (!(c instanceof Activity) || c == current())) open.add(d);
        }
        return new ArrayList<>(open);
    }

    private Dialog dialog() {
        List<Dialog> open = dialogs();
        // The last one from dialogs() is the topmost.
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    private void print() {
        Activity a = current();
        System.out.println("== " + (a == null ? "(no activity)" : a.getClass().getSimpleName()));
        if (a != null) texts(a.getWindow().getDecorView(), "  ");
        for (Dialog d : dialogs()) {
            System.out.println("  -- dialog " + d.getClass().getSimpleName());
            texts(d.getWindow().getDecorView(), "    ");
        }
        // Only notifications posted since the last print are listed, numbered by their place in
        // posted, the number the notification step takes.
        for (int i = notified; i < posted.size(); i++) {
            android.app.Notification n = posted.get(i);
            CharSequence title = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            System.out.println("  -- notification " + (i + 1) + ": " + (title != null ? title + " / "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + " " : "") + "(channel " + n.getChannelId() + ")");
        }
        notified = posted.size();
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed once, when its text differs from the one printed before.
        if (toast != null && !toast.equals(lastToast)) System.out.println("  -- toast: " + toast);
        lastToast = toast;
    }

    private static void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String name = "-";
            if (v.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids made at runtime; those keep the name
                    // "-".
                    name = v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException ignored) {
                    // generated id
                }
            }
            CharSequence text = t.getText();
            // An empty field shows its hint instead, marked as such.
            if (text.length() == 0 && t.getHint() != null) text = "(hint) " + t.getHint();
            // Checkboxes and switches show their state before the text.
            if (v instanceof CompoundButton) text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
            if (text.length() > 0) System.out.println(indent + "[" + name + "] " + text.toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    private void shot(String file) throws Exception {
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        // At least 1x1, as createBitmap rejects a zero size for a view not laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // When a dialog is open, only the topmost one is drawn, not the screen under it.
        root.draw(new Canvas(b));
        File f = new File(file);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screenshot " + f.getAbsolutePath() + ")");
    }
}
