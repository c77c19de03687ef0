/*
 * Checks the start-up work of MyApplication: it is the application Robolectric runs, the camera
 * SDK's BitdogInterface holds an application context, and the app keeps soft references to open
 * screens. Two DeviceManagerActivity screens are opened, one is destroyed, and the registry must
 * hold only the other; exit must then finish it.
 */
package seldetro.com.ihagroy.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pellarel.lsapc.lsacore.BitdogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import seldetro.com.ihagroy.Fixtures;
import seldetro.com.ihagroy.activities.cameras.pellarel.DeviceManagerActivity;

/** App start-up: MyApplication (MultiDex, the camera SDK, the registry of open BaseActivity screens). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Fixtures.reset();
    }

    private static ActivityController<DeviceManagerActivity> screen() {
        // Each call builds and sets up a fresh screen with a resource_type of 1 and an empty
        // playings list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class)
                .putExtra("resource_type", 1).putExtra("playings", new ArrayList<>());
        return Robolectric.buildActivity(DeviceManagerActivity.class, intent).setup();
    }

    @Test
    public void theAppInitialisesTheCameraSdkAndKeepsItsOpenScreens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertNotNull(BitdogInterface.getInstance().getApplicationContext());

        ActivityController<DeviceManagerActivity> first = screen();
        ActivityController<DeviceManagerActivity> second = screen();
        assertTrue(registered(app, first.get()) && registered(app, second.get()));

        // Destroying the second screen removes only it from the registry.
        second.pause().stop().destroy();
        assertTrue(!registered(app, second.get()) && registered(app, first.get()));

        // exit finishes the screens still registered, so the first one reports isFinishing.
        app.exit();
        assertTrue(first.get().isFinishing());
    }

    private static boolean registered(MyApplication app, Activity a) {
        // Matches by identity; a reference the collector has cleared returns null and never
        // matches.
        for (SoftReference<Activity> r : app.queryActivity()) if (r.get() == a) return true;
        return false;
    }
}
