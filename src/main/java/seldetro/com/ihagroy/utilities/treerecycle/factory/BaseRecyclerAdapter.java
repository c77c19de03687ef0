/*
 * Inflates each row straight from its view type, which subclasses set to the row's layout resource
 * id. Every new holder gets a long-press handler that forwards to the long-click listener with the
 * holder's current adapter position. The move listener is only stored here and handed out through
 * its getter to the code that handles drags.
 */
package seldetro.com.ihagroy.utilities.treerecycle.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;

/**
 * Adapter whose view type is the row's layout id; passes long presses and finished drags to its
 * listeners.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Null until set; the long-press handler checks it on every press, so it can be set or
     * replaced after holders exist.
     */
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemMoveListener onItemMoveListener;

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder holder, int position);
    }

    public interface OnItemMoveListener {
        /**
         * @param updateItem     the row the dragged one was dropped on
         * @param pos            position where the dragged row was dropped
         * @param updateWithItem the dragged row
         * @param type           0 group, 1 device, 2 channel
         */
        void onMoveChange(TreeItem updateItem, int pos, TreeItem updateWithItem, int type);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        this.onItemMoveListener = onItemMoveListener;
    }

    public OnItemMoveListener getOnItemMoveListener() {
        return onItemMoveListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used as a layout resource id here, so getItemViewType must return one;
        // attachToRoot is false because RecyclerView adds the view itself.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        // Returning false when no listener is set leaves the press unconsumed; the position is
        // read at press time, so it follows later moves and is RecyclerView.NO_POSITION for a
        // holder no longer bound.
        holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition()));
        return holder;
    }
}
