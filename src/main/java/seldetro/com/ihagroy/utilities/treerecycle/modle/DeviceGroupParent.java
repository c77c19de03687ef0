/*
 * Represents a top-level group row whose children are device rows built from the group's device
 * list. Whether it is expanded is looked up in the shared helper by group id, and the row shows
 * how many of its devices are online out of the total. Its selection state is derived from its
 * children. A tap pushes the toggled state down to every device row, then the group's flag is
 * reset to whether any child ended up chosen.
 */
package seldetro.com.ihagroy.utilities.treerecycle.modle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;

import java.util.List;

public class DeviceGroupParent extends TreeItemGroup<Group> {
    private ImageView leftIcon;
    private TextView groupNum;
    private LinearLayout lineCenter;
    private ImageView chooseImg;

    /**
     * A group with no children never reports itself as expanded, whatever the helper holds for its
     * id. It also reports false when the helper or the data is missing.
     */
    @Override
    public boolean isExpand() {
        if (this.getItemHelperFactory() != null) {
            Group group = this.getData();

            if (group != null) {
                if (this.getChilds() == null || this.getChilds().size() == 0) {
                    return false;
                }
                return this.getItemHelperFactory().isExpand(group.getGroupId());
            }

        }
        return false;
    }

    /**
     * 验证是否有孩子被选择
     */
    private boolean checkChoose() {
        // Returns true at the first non-null child that reports chosen. An empty or null child
        // list gives false.
        if (this.getChildCount() > 0) {
            List<TreeItem> list = this.getChilds();
            if (list != null) {
                for (TreeItem treeItem : list) {
                    if (treeItem != null) {
                        if (treeItem.isChoose()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ignored for a group with no children. The flag is toggled and pushed down, then overwritten
     * by checkChoose. If no child reports chosen afterwards, the group ends up unchosen.
     */
    @Override
    public void chooseItem() {
        if (this.getChildCount() > 0) {
            this.setChoose(!this.isChoose());
            chooseStatusToDown(this.isChoose());
            this.setChoose(checkChoose());
            // Only a group left with a chosen child asks to be expanded.
            if (isChoose()) {
                onExpandChoose();
            }
            if (this.getItemManager() != null) {
                this.getItemManager().notifyDataChanged();
            }
        }
    }

    /**
     * Called from the device rows below; it does not forward anything further up. A deselection is
     * refused while any child is still chosen, so the group stays chosen until its last chosen
     * child is cleared.
     */
    @Override
    public void chooseStatusToUp(boolean choose) {
        if (this.isChoose() == choose) {
            return;
        }

        if (choose == false) {
            List<TreeItem> list = this.getChilds();
            for (TreeItem treeItem : list) {
                if (treeItem != null) {
                    if (treeItem.isChoose()) {
                        return;
                    }
                }
            }
        }
        this.setChoose(choose);
    }

    /**
     * Hands the state to each child, then sets the group's flag from what the children report
     * rather than from choose.
     */
    @Override
    public void chooseStatusToDown(boolean choose) {
        if (this.getChildCount() > 0) {
            List<TreeItem> list = this.getChilds();
            if (list != null) {
                for (TreeItem treeItem : list) {
                    if (treeItem != null) {
                        treeItem.chooseStatusToDown(choose);
                    }
                }
                this.setChoose(checkChoose());
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder) {
        holder.setText(R.id.one_content, this.getData().getGroupName());
        leftIcon = holder.getImageView(R.id.icon_left);
        groupNum = (TextView) holder.getView(R.id.group_num);
        lineCenter = (LinearLayout) holder.getView(R.id.line_center);
        chooseImg = holder.getImageView(R.id.nvr_choose_img);
        // A separator row shows only the centre line and skips the count, the arrow and the
        // checkbox setup.
        if (this.getData().isLine() == true) {
            lineCenter.setVisibility(View.VISIBLE);
            holder.getView(R.id.group_view).setVisibility(View.GONE);
        } else {
            lineCenter.setVisibility(View.GONE);
            holder.getView(R.id.group_view).setVisibility(View.VISIBLE);
            List<EqupInfo> equpInfos = this.getData().getDevices();
            if (equpInfos == null || equpInfos.size() <= 0) {
                groupNum.setText("0/0");
            } else {
                // Counts the online devices for the label; for example, 3 online out of 5 gives
                // "3/5". An empty or missing list shows "0/0".
                int n = 0;
                for (EqupInfo info : equpInfos) {
                    if (info != null) {
                        if (info.isOnLine()) {
                            n++;
                        }
                    }
                }
                groupNum.setText(n + "/" + equpInfos.size());
            }
            // The arrow follows isExpand, so a group with no children always shows the collapsed
            // arrow.
            if (isExpand()) {
                leftIcon.setBackgroundResource(R.mipmap.icon_group_down3x);
            } else {
                leftIcon.setBackgroundResource(R.mipmap.icon_group_right3x);
            }
            chooseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseItem();
                }
            });
            if (this.getItemHelperFactory() != null) {
                if (this.getItemHelperFactory().isNeedChoose()) {
                    chooseImg.setVisibility(View.VISIBLE);
                } else {
                    chooseImg.setVisibility(View.GONE);
                }
            } else {
                chooseImg.setVisibility(View.GONE);
            }

            if (this.isChoose()) {
                chooseImg.setImageResource(R.mipmap.icon_checked_3x);
            } else {
                chooseImg.setImageResource(R.mipmap.icon_uncheck_3x);
            }
        }
    }


    /**
     * Builds EquipGroupParent rows with this group as their parent. Returns null when the device
     * list or the helper is missing.
     */
    @Override
    protected List<TreeItem> initChildList(Group data) {
        List<EqupInfo> list = data.getDevices();
        if (list != null && this.getItemHelperFactory() != null) {
            return this.getItemHelperFactory().createTreeItemList(list, EquipGroupParent.class, this);
        }
        return null;
    }


    @Override
    protected int initLayoutId() {
        return R.layout._item_one;
    }

}
