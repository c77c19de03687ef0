/*
 * Represents a device row under a group; it may hold channel rows built from the device's channel
 * list. A device with channels keeps a stored flag that is recomputed from its channels. A device
 * without channels reports the helper's isChooseDevice answer and is changed by calling
 * chooseAction directly. States move down from groups through chooseStatusToDown and up from
 * channels through chooseStatusToUp; each change ends with the row's flag recomputed and the
 * parent told. Binding picks icons and labels from the device type and connection mode, and a tap
 * only chooses an online device.
 */
package seldetro.com.ihagroy.utilities.treerecycle.modle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gzch.lsplat.work.mode.ChannelInfoEntity;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.Group;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.utilities.cameras.ToastUtils;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;

import java.util.List;

public class EquipGroupParent extends TreeItemGroup<EqupInfo> {
    private ImageView deviceIcon;
    private ImageView deviceStatus;
    private FrameLayout deviceInfo;
    private ImageView chooseImg;
    private RelativeLayout deviceLayout;
    /**
     * Set on each bind from the helper's selection mode. The touch listener reads it at touch
     * time, so the listener sees the value assigned after it was attached.
     */
    private boolean chooseDevice = false;
    private ImageView deviceVipImg;

    /**
     * A device without channels asks the helper by its EqupInfo. A device with channels uses the
     * stored flag, which chooseItem and the status methods keep in step with its channels.
     */
    @Override
    public boolean isChoose() {
        if (this.getChildCount() == 0) {
            EqupInfo equp = this.getData();
            if (equp != null) {
                return this.getItemHelperFactory().isChooseDevice(equp);
            } else {
                return false;
            }
        } else {
            return super.isChoose();
        }
    }

    /**
     * The expansion key joins the parent group's id with the device id; for example, group "g1"
     * and device "d7" give "g1d7". This way the same device under two groups expands separately.
     * With no parent group, nothing is put in front of the device id.
     */
    @Override
    public boolean isExpand() {
        if (this.getItemHelperFactory() != null) {
            EqupInfo equp = this.getData();
            if (equp != null) {
                String groupId = "";
                TreeItemGroup parent = this.getParentItem();
                if (parent != null) {
                    Group group = (Group) parent.getData();
                    if (group != null) {
                        groupId = group.getGroupId();
                    }
                }
                return this.getItemHelperFactory().isExpand(groupId + equp.getEqupId());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 验证是否有子Item被选择
     */
    private boolean checkChoose() {
        // With channels, returns true when any channel reports chosen. Without channels it falls
        // back to the helper-backed isChoose, so setChoose(checkChoose()) on such a device stores
        // the helper's answer.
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
            return false;
        } else {
            return this.isChoose();
        }
    }

    /**
     * 选中Item
     */
    @Override
    public void chooseItem() {

        // Does nothing unless a helper exists and reports that selection is needed.
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose() == false) {
                return;
            }
        } else {
            return;
        }
        EqupInfo equp = this.getData();

        // A device without channels is sent to chooseAction with true on every tap. A device with
        // channels instead toggles its flag, pushes that state to its channels and then
        // recomputes.
        if (this.getChildCount() == 0) {
            this.getItemHelperFactory().chooseAction(equp, true);
            this.setChoose(checkChoose());
        } else {
            this.setChoose(!this.isChoose());
            chooseStatusToDown(this.isChoose());
            this.setChoose(checkChoose());
        }
        // Tells the parent group, expands this row if it is chosen, then redraws.
        chooseStatusToUp(this.isChoose());
        if (isChoose()) {
            onExpandChoose();
        }
        if (this.getItemManager() != null) {
            this.getItemManager().notifyDataChanged();
        }
    }

    /**
     * 传递给父Item 选择状态
     *
     * @param choose 选择状态
     */
    @Override
    public void chooseStatusToUp(boolean choose) {

        // When clearing while a channel is still chosen, the device keeps its own state and only
        // forwards false. The group then checks its own children.
        if (choose == false) {
            List<TreeItem> list = this.getChilds();
            if (list != null) {
                for (TreeItem treeItem : list) {
                    if (treeItem != null) {
                        if (treeItem.isChoose()) {
                            TreeItemGroup parent = this.getParentItem();
                            if (parent != null) {
                                parent.chooseStatusToUp(choose);
                            }
                            return;
                        }
                    }
                }
            }

        }

        // For a device without channels whose helper state differs from choose, chooseAction is
        // called with false. The flag is then recomputed and choose is forwarded to the group.
        if (this.isChoose() != choose) {
            if (this.getChildCount() == 0) {
                if (this.getItemHelperFactory() != null && this.getItemHelperFactory().isNeedChoose()) {
                    EqupInfo equp = this.getData();
                    this.getItemHelperFactory().chooseAction(equp, false);
                }
            }
        }
        this.setChoose(checkChoose());
        TreeItemGroup parent = this.getParentItem();
        if (parent != null) {
            parent.chooseStatusToUp(choose);
        }
    }

