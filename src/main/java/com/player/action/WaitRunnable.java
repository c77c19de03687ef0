/*
 * Drives a PlayAction through up to two request-and-reply steps on its own thread, waiting up to
 * 15 seconds per step for a matching native reply. Native messages arrive through onHandleMsg on
 * another thread. That thread stores a reply the action accepts, or raises a close flag, and wakes
 * the waiting thread through a shared static lock. run then passes the reply to runMsgCallback to
 * decide whether to go on, and on timeout calls the action's error. The runner registers itself as
 * a listener when built and removes itself when run ends.
 */
package com.player.action;

import android.os.Message;

import com.pellarel.lsapc.lsacore.sapi.log.KLog;
import com.pellarel.player.bean.JniResponseBean;

public class WaitRunnable implements Runnable, NativeHandler.NativeMsgListener {

    private final static String TAG = "WaitRunnable";
    private final static int LOCK_TIME_OUT = 15 * 1000;

    /**
     * The lock is static, so one notifyAll wakes every WaitRunnable waiting at that moment. Each
     * one rechecks its own flag and reply and waits again if neither applies.
     */
    public static Object lock = new Object();

    private PlayAction playAction;

    /**
     * Written by the message thread and read by the run thread, hence volatile.
     */
    private volatile JniResponseBean nativeMsg;
    private volatile boolean endClose = false;

    public WaitRunnable(PlayAction playAction) {
        this.playAction = playAction;
        NativeHandler.getInstance().addHandleMsgListener(this);
    }

    @Override
    public void onHandleMsg(Message msg) {
        // Once a close is seen, all further messages are ignored.
        if (endClose) {
            return;
        }
        if (msg != null) {
            KLog.getInstance().d("WaitRunnable onHandleMsg MSG#WHAT = " + msg.what).print();
            switch (msg.what) {
                case 7827:
                    if (msg.obj != null && (msg.obj instanceof JniResponseBean)) {
                        JniResponseBean msgJni = (JniResponseBean) msg.obj;
                        KLog.getInstance().d("WaitRunnable onHandleMsg JniResponseBean = " + msgJni).print();
                        handleMsg(msgJni);
                    }
                    break;
                case 40424:
                    endClose = true;
                    workRunOver();
                    break;
                case 40423:
                        // Closes this runner when its key is absent from the text. For device "D1"
                        // on channel 2 the key is "[D12]", so "[D13]" closes it and "[D12][D13]"
                        // does not.
                        if (playAction != null && msg.obj != null && msg.obj instanceof String) {
                            String id = (String) msg.obj;
                            if (playAction.getDevice()  != null && !id.contains( "[" + playAction.getDevice().getEqupId() + playAction.getDevice().getMode() + "]")) {
                                endClose = true;
                                workRunOver();
                            }
                        }
                    break;
                case 40425: // 这是本身的ERROR,不需要屏蔽自己
                    if (playAction != null && msg.obj != null && msg.obj instanceof String) {
                        String id = (String) msg.obj;
                        if (playAction.getDevice()  != null && id.contains( "[" + playAction.getDevice().getEqupId() + playAction.getDevice().getMode() + "]")) {
                            endClose = true;
                            workRunOver();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Only a reply the action currently wants is stored, and it replaces any earlier one.
     */
    private void handleMsg(JniResponseBean msg) {
        if (msg != null && playAction != null) {
            if (playAction.isShouldMsg(msg)) {
                this.nativeMsg = msg;
                workRunOver();
            }
        }
    }

    private void workRunOver() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            // The two passes match the action's two steps. The listener checks end the run once
            // playback has started or loading has stopped.
            stepLoop:
            for (int i = 0; i < 2; i++) {
                if (playAction.getListener() != null) {
                    if (playAction.getListener().isPlaying()) {
                        return;
                    }
                    if (!playAction.getListener().isLoading()) {
                        return;
                    }
                }
                if (playAction.runWork(i)) {
                    // A reply stored before the wait began is used at once, provided the action
                    // still wants it.
                    if (nativeMsg != null && playAction.isShouldMsg(nativeMsg)) {
                    } else {
                        long currentTime = System.currentTimeMillis();
                        long lockTime = LOCK_TIME_OUT;
                        while (true) {
                            synchronized (lock) {
                                try {
                                    lock.wait(lockTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The reply is checked again after waking, because the shared lock
                            // also wakes this runner for other runners' messages.
                            if (endClose || (nativeMsg != null && playAction.isShouldMsg(nativeMsg))) {
                                // A close ends here, with or without a matching reply; otherwise
                                // a matching reply ends the wait.
                                if (endClose) {
                                    if (playAction != null) {
                                        playAction.endClose();
                                    }
                                    NativeHandler.getInstance().removeHandleMsgListener(WaitRunnable.this);
                                    return;
                                } else {
                                    break;
                                }
                            } else {
                                // Waits only for the time left. Waking after 4000 ms with nothing
                                // ready waits 11000 ms more; at 15000 ms the action gets error and
                                // both loops end.
                                long e = System.currentTimeMillis() - currentTime;
                                if (e >= LOCK_TIME_OUT) {
                                    playAction.error();
                                    break stepLoop;
                                } else {
                                    lockTime = LOCK_TIME_OUT - e;
                                }
                            }

                        }
                    }
                } else {
                    break;
                }
                if (nativeMsg != null) {
                    if (playAction.getListener() != null) {
                        if (playAction.getListener().isPlaying()) {
                            return;
                        }
                        if (!playAction.getListener().isLoading()) {
                            return;
                        }
                    }
                    // A false result ends the run. A true result clears the reply so that the next
                    // pass waits for a fresh one.
                    if (!playAction.runMsgCallback(nativeMsg)) {
                        nativeMsg = null;
                        break;
                    } else {
                        nativeMsg = null;
                    }
                }
            }
            // Covers a close that arrived after the last wait ended, so the action still hears
            // about it.
            if (endClose) {
                if (playAction != null) {
                    playAction.endClose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NativeHandler.getInstance().removeHandleMsgListener(this);
        }
    }

}
