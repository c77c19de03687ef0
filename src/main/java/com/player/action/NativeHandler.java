/*
 * The fan-out point between the native callbacks and the Java players. Everything passes through
 * one Handler on the main looper, so listeners always run on the main thread, one message at a
 * time, in registration order.
 */
package com.player.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Single main-thread handler that the native callbacks post to; every message is handed to each
 * registered listener, so players and waiting actions see the same native events.
 */
public class NativeHandler {

    private static final NativeHandler instance = new NativeHandler();

    /**
     * Copy-on-write, so listeners can add or remove themselves during dispatch. A listener removed
     * mid-dispatch still gets the current message.
     */
    private final List<NativeMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            for (NativeMsgListener listener : listeners) {
                listener.onHandleMsg(msg);
            }
        }
    };

    public static NativeHandler getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Adding the same listener twice keeps one registration.
     */
    public void addHandleMsgListener(NativeMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeHandleMsgListener(NativeMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a message of the Java side (close/error codes 404xx) to the listeners like a native one.
     */
    public void notifyMessage(Message msg) {
        // The message is queued, not delivered at once: listeners see it on a later main-loop
        // turn.
        handler.sendMessage(msg);
    }

    public interface NativeMsgListener {
        void onHandleMsg(Message msg);
    }
}
