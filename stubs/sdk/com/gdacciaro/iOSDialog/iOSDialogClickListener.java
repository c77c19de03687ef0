// Stand-in for iOSDialog (com.gdacciaro.iOSDialog; not served by any registry here), with only what the app calls;
// written from the app's callers: an android.app.Dialog with a title, a subtitle and negative/positive buttons.
package com.gdacciaro.iOSDialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
