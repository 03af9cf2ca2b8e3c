package com.jalbenex.android.Managers.io;

import android.os.Handler;
import android.os.Looper;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and file work off the main thread, one task at a time in the order given. Results
 * go back to the main thread through getHandler().
 */
public class IOExecutor {

    private static final String TAG = "IOExecutor";

    private static volatile IOExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static IOExecutor getInstance() {
        if (instance == null) {
            synchronized (IOExecutor.class) {
                if (instance == null) {
                    instance = new IOExecutor();
                }
            }
        }
        return instance;
    }

    private IOExecutor() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs the task on a new thread and waits until it ends. A new thread is used, not the pool,
     * so a task of the pool may call it without waiting on itself.
     */
    public void startAndJoinThread(Runnable task) {
        Thread thread = new Thread(task, TAG);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            JalbeNexLogger.addException(e);
            Thread.currentThread().interrupt();
        }
    }
}
