/*
 * Shows video tiles as horizontally swiped pages, each a spanSize by spanSize grid whose tiles
 * come from a per-page PlayViewAdapter, and relays the chosen tile's state to a
 * PlayerView.PageListener. A RecyclerView with a horizontal LinearLayoutManager and a
 * PagerSnapHelper holds the pages. Its adapter is created only after the first measure, because
 * page height is derived from width. Scroll, attach and touch listeners keep childAdapter pointing
 * at the shown page, close the page left behind and reconnect the one shown. Layout changes,
 * rotation and grid-size changes all end in updateWidthHeight calls on both adapters, and tile and
 * PlayerManager callbacks reach the page listener under a shared lock.
 */
package com.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gzch.lgsdk.sdk.R;
import com.gzch.lsplat.work.action.DBAction;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.TVideoFile;
import com.player.action.PlayAttributes;
import com.player.action.Player;
import com.player.action.PlayerManager;
import com.player.view.ScrollPagePlayerViewAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bits of playMode gate behaviour across the class: 0x01 for stream, PTZ and auto-play checks, 2
 * for playback-time reporting, 4 for VR switching, 0x80 to lock the grid size, 0x40 and 0x100 in
 * auto-play. A playMode equal to exactly 4 blocks every grid-size change, and in single-tile view
 * every touch is intercepted.
 */
public class ScrollPagePlayerView extends FrameLayout implements ScreenView.ScreenListener, PlayerManager.PlayCacheDataListener, ScaleGestureDetector.OnScaleGestureListener {
    private Context ctx;
    private RecyclerView recyclerView;
    private ScrollPagePlayerViewAdapter adapter;
    /**
     * Adapter of the page treated as shown; most actions act on it alone. It stays null until an
     * attached page already has an inner adapter or a scroll callback looks one up, and the change
     * from null is what triggers the first auto-play.
     */
    private PlayViewAdapter childAdapter;
    private List<EqupInfo> devices = new ArrayList<>();
    private PlayerManager playerManager;
    /**
     * Tiles per row and per column, so a page holds spanSize * spanSize tiles; for example, 2
     * gives four.
     */
    private int spanSize = 2;
    /**
     * Grid size that doubleClick returns to when leaving single-tile view; it is also compared
     * with the new size to decide whether closeList runs.
     */
    private int spanSizeBackup = 2;
    /**
     * Page size used in portrait: width is the RecyclerView's measured width, and height is three
     * quarters of it, capped at the measured height.
     */
    private int firstWidth = 0;
    private int firstHeight = 0;
    /**
     * Top and bottom padding that centres a 4:3 page vertically in portrait; computed once in the
     * first post and reused afterwards, while landscape sets the padding to zero.
     */
    private int firstPadding = 0;
    private int lastPage = -1;
    /**
     * Measured height at the previous portrait layout pass, used by autoChangeWidthHeight to
     * ignore repeated layouts at the same height.
     */
    private int lastRecyclerViewHeight;
    /**
     * Feature bit set; its value at construction comes from the play_mode attribute and is handed
     * to the PlayerManager then. setPlayMode and addMode change only this field.
     */
    private int playMode = 0x01;
    /**
     * When false, scroll handling and hvChanged skip reconnecting; attach-time auto-play and
     * setResource call playAll without checking it.
     */
    private boolean autoConnect = true;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;

    /**
     * Last page number reported, 1-based; written only while a listener is set.
     */
    private int mPage = 1;
    private int screenLayoutId = 0;

    /**
     * Guards pageListener, which clear sets to null; each listener call here runs inside it. Java
     * monitors are reentrant, so updatePage's own synchronized block nested inside another one
     * cannot deadlock.
     */
    private Object lock = new Object();

    /**
     * Mode 4 first forces a single tile. That call must come before playMode is assigned, because
     * setScreenNumber returns at once when playMode is already 4. Any other mode leaves the grid
     * size alone.
     */
    public void setPlayMode(int mode) {
        if (mode == 4) {
            setScreenNumber(1);
        }
        playMode = mode;
    }

    /**
     * ORs bits into the current mode without clearing any, so an added bit stays until setPlayMode
     * replaces the whole value.
     */
    public void addMode(int mode) {
        playMode |= mode;
    }

    public void setAutoConnect(boolean auto) {
        autoConnect = auto;
    }

    /**
     * The new listener at once gets page 1 of getMaxPage and the chosen tile's status, or cleared
     * defaults when no page adapter is known yet.
     */
    public void setPageListener(PlayerView.PageListener pageListener) {
        this.pageListener = pageListener;
        updatePage(1);
        chooseScreenChanged(-1);
    }

    private PlayerView.PageListener pageListener;

    public ScrollPagePlayerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Attributes are read before PlayerManager is built, so the manager gets the mode from
     * play_mode, default 1; column_screen_size defaults to 2 and screen_view to 0. Listeners and
     * the snap helper are attached before the adapter exists, and the adapter itself is created
     * only in a post once the view has a size.
     */
    public ScrollPagePlayerView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        TypedArray a = ctx.obtainStyledAttributes(
                attrs,
                R.styleable.ScrollPagePlayerView,
                0, 0);

        spanSize = a.getInt(R.styleable.ScrollPagePlayerView_column_screen_size, 2);
        playMode = a.getInt(R.styleable.ScrollPagePlayerView_play_mode, 1);
        screenLayoutId = a.getResourceId(R.styleable.ScrollPagePlayerView_screen_view, 0);
        a.recycle();

