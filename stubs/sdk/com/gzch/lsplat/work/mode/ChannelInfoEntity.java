// Stand-in for the Bitdog camera SDK's channel model (com.gzch.lsplat, not served): one channel of
// a recorder.
package com.gzch.lsplat.work.mode;

import java.io.Serializable;

public class ChannelInfoEntity implements Serializable {

    private String device_id;
    private int channel;
    private String channel_name;
    private int order_num;
    private int replay_data_rate;
    private int replay_video_type;

    public String getDevice_id() { return device_id; }
    public void setDevice_id(String device_id) { this.device_id = device_id; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getChannel_name() { return channel_name; }
    public void setChannel_name(String channel_name) { this.channel_name = channel_name; }
    public int getOrder_num() { return order_num; }
    public void setOrder_num(int order_num) { this.order_num = order_num; }
    public int getReplay_data_rate() { return replay_data_rate; }
    public int getReplay_video_type() { return replay_video_type; }
}
