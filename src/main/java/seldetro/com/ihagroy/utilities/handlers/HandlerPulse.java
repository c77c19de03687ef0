/*
 * Blinks an ImageView by toggling it between VISIBLE and GONE, and each toggle reposts itself
 * after delay ms. start schedules it once. stop cancels it, hides the icon and resets VISIBLE so
 * the next start opens by showing it.
 */
package seldetro.com.ihagroy.utilities.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class HandlerPulse {

    private boolean VISIBLE = false, RUNING = false;
    private Handler handler;
    public ImageView icono;
    private int delay = 0;

    /**
     * Build on a thread with a Looper; new Handler() binds to it.
     */
    public HandlerPulse(ImageView target, int delay) {

        this.icono = target;
        this.handler = new Handler();
        this.delay = delay;
        this.VISIBLE = false;
        this.RUNING = false;

    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            // GONE also removes the icon from layout, so neighbouring views may move on every
            // toggle.
            if (VISIBLE) {
                icono.setVisibility(View.GONE);
                VISIBLE = false;
            } else {
                icono.setVisibility(View.VISIBLE);
                VISIBLE = true;
            }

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
            icono.setVisibility(View.GONE);
            RUNING = false;
            VISIBLE = false;
        }
    }

}
