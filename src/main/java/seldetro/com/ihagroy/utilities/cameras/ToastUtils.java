package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the camera screens.
 */
public class ToastUtils {

    public static void ToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
