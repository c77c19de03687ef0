/*
 * Gives each player id its own single-thread executor, so tasks posted for one player run one at a
 * time in posting order while different players run in parallel. Instances live in a static map
 * that is pre-filled for ids 1 to 16 and filled on demand for other ids.
 */
package com.player.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerThread {

    private static final Map<Integer, PlayerThread> playThreads = new ConcurrentHashMap<>();

    static {
        for (int i = 1; i <= 16; i++) {
            playThreads.put(i,new PlayerThread(i));
        }
    }

    public final static PlayerThread getInstance(int playerId) {
        // Locking the map makes the lookup and the insert one step, so two callers asking for a
        // new id get the same instance.
        synchronized (playThreads){
            PlayerThread pt = playThreads.get(playerId);
            if (pt == null) {
                pt = new PlayerThread(playerId);
                playThreads.put(playerId,pt);
            }
           return pt;
        }
    }

    private ExecutorService executorService;
    private Runnable closeRunnable;
    private int playerId;

    private PlayerThread(int playerId) {
        this.playerId = playerId;
        executorService = Executors.newSingleThreadExecutor();
    }


    /**
     * 记录closeRunnable，新的请求会先执行上一次记录的closeRunnable，再执行runnable
     */
    public void post(Runnable runnable,Runnable closeRunnable) {
        if (runnable != null && closeRunnable != null ) {
            if (this.closeRunnable != null) {
                executorService.execute(this.closeRunnable);
            }
            this.closeRunnable = closeRunnable;
            executorService.execute(runnable);
        }
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            executorService.execute(runnable);
        }
    }

}
