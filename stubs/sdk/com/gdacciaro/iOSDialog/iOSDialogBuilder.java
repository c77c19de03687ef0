// Stand-in for iOSDialog (com.gdacciaro.iOSDialog; not served by any registry here), with only what the app calls;
// written from the app's callers: an android.app.Dialog with a title, a subtitle and negative/positive buttons.
package com.gdacciaro.iOSDialog;

import android.content.Context;

public class iOSDialogBuilder {

    private final Context context;
    private String title, subtitle, positiveLabel, negativeLabel;
    private iOSDialogClickListener positiveListener, negativeListener;
    private boolean boldPositive;

    public iOSDialogBuilder(Context context) {
        this.context = context;
    }

    public iOSDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public iOSDialogBuilder setBoldPositiveLabel(boolean bold) {
        this.boldPositive = bold;
        return this;
    }

    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        this.positiveLabel = label;
        this.positiveListener = listener;
        return this;
    }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        this.negativeLabel = label;
        this.negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        return new iOSDialog(context, title, subtitle, boldPositive, positiveLabel, positiveListener, negativeLabel, negativeListener);
    }
}
