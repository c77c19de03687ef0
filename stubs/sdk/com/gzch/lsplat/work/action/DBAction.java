// Stand-in for the Bitdog camera SDK's database access (com.gzch.lsplat, not served): the play
// cache, the favourites and the captured media rows are kept in memory for the app's lifetime.
package com.gzch.lsplat.work.action;

import com.gzch.lsplat.work.mode.EqupInfo;
import com.gzch.lsplat.work.mode.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBAction {

    private static final DBAction instance = new DBAction();
    private final Map<Integer, List<EqupInfo>> playCache = new ConcurrentHashMap<>();
    private final List<EqupInfo> favorites = new CopyOnWriteArrayList<>();
    private final List<ImageInfo> media = new CopyOnWriteArrayList<>();

    public static DBAction getInstance() {
        return instance;
    }

    /** Cache rows are kept per play type: live (1), playback (2) or VR (4). */
    private static int playType(int playMode) {
        return (playMode & 1) != 0 ? 1 : (playMode & 2) != 0 ? 2 : (playMode & 4) != 0 ? 4 : playMode;
    }

    /** Back to a fresh install's empty database (each test is one). */
    public void reset() {
        playCache.clear();
        favorites.clear();
        media.clear();
    }

    public void insertPlayCache(List<EqupInfo> devices) {
        if (devices != null && !devices.isEmpty()) {
            playCache.put(playType(devices.get(0).getPlayMode()), new ArrayList<>(devices));
        }
    }

    public List<EqupInfo> queryPlayCache(int playMode) {
        List<EqupInfo> list = playCache.get(playType(playMode));
        return list == null ? new ArrayList<EqupInfo>() : new ArrayList<>(list);
    }

    public void insertFavoritesPlayerDevice(EqupInfo device) {
        if (device != null && !isFavorites(device.getEqupId(), device.getAbsMode())) {
            favorites.add(device);
        }
    }

    public boolean isFavorites(String deviceId, int absMode) {
        return findFavorite(deviceId, absMode) != null;
    }

    public void deleteFavoritesPlayerDevice(String deviceId, int absMode) {
        EqupInfo found = findFavorite(deviceId, absMode);
        if (found != null) {
            favorites.remove(found);
        }
    }

    private EqupInfo findFavorite(String deviceId, int absMode) {
        for (EqupInfo device : favorites) {
            if (device.getEqupId() != null && device.getEqupId().equals(deviceId) && device.getAbsMode() == absMode) {
                return device;
            }
        }
        return null;
    }

    public void insertDeviceMedia(ImageInfo info) {
        if (info != null) {
            media.add(info);
        }
    }

    public void deleteDeviceMedia(String path, String fileName) {
        for (ImageInfo info : media) {
            if (String.valueOf(path).equals(info.getPath()) && String.valueOf(fileName).equals(info.getFileName())) {
                media.remove(info);
            }
        }
    }
}
