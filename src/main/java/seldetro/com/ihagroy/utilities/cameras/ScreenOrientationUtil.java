/*
 * A single process-wide instance follows the device sensor for one activity at a time. start binds
 * the activity and an OrientationEventListener, which maps the raw angle to portrait, reverse
 * landscape or landscape and requests it when it differs. stop disables the listener and drops the
 * activity reference, which a callback rereads each time.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the started activity to portrait or landscape as the phone is turned, until stop().
 */
public class ScreenOrientationUtil {

    private static final ScreenOrientationUtil instance = new ScreenOrientationUtil();

    private Activity activity;
    private OrientationEventListener listener;

    public static ScreenOrientationUtil getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        // Any earlier listener is disabled first, so only one activity is ever being turned.
        stop();
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                Activity current = ScreenOrientationUtil.this.activity;
                if (current == null || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation;
                // Bands around 0, 90 and 270 degrees pick an orientation. Angles in between, such
                // as 45, return early and keep the current one, which stops flipping near the band
                // edges. Upside down, around 180, is never chosen.
                if (degrees > 340 || degrees < 20) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees > 70 && degrees < 110) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degrees > 250 && degrees < 290) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                // Only set when different, so the same orientation is not requested again for each
                // sensor event.
                if (current.getRequestedOrientation() != orientation) {
                    current.setRequestedOrientation(orientation);
                }
            }
        };
        // Without a usable sensor the listener stays disabled and the activity keeps its
        // orientation.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
        }
        listener = null;
        activity = null;
    }
}
