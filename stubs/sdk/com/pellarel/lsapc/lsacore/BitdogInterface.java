// Stand-in for the Bitdog LAN/P2P camera SDK core (com.pellarel.lsapc, not served). It keeps the
// registered workers, a small in-memory data store and the devices it reaches, as each reports itself
// (its type and channel count), which the demo seed or a test fills with setDevices(); exec() hands each
// command to the worker that owns it.
package com.pellarel.lsapc.lsacore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gzch.lsplat.work.db.SQLiteHelper;
import com.gzch.lsplat.work.mode.EqupInfo;
import com.pellarel.lsapc.lsacore.interf.LSCoreInterface;
import com.pellarel.lsapc.lsacore.mode.Result;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitdogInterface {

    private static final BitdogInterface instance = new BitdogInterface();
    private static final List<EqupInfo> devices = new CopyOnWriteArrayList<>();

    private final List<LSCoreInterface.Worker> workers = new CopyOnWriteArrayList<>();
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private ExecutorService queue1 = Executors.newSingleThreadExecutor();
    private ExecutorService queue2 = Executors.newSingleThreadExecutor();
    private Context context;

    public static BitdogInterface getInstance() {
        return instance;
    }

    /** The devices the SDK reaches, as each reports itself; filled by the demo seed or a test. */
    public static void setDevices(List<EqupInfo> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
    }

    public static List<EqupInfo> getDevices() {
        return devices;
    }

    public void registeredWorker(Class<? extends LSCoreInterface.Worker> type) {
        try {
            workers.add(type.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void init(Context context, SQLiteHelper helper, String lang, String serverIp, String serverPort) {
        this.context = context.getApplicationContext();
        for (LSCoreInterface.Worker worker : workers) {
            worker.init();
        }
    }

    public Context getApplicationContext() {
        return context;
    }

    /** Runs the command on the calling thread; a null answer means it follows as an event. */
    public Result exec(int cmd, String params, int executeType) {
        for (LSCoreInterface.Worker worker : workers) {
            if (worker.isMyCmd(cmd)) {
                Result result = worker.worked(cmd, params, executeType);
                return result != null ? result : Result.getFastResult(0, cmd);
            }
        }
        return Result.getFastResult(-1, cmd);
    }

    public Object getData(String key) {
        return key == null ? null : data.get(key);
    }

    public void setData(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public void clearData() {
        data.clear();
    }

    /**
     * Back to a fresh start (each test is one): no data, no devices, and two new background queues, since a task
     * an earlier app left on a queue (a play waiting up to 15 s for a reply that app's main thread no longer
     * delivers) would hold back every task queued after it.
     */
    public synchronized void reset() {
        clearData();
        setDevices(null);
        queue1.shutdownNow();
        queue2.shutdownNow();
        queue1 = Executors.newSingleThreadExecutor();
        queue2 = Executors.newSingleThreadExecutor();
    }

    /** Queue 3 is the main thread; 1 and 2 are two background queues that run in order. */
    public synchronized void post(Runnable runnable, int queue) {
        if (queue == 3) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            (queue == 2 ? queue2 : queue1).execute(runnable);
        }
    }
}
