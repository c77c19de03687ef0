/*
 * Shows a fixed maintenance screen whose only action closes the app.
 */
package seldetro.com.ihagroy.activities.common;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import seldetro.com.ihagroy.R;

/**
 * Shown by the splash while remote config marks the app as under maintenance; it only lets the
 * user leave.
 */
public class AppMaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintenance);
    }

    public void onCloseClick(View v) {
        // finishAffinity closes this activity and every one below it in the task, so back cannot
        // lead into the app.
        finishAffinity();
    }
}
