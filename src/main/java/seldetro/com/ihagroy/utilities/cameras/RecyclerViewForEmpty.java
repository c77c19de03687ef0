/*
 * Keeps the list and its placeholder in opposite visibility. An observer registered on the current
 * adapter calls checkEmpty on full changes, inserts and removes, and setAdapter and setEmptyView
 * recheck at once.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows the empty view instead of itself while its adapter has no rows.
 */
public class RecyclerViewForEmpty extends RecyclerView {

    private View emptyView;

    /**
     * A single observer instance, so it can be unregistered from the old adapter. Item range
     * changes and moves are not observed, since they leave the count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewForEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detach from the previous adapter first; otherwise it would keep toggling this view after
        // being replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null) {
            // A null adapter counts as empty. With no empty view set, nothing is toggled and the
            // list keeps its current visibility.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
