/*
 * Both hooks are empty, so nothing is configured or looked up here; the caller reaches views
 * through getView after createPopup.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import android.content.Context;
import android.view.View;

/**
 * Popup whose layout and look the caller sets (setContentView and the other setters) before
 * createPopup().
 */
public class EasyPopup extends BaseCustomPopup {

    public EasyPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View view) {
    }
}
