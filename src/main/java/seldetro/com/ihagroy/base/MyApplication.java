/*
 * Installs MultiDex, initialises BitdogSDK, and tracks live activities as soft references.
 * BaseActivity adds itself on create and removes itself on destroy, and exit finishes each tracked
 * activity that is still reachable.
 */
package seldetro.com.ihagroy.base;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.BitdogSDK;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplication extends MultiDexApplication {


    /**
     * With soft references the list alone does not keep a finished activity reachable; only
     * addActivity purges cleared entries.
     */
    private List<SoftReference<Activity>> activitys = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //最简版初始化
        BitdogSDK.init(this,"MyApp");
    }




    /**
     * 添加Activity
     * @param activity
     */
    public void addActivity(Activity activity){
        int size = this.activitys.size();
        for (int i = 0; i < size; i++) {
            SoftReference<Activity> current = this.activitys.get(i);
            Activity actTmp = current.get();
            if (actTmp == null){
                // Removal shifts later entries left, so i and size step back to examine the
                // element now at i.
                this.activitys.remove(current);
                i--;
                size--;
            }else if (actTmp == activity){
                if (i == size - 1){
                    return;
                }
                // An activity that is already tracked is swapped to the end instead of being added
                // twice; adding A to [A,B,C] gives [C,B,A].
                Collections.swap(this.activitys, i, size - 1);
                return;
            }
        }

        this.activitys.add(new SoftReference<Activity>(activity));

    }


    public  List<SoftReference<Activity>> queryActivity(){
        return this.activitys;
    }


    public  void destoryActivity(Activity activity){
        int size = this.activitys.size();
        // Removes the first matching entry; cleared references are skipped but stay in the list.
        for (int i = 0; i < size; i++) {
            SoftReference<Activity> current = this.activitys.get(i);
            Activity actTmp = current.get();
            if (actTmp == null){
                continue;
            }else if (actTmp == activity){
                this.activitys.remove(current);
                return;
            }
        }
    }


    public void exit(){
        // The list is not cleared here; entries leave it as each finishing BaseActivity calls
        // destoryActivity from onDestroy.
        for (SoftReference<Activity> current : activitys) {
            Activity activity = current.get();
            if (activity != null){
                activity.finish();
            }
        }
    }

}
