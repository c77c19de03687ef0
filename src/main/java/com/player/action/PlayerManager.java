/*
 * Binds numbered grid positions to a shared pool of sixteen Player objects and drives their
 * playback from a device list. Unless playMode carries 0x40 or 0x100, that list is loaded from a
 * play cache in the database and saved back to it. Callers fill the list with setDevices and then
 * call a play overload for a position. The work is posted to BitdogInterface, where a free or
 * reusable Player is taken from the pool, bound to the position in playerMap and given its device,
 * with a stream type derived from the playMode bits. Close, page, talk and volume methods post
 * further tasks that edit playerMap and send coded messages to NativeHandler or to a Player. Login
 * and device-change events from EventBus reload or patch the list and notify every
 * PlayCacheDataListener.
 */
package com.player.action;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.TextUtils;

import com.gzch.lsplat.work.action.DBAction;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.event.UpdateRAMDataEvent;
import com.pellarel.lsapc.lsacore.BitdogInterface;
import com.pellarel.player.bean.LoginResult;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 播放管理类
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";
    /**
     * The pool array is static, so every PlayerManager shares these sixteen Player objects, and
     * a constructor call only creates instances for slots that are still empty.
     */
    private static final Player[] players = new Player[PlayerManager.MAX_ID];
    /**
     * Size of the shared pool. Player ids are the slot index plus one, so they run from 1 to 16.
     */
    private static final int MAX_ID = 16;
    /**
     * Bit flags read throughout. Bits 1, 2 and 4 pick a stream type and 0x100 marks direct
     * connection. With 0x40 or 0x100 set, the manager neither reads the database cache nor
     * registers for events, and setDevices does not write the cache.
     */
    private int playMode;
    //播放器缓存队列
    private final Map<Integer, Player> playerMap = new ConcurrentHashMap<>();
    //设备列表
    private final List<EqupInfo> devices = new CopyOnWriteArrayList<>();
    /**
     * Receivers of queryDataSuccess(playMode) after every change to the device list. A
     * copy-on-write list lets notifyListener iterate while listeners are added or removed.
     */
    private final List<PlayCacheDataListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * Creates Players only for empty slots, under a lock on the shared array, so two constructors
     * running together cannot both fill the same slot. The given listener is added before the
     * cache query is posted, so it is among those told when the query completes.
     */
    public PlayerManager(int playMode, PlayCacheDataListener listener) {
        this.playMode = playMode;
        synchronized (players) {
            for (int i = 0; i < MAX_ID; i++) {
                if (players[i] != null) {
                    continue;
                }
                players[i] = new Player(i + 1);
            }
        }
        listeners.add(listener);
        // Both flags must be clear. For example, playMode 0x41 skips the cache query and event
        // registration, while playMode 0x02 does both.
        if ((playMode & 0x40) == 0) {
            if ((playMode & 0x100) == 0) {
                queryCacheData();
                EventBus.getDefault().register(this);
            }
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Unregisters from EventBus and drops every listener. playerMap, the device list and the
     * shared Players are left as they are.
     */
    public void clear() {
        EventBus.getDefault().unregister(this);
        if (listeners != null) {
            for (PlayCacheDataListener listener : listeners) {

            }
            listeners.clear();
        }
    }

    /**
     * EventBus handler for a login result. closeAll is only posted, so on a failed login the
     * device list and playerMap are emptied and listeners notified before the queued close runs.
     * getLoginOk() returning 0 reloads the cache instead.
     */
    @Subscribe
    public void loginEvent(LoginResult loginResultEvent) {
        if (loginResultEvent != null) {
            closeAll();
            if (loginResultEvent.getLoginOk() == 0) {
                queryCacheData();
            } else {
                devices.clear();
                playerMap.clear();
                notifyListener();
            }
        }
    }

    /**
     * Lets the static UpdateRAMDataEvent.changeEqupInfo patch the in-memory device list, then
     * tells listeners. A null event is ignored.
     */
    @Subscribe
    public void deviceParamsChanged(UpdateRAMDataEvent event) {
        if (event == null) {
            return;
        }
        //修改内存池
        UpdateRAMDataEvent.changeEqupInfo(devices, event);
        notifyListener();
    }

    public void addPlayCacheDataListener(PlayCacheDataListener listener) {
        listeners.add(listener);
    }

    public void removePlayCacheDataListener(PlayCacheDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Scans the whole static pool rather than this manager's playerMap, so a Player started by
     * another PlayerManager instance also counts.
     */
    public boolean hasPlaying() {
        for (Player player : players) {
            if (player != null && (player.isPlaying() || player.isLoading())) {
                return true;
            }
        }
        return false;
    }

    private void queryCacheData() {
        // Runs later on the BitdogInterface queue. A null or empty query result leaves the current
        // devices unchanged, yet listeners are notified either way, so they must check
        // getDeviceSize themselves.
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //获取播放列表
                List<EqupInfo> list = DBAction.getInstance().queryPlayCache(playMode);
                if (list != null && list.size() > 0) {
                    devices.clear();
                    devices.addAll(list);
                }
                notifyListener();
            }
        }, 1);
    }


    /**
     * Called after every change to the device list. It passes this manager's playMode, which lets
     * a listener shared by several managers tell them apart.
     */
    private void notifyListener() {
        for (PlayCacheDataListener listener : listeners) {
            if (listener != null) {
                listener.queryDataSuccess(playMode);
            }
        }
    }

    public interface PlayCacheDataListener {
        void queryDataSuccess(int playMode);
    }


    /**
     * Only unbinds the position. The Player keeps running and stays in the pool, where queryPlayer
     * will not reuse it while it is playing or loading.
     */
    public void clearPlayer(int postion) {
        if (playerMap != null) {
            playerMap.remove(postion);
        }
    }

    /**
     * Null or empty input returns at once, so an empty list never clears the current devices. The
     * copy into the field happens now, but play-mode tagging and the cache insert happen later on
     * the queue.
     */
    public void setDevices(List<EqupInfo> devices) {
        //防止队列是空指针
        if (devices == null || devices.size() == 0) {
            return;
        }
        this.devices.clear();
        this.devices.addAll(devices);
        //设置不同的模式
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //存储正式流模式
                int playType = playMode;
                // Bit 1 wins over 2, which wins over 4. For example, playMode 0x106 yields 2, and
                // the 0x100 step below makes it 0x102. With none of the three bits set, playType
                // keeps the whole playMode.
                if ((playMode & 1) != 0) {
                    playType = 1;
                } else {
                    if ((playMode & 2) != 0) {
                        playType = 2;
                    } else {
                        if ((playMode & 4) != 0) {
                            playType = 4;
                        }
                    }
                }
                //设置直连标记
                if ((playMode & 0x100) != 0) {
                    playType = playType | 0x100;
                }

                for (EqupInfo equpInfo : devices) {
                    equpInfo.setPlayMode(playType);
                    //直连设备单独设置播放模式
                    if (equpInfo.isDirect()) {
                        equpInfo.setPlayMode(8);
                    }
                }
                //不是历史回放
                if ((playMode & 0x40) == 0) {
                    //保存到数据库
                    if ((playMode & 0x100) == 0) {
                        // Reached only when 0x40 and 0x100 are both clear, the same rule the
                        // constructor uses before reading the cache.
                        DBAction.getInstance().insertPlayCache(devices);
                    }
                }
            }
        }, 1);
    }

    /**
     * 调整设备列表，当前页正在播放的设备保持在前面
     *
     * @param list   当前分页的设备列表
     * @param num    窗口数
     * @param curNum 当前页码
     */
    public void setDevices(List<EqupInfo> list, int num, int curNum) {
        if (list == null) {
            return;
        }
        //合并设备队列
        List<EqupInfo> newDevices = new ArrayList<>();
        // Window range of the current page. With num 2 and curNum 1 a page has four windows, so
        // start is 4 and end is 8.
        int start = curNum * (num * num);
        int end = (curNum + 1) * (num * num);
        int curPos = 0;
        //获取当前的播放列表
        Map<Integer, Player> noPlayerMap = new HashMap<>();
        // Snapshot the bindings and then clear them. Positions outside start..end lose their
        // binding without their Player being closed.
        noPlayerMap.putAll(playerMap);
        playerMap.clear();

        for (int i = start; i < end; i++) {
            //如果该窗口已经有设备   将其播放调到最前
            Player player = noPlayerMap.get(i);
            // An active Player at window i is rebound to the next index of the new list, so
            // playing windows are packed at the front. For example, if only window 6 plays on page
            // 1, it becomes position 0 and its device leads the list, and list entries fill in
            // behind it.
            if (player != null && (player.isPlaying() || player.isLoading())) {
                playerMap.put(newDevices.size(), player);
                newDevices.add(player.getNowPlayDevice());

            } else {
                // Each idle window takes the next unused entry of list. When list runs out, the
                // window adds nothing, so the new list can be shorter than num*num.
                if (list.size() > curPos) {
                    newDevices.add(list.get(curPos));
                    curPos++;
                }
            }
        }

        //如果还有列表
        if (list.size() > curPos) {
            // Entries of list not used by the page follow after the page's windows, keeping their
            // order.
            for (int i = curPos; i < list.size(); i++) {
                newDevices.add(list.get(i));
            }
        }

        // Goes through the single-argument setDevices. If newDevices is empty, the old devices
        // stay, but playerMap has already been rebuilt.
        setDevices(newDevices);
        noPlayerMap.clear();
    }

    public int getDeviceSize() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    /**
     * Lists the devices of every active Player in the shared pool, in slot order rather than
     * position order.
     */
    public List<EqupInfo> getPlayerDevices() {
        List<EqupInfo> deviceList = new ArrayList<>();
        for (Player player : players) {
            if (player != null && (player.isPlaying() || player.isLoading())) {
                deviceList.add(player.getNowPlayDevice());
            }
        }
        return deviceList;
    }

    public boolean checkPosition(int position) {
        return devices.size() > position;
    }

    /**
     * 删除播放队列中存在的该播放设备窗口
     *
     * @param nowPlayer 当前播放器
     */
    private void delCachePlayer(Player nowPlayer) {
        // Keeps each Player bound to at most one position. Callers run it under the playerMap lock
        // just before putting the Player at its new position. The ConcurrentHashMap iterator
        // supports remove.
        if (nowPlayer != null) {
            //删除播放队列中存在的该播放设备窗口
            Iterator<Map.Entry<Integer, Player>> it = playerMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Player> entry = it.next();
                if (entry != null && nowPlayer == entry.getValue()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Batch start for several positions. listeners is read by each entry's index in positions, so
     * it must be at least as long as positions, and a skipped position still uses up its index. A
     * position that is already active only gets the new listener. Players whose stream type is
     * grouped are collected by equpId and started together by the private play after a second
     * post.
     */
    public void play(final List<Integer> positions, final int width, final int height, final List<Player.PlayStatusListener> listeners) {
        if (positions == null || listeners == null) {
            return;
        }
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, List<Player>> deviceMap = new HashMap<>();
                    int i = -1;
                    for (int position : positions) {
                        i++;
                        if (devices.size() <= position) {
                            continue;
                        }
                        //判断是否存在该播放窗口   如果存在
                        Player player = getPlayer(position);
                        if (player != null) {
                            if (player.isPlaying() || player.isLoading()) {
                                player.setPlayStatusListener(listeners.get(i));
                                continue;
                            } else {
                                playerMap.remove(position);
                            }
                        }
                        //如果没有   请求新的播放窗口
                        if (devices.get(position) == null) {
                            continue;
                        }
                        // queryPlayer may hand back a busy Player when none is free. It is closed
                        // just below and taken over for this position.
                        final Player nowPlayer = queryPlayer();
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(null);
                        //关闭播放
                        nowPlayer.closeNoThread();
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(listeners.get(i));
                        //添加到使用队列
                        synchronized (playerMap) {
                            delCachePlayer(nowPlayer);
                            playerMap.put(position, nowPlayer);
                        }
                        //判断播放的模式
                        int playType = playMode;
                        // Same derivation as in setDevices, but here a direct device also adds
                        // 0x100. For example, playMode 1 with a direct device gives 0x101.
                        if ((playMode & 1) != 0) {
                            playType = 1;
                        } else {
                            if ((playMode & 2) != 0) {
                                playType = 2;
                            } else {
                                if ((playMode & 4) != 0) {
                                    playType = 4;
                                }
                            }
                        }
                        //设置直连标记
                        if ((playMode & 0x100) != 0 || devices.get(position).isDirect()) {
                            playType = playType | 0x100;
                        }
                        // In the test below, && binds tighter than ||. Types 2 and 0x102 start
                        // their Player individually, while 1, 0x101 and exactly 4 go to the
                        // grouped path.
                        devices.get(position).setPlayMode(playType);
                        //判断是双码流
                        if ((playType & 1) == 0 && playType != 4 || playType == 8) {
                            //播放
                            nowPlayer.requestPlayer(devices.get(position), width, height);
                        } else {
                            // Grouped Players get their device and loading state now. Their native
                            // stream is created later by the private play.
                            nowPlayer.setNowPlayDevice(devices.get(position));
                            nowPlayer.initLoading();
                            //多路播放
                            if (deviceMap.containsKey(devices.get(position).getEqupId())) {
                                List<Player> playerList = deviceMap.get(devices.get(position).getEqupId());
                                if (playerList == null) {
                                    playerList = new ArrayList<>();
                                    playerList.add(nowPlayer);
                                    deviceMap.put(devices.get(position).getEqupId(), playerList);
                                } else {
                                    playerList.add(nowPlayer);
                                }
                            } else {
                                List<Player> playerList = new ArrayList<>();
                                playerList.add(nowPlayer);
                                deviceMap.put(devices.get(position).getEqupId(), playerList);
                            }
                        }
                    }
                    //多路发送请求
                    BitdogInterface.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            for (Map.Entry<String, List<Player>> entry : deviceMap.entrySet()) {
                                play(entry.getValue(), width, height);
                            }
                        }
                    }, 3);
                } catch (Exception e) {
                    // An exception anywhere in the loop ends the whole batch before the group post
                    // above, so grouped Players already set to loading are not started.
                    e.printStackTrace();
                }
            }
        }, 2);

    }

    /**
     * Starts one device's group of Players with a single multi-play action. Each Player is first
     * prepared with initMorePlay at the given size.
     */
    private void play(List<Player> nowPlayers, final int width, final int height) {
        if (nowPlayers == null) {
            return;
        }
        List<GLSurfaceView> surfaceViews = new ArrayList<>();
        String id = "";
        EqupInfo nowEqupInfo = null;
        JSONArray jTypes = new JSONArray();
        JSONArray jStreams = new JSONArray();
        List<PlayAction.PlayActionListener> playerList = new ArrayList<>();
        label:
        for (Player nowPlayer : nowPlayers) {
            if (nowPlayer != null) {
                nowPlayer.initMorePlay(width, height);
                // Joins player ids with semicolons. For example, Players 3 and 5 give "3;5".
                id = TextUtils.isEmpty(id) ? id + nowPlayer.getPlayerId() : id + ";" + nowPlayer.getPlayerId();
                final GLSurfaceView surfaceView = nowPlayer.getView();
                surfaceViews.add(surfaceView);
                playerList.add(nowPlayer);
                EqupInfo nowDevice = nowPlayer.getNowPlayDevice();
                nowEqupInfo = nowDevice;
                // A Player whose device mode is already in jTypes skips native creation through
                // continue label. It has already been added to id, surfaceViews and playerList at
                // that point.
                if (nowDevice != null) {
                    try {
                        //防止流重复
                        for (int i = 0, len = jTypes.length(); i < len; i++) {
                            if (jTypes.optInt(i) == nowDevice.getMode()) {
                                continue label;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jTypes.put(nowDevice.getMode());
                    jStreams.put(nowDevice.getStream());
                    // With bit 4 clear, the device's mode, stream and private server are passed.
                    // With it set, those arguments are zero or empty and the final argument is 1.
                    if ((nowDevice.getPlayMode() & 4) == 0) {
                        NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(surfaceView, 2, "rtspurl", nowDevice.getEqupId(), nowDevice.getMode(), 0, nowPlayer.getPlayerId(), nowDevice.getStream(),
                                nowDevice.getLocalUser(), "privateName", "privatePwd", nowDevice.getPrivateServer(), 0, 0);
                    } else {
                        NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(surfaceView, 2, "rtspurl", nowDevice.getEqupId(), 0, 0, nowPlayer.getPlayerId(), 0,
                                nowDevice.getLocalUser(), "", "", "", 0, 1);
                    }
                }

            }
        }

        // nowEqupInfo holds the device of the last non-null Player in the group.
        PreViewMorePlayAction morePlayAction = new PreViewMorePlayAction(id, nowEqupInfo, jTypes, jStreams, playerList, surfaceViews);

        WaitRunnable runnable = new WaitRunnable(morePlayAction);
        BitdogInterface.getInstance().post(runnable, 1);
    }

    /**
     * Single-window start. A position beyond the device list returns at once. Otherwise the task
     * sleeps 50 ms on the queue before checking. An already active position is left alone, and
     * unlike the batch play it keeps its old listener.
     */
    public void play(final int position, final int width, final int height, final Player.PlayStatusListener listener) {
        if (devices.size() > position) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        //判断是否存在该播放窗口   如果存在
                        Player player = getPlayer(position);
                        if (player != null) {
                            if (player.isPlaying() || player.isLoading()) {
                                return;
                            } else {
                                // A bound Player that is idle is unbound here. A closing one makes
                                // getPlayer return null, and its binding is replaced by the put
                                // below.
                                playerMap.remove(position);
                            }
                        }
                        //如果没有   请求新的播放窗口
                        final Player nowPlayer = queryPlayer();
                        // Only null when every pool slot is empty.
                        if (nowPlayer == null) {
                            return;
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(null);
                        //关闭播放
                        nowPlayer.closeNoThread();
                        //添加到使用队列
                        synchronized (playerMap) {
                            delCachePlayer(nowPlayer);
                            playerMap.put(position, nowPlayer);
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(listener);
                        //判断播放的模式
                        if (devices.get(position) != null) {
                            int playType = playMode;
                            if ((playMode & 1) != 0) {
                                playType = 1;
                            } else {
                                if ((playMode & 2) != 0) {
                                    playType = 2;
                                } else {
                                    if ((playMode & 4) != 0) {
                                        playType = 4;
                                    }
                                }
                            }
                            //设置直连标记
                            if ((playMode & 0x100) != 0 || devices.get(position).isDirect()) {
                                playType = playType | 0x100;
                            }
                            // Writes the type onto the shared EqupInfo, which the same object in
                            // the device list also shows.
                            devices.get(position).setPlayMode(playType);
                        }
                        //播放
                        nowPlayer.requestPlayer(devices.get(position), width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2);
        }

    }

    /**
     * Same flow as the plain single-window play, except that the chosen stream is stored on the
     * device and requestPlayerReconnectStream starts it.
     */
    public void play(final int position, final int width, final int height, final int stream, final Player.PlayStatusListener listener) {
        if (devices.size() > position) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        //判断是否存在该播放窗口   如果存在
                        Player player = getPlayer(position);
                        if (player != null) {
                            if (player.isPlaying() || player.isLoading()) {
                                return;
                            } else {
                                playerMap.remove(position);
                            }
                        }
                        //如果没有   请求新的播放窗口
                        final Player nowPlayer = queryPlayer();
                        if (nowPlayer == null) {
                            return;
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(null);
                        //关闭播放
                        nowPlayer.closeNoThread();
                        //添加到使用队列
                        synchronized (playerMap) {
                            delCachePlayer(nowPlayer);
                            playerMap.put(position, nowPlayer);
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(listener);
                        //判断播放的模式
                        if (devices.get(position) != null) {
                            int playType = playMode;
                            if ((playMode & 1) != 0) {
                                playType = 1;
                            } else {
                                if ((playMode & 2) != 0) {
                                    playType = 2;
                                } else {
                                    if ((playMode & 4) != 0) {
                                        playType = 4;
                                    }
                                }
                            }
                            //设置直连标记
                            if ((playMode & 0x100) != 0 || devices.get(position).isDirect()) {
                                playType = playType | 0x100;
                            }
                            devices.get(position).setPlayMode(playType);
                            // The stream is written after the play mode, and both are set before
                            // the reconnect request reads the device.
                            devices.get(position).setStream(stream);
                        }
                        //播放
                        nowPlayer.requestPlayerReconnectStream(devices.get(position), width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2);
        }

    }

    /**
     * Timed playback from startTime. Unlike the other single-window overloads it starts without
     * the 50 ms sleep.
     */
    public void play(final int position, final int width, final int height, final long startTime, final Player.PlayStatusListener listener) {
        if (devices.size() > position) {
            BitdogInterface.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //判断是否存在该播放窗口   如果存在
                        Player player = getPlayer(position);
                        if (player != null) {
                            if (player.isPlaying() || player.isLoading()) {
                                return;
                            } else {
                                playerMap.remove(position);
                            }
                        }
                        //如果没有   请求新的播放窗口
                        final Player nowPlayer = queryPlayer();
                        if (nowPlayer == null) {
                            return;
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(null);
                        //关闭播放
                        nowPlayer.closeNoThread();
                        //添加到使用队列
                        synchronized (playerMap) {
                            delCachePlayer(nowPlayer);
                            playerMap.put(position, nowPlayer);
                        }
                        //重置播放监听器
                        nowPlayer.setPlayStatusListener(listener);
                        //判断播放的模式
                        if (devices.get(position) != null) {
                            int playType = playMode;
                            if ((playMode & 1) != 0) {
                                playType = 1;
                            } else {
                                if ((playMode & 2) != 0) {
                                    playType = 2;
                                } else {
                                    if ((playMode & 4) != 0) {
                                        playType = 4;
                                    }
                                }
                            }
                            //设置直连标记
                            if ((playMode & 0x100) != 0 || devices.get(position).isDirect()) {
                                playType = playType | 0x100;
                            }
                            // The type is set before requestPlayer receives the device together
                            // with startTime.
                            devices.get(position).setPlayMode(playType);
                        }
                        //播放
                        nowPlayer.requestPlayer(devices.get(position), width, height, startTime);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2);
        }

    }

    public EqupInfo getDevice(final int position) {
        // Bounds check uses size only, so the caller supplies a non-negative position.
        if (devices != null && devices.size() > position) {
            return devices.get(position);
        }
        return null;
    }

    /**
     * Synchronized on this, like queryPlayer. Returns a bound Player only if it is playing or
     * loading and not closing. Callers treat null as a free position.
     */
    public synchronized Player getPlayer(int position) {
        if (playerMap.containsKey(position)) {
            Player player = playerMap.get(position);
            if (player != null) {
                if (!player.isClosing() && (player.isPlaying() || player.isLoading())) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * 关闭播放，不关图
     */
    public void closePlayer(final int position) {
        // The binding is removed before close, so getPlayer stops returning this Player while it
        // shuts down.
        if (playerMap.containsKey(position)) {
            Player player = playerMap.get(position);
            if (player != null) {
                //先从缓存队列中删除
                playerMap.remove(position);
                player.close();
            }
        }
    }

    /**
     * Acts on all sixteen pool Players, including those bound by other PlayerManager instances,
     * not just this manager's playerMap. Code 40424 goes to NativeHandler first. Then each Player
     * is closed, its listener gets playClosed, and the listener is detached.
     */
    public void closeAll() {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 40424;
                NativeHandler.getInstance().notifyMessage(msg);
                for (Player player : players) {
                    if (player != null) {
                        if (player != null) {
                            player.closeNoThread();
                            if (player.getPlayStatusListener() != null) {
                                player.getPlayStatusListener().playClosed();
                            }
                            player.setPlayStatusListener(null);
                        }
                    }
                }
                playerMap.clear();

            }
        }, 2);

    }


    /**
     * Drops the bindings of the given positions without closing their Players. It sends code 40425
     * with one "[" + equpId + mode + "]" piece per in-range device; for example, equpId "A1" with
     * mode 0 gives "[A10]".
     */
    public void closePage(final List<Integer> positions) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (positions != null) {
                    String ids = "";
                    for (int position : positions) {
                        playerMap.remove(position);
                        if (devices.size() > position) {
                            EqupInfo equpInfo = devices.get(position);
                            if (equpInfo != null) {
                                ids = ids + "[" + equpInfo.getEqupId() + equpInfo.getMode() + "]";
                            }
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = 40425;
                    msg.obj = ids;
                    NativeHandler.getInstance().notifyMessage(msg);
                }
            }
        }, 1);
    }


    /**
     * Keeps only the bindings of the given positions, and all other positions lose theirs without
     * being closed. The same id string is built for the listed positions and sent with code 40423.
     */
    public void closeList(final List<Integer> positions) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (positions != null) {
                    String ids = "";
                    Map<Integer, Player> nePlayerMap = new HashMap<>();

                    for (int position : positions) {
                        if (playerMap.get(position) != null) {
                            nePlayerMap.put(position, playerMap.get(position));
                        }
                        if (devices.size() > position) {
                            EqupInfo equpInfo = devices.get(position);
                            if (equpInfo != null) {
                                ids = ids + "[" + equpInfo.getEqupId() + equpInfo.getMode() + "]";
                            }
                        }
                    }

                    // The clear and putAll run under the playerMap lock that play holds around its
                    // rebinding, so a rebinding cannot land between them.
                    synchronized (playerMap) {
                        playerMap.clear();
                        playerMap.putAll(nePlayerMap);
                    }

                    Message msg = Message.obtain();
                    msg.what = 40423;
                    msg.obj = ids;
                    NativeHandler.getInstance().notifyMessage(msg);
                }
            }
        }, 1);
    }


    /**
     * Calls closeVolumePlay on each bound Player whose position is not listed. Listed positions
     * and unbound pool Players are untouched, and a null list does nothing.
     */
    public void closeVolumeList(final List<Integer> positions) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (positions != null) {
                    for (Map.Entry<Integer, Player> item : playerMap.entrySet()) {
                        if (item != null) {
                            boolean isFind = false;
                            for (int curIndex : positions) {
                                if (curIndex == item.getKey()) {
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                if (item.getValue() != null) {
                                    item.getValue().closeVolumePlay();
                                }
                            }
                        }
                    }
                }
            }
        }, 1);
    }


    /**
     * Acts only when the position has an active Player. Code 40426 goes to NativeHandler, then
     * code 40428 goes to that Player's onHandleMsg.
     */
    public void openTalk(final int position) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Player player = getPlayer(position);
                if (player != null) {
                    Message msg = Message.obtain();
                    msg.what = 40426;
                    NativeHandler.getInstance().notifyMessage(msg);

                    Message audioMsg = Message.obtain();
                    audioMsg.what = 40428;
                    player.onHandleMsg(audioMsg);
                }
            }
        }, 2);
    }

    /**
     * Acts only when the position has an active Player. It sends the same code 40426 to
     * NativeHandler and then calls openVolumePlay on the Player.
     */
    public void closeTalk(final int position) {
        BitdogInterface.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Player player = getPlayer(position);
                if (player != null) {
                    Message msg = Message.obtain();
                    msg.what = 40426;
                    NativeHandler.getInstance().notifyMessage(msg);
                    player.openVolumePlay();
                }
            }
        }, 2);
    }

    /**
     * 获取可回收的播放器
     */
    private synchronized Player queryPlayer() {
        // Returns the first Player, in slot order, that is closing or neither playing nor loading.
        // If all are busy it falls back to the first non-null slot; for example, with sixteen
        // active Players it returns slot 0 (id 1), which callers then close and rebind. It returns
        // null only when every slot is empty.
        Player returnPlayer = null;
        Player nullPlayer = null;
        for (Player player : players) {
            if (player == null) {
                continue;
            }
            if (nullPlayer == null) {
                nullPlayer = player;
            }
            if (player.isClosing()) {
                returnPlayer = player;
                break;
            }
            if (!player.isPlaying() && !player.isLoading()) {
                returnPlayer = player;
                break;
            }
        }
        if (returnPlayer == null && nullPlayer != null) {
            returnPlayer = nullPlayer;
        }
        return returnPlayer;
    }

}
