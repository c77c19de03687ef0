// Stand-in for the Bitdog camera SDK's string cache (com.pellarel.lsapc, not served): kept in memory.
package com.pellarel.lsapc.lsacore.sapi.sharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringCache {

    private static final StringCache instance = new StringCache();
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static StringCache getInstance() {
        return instance;
    }

    public void addCache(String key, String value) {
        cache.put(key, value == null ? "" : value);
    }
}
