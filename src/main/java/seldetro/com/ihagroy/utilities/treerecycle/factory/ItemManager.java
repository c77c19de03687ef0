/*
 * Holds the top rows and rebuilds from them a flat list in display order, which the adapter reads
 * by position. flatten walks the tree depth-first and descends into a group only while its
 * isExpand() is true. Any change to expansion needs notifyDataChanged, which re-flattens and
 * redraws.
 */
package seldetro.com.ihagroy.utilities.treerecycle.factory;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the top rows of the tree and the flat list of the rows shown: each row, followed by its
 * children while it is expanded.
 */
public class ItemManager {

    private final RecyclerView.Adapter<?> adapter;
    private List<TreeItem> items = new ArrayList<>();
    /**
     * Rebuilt whole by flatten; positions in it are the adapter positions.
     */
    private final List<TreeItem> shown = new ArrayList<>();

    public ItemManager(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Replaces the rows; the caller redraws the list (notifyDataSetChanged).
     */
    void setItems(List<TreeItem> items) {
        this.items = items;
        flatten();
    }

    public TreeItem getItem(int position) {
        return shown.get(position);
    }

    public int getItemCount() {
        return shown.size();
    }

    public void notifyDataChanged() {
        flatten();
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps two shown rows while one is dragged.
     */
    public void moveItem(int from, int to) {
        // Only the flat list changes; the rows in items keep their order.
        Collections.swap(shown, from, to);
        adapter.notifyItemMoved(from, to);
    }

    private void flatten() {
        shown.clear();
        add(items);
    }

    private void add(List<TreeItem> list) {
        if (list == null) {
            return;
        }
        // Example: group A open with devices d1 (open, channels c1 and c2) and d2 gives A, d1, c1,
        // c2, d2; with A closed only A appears.
        for (TreeItem item : list) {
            shown.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                add(((TreeItemGroup) item).getChilds());
            }
        }
    }
}
