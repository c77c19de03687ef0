/*
 * Carries an action string and an optional payload object, both set once in the constructor and
 * read back through getAction and getObject; the one-argument constructor leaves the payload null.
 */
package seldetro.com.ihagroy.base;

import android.graphics.Bitmap;

public class EventClientRequestManager {
    private Bitmap mBitmap;

    private int mMsg;
    private String mAction;

    private Object mObject;

    public EventClientRequestManager(String action) {
        this.mAction = action;
    }

    public EventClientRequestManager(String action, Object item) {
        mObject = item;
        this.mAction = action;
    }

    public Object getObject() {
        return mObject;
    }

    public String getAction() {
        return mAction;
    }
}
