package seldetro.com.ihagroy.activities.common;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The zxing scan screen opened by SmartSensorAddActivity's IntentIntegrator; its own class only so
 * the manifest can lock it to portrait.
 */
public class CaptureActivityPortrait extends CaptureActivity {
}
