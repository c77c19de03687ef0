/*
 * Connects the tree rows to RecyclerView: the ItemManager supplies the row at each position, the
 * row's layout id is the view type, and each row binds its own views. The factory holds the
 * selection and expand state the rows read. A tap on a group flips its expand key, and the manager
 * then re-flattens and redraws.
 */
package seldetro.com.ihagroy.utilities.treerecycle.factory;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;

import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;
import seldetro.com.ihagroy.utilities.treerecycle.modle.DeviceGroupParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree list of groups -> devices -> channels. A tap on a row with children opens or closes it; in
 * selection mode the rows pick devices/channels, starting with the ones playing.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter {

    /**
     * Declared before the factory, which takes it in its constructor; field initialisers run in
     * order.
     */
    private final ItemManager itemManager = new ItemManager(this);
    private final ItemHelperFactory itemHelperFactory = new ItemHelperFactory(itemManager);

    public ItemManager getItemManager() {
        return itemManager;
    }

    /**
     * Replaces the groups; the caller redraws the list (notifyDataSetChanged).
     */
    public void updateData(List<Group> groups) {
        // A null list shows an empty tree; the groups become top rows with no parent.
        itemManager.setItems(groups == null ? new ArrayList<>()
                : itemHelperFactory.createTreeItemList(groups, DeviceGroupParent.class, null));
    }

    public void setNeedChoose(boolean needChoose) {
        itemHelperFactory.setNeedChoose(needChoose);
    }

    public void setChooseMax(int chooseMax) {
        itemHelperFactory.setChooseMax(chooseMax);
    }

    /**
     * The devices playing now start as chosen.
     */
    public void setPlayingList(List<EqupInfo> playings) {
        if (playings != null) {
            // Appended to whatever is already chosen; the list is not cleared first.
            itemHelperFactory.getChooseList().addAll(playings);
        }
    }

    public List<EqupInfo> getChooseList() {
        // Returns the factory's own list, so changes made through it change the selection.
        return itemHelperFactory.getChooseList();
    }

    @Override
    public int getItemCount() {
        return itemManager.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.getItem(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TreeItem item = itemManager.getItem(position);
        item.onBindViewHolder(holder);
        // Set on every bind because a recycled holder may now show another row. It is set after
        // the row binds, so it replaces any click listener the row put on itemView, and a row
        // without children then ignores taps on itemView.
        holder.itemView.setOnClickListener(v -> {
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).getChildCount() > 0) {
                itemHelperFactory.setExpand((TreeItemGroup) item, !((TreeItemGroup) item).isExpand());
                itemManager.notifyDataChanged();
            }
        });
    }
}
