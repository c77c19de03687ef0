/*
 * Flashes an alarm view by alternating the white and green alarm backgrounds every delay ms,
 * showing the icon only while green. start schedules the self-reposting runnable once. stop
 * removes it, sets the off background, hides the icon and resets ON_WHITE so the next start opens
 * on green.
 */
package seldetro.com.ihagroy.utilities.handlers;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import seldetro.com.ihagroy.R;

public class HandlerTeamAlarma {

    /**
     * ON_WHITE is true once green was applied, meaning the next tick turns the view white.
     */
    private boolean ON_WHITE = false, RUNING = false;
    private Handler handler;
    public ImageView icono;
    private View view;
    private Context context;
    private int delay = 0;

    /**
     * Must be built on a thread with a Looper, since new Handler() binds to the current thread's
     * looper.
     */
    public HandlerTeamAlarma(Context context, View target, ImageView icono, int delay) {
        this.context = context;
        this.view = target;
        this.icono = icono;
        this.handler = new Handler();
        this.delay = delay;
        this.ON_WHITE = false;
        this.RUNING = false;

    }

    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            if (ON_WHITE) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable._bg_alarm_on_white));
                icono.setVisibility(View.GONE);
                ON_WHITE = false;
            } else {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable._bg_alarm_on_green));
                icono.setVisibility(View.VISIBLE);
                ON_WHITE = true;
            }

            view.requestLayout();

            // With delay 400 the view is green at once, white at 400 ms and green again at 800 ms.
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
            view.setBackground(ContextCompat.getDrawable(context, R.drawable._bg_alarm_off));
            icono.setVisibility(View.GONE);
            view.requestLayout();
            RUNING = false;
            ON_WHITE = false;
        }
    }

}