    @Override
    public void chooseStatusToDown(boolean choose) {
        // A device without channels that is already in the wanted state is left alone. Otherwise,
        // with selection enabled, it calls chooseAction(equp, false), and the flag is then read
        // back through checkChoose.
        if (this.getChildCount() == 0) {
            if (choose == this.isChoose()) {
                return;
            }
            if (this.getItemHelperFactory() != null && this.getItemHelperFactory().isNeedChoose()) {
                EqupInfo equp = this.getData();
                this.getItemHelperFactory().chooseAction(equp, false);
            }
        } else {
            // A device with channels passes the state to each channel, and each channel reports to
            // the helper itself.
            List<TreeItem> list = this.getChilds();
            if (list != null) {
                for (TreeItem treeItem : list) {
                    if (treeItem != null) {
                        treeItem.chooseStatusToDown(choose);
                    }
                }
            }
        }
        this.setChoose(checkChoose());
    }


    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.device_name, this.getData().getDeviceName());
        deviceInfo = (FrameLayout) holder.getView(R.id.device_info);
        deviceLayout = (RelativeLayout) holder.getView(R.id.device_layout);
        deviceIcon = holder.getImageView(R.id.device_img);
        deviceStatus = holder.getImageView(R.id.device_status);
        chooseImg = holder.getImageView(R.id.nvr_choose_img);
        deviceVipImg = holder.getImageView(R.id.device_vip_img);

        // The online state picks the background of the status dot; null data falls to the offline
        // case.
        if (this.getData() != null && this.getData().isOnLine()) {
            deviceStatus.setBackgroundResource(R.drawable._device_online_status);
        } else {
            deviceStatus.setBackgroundResource(R.drawable._device_offline_status);
        }

        // Only devices whose model string is "IPC" get a camera icon, and detail type "IPC_5" gets
        // its own icon. Every other model uses the NVR icon.
        if ("IPC".equals(this.getData().getEquoModleStr())) {
            if ("IPC_5".equals(this.getData().getDeviceDetatilType())) {
                deviceIcon.setImageResource(R.mipmap.icon_device_fish_3x);
            } else {
                deviceIcon.setImageResource(R.mipmap.icon_device_ipc_3x);
            }
        } else {
            deviceIcon.setImageResource(R.mipmap.icon_device_nvr_3x);
        }

        final EqupInfo data = this.getData();

        // In selection mode, this consumes ACTION_DOWN for devices whose detail type contains
        // "IPC": an online device is chosen, and an offline one shows a toast. In every other case
        // it returns false so the touch goes on to the view's other handling.
        deviceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Context context = v.getContext();
                        if (chooseDevice) {
                            if (EquipGroupParent.this.getData() != null) {
                                if (EquipGroupParent.this.getData().getDeviceDetatilType().contains("IPC")) {
                                    if (EquipGroupParent.this.getData().isOnLine()) {
                                        chooseItem();
                                    } else {
                                        ToastUtils.ToastMessage(context, context.getResources().getString(R.string.device_offline));
                                    }
                                    return true;
                                }

                            }

                        }
                        break;
                }
                return false;
            }
        });
        // The checkbox applies the same online check, without the "IPC" filter and without reading
        // chooseDevice.
        chooseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                if (EquipGroupParent.this.getData() != null) {
                    if (EquipGroupParent.this.getData().isOnLine()) {
                        chooseItem();
                    } else {
                        ToastUtils.ToastMessage(context, context.getResources().getString(R.string.device_offline));
                    }
                }
            }
        });
        // Selection mode swaps the info view for the checkbox and turns on the row touch handling
        // above.
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose()) {
                deviceInfo.setVisibility(View.GONE);
                chooseImg.setVisibility(View.VISIBLE);
                chooseDevice = true;
            } else {
                deviceInfo.setVisibility(View.VISIBLE);
                chooseImg.setVisibility(View.GONE);
                chooseDevice = false;
            }
        } else {
            chooseDevice = false;
            deviceInfo.setVisibility(View.VISIBLE);
            chooseImg.setVisibility(View.GONE);
        }

        if (this.isChoose()) {
            chooseImg.setImageResource(R.mipmap.icon_checked_3x);
        } else {
            chooseImg.setImageResource(R.mipmap.icon_uncheck_3x);
        }

        // Direct devices show their address and port instead of the type name and hide the status
        // dot. Locally saved devices also hide the status dot.
        if (this.getData().isDirect()) {
            holder.setText(R.id.device_type, this.getData().getLocaleDeviceIp() + "  " + this.getData().getPort());
            deviceStatus.setVisibility(View.GONE);
        } else {
            holder.setText(R.id.device_type, this.getData().getDeviceDetatilTypeName());

            if (this.getData().isLocaleSaveDevice()) {
                deviceStatus.setVisibility(View.GONE);
            } else {
                deviceStatus.setVisibility(View.VISIBLE);
            }
        }
        // A non-IPC device that is locally saved hides the info view even outside selection mode,
        // overriding the visibility set above.
        if (!data.isIPC()) {
            if (data.isLocaleSaveDevice()) {
                deviceInfo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds ChannelParent rows with this device as their parent. Returns null when the channel
     * list or the helper is missing.
     */
    @Override
    protected List<TreeItem> initChildList(EqupInfo data) {
        List<ChannelInfoEntity> list = data.getInfoEntitys();
        if (list != null && this.getItemHelperFactory() != null) {
            return this.getItemHelperFactory().createTreeItemList(list, ChannelParent.class, this);
        }
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout._item_two;
    }

}
