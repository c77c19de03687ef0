/*
 * Builds the list of streams the preview fragment plays for one device and hands it to the scroll
 * page play view. onCreateView lets the base class inflate the layout, then reads the device from
 * the arguments. If there is no device or no play view, it returns the bare layout.
 */
package seldetro.com.ihagroy.activities.cameras.pellarel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gzch.lsplat.work.mode.EqupInfo;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;

/**
 * Live view of one device in SNPlayActivity (key "preview_fg_tag"), the preview counterpart of
 * SNPlaybackFragment: the device comes in the arguments under "sn_login_play_device_key"; an IPC
 * plays alone in one screen, other devices get one copy per channel.
 */
public class SNPreViewFragment extends PreviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setShowing(true);
        setNeedFavoritesView(false);
        View init = init(R.layout._fragment_preview);
        Bundle bundle = getArguments();
        // A missing arguments Bundle is treated the same as a missing device.
        EqupInfo equpInfo = bundle == null ? null : (EqupInfo) bundle.getSerializable("sn_login_play_device_key");
        if (equpInfo == null || getScrollPagePlayView() == null) return init;
        final List<EqupInfo> resource = new ArrayList<>();
        if (equpInfo.isIPC()) {
            // The IPC setup is posted so the play view is attached first. It fixes one screen,
            // adds mode 128, starts play and only then sets the single-device resource.
            getScrollPagePlayView().post(() -> {
                getScrollPagePlayView().setScreenNumber(1);
                screenTextNum(1);
                getScrollPagePlayView().addMode(128);
                getScrollPagePlayView().add2Play();
                resource.add(equpInfo);
                getScrollPagePlayView().setResource(resource);
            });
        } else {
            // Channels run from 1 to getChannelSum. Each clone gets its channel number as mode and
            // that channel's name, so a 4-channel recorder yields four entries with modes 1 to 4.
            // With a sum of 0 the list stays empty.
            for (int i = 1; i <= equpInfo.getChannelSum(); i++) {
                EqupInfo cloneInfo = equpInfo.clone();
                cloneInfo.setMode(i);
                cloneInfo.setChannelName(equpInfo.getChannelOrderName(i));
                resource.add(cloneInfo);
            }
            getScrollPagePlayView().post(() -> getScrollPagePlayView().setResource(resource));
        }
        return init;
    }
}
