/*
 * Splits a device list across ViewPager pages, each page holding a screenSize by screenSize grid.
 * getCount gives at least one page and otherwise the device count divided by cells per page,
 * rounded up. instantiateItem builds a RecyclerView grid backed by a PlayViewAdapter for a page.
 * Commands go to nowShowPlayerView and are dropped while it is null.
 */
package com.player.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.player.action.PlayerManager;

import java.util.ArrayList;
import java.util.List;

class PlayViewPagerAdapter extends PagerAdapter {
    private Context ctx;
    private List<EqupInfo> devices;
    private PlayerView.PageListener pageListener;
    private int screenSize = 2;
    private int width;
    private int height;
    private List<PlayerView> views = new ArrayList<>();
    private PlayerManager playerManager;
    private PlayerView nowShowPlayerView;

    private int screenLayoutId = 0;

    public PlayViewPagerAdapter(Context ctx, List<EqupInfo> devices, PlayerView.PageListener pageListener, int width, int height, PlayerManager playerManager) {
        this.ctx = ctx;
        this.devices = devices;
        this.pageListener = pageListener;
        this.width = width;
        this.height = height;
        this.playerManager = playerManager;
    }

    public void action(int action){
        if (nowShowPlayerView != null){
            nowShowPlayerView.action(action);
        }
    }

    public void switchStream(int streamType){
        if (nowShowPlayerView != null){
            nowShowPlayerView.switchStream(streamType);
        }
    }

    public void playAll(){
        if (nowShowPlayerView != null){
            nowShowPlayerView.playAll();
        }
    }

    public void closeAll(){
        if (nowShowPlayerView != null){
            nowShowPlayerView.closeAll();
        }
    }


    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (devices != null) {
            // With screenSize 2, three devices give 1 page and nine devices give ceil(9/4) = 3
            // pages.
            if (devices.size() < screenSize * screenSize) {
                return 1;
            }
            return (int) Math.ceil(devices.size() / (double) (screenSize * screenSize));
        }
        return 1;

    }

    private List<EqupInfo> getPageDevices(int position) {
        if (devices == null) {
            return null;
        }
        // Inclusive index range for the page: screenSize 2 and page 1 cover devices 4 to 7; a
        // short last page is cut at the list end, and a start past the end gives null.
        int start = position * screenSize * screenSize;
        int end = start + screenSize * screenSize - 1;
        KLog.getInstance().d("PlayViewPagerAdapter start = %d,end = %d",start,end).print();

        if (devices.size() > start){
            List<EqupInfo> temp = new ArrayList<>();
            for (;start <= end;start++) {
                if (devices.size() > start)
                    temp.add(devices.get(start));
            }

            return temp;
        }
        return null;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are identified by the view itself, since instantiateItem returns the view as the
        // page object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KLog.getInstance().d("PlayViewPagerAdapter position = %d , %d ,%d",position,width,height).print();

        final RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new GridLayoutManager(ctx,screenSize));
        PlayViewAdapter adapter = new PlayViewAdapter(ctx,null,1080,1344,playerManager,recyclerView,playerManager.getPlayMode(), 0);
        recyclerView.setAdapter(adapter);

        recyclerView.setMinimumHeight(1344);
        recyclerView.setMinimumWidth(1080);

        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only positions present in views are torn down: the listener is cleared, the view removed
        // from the container, then its playback closed.
        if (views.size() > position) {
            views.get(position).setPageListener(null);
            container.removeView(views.get(position));
            views.get(position).closeAll();
        }
    }

}
