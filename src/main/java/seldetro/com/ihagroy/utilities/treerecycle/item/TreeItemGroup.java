/*
 * Group row whose children are built once its data is set and listed under it by the manager while
 * it reports itself expanded; the base isExpand always answers false.
 */
package seldetro.com.ihagroy.utilities.treerecycle.item;

import java.util.List;

/**
 * A tree row with child rows, built from its data by initChildList; the children are listed under it
 * while isExpand() is true.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {

    private List<TreeItem> childs;

    @Override
    public void setData(D data) {
        super.setData(data);
        // Children follow every setData call, so new data replaces them; a null list from
        // initChildList counts as no children.
        childs = initChildList(data);
    }

    protected abstract List<TreeItem> initChildList(D data);

    public List<TreeItem> getChilds() {
        return childs;
    }

    public int getChildCount() {
        return childs == null ? 0 : childs.size();
    }

    public boolean isExpand() {
        return false;
    }

    /**
     * A chosen group opens, so its chosen children are seen.
     */
    public void onExpandChoose() {
        // Null for a row not made by the factory, and such a row has no expand state to change.
        if (getItemHelperFactory() != null) {
            getItemHelperFactory().setExpand(this, true);
        }
    }
}