        this.ctx = ctx;

        // Fed only from the item touch listener's onTouchEvent, with this view receiving its
        // callbacks.
        scaleGestureDetector = new ScaleGestureDetector(ctx, this);

        playerManager = new PlayerManager(playMode, this);

        recyclerView = new RecyclerView(this.ctx);

        // Default child params are full width, so each page spans the RecyclerView's width and
        // PagerSnapHelper below settles on one page at a time.
        layoutManager = new LinearLayoutManager(ctx) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        snapHelper = new PagerSnapHelper();
        // Watches pages entering and leaving the window, to pick up the first page adapter and to
        // clear the selection on pages that leave.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                KLog.getInstance().d("parent test recyclerView listener onChildViewAttachedToWindow.").print();

                // Only the first attached page whose inner list has an adapter is taken here;
                // after that, scroll handling changes childAdapter.
                if (childAdapter == null) {
                    RecyclerView rv = view.findViewById(R.id.play_list);
                    // If the inner list has no adapter yet, this attach is skipped, and a later
                    // attach or a scroll callback sets childAdapter.
                    if (rv.getAdapter() != null) {
                        childAdapter = (PlayViewAdapter) rv.getAdapter();
                        // Auto-plays when bit 0x01 is set without bit 0x100, or when bit 0x40 is
                        // set; autoConnect is not checked on this path. playAll is posted, so it
                        // runs after the attach callback returns.
                        if (((playMode & 0x100) == 0 && (playMode & 0x01) != 0) || (playMode & 0x40) != 0) {
                            if (view != null) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playAll();
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                KLog.getInstance().d("parent test recyclerView listener onChildViewDetachedFromWindow.").print();
                // Each page that leaves the window loses its tile selection.
                RecyclerView rv = view.findViewById(R.id.play_list);
                if (rv.getAdapter() != null) {
                    PlayViewAdapter tmpChildAdapter1 = (PlayViewAdapter) rv.getAdapter();
                    if (tmpChildAdapter1 != null) {
                        tmpChildAdapter1.clearChoose();
                    }
                }
            }
        });

        // Tracks one swipe: onScrolled sums dx into sumX and marks mScrolled. When the state
        // returns to idle after a real move, the page left behind is closed and the shown page is
        // reconnected.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int scrollState;
            // Last dx from onScrolled; it starts at -1, so before any scroll the first visible
            // page is chosen.
            private int dx = -1;

            // Set by any nonzero horizontal move and cleared at the next idle, so an idle state
            // reached without moving skips the close and reconnect work.
            private boolean mScrolled = false;

            // Shadows the outer lastPage. Holds the last visible position at the first state
            // change of a swipe, which is the page the swipe started from, and -1 once a page
            // change is handled.
            private int lastPage = -1;
            // Horizontal pixels moved since the last handled page change; the sign gives the
            // direction.
            private int sumX = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Before the first post creates the adapter, there are no pages to handle.
                if (adapter == null) {
                    return;
                }
                this.scrollState = newState;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // During a swipe two pages can be visible; both adapters are fetched so each
                // refreshes its tile status once the swipe settles, and the identity check below
                // avoids refreshing one page twice.
                PlayViewAdapter tmpAdapter1 = adapter.getPlayViewAdapter(firstVisibleItem);
                PlayViewAdapter tmpAdapter2 = adapter.getPlayViewAdapter(lastVisibleItem);
                // Example: width 1080, a forward move with sumX 1100 gives 1100 / 1080 = 1 by
                // integer division, which is not below 0.5, so the last visible page is chosen;
                // with sumX 600 the quotient is 0 and the first visible page stays.
                int showPage = firstVisibleItem;

                // after scrolling forward by at least a whole width, the last visible page is shown
                if (dx >= 0 && !(Math.abs(sumX) / getMeasuredWidth() < 0.5)) {
                    showPage = lastVisibleItem;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                    if (tmpAdapter1 != null) {
                        tmpAdapter1.showStatusAll();
                    }
                    if (tmpAdapter2 != null && tmpAdapter2 != tmpAdapter1) {
                        tmpAdapter2.showStatusAll();
                    }
                }
                // The first state change of a swipe fixes the starting page; later ones leave it
                // alone until it is reset to -1.
                if (lastPage == -1) {
                    lastPage = lastVisibleItem;
                }
                // Captured before reassignment: playAll below runs only when no page adapter was
                // known before this event.
                boolean isReconnect = childAdapter == null;

                // childAdapter follows the chosen page on every state change, not only at idle.
                childAdapter = adapter.getPlayViewAdapter(showPage);

                if (autoConnect && isReconnect && (((playMode & 0x01) != 0 || (playMode & 0x40) != 0))) {
                    playAll();
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {

                    // Cleared first, so a later idle without new movement does nothing.
                    mScrolled = false;

                    /* 释放上一页  */
                    if (lastPage == showPage) {
                        // The swipe settled back on its starting page, so no page is closed or
                        // reconnected.
                        return;
                    }

                    PlayViewAdapter fmt = adapter.getPlayViewAdapter(lastPage);
                    /* 关闭 */
                    if (fmt != null) {
                        fmt.closePage();
                        fmt.clearChoose();
                    }
                    // The new page reconnects if autoConnect is set, selects its first tile,
                    // refreshes its status and is resized for the current orientation.
                    if (childAdapter != null) {
                        if (autoConnect) {
                            childAdapter.reconnectAll();
                        }
                        childAdapter.chooseFirst();
                        childAdapter.showStatusAll();
                        updateChildWidthHeight();
                    }
                    // Reset so the next swipe's first state change records a new starting page.
                    lastPage = -1;
                    sumX = 0;
                }
            }

