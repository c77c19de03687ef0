// Stand-in for iOSDialog (com.gdacciaro.iOSDialog; not served by any registry here), with only what the app calls;
// written from the app's callers: an android.app.Dialog with a title, a subtitle and negative/positive buttons.
package com.gdacciaro.iOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The buttons call their listener only; the listener dismisses the dialog when it wants to. */
public class iOSDialog extends Dialog {

    iOSDialog(Context context, String title, String subtitle, boolean boldPositive,
              String positiveLabel, iOSDialogClickListener positive,
              String negativeLabel, iOSDialogClickListener negative) {
        super(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 2);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(titleView);
        TextView subtitleView = new TextView(context);
        subtitleView.setText(subtitle);
        subtitleView.setGravity(Gravity.CENTER);
        content.addView(subtitleView);
        LinearLayout buttons = new LinearLayout(context);
        content.addView(buttons);
        addButton(buttons, negativeLabel, negative, false);
        addButton(buttons, positiveLabel, positive, boldPositive);
        setContentView(content);
    }

    private void addButton(LinearLayout buttons, String label, final iOSDialogClickListener listener, boolean bold) {
        if (label == null) return;
        Button button = new Button(getContext());
        button.setText(label);
        button.setAllCaps(false);
        if (bold) button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
