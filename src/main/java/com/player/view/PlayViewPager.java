/*
 * Wraps a ViewPager and forwards capture, recording, volume, close and play commands to its page
 * adapter. The adapter is only created in a posted task once the ViewPager has been measured, so
 * every method checks for a null adapter and does nothing before then. setDevices copies the given
 * list into a shared list that the adapter reads for its page count.
 */
package com.player.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.player.action.PlayerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayViewPager {
    private ViewPager viewPager;
    private PlayViewPagerAdapter adapter;
    /**
     * Handed by reference to the adapter, so setDevices changes it in place rather than replacing
     * it.
     */
    private List<EqupInfo> devices = new CopyOnWriteArrayList<>();

    public PlayViewPager(Context ctx, ViewPager viewPager, PlayerView.PageListener pageListener) {
        this.viewPager = viewPager;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int width = viewPager.getMeasuredWidth();
                int height = viewPager.getMeasuredHeight();
                adapter = new PlayViewPagerAdapter(ctx,devices,pageListener,width,height,playerManager);
                viewPager.setAdapter(adapter);
            }
        });
    }

    public void setDevices(List<EqupInfo> devices) {
        if (devices != null) {
            // Playback on the current page is closed before the list is swapped; a null list is
            // ignored entirely.
            closeAll();
            this.devices.clear();
            this.devices.addAll(devices);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setScreenSize(int screenSize){
        if (adapter != null) {
            adapter.setScreenSize(screenSize);
        }
    }

    public void takePhoto() {
        if (adapter != null) {
            adapter.action(ScreenView.TAKE_PHOTO_ACTION);
        }
    }

    public void record() {
        if (adapter != null) {
            adapter.action(ScreenView.RECORD_ACTION);
        }
    }

    public void volume(){
        if (adapter != null) {
            adapter.action(ScreenView.VOLUME_ACTION);
        }
    }

    public void closeChoose(){
        if (adapter != null) {
            adapter.action(ScreenView.CLOSE_ACTION);
        }
    }


    public void closeAll(){
        if (adapter != null) {
            adapter.closeAll();
        }
    }

    public void playAll(){
        if (adapter != null) {
            adapter.playAll();
        }
    }


    private PlayerManager playerManager;
}
