/*
 * Inflates every layout that exists under src/main/res/layout with AppTheme and collects each
 * failure instead of stopping at the first, so one run reports all broken layouts. Each inflated
 * tree is walked recursively, and any ImageView that shows one of a fixed set of icons is checked
 * against the icon's intrinsic size. A second test inflates three row layouts and requires their
 * image views to have a drawable before any data is bound.
 */
package seldetro.com.ihagroy.res;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seldetro.com.ihagroy.R;

/** Every layout of the app inflates with the app's theme, custom views included, and shows its pictures whole. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the inflater is taken, so theme attributes used by the layouts
        // and custom views resolve against AppTheme.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // Each getDrawable call returns a new Drawable, but drawables from the same resource share
        // a ConstantState, so states are compared instead of instances.
        Set<Drawable.ConstantState> words = new HashSet<>();   // the buttons' pictures with a word
        for (int id : new int[]{R.drawable.ic_left, R.drawable.ic_right, R.drawable.ic_qr, R.drawable.ic_edit, R.drawable.ic_remove, R.drawable.ic_add,
                R.drawable.ic_restart, R.drawable.ic_exchange, R.drawable.ic_check, R.drawable.ic_like, R.drawable.ic_dislike, R.drawable.ic_exclamation,
                R.drawable.ic_plane, R.drawable.ic_sensors, R.drawable.ic_upgrade, R.drawable.ic_go_camera, R.drawable.ptz_a1, R.drawable.ptz_a2,
                R.drawable.ic_navigation_left, R.drawable.ic_navigation_right}) {
            words.add(activity.getDrawable(id).getConstantState());
        }
        for (Field f : R.layout.class.getFields()) {
            // R.layout also holds library layouts, which are skipped by checking the file relative
            // to the working directory; the test therefore expects to run from the module
            // directory.
            if (!new File("src/main/res/layout/" + f.getName() + ".xml").exists()) continue;   // the libraries' own
            try {
                // A parent is passed with attachToRoot false so the root gets layout params built
                // from its XML, which showsWhole reads through getLayoutParams, without attaching
                // the root.
                showsWhole(inflater.inflate(f.getInt(null), new FrameLayout(activity), false), f.getName(), words, failed);
            } catch (RuntimeException e) {
                // Inflation errors are RuntimeExceptions; catching them per layout lets the loop
                // go on and report every failure in the single assertion below.
                failed.add(f.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Guards against the wrong working directory: if the folder is missing, list() returns
        // null and this line throws, and otherwise every layout would have been skipped and the
        // check above would pass with nothing tested.
        assertTrue(new File("src/main/res/layout").list().length > 150);
    }

    /** A button's picture with a word is never squeezed below its own size by the view that shows it. */
    private static void showsWhole(View v, String layout, Set<Drawable.ConstantState> words, List<String> failed) {
        // Children are visited first, so a failure anywhere in the tree is reported whatever the
        // root view is.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) showsWhole(((ViewGroup) v).getChildAt(i), layout, words, failed);
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        // Only image views whose current drawable is one of the listed icons are checked; other
        // views and views without a drawable stop here.
        if (d == null || !words.contains(d.getConstantState())) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Only fixed sizes are checked, because MATCH_PARENT and WRAP_CONTENT are negative; for
        // example, a width of 24 with 6 padding on each side leaves 12, below a 24-pixel icon, and
        // is reported.
        if (lp.width > 0 && lp.width - v.getPaddingLeft() - v.getPaddingRight() < d.getIntrinsicWidth()
                || lp.height > 0 && lp.height - v.getPaddingTop() - v.getPaddingBottom() < d.getIntrinsicHeight()) {
            failed.add(layout + ": " + v.getResources().getResourceEntryName(v.getId()) + " squeezes its picture");
        }
    }

    /** Pictures their rows fill only sometimes (a plan with no picture URL, a panel in alarm) show a placeholder. */
    @Test
    public void picturesTheRowsMayLeaveShowAPlaceholder() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each pair is a row layout and the id of the image view inside it that may be left empty
        // when data is bound.
        int[][] views = {{R.layout.item_subscription, R.id.ivSubscription}, {R.layout.item_subscription_category, R.id.ivUrlImg}, {R.layout.item_devices, R.id.ivCampaign}};
        for (int[] v : views) {
            assertNotNull(((ImageView) inflater.inflate(v[0], new FrameLayout(activity), false).findViewById(v[1])).getDrawable());
        }
    }
}
