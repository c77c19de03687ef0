/*
 * Fluent wrapper over AlertDialog.Builder. get starts a new one, each setter returns the same
 * builder for chaining, and show builds, displays and returns the dialog.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

/**
 * Small information dialog of the payment screen: optional title, message and picture, and one
 * positive button.
 */
public class VisaNetDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;

    /**
     * The context must be able to host a window, such as an Activity; with an application context,
     * show fails.
     */
    private VisaNetDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static VisaNetDialogBuilder get(Context context) {
        return new VisaNetDialogBuilder(context);
    }

    public VisaNetDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public VisaNetDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * AlertDialog.Builder keeps one custom view, so a later call replaces the earlier picture;
     * adjustViewBounds keeps the image's aspect ratio when it is scaled.
     */
    public VisaNetDialogBuilder setImageView(int drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawable);
        imageView.setAdjustViewBounds(true);
        builder.setView(imageView);
        return this;
    }

    public VisaNetDialogBuilder setPositiveListener(String label, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(label, listener);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
