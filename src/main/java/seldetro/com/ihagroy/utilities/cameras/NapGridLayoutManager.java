/*
 * Grid layout manager whose span lookup gives every position all the spans, so items stack one per
 * row whatever spanCount is passed.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for the device tree: every tree row takes the whole width (all the spans).
 */
public class NapGridLayoutManager extends GridLayoutManager {

    public NapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Read at call time, so a later setSpanCount still fills the row.
                return getSpanCount();
            }
        });
    }
}
