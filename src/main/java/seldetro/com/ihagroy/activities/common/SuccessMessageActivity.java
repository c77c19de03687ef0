/*
 * Displays one message and routes the user on when they accept or press back. Both paths go
 * through goBack, so leaving the screen always applies the routing.
 */
package seldetro.com.ihagroy.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.main.MainActivity;

/**
 * Shows the "message" extra after a finished operation. "goView" says where the user goes on:
 * 1000 (device added from the quick setting) returns to the main screen and refreshes the device
 * list; any other value (2000 after a password reset, 3000 for screens that launched this one for
 * a result) is handed back as the result code, so the caller closes itself on 3000.
 */
public class SuccessMessageActivity extends AppCompatActivity {

    private int goView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_message);
        goView = getIntent().getIntExtra("goView", 0);
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("message"));
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void onAcceptClick(View v) {
        goBack();
    }

    private void goBack() {
        if (goView == 1000) {
            // The refresh_teams broadcast goes out before returning to MainActivity so the device
            // list reloads.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_teams"));
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses the existing main screen and closes everything
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // goView is used directly as the result code. Without the extra it is 0, the value of
            // RESULT_CANCELED.
            setResult(goView, new Intent());
        }
        finish();
    }
}
