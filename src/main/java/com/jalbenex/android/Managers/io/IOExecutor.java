package com.jalbenex.android.Managers.io;

import android.os.Handler;
import android.os.Looper;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and file work off the main thread. Results go back to the main thread through
 * getHandler().
 */
public class IOExecutor {

    private static final String TAG = "IOExecutor";
    private static final int NUMBER_OF_THREADS = 4;

    private static volatile IOExecutor instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(NUMBER_OF_THREADS, r -> new Thread(r, TAG));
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
