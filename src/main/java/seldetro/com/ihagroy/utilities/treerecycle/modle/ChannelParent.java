/*
 * Represents one channel row under a device row in the tree list. Its selection state is not kept
 * in the row: each time, it clones the parent device's EqupInfo, sets that copy's mode to this
 * channel number and asks the shared item helper about it. For this to work, the parent row must
 * hold an EqupInfo. A tap toggles the row through chooseItem, reports the result up to the parent
 * rows and asks the item manager to redraw. When a group pushes a state down through
 * chooseStatusToDown, this row reports to the helper but does not send anything back up.
 */
package seldetro.com.ihagroy.utilities.treerecycle.modle;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzch.lsplat.work.mode.ChannelInfoEntity;
import com.gzch.lsplat.work.mode.EqupInfo;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItem;
import seldetro.com.ihagroy.utilities.treerecycle.item.TreeItemGroup;
import seldetro.com.ihagroy.utilities.treerecycle.item.ViewHolder;

public class ChannelParent extends TreeItem<ChannelInfoEntity> {
    private TextView tongdao;
    private ImageView chooseImg;
    private RelativeLayout channelLay;
    private View device_info;


    /**
     * This override reads the state from the helper, not from the stored flag. A clone of the
     * parent device, with its mode set to this channel, is looked up, and a non-negative result
     * counts as chosen. It returns false if the parent, its data, this row's data or the helper is
     * missing, or if clone throws.
     */
    @Override
    public boolean isChoose() {
        TreeItemGroup parent = this.getParentItem();

        if (parent != null) {
            EqupInfo equpInfo = (EqupInfo) parent.getData();
            if (equpInfo != null) {
                ChannelInfoEntity c = this.getData();
                if (c != null) {
                    try {
                        EqupInfo info = equpInfo.clone();
                        if (info != null) {
                            info.setMode(c.getChannel());
                            if (this.getItemHelperFactory() != null) {
                                return this.getItemHelperFactory().isChoose(info) >= 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless a helper exists and reports that selection is needed. isChoose is
     * answered by the helper, so the value passed upward below is whatever the helper reports
     * after chooseAction has run with true.
     */
    @Override
    public void chooseItem() {
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose() == false) {
                return;
            }
        } else {
            return;
        }
        this.setChoose(!this.isChoose());

        ChannelInfoEntity c = this.getData();

        TreeItemGroup parent = this.getParentItem();
        if (parent != null) {
            EqupInfo equpInfo = (EqupInfo) parent.getData();
            if (equpInfo != null && c != null) {

                try {
                    EqupInfo info = equpInfo.clone();
                    if (info != null) {
                        info.setMode(c.getChannel());
                        // A channel with an empty name is labelled from its number; for example,
                        // channel 4 becomes "CH4".
                        if (TextUtils.isEmpty(c.getChannel_name())) {
                            info.setChannelName("CH" + c.getChannel());
                        } else {
                            info.setChannelName(c.getChannel_name());
                        }
                        info.setReplay_data_rate(c.getReplay_data_rate());
                        info.setReplay_video_type(c.getReplay_video_type());
                        this.getItemHelperFactory().chooseAction(info, true);
                        // Runs after chooseAction, so the parent rows see the helper state this
                        // tap produced.
                        this.chooseStatusToUp(this.isChoose());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The redraw also runs when the helper call was skipped or threw, so the checkbox still
        // shows the helper's current answer.
        if (this.getItemManager() != null) {
            this.getItemManager().notifyDataChanged();
        }
    }

    /**
     * A channel has no children, so it only forwards the state to its parent. It does this only
     * while a helper in selection mode exists.
     */
    @Override
    public void chooseStatusToUp(boolean choose) {
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose() == false) {
                return;
            }
        } else {
            return;
        }
        TreeItemGroup parentItem = this.getParentItem();
        if (parentItem != null) {
            parentItem.chooseStatusToUp(choose);
        }
    }

    @Override
    public void chooseStatusToDown(boolean choose) {
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose() == false) {
                return;
            }
        } else {
            return;
        }
        // Stops when the helper already reports the wanted state, so pushing the same state down
        // twice does not call chooseAction again.
        if (this.isChoose() == choose) {
            return;
        }
        this.setChoose(choose);

        ChannelInfoEntity c = this.getData();

        TreeItemGroup parent = this.getParentItem();
        if (parent != null) {
            EqupInfo equpInfo = (EqupInfo) parent.getData();
            if (equpInfo != null && c != null) {

                try {
                    EqupInfo info = equpInfo.clone();
                    if (info != null) {
                        info.setMode(c.getChannel());

                        if (TextUtils.isEmpty(c.getChannel_name())) {
                            info.setChannelName("CH" + c.getChannel());
                        } else {
                            info.setChannelName(c.getChannel_name());
                        }
                        info.setReplay_data_rate(c.getReplay_data_rate());
                        info.setReplay_video_type(c.getReplay_video_type());

                        // Passes false, where chooseItem passes true. It does not call
                        // chooseStatusToUp, because the device row that pushed the state down
                        // recomputes its own flag afterwards.
                        this.getItemHelperFactory().chooseAction(info, false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.getItemManager() != null) {
            this.getItemManager().notifyDataChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        tongdao = (TextView) holder.getView(R.id.channel);
        chooseImg = holder.getImageView(R.id.nvr_choose_img);
        channelLay = (RelativeLayout) holder.getView(R.id.channel_layout);
        device_info = holder.getView(R.id.device_info);
        TreeItemGroup parentData = this.getParentItem();
        // Each bind starts with the info view hidden. It is shown only when the parent device is a
        // locally saved one.
        device_info.setVisibility(View.GONE);
        if (parentData != null) {
            EqupInfo data = (EqupInfo) parentData.getData();
            if (data != null && data.isLocaleSaveDevice()) {
                device_info.setVisibility(View.VISIBLE);
            }
        }
        // getData() is dereferenced without a null check here and at the equals call below.
        holder.setText(R.id.channel_name, this.getData().getChannel_name());
        if (tongdao != null) {
            // The number label shows only when the channel's name is exactly its number. For
            // example, channel 3 named "3" shows it, while a channel named "Door" hides it.
            if (String.valueOf(getData().getChannel()).equals(getData().getChannel_name())) {
                tongdao.setVisibility(View.VISIBLE);
            } else {
                tongdao.setVisibility(View.GONE);
            }
        }
        channelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a deselection upward first and then toggles, so the parent rows re-check
                // their other children before this row changes.
                chooseStatusToUp(false);
                chooseItem();
            }
        });
        device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // In selection mode the checkbox replaces the device-info view, overriding the visibility
        // set above.
        if (this.getItemHelperFactory() != null) {
            if (this.getItemHelperFactory().isNeedChoose()) {
                chooseImg.setVisibility(View.VISIBLE);
                device_info.setVisibility(View.GONE);
            } else {
                chooseImg.setVisibility(View.GONE);
            }
        } else {
            chooseImg.setVisibility(View.GONE);
        }
        // The checkbox image follows the helper's answer at bind time, not a stored flag.
        if (this.isChoose()) {
            chooseImg.setImageResource(R.mipmap.icon_checked_3x);
        } else {
            chooseImg.setImageResource(R.mipmap.icon_uncheck_3x);
        }


    }

    @Override
    protected int initLayoutId() {
        return R.layout._item_three;
    }


}
