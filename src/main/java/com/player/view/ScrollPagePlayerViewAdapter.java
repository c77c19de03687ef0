/*
 * Shows devices as horizontal pages of video grids, one nested RecyclerView per page. Each page
 * holder builds its own GridLayoutManager and PlayViewAdapter, all sharing the same PlayerManager,
 * ScreenListener and screen layout id. A page holds spanSize × spanSize screens, so spanSize sets
 * both each page's grid and the page count. getItemCount and the ViewHolder constructor read
 * playerManager directly, so setPlayerManager has to run before pages are created or counted. Each
 * bound page adapter is kept by page index for later lookup.
 */
package com.player.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gzch.lgsdk.sdk.R;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.player.action.Player;
import com.player.action.PlayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * scroll page play manager
 */
class ScrollPagePlayerViewAdapter extends RecyclerView.Adapter<ScrollPagePlayerViewAdapter.ViewHolder> {
    private Context ctx;
    private int width;
    private int height;
    private int spanSize = PlayerView.FOUR_SIZE;
    private ScreenView.ScreenListener listener;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private PlayerManager playerManager;
    private int screenLayoutId;
    /**
     * Filled on every bind and never cleared here, so a key stays after its page scrolls away or
     * the page count shrinks.
     */
    private Map<Integer, PlayViewAdapter> childAdapters = new HashMap<>();
    /**
     * Once set by add2Play it is never reset here, so every later bind of any page also calls
     * add2Play on that page's adapter.
     */
    private boolean isSNLocaleSingPlay = false;

    public ScrollPagePlayerViewAdapter(@NonNull Context context, int recyclerWidth,
                                       int recyclerHeight,
                                       ScreenView.ScreenListener screenListener, int screenLayoutId) {
        this.ctx = context;
        this.width = recyclerWidth;
        this.height = recyclerHeight;
        this.listener = screenListener;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        this.screenLayoutId = screenLayoutId;
    }

    public void updateWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPlayerManager(@NonNull PlayerManager playerManager) {
        // Only the first manager is kept; later calls are ignored and do not refresh the pages.
        if (this.playerManager == null) {
            this.playerManager = playerManager;
            notifyDataSetChanged();
        }
    }

    /**
     * get a page screen adapter
     *
     * @param position position
     * @return adapter
     */
    public PlayViewAdapter getPlayViewAdapter(int position) {
        // Gives null for a page index that has never been bound.
        if (childAdapters.containsKey(position)) {
            return childAdapters.get(position);
        }
        return null;
    }


    /**
     * reset screen size
     * also used to reset child adapter screen size
     *
     * @param size size
     */
    public void setScreenSize(int size) {
        // The full refresh rebinds every page with the new span and can also change the page
        // count, since that is derived from spanSize.
        this.spanSize = size;
        notifyDataSetChanged();
    }

    /**
     * when sn add play after query device success
     */
    public void add2Play() {
        isSNLocaleSingPlay = true;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View rootView = LayoutInflater.from(ctx).inflate(R.layout.play_layout, null, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KLog.getInstance().d("test recyclerView listener onBindViewHolder position = %d.", position).print();
        // The span goes to both the page adapter and its layout manager so the grid columns match
        // what the adapter lays out.
        holder.adapter.setPage(position);
        if (isSNLocaleSingPlay) {
            holder.adapter.add2Play();
        }
        holder.adapter.screenNumChanged(spanSize);
        holder.gridLayoutManager.setSpanCount(spanSize);

        // The minimum size makes each page at least as large as the outer area passed in, so one
        // page fills the scrolling view.
        holder.recyclerView.setMinimumWidth(width);
        holder.recyclerView.setMinimumHeight(height);

        holder.adapter.updateWidthHeight(width, height);
        childAdapters.put(position, holder.adapter);
    }

    @Override
    public int getItemCount() {
        // Example: span 2 gives 4 screens per page, so 3 devices give 1 page and 5 devices give
        // ceil(5 / 4) = 2 pages; with no devices there is still 1 page.
        if (playerManager.getDeviceSize() < spanSize * spanSize) return 1;
        return (int) Math.ceil((double) playerManager.getDeviceSize() / (double) (spanSize * spanSize));
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        GridLayoutManager gridLayoutManager;
        PlayViewAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.play_list);
            // spanSize, width and height are the values at creation time; onBindViewHolder updates
            // them for each page it shows.
            gridLayoutManager = new GridLayoutManager(ctx, spanSize);
            recyclerView.setLayoutManager(gridLayoutManager);

            adapter = new PlayViewAdapter(ctx, listener, width, height,
                    playerManager, recyclerView, playerManager.getPlayMode(), screenLayoutId);
            recyclerView.setAdapter(adapter);

            // Screens link their player's status callbacks only while attached to the window and
            // unlink on detach, so screens that are off screen stop getting status updates. The
            // cast assumes every child of the page list is a PlayViewAdapter holder.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (recyclerView.findContainingViewHolder(view) != null) {
                        PlayViewAdapter.ViewHolder holder = (PlayViewAdapter.ViewHolder) recyclerView.findContainingViewHolder(view);
                        if (holder.getScreenView() != null) {
                            holder.getScreenView().showStatus();
                            Player player = holder.getScreenView().getPlayer();
                            if (player != null)
                                player.setPlayStatusListener(holder.getScreenView());
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (recyclerView.findContainingViewHolder(view) != null) {
                        PlayViewAdapter.ViewHolder holder = (PlayViewAdapter.ViewHolder) recyclerView.findContainingViewHolder(view);
                        if (holder.getScreenView() != null) {
                            Player player = holder.getScreenView().getPlayer();
                            if (player != null)
                                player.setPlayStatusListener(null);
                        }
                    }
                }
            });
        }
    }
}
