/*
 * Base class of every tree row: it holds the row's data, its parent group and the factory and
 * manager it was created with, and declares the layout the row is drawn with and how it binds a
 * ViewHolder. The selection hooks are empty here, so a row that does not override them ignores
 * selection.
 */
package seldetro.com.ihagroy.utilities.treerecycle.item;

import seldetro.com.ihagroy.utilities.treerecycle.factory.ItemHelperFactory;
import seldetro.com.ihagroy.utilities.treerecycle.factory.ItemManager;

/**
 * One row of the tree list, holding its data D. The factory that created it keeps the selection and
 * expand state; the manager redraws the list.
 */
public abstract class TreeItem<D> {

    private D data;
    /**
     * Null for a top row; set by createTreeItemList before setData.
     */
    private TreeItemGroup parentItem;
    private ItemHelperFactory itemHelperFactory;
    private ItemManager itemManager;
    /**
     * Kept on the row itself; the factory's chosen list is separate from it.
     */
    private boolean choose;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    public ItemHelperFactory getItemHelperFactory() {
        return itemHelperFactory;
    }

    public void setItemHelperFactory(ItemHelperFactory itemHelperFactory) {
        this.itemHelperFactory = itemHelperFactory;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Toggles the selection of this row (selection mode only).
     */
    public void chooseItem() {
    }

    /**
     * Tells this row's parent the selection state of a child.
     */
    public void chooseStatusToUp(boolean choose) {
    }

    /**
     * Sets this row, and its children, to the given selection state.
     */
    public void chooseStatusToDown(boolean choose) {
    }

    public int getLayoutId() {
        // Called for every getItemViewType, and the adapter inflates the result, so it must be a
        // layout resource id and the same one each time for a given row.
        return initLayoutId();
    }

    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);
}
