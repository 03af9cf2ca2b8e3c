package com.jalbenex.android.Managers.actionManager;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Only logs the rejection. The runnable is neither run nor requeued, and no exception reaches the
 * caller of execute.
 */
public class RejectedExecutionHandlerImpl implements RejectedExecutionHandler {
    private static final String TAG = RejectedExecutionHandlerImpl.class.getSimpleName();

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        //add log
        JalbeNexLogger.addLog(TAG, "rejectedExecution()");

        JalbeNexLogger.addLog(TAG, "==============================rejectedExecution()=====================================================");
    }

}
