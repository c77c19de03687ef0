/*
 * Drives a grid of ScreenView cells inside a RecyclerView, one cell per item, and relays commands
 * from outside to those cells and to a PlayerManager. onBindViewHolder stores each bound cell in
 * screenViews under its adapter position, gives it an absolute position of page times
 * cells-per-page plus position, and sizes it to width and height divided by screenSize. The bulk
 * methods then walk that map under its own lock, either sending an action code to each cell or
 * collecting absolute positions for the PlayerManager. The highlighted cell is tracked by
 * choosePosition, except in single-cell mode, where oneScreenView takes its place.
 */
package com.player.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.player.action.Player;
import com.player.action.PlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PlayViewAdapter extends RecyclerView.Adapter<PlayViewAdapter.ViewHolder> implements ScreenView.ScreenChooseListener {
    private Context ctx;

    /**
     * Number of grid cells reported by getItemCount; screenNumChanged sets it to screenSize
     * squared for sizes 1 to 4 and to 4 otherwise.
     */
    private int count = 4;
    private ScreenView.ScreenListener screenListener;
    private int width;
    private int height;
    private PlayerManager playerManager;
    /**
     * Holds one ScreenView; the view RecyclerView actually lays out is the ScreenView's parent
     * view, not the ScreenView object itself.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ScreenView getScreenView() {
            return screenView;
        }

        private ScreenView screenView;
        public ViewHolder(ScreenView screenView) {
            super(screenView.getParent());
            this.screenView = screenView;
        }
    }
    private static final String TAG = "PlayViewAdapter";
    /**
     * Bound cells keyed by adapter position; every iteration over it is wrapped in synchronized on
     * the map itself, while single lookups such as isPlaying and action read it without that lock.
     */
    private Map<Integer,ScreenView> screenViews = new ConcurrentHashMap<>();
    /**
     * Adapter position of the highlighted cell in multi-cell mode; starting at 0 means the first
     * cell is highlighted when it binds.
     */
    private int choosePosition = 0;
    /**
     * Cells per row and per column, so 2 means a 2 by 2 grid; each cell's target size is width and
     * height divided by this.
     */
    private int screenSize = 2;
    /**
     * Page index used to turn adapter positions into absolute ones: with screenSize 2, page 1 and
     * position 3 give 1*4+3 = 7.
     */
    private int page = 0;
    private ScreenView oneScreenView;

    private RecyclerView recyclerView;

    /**
     * Once add2Play sets this, every later bind calls add2Play on its cell; nothing in this class
     * sets it back.
     */
    private boolean isSNLocaleSingPlay = false;

    private int playMode;
    private int screenLayoutId;


    public PlayViewAdapter(Context ctx, ScreenView.ScreenListener screenListener, int width, int height, PlayerManager playerManager, RecyclerView recyclerView, int playMode,int screenLayoutId) {
        this.ctx = ctx;
        this.screenListener = screenListener;
        this.width = width;
        this.height = height;
        this.playerManager = playerManager;
        this.recyclerView = recyclerView;
        this.playMode = playMode;
        this.screenLayoutId = screenLayoutId;
    }

    /**
     * Stores the new area size and resizes each bound cell to a 1/screenSize share, e.g. 1080 by
     * 1344 with screenSize 2 gives 540 by 672 per cell.
     */
    public void updateWidthHeight(int width,int height){
        this.width = width;
        this.height = height;
        int minWidth = width / screenSize;
        int minHeight = height / screenSize;


        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                if (next.getValue().getParent() != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) next.getValue().getParent().getLayoutParams();
                    // Cells already within 10 pixels of the target in both directions are skipped
                    // entirely, so they get neither the minimum height nor the status refresh
                    // below.
                    if (Math.abs(minWidth - layoutParams.width) <= 10
                    && Math.abs(minHeight - layoutParams.height) <= 10){
                        //尺寸差别不大
                        continue;
                    }else {
                        layoutParams.width = minWidth;
                        layoutParams.height = minHeight;

                        next.getValue().getParent().setLayoutParams(layoutParams);
                    }
                }
                // Resized cells also get the new minimum height and are told to redraw their
                // status.
                next.getValue().getParent().setMinimumHeight(minHeight);
                next.getValue().action(ScreenView.SHOW_STATUS_ACTION);
            }
        }
    }


    public void changeLanguage(){
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();

                next.getValue().changeLanguage();
            }
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns the highlighted cell: oneScreenView in single-cell mode, otherwise the first map
     * entry whose isChoose() is true, or null when none is.
     */
    public ScreenView getChoose(){
        ScreenView choose = null;
        if (screenSize == 1) {
            choose =  oneScreenView;
        }else {
            synchronized (screenViews) {
                Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ScreenView> next = iterator.next();
                    if (next.getValue() != null && next.getValue().isChoose()){
                        choose =  next.getValue();
                        break;
                    }
                }
            }
        }
        return choose;
    }


    /**
     * Same lookup as getChoose, then asks that cell about the channel, passing whether the grid is
     * single-cell; false when no cell is highlighted.
     */
    public boolean checkStream(int channel){
        ScreenView choose = null;
        if (screenSize == 1) {
            choose =  oneScreenView;
        }else {
            synchronized (screenViews) {
                Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ScreenView> next = iterator.next();
                    if (next.getValue() != null && next.getValue().isChoose()){
                        choose =  next.getValue();
                        break;
                    }
                }
            }
        }
        if (choose != null){
            return choose.checkStream(channel,screenSize == 1);
        }
        return false;
    }

    /**
     * Sends the action code only to the cell found by the getChoose-style lookup; nothing happens
     * when none is highlighted.
     */
    public void chooseAction(int action){
        ScreenView choose = null;
        if (screenSize == 1) {
            choose =  oneScreenView;
        }else {
            synchronized (screenViews) {
                Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ScreenView> next = iterator.next();
                    if (next.getValue() != null && next.getValue().isChoose()){
                        choose =  next.getValue();
                        break;
                    }
                }
            }
        }
        if (choose != null){
            choose.action(action);
        }
    }

    /**
     * 切换码流
     * @param streamType
     */
    public void switchStream(int streamType){
        // Forwards the stream type to the highlighted cell only, found the same way as in
        // getChoose.
        ScreenView choose = null;
        if (screenSize == 1) {
            choose =  oneScreenView;
        }else {
            synchronized (screenViews) {
                Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ScreenView> next = iterator.next();
                    if (next.getValue() != null && next.getValue().isChoose()){
                        choose =  next.getValue();
                        break;
                    }
                }
            }
        }
        if (choose != null){
            choose.switchStream(streamType);
        }
    }

    /**
     * After a 200 ms delay on the RecyclerView's queue, refreshes each cell's status and gathers
     * its absolute position and the cell itself as play-status listener, then hands them all to
     * PlayerManager.play in a single call; does nothing when no RecyclerView was given.
     */
    public void reconnectAll() {
        if (recyclerView != null)
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final List<Integer> positions = new ArrayList<>();
                final List<Player.PlayStatusListener> listeners = new ArrayList<>();
                View findView = null;
                synchronized (screenViews) {
                    Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ScreenView> next = iterator.next();
                        // The action call comes before the null check on the same value, so the
                        // check below never filters anything the call would not already have
                        // thrown on.
                        next.getValue().action(ScreenView.SHOW_STATUS_ACTION);
                        if (next.getValue() != null) {
                            positions.add(next.getValue().getAbsPosition());
                            listeners.add(next.getValue());
                            // Only the first cell met in map order supplies the view whose
                            // measured size is used for every cell in the play call.
                            if (findView == null){
                                findView = next.getValue().getParent();
                            }
                        }
                    }
                }

                if (findView != null){
                    final View child = findView;
                    // Posting to the cell's view defers reading its measured size until after the
                    // pending layout pass, so the values are not stale.
                    findView.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = child.getMeasuredWidth();
                            int height = child.getMeasuredHeight();
                            playerManager.play(positions,width,height,listeners);
                        }
                    });

                }
            }

        },200);
    }

    /**
     * Sends SMALL_ACTION to every bound cell.
     */
    public void changeWidthHeightAll(){
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().action(ScreenView.SMALL_ACTION);
            }
        }
    }

    /**
     * Resets each cell locally first, then hands all their absolute positions to
     * PlayerManager.closeList in one call.
     */
    public void closeList(){
        final List<Integer> positions = new ArrayList<>();
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().reset();
                positions.add(next.getValue().getAbsPosition());
            }
        }
        playerManager.closeList(positions);
    }

    /**
     * Only collects absolute positions for PlayerManager.closeVolumeList; unlike closeList, the
     * cells are not reset.
     */
    public void closeVolumeList() {
        final List<Integer> positions = new ArrayList<>();
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                positions.add(next.getValue().getAbsPosition());
            }
        }
        playerManager.closeVolumeList(positions);
    }

    /**
     * Stops all playback in the PlayerManager first, then sends RESET_ACTION to every bound cell.
     */
    public void closeAll() {
        playerManager.closeAll();
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().action(ScreenView.RESET_ACTION);
            }
        }
    }

    /**
     * Same steps as closeList, but the positions go to PlayerManager.closePage.
     */
    public void closePage(){
        final List<Integer> positions = new ArrayList<>();
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().reset();
                positions.add(next.getValue().getAbsPosition());
            }
        }
        playerManager.closePage(positions);
    }

    public void showStatusAll(){
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().action(ScreenView.SHOW_STATUS_ACTION);
            }
        }
    }

    public void resetAll(){
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                next.getValue().action(ScreenView.RESET_ACTION);
            }
        }
    }


    /**
     * False when no PlayerManager was given; otherwise whatever its hasPlaying reports.
     */
    public boolean isHasPlay(){
        if (playerManager != null){
            return playerManager.hasPlaying();
        }
        return false;
    }

    /**
     * Toggles: closes everything if anything is playing, otherwise starts the delayed reconnect of
     * every bound cell.
     */
    public void allPlayClose(){
        if (isHasPlay()){
            closeAll();
        }else {
            reconnectAll();
        }
    }

    /**
     * Reports the cell's loading state through isPlayLoading; false for a position with no bound
     * cell.
     */
    public boolean isPlaying(int position){
        if (screenViews.containsKey(position) && screenViews.get(position) != null) {
            return screenViews.get(position).isPlayLoading();
        }
        return false;
    }

    /**
     * Dropped silently when no cell is bound at that adapter position.
     */
    public void action(int position, int action) {
        if (screenViews.containsKey(position) && screenViews.get(position) != null) {
            screenViews.get(position).action(action);
        }
    }

    /**
     * 画面个数改变
     * @param screenSize
     */
    public void screenNumChanged(int screenSize){
        this.screenSize = screenSize;
        // Maps grid side to cell count, e.g. 3 gives 9 cells; a value outside 1 to 4 gives 4 cells
        // while screenSize itself keeps the odd value.
        switch (screenSize){
            case 1:
                count = 1;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 3 * 3;
                break;
            case 4:
                count = 16;
                break;
            default:
                count = 4;
        }
        synchronized (screenViews) {
            // Old cells are dropped before notifyDataSetChanged, so bulk methods see an empty map
            // until the new cells bind.
            screenViews.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null list closes everything through closeAll; a non-empty list makes each cell show its
     * status; an empty list sends CLOSE_ACTION to each cell. The list itself is not stored.
     */
    public void setDevices(List<EqupInfo> devices) {

        if (devices == null){
            closeAll();
        }else {
            synchronized (screenViews) {
                Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ScreenView> next = iterator.next();
                    if (devices.size() > 0) {
                        //展示播放的状态
                        next.getValue().action(ScreenView.SHOW_STATUS_ACTION);
                    } else {
                        //设备空了
                        next.getValue().action(ScreenView.CLOSE_ACTION);
                    }
                }
            }
        }
    }

    public void add2Play() {
        isSNLocaleSingPlay = true;
        notifyDataSetChanged();
    }

    /**
     * Highlights adapter position 0, or in single-cell mode the single cell.
     */
    public void chooseFirst() {
        onChoose(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The value logged as position is the view type, not an adapter position.
        KLog.getInstance().d("onCreateViewHolder position = %d",viewType).tag("PlayViewAdapter").print();
        final ScreenView screenView = new ScreenView(ctx,this.screenLayoutId);
        ViewHolder holder = new ViewHolder(screenView);
        // The adapter is each cell's choose listener, so a selection in a cell comes back to
        // onChoose.
        screenView.setScreenChooseListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.screenView.setScreenListener(screenListener);
        holder.screenView.setPlayerManager(playerManager);

        // The minimum height is set at once; the exact size is settled after layout in the posted
        // block below.
        holder.screenView.getParent().setMinimumHeight(height / screenSize);

        holder.screenView.getParent().post(new Runnable() {
            @Override
            public void run() {
                int minWidth = holder.screenView.getParent().getMeasuredWidth();
                int minHeight = holder.screenView.getParent().getMeasuredHeight();

                // Within 10 px of width/screenSize and height/screenSize in both directions the
                // layout params are left alone, avoiding another layout pass.
                if (Math.abs(minWidth - width / screenSize) <= 10
                        && Math.abs(minHeight - height/ screenSize) <= 10){
                    //尺寸差别不大
                }else {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.screenView.getParent().getLayoutParams();
                    layoutParams.width = width / screenSize;
                    layoutParams.height = height / screenSize;

                    holder.screenView.getParent().setLayoutParams(layoutParams);
                }

            }
        });
        holder.screenView.setPosition(position);
        // Absolute position counts across pages, e.g. screenSize 3, page 2, position 4 gives 2*9+4
        // = 22.
        holder.screenView.setAbsPosition(page * (screenSize*screenSize) + position);

        holder.screenView.showChoose(choosePosition == position);

        if (isSNLocaleSingPlay){
            holder.screenView.add2Play();
        }
        if (holder.screenView.getPlayer() != null){
            holder.screenView.getPlayer().clearScrollBigSmall();
        }
        // In single-cell mode the bound cell becomes oneScreenView and is highlighted whatever
        // choosePosition holds.
        if (screenSize == 1) {
            oneScreenView = holder.screenView;
            oneScreenView.showChoose(true);
        }
        synchronized (screenViews) {
            // Rebinding a position replaces the cell stored for it earlier.
            screenViews.put(position,holder.screenView);
        }
    }

    public void clearChoose() {
        synchronized (screenViews) {
            Iterator<Map.Entry<Integer, ScreenView>> iterator = screenViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ScreenView> next = iterator.next();
                if (next.getValue() != null) {
                    next.getValue().clearChoose();
                }
            }
        }
    }



    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onChoose(int position) {

        if (screenSize == 1){
            if (oneScreenView != null){
                clearChoose();
                oneScreenView.showChoose(true);
            }
            return;
        }


        if (choosePosition != position){

            int old = choosePosition;

            choosePosition = position;

            // The size test treats keys as running from 0 without gaps: with four cells bound,
            // positions 0 to 3 pass and 4 does not.
            if (screenViews.size() > old && screenViews.get(old) != null) {
                screenViews.get(old).showChoose(false);
            }
            if (screenViews.size() > choosePosition && screenViews.get(choosePosition) != null) {
                screenViews.get(choosePosition).showChoose(true);
            }
        }else {
            // Choosing the already highlighted cell just re-asserts its highlight.
            if (screenViews.size() > choosePosition && screenViews.get(choosePosition) != null) {
                screenViews.get(choosePosition).showChoose(true);
            }
        }
    }
}
