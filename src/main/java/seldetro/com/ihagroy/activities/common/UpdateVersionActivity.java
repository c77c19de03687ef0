/*
 * Shows an update prompt whose button opens the urlApp address from the intent.
 */
package seldetro.com.ihagroy.activities.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import seldetro.com.ihagroy.R;

/**
 * Shown by the splash when remote config asks for a newer version. The only way on is the store
 * page in "urlApp"; back leaves the app.
 */
public class UpdateVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
    }

    public void onUpdateClick(View v) {
        // ACTION_VIEW lets the system pick an app for the parsed address. This activity stays open
        // underneath.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("urlApp"))));
    }
}
