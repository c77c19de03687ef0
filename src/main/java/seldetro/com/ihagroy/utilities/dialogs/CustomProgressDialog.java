/*
 * Centered progress dialog that cannot be canceled and shows a caller-given message in its own
 * dialog_progress layout. The constructor only stores message and color. onCreate runs when the
 * dialog is first shown; it inflates the layout and copies message into idtext.
 */
package seldetro.com.ihagroy.utilities.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import seldetro.com.ihagroy.R;

public class CustomProgressDialog extends ProgressDialog {
    TextView idtext;
    LinearLayout content;
    String message;
    int color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        idtext = (TextView) findViewById(R.id.idtext);
        content = (LinearLayout) findViewById(R.id.dialog_progress_conten);
        idtext.setText(message);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public CustomProgressDialog(Context context, String message, int color){
        super(context, R.style.screenDialog);
        // Window features must be requested before content is set, so this sits in the
        // constructor, ahead of the setContentView call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        setTitle(null);
        setIndeterminate(false);
        // With cancel disabled the back key does not close it, so the caller has to call dismiss.
        setCancelable(false);
        setOnCancelListener(null);
        this.message = message;
        this.color = color;
    }
}
