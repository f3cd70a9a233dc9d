/*
 * Lazily created singleton that owns one background HandlerThread and a main-thread Handler.
 * postAsync queues tasks in order on the worker looper; postMain queues them on the main looper.
 * The constructor also captures the main thread's MessageQueue: directly on the main thread,
 * otherwise through reflection. If reflection fails, it posts a task that reads the queue on the
 * main thread, so messageQueue stays null until that task runs.
 */
package com.daltedex.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.daltedex.util.LogUtil;
import com.daltedex.util.ReflectionUtil;

public class SingleAsyncExecutor {

    private int threadCount = 1;

    private SyncLock syncLock;

    private HandlerThread thread;

    private Handler workerHandler;

    private Handler mainHandler;

    private MessageQueue messageQueue;

    private static SingleAsyncExecutor instance;

    public static SingleAsyncExecutor getInstance() {
        if (instance == null) {
            instance = new SingleAsyncExecutor();
        }
        return instance;
    }

    private SingleAsyncExecutor() {
        // threadCount is set to 2 and then clamped to the range 1 to 6.
        threadCount = 2;
        if (threadCount < 1) {
            threadCount = 1;
        }
        if (threadCount > 6) {
            threadCount = 6;
        }
        syncLock = new SyncLock();
        thread = new HandlerThread("commerce-single-async-thread");
        // start must precede getLooper, which waits for the started thread to prepare its looper.
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Runs last because its fallback path calls postMain, which needs mainHandler assigned.
        fetchLooper();
    }

    private void fetchLooper() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            messageQueue = Looper.myQueue();
        } else {
            Object queue = null;
            try {
                // Read the main looper's queue via reflection when not on the main thread
                queue = ReflectionUtil.getFieldValue(Looper.getMainLooper(), "mQueue");
            } catch (Throwable e) {
                // The failure is only logged; queue stays null and control reaches the posted
                // fallback below.
                LogUtil.log("matt", "error->", e);
            }
            if (queue instanceof MessageQueue) {
                messageQueue = (MessageQueue) queue;
            } else {
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        messageQueue = Looper.myQueue();
                    }
                });
            }
        }
    }

    public void postAsync(Runnable task) {
        workerHandler.post(task);
    }

    public void postMain(Runnable task) {
        mainHandler.post(task);
    }

    private class SyncLock extends LockBase {
    }

}
