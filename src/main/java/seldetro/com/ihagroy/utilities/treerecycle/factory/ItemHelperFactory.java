/*
 * Creates rows of a given class for a list of data objects, giving each the factory, the
 * ItemManager and its parent before its data, so group rows can build their children through the
 * same factory. Rows ask isExpand with a key, and setExpand derives that key from a group row.
 * Selection goes through isChoose to find an entry and chooseAction to toggle it within the limit.
 */
package seldetro.com.ihagroy.utilities.treerecycle.factory;

import android.text.TextUtils;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;

import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the tree rows and keeps the state they share: the expanded rows (by group id, or group id +
 * device id) and, in selection mode, the chosen devices/channels (an EqupInfo whose mode is the
 * channel), at most chooseMax of them.
 */
public class ItemHelperFactory {

    private final ItemManager itemManager;
    /**
     * A HashSet, so expanding twice stores one key and collapsing an unknown key does nothing.
     */
    private final Set<String> expanded = new HashSet<>();
    /**
     * Oldest first: chooseAction drops index 0 when full, so the order decides which entry a tap
     * replaces.
     */
    private final ArrayList<EqupInfo> chooseList = new ArrayList<>();
    private boolean needChoose;
    /**
     * Integer.MAX_VALUE means no limit until setChooseMax is called.
     */
    private int chooseMax = Integer.MAX_VALUE;

    public ItemHelperFactory(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    /**
     * One row of itemClass for each entry of list, under parent (null for the top rows).
     */
    public List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        for (Object data : list) {
            try {
                // newInstance needs a public no-argument constructor; without one the failure
                // surfaces as IllegalStateException.
                TreeItem item = itemClass.newInstance();
                item.setItemHelperFactory(this);
                item.setItemManager(itemManager);
                item.setParentItem(parent);
                // setData comes last because TreeItemGroup.setData builds the children at once,
                // and initChildList can then use the factory, manager and parent already set.
                item.setData(data);
                items.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return items;
    }

    public boolean isNeedChoose() {
        return needChoose;
    }

    void setNeedChoose(boolean needChoose) {
        this.needChoose = needChoose;
    }

    void setChooseMax(int chooseMax) {
        this.chooseMax = chooseMax;
    }

    ArrayList<EqupInfo> getChooseList() {
        return chooseList;
    }

    public boolean isExpand(String key) {
        return expanded.contains(key);
    }

    public void setExpand(TreeItemGroup item, boolean expand) {
        if (expand) {
            expanded.add(expandKey(item));
        } else {
            expanded.remove(expandKey(item));
        }
    }

    /**
     * The key the rows ask isExpand with: the group id, or for a device its group's id + device id.
     */
    private String expandKey(TreeItemGroup item) {
        // For a device row the parent's data is cast to Group. Without a parent the key is the
        // device id alone. Example: group "g1" holding device "d7" gives the key "g1d7".
        if (item.getData() instanceof Group) {
            return ((Group) item.getData()).getGroupId();
        }
        String groupId = "";
        TreeItemGroup parent = item.getParentItem();
        if (parent != null && parent.getData() != null) {
            groupId = ((Group) parent.getData()).getGroupId();
        }
        return groupId + ((EqupInfo) item.getData()).getEqupId();
    }

    /**
     * Position of the entry in the chosen list, or -1: same device and, for a device with channels,
     * same channel (mode).
     */
    public int isChoose(EqupInfo info) {
        // A device with channels has one entry per chosen channel, told apart by mode; a device
        // without channels matches on its id only. Example: d7 is chosen at mode 2; asking about
        // d7 at mode 3 gives -1, at mode 2 its index.
        boolean withChannels = info.getInfoEntitys() != null && !info.getInfoEntitys().isEmpty();
        for (int i = 0; i < chooseList.size(); i++) {
            EqupInfo chosen = chooseList.get(i);
            if (TextUtils.equals(chosen.getEqupId(), info.getEqupId()) && (!withChannels || chosen.getMode() == info.getMode())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isChooseDevice(EqupInfo info) {
        return isChoose(info) >= 0;
    }

    /**
     * Adds the entry if it is not chosen, else removes it. When the list is full a tap
     * (fromClick) replaces the oldest entry; a change passed on from a parent row adds nothing.
     */
    public void chooseAction(EqupInfo info, boolean fromClick) {
        int index = isChoose(info);
        // Choosing an entry that is already chosen removes it, so repeated calls toggle.
        if (index >= 0) {
            chooseList.remove(index);
            return;
        }
        if (chooseList.size() >= chooseMax) {
            // Example with chooseMax 4 and four entries: a tap on a fifth drops the oldest and
            // adds the new one, still four in all; a change passed down from a parent row leaves
            // the list as it is. An empty list counts as full only for chooseMax 0 or less, and
            // then nothing is ever added.
            if (!fromClick || chooseList.isEmpty()) {
                return;
            }
            chooseList.remove(0);
        }
        chooseList.add(info);
    }
}