            // Runs on every scroll step, and with dx 0 after layout passes. It sums the movement
            // and keeps the page counter current during the drag.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter == null) {
                    return;
                }
                if (dx != 0) {
                    mScrolled = true;
                }
                this.dx = dx;
                sumX += dx;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                int showPage = firstVisibleItem;

                if (dx >= 0 && !(Math.abs(sumX) / getMeasuredWidth() < 0.5)) {
                    showPage = lastVisibleItem;
                }

                // A zero dx comes from layout rather than a drag; here childAdapter is also picked
                // up, with auto-play under the same conditions as in onScrollStateChanged.
                if (dx == 0) {
                    boolean isReconnect = childAdapter == null;
                    childAdapter = adapter.getPlayViewAdapter(showPage);
                    if (autoConnect && isReconnect && (((playMode & 0x01) != 0 || (playMode & 0x40) != 0))) {
                        playAll();
                    }
                }
                // Positions are 0-based and the listener gets 1-based page numbers, so position 0
                // reports page 1.
                updatePage(showPage + 1);
            }
        });

        // Decides whether touches go to paging or to the chosen player. In single-tile view it
        // takes over drags when the player can be moved, and multi-finger gestures for zoom.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private float lastX = 0, lastY = 0;
            private long lastTime = 0;
            private int sumMove = 0;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // On any ACTION_UP in single-tile view, the chosen tile's PTZ state is cleared,
                // whatever is decided below.
                if (spanSize == 1) {
                    if (e != null && e.getAction() == MotionEvent.ACTION_UP) {
                        if (childAdapter != null) {
                            ScreenView view = childAdapter.getChoose();
                            if (view != null) {
                                view.clearPTZ();
                            }
                        }
                    }
                }
                KLog.getInstance().d("parent ScrollPagePlayerView OnItemTouchListener onInterceptTouchEvent").print();
                // With more than one tile nothing is intercepted, so swipes page normally. With
                // one tile and playMode not 4, a single finger is intercepted only when the chosen
                // player reports isNeedMove, so the drag pans instead of paging. With one tile and
                // either playMode 4 or several fingers, everything is intercepted and goes to
                // onTouchEvent.
                if ((playMode != 4 && e.getPointerCount() <= 1) || spanSize != 1) {
                    if (spanSize == 1) {
                        if (e.getPointerCount() == 1) {
                            Player player = getChoosePlayer();
                            if (player != null && player.isNeedMove()) {
                                return true;
                            }
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                KLog.getInstance().d("parent ScrollPagePlayerView OnItemTouchListener onTouchEvent").print();
                // The scale detector sees only mode-4 or multi-finger events; onScaleBegin then
                // refuses unless one tile is shown and playMode is not 4.
                if (playMode == 4 || e.getPointerCount() > 1) {
                    scaleGestureDetector.onTouchEvent(e);
                }
                if (spanSize == 1) {
                    if (e.getPointerCount() == 1) {
                        Player player = getChoosePlayer();
                        if (player != null && player.isNeedMove()) {
                            float currentX = e.getX();
                            float currentY = e.getY();

                            // DOWN records the start point and resets the move count.
                            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                                lastX = currentX;
                                lastY = currentY;
                                sumMove = 0;
                            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                                // (0, 0) is the value left by UP; a MOVE seen with no recorded
                                // start only stores the point, so the first delta is never
                                // measured from the origin.
                                if (lastX == 0 && lastY == 0) {
                                    lastX = currentX;
                                    lastY = currentY;
                                    sumMove = 0;
                                    return;
                                }
                                // Deltas are cast to int, which truncates fractions: a move of 2.8
                                // px by -0.6 px is sent as (2, 0).
                                player.move((int) (currentX - lastX), (int) (currentY - lastY));

                                lastX = currentX;
                                lastY = currentY;
                                // Counts MOVE events, not distance; used below to tell a tap from
                                // a drag.
                                sumMove++;
                            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                                lastX = 0;
                                lastY = 0;
                                // Double-tap check: an UP within 250 ms of the previous UP, with
                                // fewer than three MOVE events in between, resets zoom and the
                                // summed scale. For example, UPs at 1000 ms and 1180 ms with one
                                // MOVE qualify; an UP at 1300 ms does not.
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastTime < 250 && sumMove < 3) {
                                    sumScale = 0;
                                    player.toDefaultSmall();
                                }
                                lastTime = currentTime;
                                sumMove = 0;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                KLog.getInstance().d("parent ScrollPagePlayerView OnItemTouchListener onRequestDisallowInterceptTouchEvent").print();
            }
        });

        // Attached after all listeners are set; flings then settle on exactly one page.
        snapHelper.attachToRecyclerView(recyclerView);
        // Posted so the RecyclerView has been measured before the page size is derived. Example:
        // width 1080 gives height 810; a measured height of 1000 leaves 190, so 95 px of padding
        // go above and below. A measured height of 700 gives a 1080 by 700 page with no padding.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                firstWidth = recyclerView.getMeasuredWidth();
                firstHeight = firstWidth * 3 / 4;
                int tmpHeight = recyclerView.getMeasuredHeight();
                if (tmpHeight > firstHeight) {
                    firstPadding = (tmpHeight - firstHeight) / 2;
                    setPadding(0, firstPadding, 0, firstPadding);
                } else {
                    firstHeight = tmpHeight;
                }
                // The adapter needs the page size, so it is created only here; until then, methods
                // that check adapter do nothing and scroll callbacks return early.
                adapter = new ScrollPagePlayerViewAdapter(getContext(), firstWidth, firstHeight, ScrollPagePlayerView.this, screenLayoutId);
                if (playerManager != null) {
                    // Manager and grid size are given to the adapter before setAdapter, so the
                    // first binding already sees them.
                    adapter.setPlayerManager(playerManager);
                }
                if (adapter != null) {
                    adapter.setScreenSize(spanSize);
                }
                recyclerView.setAdapter(adapter);
            }
        });

        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Registered for the life of the view and removed in clear; each layout pass runs
        // autoChangeWidthHeight.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Posted so the measured sizes are current. In portrait, the page becomes width by min(width *
     * 3 / 4, height) and firstPadding is reapplied, but nothing is resized before the adapter
     * exists. In landscape, the page becomes the display size from DisplayMetrics with zero
     * padding. Both the shown page adapter and the outer adapter get the new size.
     */
    private void updateChildWidthHeight() {
        if (recyclerView == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                int width = recyclerView.getMeasuredWidth();
                int height = recyclerView.getMeasuredHeight();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (adapter != null) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            firstWidth = width;
                            firstHeight = firstWidth * 3 / 4;
                            if (firstHeight > height) {
                                firstHeight = height;
                            }
                            width = firstWidth;
                            height = firstHeight;

                            setPadding(0, firstPadding, 0, firstPadding);
                        } else {
                            Resources resources = getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();

                            width = dm.widthPixels;
                            height = dm.heightPixels;
                        }

                        if (childAdapter != null) {
                            childAdapter.updateWidthHeight(width, height);
                        }
                        if (adapter != null) {
                            adapter.updateWidthHeight(width, height);
                        }
                    }
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Resources resources = getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    width = dm.widthPixels;
                    height = dm.heightPixels;

                    if (childAdapter != null) {
                        childAdapter.updateWidthHeight(width, height);
                    }
                    if (adapter != null) {
                        adapter.updateWidthHeight(width, height);
                    }
                    setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Kept in a field so clear can remove the same instance from the ViewTreeObserver.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            autoChangeWidthHeight();
        }
    };

    /**
     * Runs on every global layout, so it must skip unchanged sizes: setPadding requests a new
     * layout whenever the padding changes.
     */
    private void autoChangeWidthHeight() {
        int width = recyclerView.getMeasuredWidth();
        int height = recyclerView.getMeasuredHeight();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A portrait resize needs the height to differ by more than 10 px from both the page
            // height and the height at the previous layout. Example: firstHeight 810, last height
            // 810, new height 1000 gives two gaps of 190, so the page is recomputed; at the next
            // layout, still 1000, the gap to the last height is 0 and nothing happens.
            if (adapter != null && Math.abs(firstHeight - height) > 10 && Math.abs(lastRecyclerViewHeight - height) > 10) {
                int toHeight;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    width = recyclerView.getMeasuredWidth();

                    firstWidth = width;
                    firstHeight = firstWidth * 3 / 4;
                    if (firstHeight > height) {
                        firstHeight = height;
                    }
                    width = firstWidth;
                    toHeight = firstHeight;

                    setPadding(0, firstPadding, 0, firstPadding);
                } else {
                    Resources resources = getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    toHeight = dm.heightPixels;
                }
                if (childAdapter != null) {
                    childAdapter.updateWidthHeight(width, toHeight);
                }
                if (adapter != null) {
                    adapter.updateWidthHeight(width, toHeight);
                }
            }
            // Recorded on every portrait layout, whether or not a resize happened.
            lastRecyclerViewHeight = height;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
            // In landscape the display size is the target; pages are resized only when the
            // RecyclerView is more than 10 px off it in either dimension.
            if (Math.abs(recyclerView.getMeasuredWidth() - width) > 10 || Math.abs(recyclerView.getMeasuredHeight() - height) > 10) {
                if (childAdapter != null) {
                    childAdapter.updateWidthHeight(width, height);
                }
                if (adapter != null) {
                    adapter.updateWidthHeight(width, height);
                }
                setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Does nothing without a listener, and mPage then keeps its old value.
     */
    private void updatePage(int position) {
        synchronized (lock) {
            if (pageListener != null) {
                mPage = position;
                pageListener.playNum(position, getMaxPage());
            }
        }
    }

    /**
     * Example: 9 devices with spanSize 2 hold four per page, so ceil(9 / 4.0) = 3 pages; 3 devices
     * or none give 1, so the count is never below 1. The 1.0 factor forces floating division; 9 /
     * 4 in int arithmetic would give 2.
     */
    private int getMaxPage() {
        int maxPage;
        if (playerManager == null || playerManager.getDeviceSize() < spanSize * spanSize) {
            maxPage = 1;
        } else {
            maxPage = (int) Math.ceil(1.0 * playerManager.getDeviceSize() / (spanSize * spanSize));
        }
        return maxPage;
    }

    /**
     * Delegates to the outer adapter; nothing happens before the first post creates it.
     */
    public void add2Play() {
        if (adapter != null) {
            adapter.add2Play();
        }
    }

    /**
     * Only the shown page is updated.
     */
    public void changeLanguage() {
        if (childAdapter != null) {
            childAdapter.changeLanguage();
        }
    }

    /**
     * Uses the orientation passed in rather than the current configuration, and is posted so the
     * measured sizes are current. In portrait, the cached page height is recomputed only when it
     * exceeds the view's height, becoming min(width * 3 / 4, height). Landscape uses the display
     * size with zero padding, and any other value returns before resizing. After resizing, playAll
     * runs if autoConnect is set, and the shown page refreshes its status.
     */
    public void hvChanged(int orientation) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int height = getMeasuredHeight();
                    int width;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        width = recyclerView.getMeasuredWidth();

                        if (firstHeight > height) {
                            firstHeight = width * 3 / 4;
                            if (firstHeight > height) {
                                firstHeight = height;
                            }
                        }
                        width = recyclerView.getMeasuredWidth();

                        height = firstHeight;

                        setPadding(0, firstPadding, 0, firstPadding);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Resources resources = getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        width = dm.widthPixels;
                        height = dm.heightPixels;
                        setPadding(0, 0, 0, 0);
                    } else {
                        return;
                    }
                    if (childAdapter != null) {
                        childAdapter.updateWidthHeight(width, height);
                    }
                    if (adapter != null) {
                        adapter.updateWidthHeight(width, height);
                    }
                    if (autoConnect) {
                        playAll();
                    }
                    if (childAdapter != null) {
                        childAdapter.showStatusAll();
                    }
                }
            });
        }
    }

    /**
     * The manager gets the new list together with the grid size and the last visible position; the
     * view then jumps to page 0 and rebinds. The posted playAll ignores autoConnect, and the page
     * counter is reported at once.
     */
    public void setResource(@NonNull List<EqupInfo> devices) {
        if(devices == null){
            return;
        }

        if (playerManager != null) {
            int item = layoutManager.findLastVisibleItemPosition();
            playerManager.setDevices(devices, spanSize, item);
        }

        recyclerView.scrollToPosition(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                playAll();
                if (childAdapter != null) {
                    childAdapter.showStatusAll();
                }
            }
        });

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        updatePage(layoutManager.findLastVisibleItemPosition() + 1);
    }

    /**
     * Delegates to the PlayerManager created in the constructor.
     */
    public List<EqupInfo> getPlayerDevices() {
        return playerManager.getPlayerDevices();
    }

    public void switchStream(int mode) {
        if (childAdapter != null) {
            childAdapter.switchStream(mode);
        }
    }

    /**
     * These actions, like switchStream above, go to the chosen tile of the shown page only; with
     * no page adapter yet, they do nothing.
     */
    public void takePhoto() {
        if (childAdapter != null) {
            childAdapter.chooseAction(ScreenView.TAKE_PHOTO_ACTION);
        }
    }

    public void record() {
        if (childAdapter != null) {
            childAdapter.chooseAction(ScreenView.RECORD_ACTION);
        }
    }

    public void volume() {
        if (childAdapter != null) {
            childAdapter.chooseAction(ScreenView.VOLUME_ACTION);
        }
    }

    public void closePlayChoose() {
        if (childAdapter != null) {
            childAdapter.chooseAction(ScreenView.CLOSE_PLAY_ACTION);
        }
    }

    /**
     * Resets the shown page's views, then closes every player in the manager. Any exception is
     * caught and printed, so clear still goes on to clear the manager.
     */
    public void closeAll() {
        KLog.getInstance().d("ScrollPagePlayerView closeAll tag").ws(5).print();
        try {
            if (childAdapter != null) {
                childAdapter.resetAll();
            }
            if (playerManager != null) {
                playerManager.closeAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes play on the shown page only, then chooseScreenChanged reports cleared status if the
     * chosen tile is neither playing nor loading.
     */
    public void allPlayClose() {
        if (childAdapter != null) {
            childAdapter.allPlayClose();
        }
        chooseScreenChanged(-1);
    }

    /**
     * Reconnects only the tiles of the shown page; other pages are reconnected when scrolled to.
     */
    public void playAll() {
        if (childAdapter != null) {
            childAdapter.reconnectAll();
        }
    }

    public void setScreenNumber(int number) {
        setScreenNumber(number, null);
    }

    /**
     * Refuses when playMode is exactly 4, when the size is unchanged, or when bit 0x80 is set.
     * Otherwise spanSize changes at once, and if a page adapter is known, a chain of posts scrolls
     * to the page holding the chosen tile and refreshes it. onFinish runs only if that chain
     * reaches a page adapter, so a refused change never calls it.
     */
    private void setScreenNumber(int number, Runnable onFinish) {
        if (playMode == 4) {
            return;
        }
        if (spanSize == number) {
            return;
        }
        if ((playMode & 0x80) != 0) {
            return;
        }
        spanSizeBackup = spanSize;
        spanSize = number;

        // Defaults to tile 0 when nothing is chosen, which leads to page 0.
        int absPosition = 0;
        int position = 0;

        if (childAdapter != null) {
            ScreenView view = childAdapter.getChoose();
            if (view != null) {
                absPosition = view.getAbsPosition();
                position = view.getPosition();
            }
        }

        // getToPosition below reads spanSize, which is already updated, so the target page follows
        // the new grid.
        if (adapter != null) {
            adapter.setScreenSize(spanSize);
        }

        if (childAdapter != null) {
            int ap = absPosition;
            int pp = position;
            // Three nested posts: the first scrolls once the size change is applied, the second
            // finds the page's view holder after that scroll is laid out, and the third runs on
            // the inner list before its tiles are chosen and reconnected.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int p = getToPosition(ap, pp);
                    recyclerView.scrollToPosition(p);

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateChildWidthHeight();
                            ViewHolder vh = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(p);
                            if (vh != null) {
                                vh.recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        vh.adapter.setPage(p);
                                        PlayViewAdapter tmpChildAdapter = adapter.getPlayViewAdapter(p);
                                        if (tmpChildAdapter != null) {
                                            tmpChildAdapter.chooseFirst();
                                            // closeList runs when the old size is larger than the
                                            // new one and is not 2: 3 to 1 and 3 to 2 run it, 2 to
                                            // 1 does not.
                                            if (spanSizeBackup > spanSize && spanSizeBackup != 2) {
                                                tmpChildAdapter.closeList();
                                            }
                                            tmpChildAdapter.reconnectAll();
                                            tmpChildAdapter.showStatusAll();
                                            if (onFinish != null) {
                                                onFinish.run();
                                            }
                                            synchronized (lock) {
                                                if (pageListener != null) {
                                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                    updatePage(layoutManager.findLastVisibleItemPosition() + 1);

                                                    pageListener.playScreenSize(spanSize);
                                                    chooseScreenChanged(-1);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Toggles the favourite flag for the chosen tile's device, only while its player is playing,
     * then reads the flag back from the database so the listener gets the stored state.
     */
    public void chooseFavoritesAction() {
        if (childAdapter == null) {
            return;
        }

        ScreenView view = childAdapter.getChoose();
        if (view != null) {
            Player player = view.getPlayer();
            if (player != null && (player.isPlaying())) {
                EqupInfo info = playerManager.getDevice(view.getAbsPosition());
                if (info != null) {
                    if (DBAction.getInstance().isFavorites(info.getEqupId(), info.getAbsMode())) {
                        DBAction.getInstance().deleteFavoritesPlayerDevice(info.getEqupId(), info.getAbsMode());
                    } else {
                        DBAction.getInstance().insertFavoritesPlayerDevice(info);
                    }
                    boolean favorites = DBAction.getInstance().isFavorites(info.getEqupId(), info.getAbsMode());
                    synchronized (lock) {
                        if (pageListener != null) {
                            pageListener.favoritesStatus(favorites);
                        }
                    }
                }
            }
        }
    }

    /**
     * The status argument is not read. With no page adapter it reports cleared status. Otherwise
     * it updates the keep-screen-on flag, and for a playing or loading player it reports
     * favourite, volume, recording, stream and play state, plus playback times when bit 2 is set.
     */
    @Override
    public void chooseScreenChanged(int status) {
        if (childAdapter == null) {
            clearStatus();
            return;
        } else {
            screenOn();
        }
        ScreenView view = childAdapter.getChoose();
        if (view != null) {
            Player player = view.getPlayer();
            if (player != null && (player.isPlaying() || player.isLoading())) {
                EqupInfo info = playerManager.getDevice(view.getAbsPosition());
                if (info != null) {
                    boolean favorites = DBAction.getInstance().isFavorites(info.getEqupId(), info.getAbsMode());
                    synchronized (lock) {
                        if (pageListener != null) {
                            pageListener.favoritesStatus(favorites);
                        }
                    }
                }
                synchronized (lock) {
                    if (pageListener != null) {
                        pageListener.volume(player.isVolumeIsOpen());
                        pageListener.isRecording(player.isRecording());
                        if (player.getNowPlayAttributes() != null) {
                            pageListener.stream(player.getNowPlayAttributes().getStream());
                        }
                        pageListener.chooseIsPlaying(view.isPlaying());
                        pageListener.allPlayStatus(playerManager.hasPlaying());
                        // When no player in the manager is playing, the shown page's tiles are
                        // reset as well.
                        if (!playerManager.hasPlaying()) {
                            if (childAdapter != null) {
                                childAdapter.resetAll();
                            }
                        }
                        if ((playMode & 2) != 0) {
                            pageListener.playbackAllTime(player.getbackplayTime());
                            if (player.getNowPlayAttributes() != null) {
                                pageListener.playbackTime(player.getNowPlayAttributes().getPlayBackNowTime());
                            } else {
                                pageListener.playbackTime(null);
                            }
                        }
                    }
                }
            } else {
                clearStatus();
            }
        } else {
            clearStatus();
        }
    }

    /**
     * Posted, and it checks the state when it runs: the screen is kept on while the shown page has
     * something playing, and the flag is cleared otherwise. It applies only when the context is an
     * Activity with a window.
     */
    private void screenOn() {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (ctx != null && ctx instanceof Activity) {
                    Window window = ((Activity) ctx).getWindow();
                    if(window == null){
                        return;
                    }
                    if(childAdapter != null && childAdapter.isHasPlay()){
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        }, 3);
    }

    /**
     * Reports fixed defaults: volume off, not recording, stream 2, DEFAULT play state and no
     * favourite, plus null playback data when bit 2 is set. The all-playing flag still comes from
     * the manager.
     */
    private void clearStatus() {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.volume(false);
                pageListener.isRecording(false);
                pageListener.stream(2);
                pageListener.chooseIsPlaying(ScreenView.DEFAULT);
                if ((playMode & 2) != 0) {
                    pageListener.playbackAllTime(null);
                    pageListener.playbackTime(null);
                }
                pageListener.allPlayStatus(playerManager.hasPlaying());
                if (!playerManager.hasPlaying()) {
                    if (childAdapter != null) {
                        childAdapter.resetAll();
                    }
                }
                pageListener.favoritesStatus(false);
            }
        }
    }

    /**
     * Null when no page adapter is known or no tile is chosen; otherwise it returns the chosen
     * view's player.
     */
    public Player getChoosePlayer() {
        if (childAdapter == null) {
            return null;
        }
        ScreenView view = childAdapter.getChoose();
        if (view != null) {
            return view.getPlayer();
        } else {
            return null;
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * False unless bit 0x01 is set and a page adapter exists; in that case the shown page decides.
     */
    public boolean checkStreamAble(int stream) {
        if ((playMode & 0x01) == 0) {
            return false;
        }
        if (childAdapter != null) {
            return childAdapter.checkStream(stream);
        }
        return false;
    }

    @Override
    public void addClicked() {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.addClick();
            }
        }
    }

    /**
     * Talk status is not forwarded.
     */
    @Override
    public void talkStatus(boolean open) {
    }

    /**
     * Maps an absolute tile index to the page holding it, clamped to the last page. Example: with
     * spanSize 2, tile 5 is on page 5 / 4 = 1; with spanSize 1 and 3 devices, tile 7 gives 7,
     * which is clamped to getMaxPage() - 1 = 2. The position argument is not used.
     */
    private int getToPosition(int absPosition, int position) {
        int toPosition;
        if (absPosition < spanSize * spanSize) {
            toPosition = 0;
        } else {
            toPosition = absPosition / (spanSize * spanSize);
        }
        if (toPosition >= 0) {
        } else {
            toPosition = 0;
        }
        if (toPosition >= getMaxPage()) {
            toPosition = getMaxPage() - 1;
        }
        return toPosition;
    }

    /**
     * Needs bit 0x01. In a multi-tile grid it first switches to one tile, then sends the PTZ
     * action 300 ms after that switch finishes; if setScreenNumber refuses, the PTZ action is
     * never sent.
     */
    public void ptzAction() {
        if ((playMode & 0x01) == 0) {
            return;
        }
        if (spanSize == 1) {
            if (childAdapter != null) {
                childAdapter.chooseAction(ScreenView.PTZ_ACTION);
            }
        } else {
            setScreenNumber(1, new Runnable() {
                @Override
                public void run() {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (childAdapter != null) {
                                childAdapter.chooseAction(ScreenView.PTZ_ACTION);
                            }
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Toggles between one tile and a 2 by 2 grid; any size other than 1, such as 3, goes to 1.
     */
    public void oneFourScreen() {
        if (playMode == 4) {
            return;
        }
        if ((playMode & 0x80) != 0) {
            return;
        }
        if (spanSize == 1) {
            setScreenNumber(2);
        } else {
            setScreenNumber(1);
        }
    }

    public int getSpanSize() {
        return spanSize;
    }

    /**
     * Needs bit 2. With a player on the chosen tile, it moves that player's playback position; a
     * chosen tile without a player starts playback at the given time instead.
     */
    public void changePlaybackTime(long time) {
        KLog.getInstance().d("changePlaybackTime").ws(5).print();
        if ((playMode & 2) == 0) {
            return;
        }
        KLog.getInstance().d("changePlaybackTime next").print();
        Player player = getChoosePlayer();
        if (player != null) {
            player.changePlaybackTime(time);
        } else {
            if (childAdapter != null) {
                if (childAdapter.getChoose() != null) {
                    childAdapter.getChoose().play(time);
                }
            }
        }
    }

    /**
     * No mode check here; the time in milliseconds is turned into a Calendar for the player. Does
     * nothing without a chosen player.
     */
    public void skipPlaybackTime(long time) {
        Player player = getChoosePlayer();
        if (player != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            player.skipBackplay(cal);
        }
    }

    /**
     * Needs bit 4 and a chosen player.
     */
    public void vrModeSwitch(int mode) {
        if ((playMode & 4) == 0) {
            return;
        }
        Player player = getChoosePlayer();
        if (player != null) {
            player.setVRMode(mode);
        }
    }

    /**
     * Toggles between one tile and the size kept in spanSizeBackup: 2 becomes 1 with backup 2, and
     * a second double click restores 2. Unlike setScreenNumber, it posts the refresh chain even
     * when no page adapter is known, jumps to the page of the double-clicked tile, and also closes
     * the volume list.
     */
    @Override
    public void doubleClick(int absPosition, int position) {
        if (playMode == 4) {
            return;
        }
        if ((playMode & 0x80) != 0) {
            return;
        }
        if (spanSize == 1) {
            spanSize = spanSizeBackup;
        } else {
            spanSizeBackup = spanSize;
            spanSize = 1;
        }

        if (adapter != null) {
            adapter.setScreenSize(spanSize);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int p = getToPosition(absPosition, position);
                recyclerView.scrollToPosition(p);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateChildWidthHeight();
                        ViewHolder vh = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(p);
                        if (vh != null) {
                            vh.recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    vh.adapter.setPage(p);
                                    PlayViewAdapter tmpChildAdapter = adapter.getPlayViewAdapter(p);
                                    if (tmpChildAdapter != null) {
                                        tmpChildAdapter.chooseFirst();
                                        if (spanSizeBackup > spanSize && spanSizeBackup != 2) {
                                            tmpChildAdapter.closeList();
                                        }
                                        tmpChildAdapter.closeVolumeList();
                                        tmpChildAdapter.reconnectAll();
                                        tmpChildAdapter.showStatusAll();
                                        synchronized (lock) {
                                            if (pageListener != null) {
                                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                updatePage(layoutManager.findLastVisibleItemPosition() + 1);

                                                pageListener.playScreenSize(spanSize);
                                                chooseScreenChanged(-1);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    /**
     * This and the callbacks below only forward to the page listener under the lock; the photo,
     * record and password callbacks drop a null info.
     */
    @Override
    public void chooseScreenStatus(int mode) {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.stream(mode);
            }
        }
    }

    @Override
    public void takePhotoResult(ImageInfo info) {
        synchronized (lock) {
            if (pageListener != null && info != null) {
                pageListener.takePhoto(info);
            }
        }
    }

    @Override
    public void recordResult(ImageInfo info) {
        synchronized (lock) {
            if (pageListener != null && info != null) {
                pageListener.record(info);
            }
        }
    }

    @Override
    public void recordStatus(boolean isRecording) {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.isRecording(isRecording);
            }
        }
    }

    @Override
    public void volumeStatus(boolean volume) {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.volume(volume);
            }
        }
    }

    /**
     * Only the device id is passed on.
     */
    @Override
    public void passwordError(EqupInfo info) {
        synchronized (lock) {
            if (pageListener != null && info != null) {
                pageListener.playCheckError(info.getEqupId());
            }
        }
    }

    /**
     * Acts only when mode equals playMode exactly, not when it is one bit of it. When posted, it
     * jumps to page 0 and rebinds, sets page 0 on the first holder one post later, and reports
     * page 1.
     */
    @Override
    public void queryDataSuccess(int mode) {
        if (playMode == mode) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewHolder vh = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                                if (vh != null) {
                                    vh.adapter.setPage(0);
                                }
                            }
                        });
                    }
                    updatePage(1);
                }
            }, 3);
        }
    }


    /**
     * These three helpers compare a tile status with ScreenView's constants.
     */
    public static boolean checkDefault(int status) {
        return status == ScreenView.DEFAULT;
    }

    public static boolean checkLoading(int status) {
        return status == ScreenView.LOADING;
    }

    public static boolean checkPlaying(int status) {
        return status == ScreenView.PLAYING;
    }

    @Override
    public void playbackTimeProgress(List<TVideoFile> lists) {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.playbackAllTime(lists);
            }
        }
    }

    @Override
    public void playbackTime(Calendar time) {
        synchronized (lock) {
            if (pageListener != null) {
                pageListener.playbackTime(time);
            }
        }
    }

    /**
     * Created in the constructor; its callbacks are the three methods below.
     */
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom factor accumulated over pinches; 0 means no zoom is in progress. It is reset by a
     * double tap or when the player refuses a scale.
     */
    private float sumScale = 0;

    /**
     * Multiplies each step's factor into sumScale: factors 1.1 then 1.2 give 1.32. The focus is
     * passed both as a fraction of the player's size and as an offset from its centre scaled by
     * sumScale - 1. Example: width 1000, focusX 700 and sumScale 1.5 give 0.7 and (700 - 500) *
     * 0.5 = 100.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        KLog.getInstance().d("ScrollPagePlayerView onScale detector ").print();
        float scale = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        if (sumScale != 0) {
            sumScale = sumScale * scale;
        } else {
            sumScale = scale;
        }

        Player player = getChoosePlayer();
        if (player != null) {
            PlayAttributes attributes = player.getNowPlayAttributes();
            if (attributes != null) {
                int width, height;
                if (attributes.getWidthBackup() == 0 || attributes.getHeightBackup() == 0) {
                    width = attributes.getWidth();
                    height = attributes.getHeight();
                } else {
                    width = attributes.getWidth();
                    height = attributes.getHeight();
                }

                // Float division by a zero size would give infinity, so scaling waits until the
                // player reports its size.
                if (width != 0 && height != 0) {
                    float ptx = focusX / width;
                    float pty = focusY / height;

                    if (!player.scale(sumScale, ptx, pty, (focusX - width / 2) * (sumScale - 1), (focusY - height / 2) * (sumScale - 1))) {
                        sumScale = 0;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A pinch is accepted only with one tile shown and playMode not 4; while this returns false,
     * the detector does not call onScale.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        KLog.getInstance().d("ScrollPagePlayerView onScaleBegin detector ").print();
        if (spanSize == 1) {
            if (playMode == 4) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        KLog.getInstance().d("ScrollPagePlayerView onScaleEnd detector ").print();
    }

    /**
     * The listener is dropped first, under the lock, so callbacks arriving during shutdown report
     * nothing. The layout listener is removed next, then the players are closed and the manager is
     * cleared.
     */
    public void clear() {
        synchronized (lock) {
            pageListener = null;
        }
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        closeAll();

        if (playerManager != null) {
            playerManager.clear();
        }
    }
}
