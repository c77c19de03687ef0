/*
 * Shows the login screen and, on creation, asks for the runtime permissions the app needs,
 * choosing the list by Android version. Permissions that are missing are requested from the
 * system. When none are missing, the activity calls its own onRequestPermissionsResult with every
 * result granted, so both cases end in the same handler. The two buttons open the existing-account
 * screen and the new-account screen through one shared result launcher. When either screen returns
 * result code 10, the main screen opens and this one finishes.
 */
package seldetro.com.ihagroy.activities.login;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.existing.AccountExistingActivity;
import seldetro.com.ihagroy.activities.login.register.AccountCodeSendActivity;
import seldetro.com.ihagroy.activities.main.MainActivity;
import seldetro.com.ihagroy.common.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that ties the request made in checkPermissions to the branch in
     * onRequestPermissionsResult that handles it.
     */
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 10;
    private final static String[] REQUIRED_SDK_PERMISSIONS_32 = {
            WRITE_EXTERNAL_STORAGE,
            CAMERA,
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION,
            RECORD_AUDIO
    };
    /**
     * Used from API 33 on: WRITE_EXTERNAL_STORAGE is dropped and POST_NOTIFICATIONS is added,
     * while the other four entries stay the same.
     */
    private final static String[] REQUIRED_SDK_PERMISSIONS_33 = {
            CAMERA,
            ACCESS_COARSE_LOCATION,
            ACCESS_FINE_LOCATION,
            RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS
    };

    /**
     * Compared against the returned result code, not a request code; AccountExistingActivity sets
     * the same value 10 in goSuccessBack, so the two must stay equal.
     */
    private int request_account_existing = 10;

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any other code, such as RESULT_CANCELED (0) after the user presses back,
                    // keeps the user on this screen.
                    if (result.getResultCode() == request_account_existing) goMain();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    // Only grantResults[0] is examined, so the alert depends on the first
                    // permission in the array passed in. If that one is granted, the alert does
                    // not appear even when a later one was denied.
                    Functions.showAlert(getResources().getString(R.string.common_9), getResources().getString(R.string.common_53), this);
                }
            }
        }
    }

    private void checkPermissions() {
        String[] REQUIRED_SDK_PERMISSIONS;
        // TIRAMISU is API 33.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) REQUIRED_SDK_PERMISSIONS = REQUIRED_SDK_PERMISSIONS_33;
        else REQUIRED_SDK_PERMISSIONS = REQUIRED_SDK_PERMISSIONS_32;

        // Collects only the permissions not yet granted, so the system dialog asks for nothing the
        // user has already allowed.
        List<String> missingPermissions = new ArrayList<>();
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // Request for missing permissions
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            // Asynchronous; the user's answer arrives later in onRequestPermissionsResult with the
            // same request code.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // all permissions are granted
            int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            // Fills every slot with PERMISSION_GRANTED so the direct call below finds
            // grantResults[0] granted and shows no alert.
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    public void onAccountExistingClick(View v) {
        Intent intent = new Intent(getApplicationContext(), AccountExistingActivity.class);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Uses the same launcher as onAccountExistingClick, so a registration that returns code 10
     * also leads to goMain.
     */
    public void onAccountAddClick(View v) {
        Intent intent = new Intent(LoginActivity.this, AccountCodeSendActivity.class);
        someActivityResultLauncher.launch(intent);
    }

    /**
     * Calling finish after startActivity takes the login screen off the back stack.
     */
    private void goMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
