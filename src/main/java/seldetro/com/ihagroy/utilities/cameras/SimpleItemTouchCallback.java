/*
 * ItemTouchHelper callback that reorders the tree adapter's item manager on each swap during a
 * drag and remembers the last swap. The move listener is told once, in clearView, after the finger
 * lifts. Swiping is always off, and setCanDrag turns off both the long-press start and the
 * movement flags.
 */
package seldetro.com.ihagroy.utilities.cameras;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.utilities.treerecycle.factory.BaseRecyclerAdapter;
import seldetro.com.ihagroy.utilities.treerecycle.factory.TreeRecyclerAdapter;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.modle.DeviceGroupParent;
import seldetro.com.ihagroy.utilities.treerecycle.modle.EquipGroupParent;

/**
 * Long-press drag sorting of the device tree: a row only swaps with a row of its own level (group,
 * device or channel). When it is dropped, the adapter's move listener gets the row it was dropped
 * on, the drop position, the dragged row and the level.
 */
public class SimpleItemTouchCallback extends ItemTouchHelper.Callback {

    private final TreeRecyclerAdapter adapter;
    private boolean canDrag = true;
    /**
     * dragged, target and dropPosition describe the last accepted swap of the current drag.
     * dragged stays null when nothing moved, and clearView resets all three.
     */
    private TreeItem dragged;
    private TreeItem target;
    private int dropPosition = -1;

    public SimpleItemTouchCallback(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed while dragging is on; a zero mask stops any drag.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(canDrag ? drag : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetHolder) {
        int from = viewHolder.getAdapterPosition();
        int to = targetHolder.getAdapterPosition();
        TreeItem moving = adapter.getItemManager().getItem(from);
        TreeItem other = adapter.getItemManager().getItem(to);
        // Same class means same tree level. Returning false leaves the row in place and records
        // nothing.
        if (moving.getClass() != other.getClass()) {
            return false;
        }
        // The manager is reordered on every step, so the adapter order follows the finger. Each
        // swap overwrites target and dropPosition: dragging from 2 past 3 to 4 ends with target as
        // the row swapped at 4 and dropPosition 4.
        adapter.getItemManager().moveItem(from, to);
        dragged = moving;
        target = other;
        dropPosition = to;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        BaseRecyclerAdapter.OnItemMoveListener listener = adapter.getOnItemMoveListener();
        if (dragged != null && listener != null) {
            // Level code: 0 for DeviceGroupParent, 1 for EquipGroupParent, 2 for anything else.
            int type = dragged instanceof DeviceGroupParent ? 0 : dragged instanceof EquipGroupParent ? 1 : 2;
            listener.onMoveChange(target, dropPosition, dragged, type);
        }
        // Reset so a later tap or rejected drag does not report this move again.
        dragged = null;
        target = null;
        dropPosition = -1;
    }
}
