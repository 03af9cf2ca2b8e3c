package com.jalbenex.android.Managers.io;

/**
 * Receives the result of a task run on the IOExecutor, on the main thread.
 */
public interface IOCallListener<T> {
    void onResult(T result);
}
