/*
 * Posts each toast to the main looper, so it may be called from any thread. The toast appears
 * after the call returns, not during it.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for the camera screens, shown on the main thread (the players call from their pool threads).
 */
public class ToastUtils {

    public static void ToastMessage(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
