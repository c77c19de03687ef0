/*
 * Blinks a view by alternating its background between the primary and red colors. start posts a
 * runnable that swaps the color and reposts itself after delay ms. stop removes it and restores
 * the primary color, and RUNING keeps repeated start or stop calls from acting twice.
 */
package seldetro.com.ihagroy.utilities.handlers;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import seldetro.com.ihagroy.R;

public class HandlerBackgroundColor {

    private boolean NORMAL = false, RUNING = false;
    private Handler handler;
    private View view;
    private Context context;
    private int delay = 0;

    /**
     * Must be built on a thread with a Looper, since new Handler() binds to the current thread's
     * looper.
     */
    public HandlerBackgroundColor(View target, Context context, int delay) {

        this.view = target;
        this.handler = new Handler();
        this.NORMAL = false;
        this.RUNING = false;
        this.context = context;
        this.delay = delay;

    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            if (NORMAL) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                NORMAL = false;
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                NORMAL = true;
            }

            view.requestLayout();

            // With delay 500 the view turns red at once, primary at 500 ms and red again at 1000
            // ms.
            handler.postDelayed(this, delay);

        }
    };

    public void start() {
        if (!RUNING) {
            handler.post(runnableCode);
            RUNING = true;
        }
    }

    public void stop() {
        if (RUNING) {
            if (handler != null && runnableCode != null) {
                handler.removeCallbacks(runnableCode);
            }
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            view.requestLayout();
            RUNING = false;
            NORMAL = false;
        }
    }

}
