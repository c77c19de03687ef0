/*
 * Builds the list of user manuals locally, with no network call, and hands it straight to a
 * ManualView.
 */
package seldetro.com.ihagroy.controllers.menu.manual;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.entities.Manual;
import seldetro.com.ihagroy.views.menu.manual.ManualView;

import java.util.ArrayList;
import java.util.List;

public class ManualController {

    private ManualView view;
    private Activity activity;

    public ManualController(ManualView v, Activity a) {
        view = v;
        activity = a;
    }

    /**
     * Delivers synchronously, so the view's success callback runs before this method returns. The
     * list holds one entry: its texts come from string resources and its URL from Constants.
     */
    public void getManual(){
        List<Manual> manual = new ArrayList<>();

        Manual n1 = new Manual();
        n1.setIcon("ic_app");
        n1.setTitle(activity.getResources().getString(R.string.manual_4));
        n1.setDescription(activity.getResources().getString(R.string.manual_5));
        n1.setUrl(Constants.URL_MANUAL);
        n1.setNombre("manualgeneral.pdf");
        manual.add(n1);

        view.successGetManual(manual);
    }

}
