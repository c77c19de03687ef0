/*
 * Pulses an ImageView by switching its layout size between 90 and 120 pixels every 350 ms. iniciar
 * schedules the self-reposting runnable once; detener removes it but keeps the last size.
 */
package seldetro.com.ihagroy.utilities.handlers;

import android.os.Handler;
import android.widget.ImageView;

public class HandlerSensorActivo {

    private boolean NORMAL = false, RUNING = false;
    private Handler handler;
    private ImageView sensor;

    public HandlerSensorActivo(ImageView target) {

        this.sensor = target;
        this.handler = new Handler();
        this.NORMAL = false;
        this.RUNING = false;

    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            if (NORMAL) {
                sensor.getLayoutParams().height = 120;
                sensor.getLayoutParams().width = 120;
                NORMAL = false;
            } else {
                // NORMAL starts false, so the first tick shrinks the view to 90; the values are
                // raw pixels.
                sensor.getLayoutParams().height = 90;
                sensor.getLayoutParams().width = 90;
                NORMAL = true;
            }

            sensor.requestLayout();

            handler.postDelayed(this, 350);

        }
    };

    public void iniciar() {
        if (!RUNING) {
            handler.post(runnableCode);
            RUNING = true;
        }
    }

    /**
     * No RUNING check here, and NORMAL is kept, so a later iniciar continues the size cycle.
     */
    public void detener() {
        if (handler != null && runnableCode != null) {
            handler.removeCallbacks(runnableCode);
        }
        RUNING = false;

    }

}
