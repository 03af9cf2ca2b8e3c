package com.jalbenex.android.Managers.actionManager;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Eagerly created singleton. It owns two single-thread executors, one for serial (scan) actions
 * and one for all other actions, each paired with a tracking queue.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager sInstance = null;
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 5;
    private static final int MAGIC_NUMBER_MULTIPLIER = 2;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private final int MAXIMUM_POOL_SIZE = NUMBER_OF_CORES * MAGIC_NUMBER_MULTIPLIER;
    private final String TAG = ThreadPoolManager.class.getSimpleName();

    private ThreadPoolExecutorImpl mainSerialExecutor;
    private ThreadPoolExecutorImpl scanSerialExecutor;

    /**
     * An action sits in its container from just before execute until afterExecute removes it, so
     * queued and running actions are both found here.
     */
    BlockingQueue<Runnable> mainSerialExecutorContainer;
    BlockingQueue<Runnable> scanSerialExecutorContainer;

    private int CORE_POOL_SIZE;

    private ThreadPoolManager() {
        //private Constructor
        initScanSerialExecutor();
        initMainSerialExecutor();
    }

    public static ThreadPoolManager getInstance() {
        return sInstance;
    }

    static {
        sInstance = new ThreadPoolManager();
    }

    private void initScanSerialExecutor() {
        /*
                Executes tasks sequentially.
                We use the corePoolSize of 1 to dedicate
                one thread that will execute all Scan type
                actions sequentially
         */

        /**
         *  Creating a new Queue here, even though the queue is used in the base class of ThreadPoolExecutorImpl already,
         *  Because we need to access this queue from other places. (adding and removing elements in different places)
         */
        scanSerialExecutorContainer = new LinkedBlockingQueue<>();

        // One thread with an unbounded queue runs actions strictly in submission order.
        int fixedPoolSize = 1;
        scanSerialExecutor = new ThreadPoolExecutorImpl(
                ThreadPoolExecutorImpl.ExecutorType.SERIAL,
                fixedPoolSize,
                fixedPoolSize,
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                new LinkedBlockingQueue<>(),
                new RejectedExecutionHandlerImpl()
        );
    }

    private void initMainSerialExecutor() {
        /*
                Executes tasks sequentially.
                We use the corePoolSize of 1 to dedicate
                one thread that will execute all Serial type
                that are NOT scan actions sequentially
         */

        /**
         *  Creating a new Queue here, even though the queue is used in the base class of ThreadPoolExecutorImpl already,
         *  Because we need to access this queue from other places. (adding and removing elements in different places)
         */
        mainSerialExecutorContainer = new LinkedBlockingQueue<>();

        int fixedPoolSize = 1;
        mainSerialExecutor = new ThreadPoolExecutorImpl(
                ThreadPoolExecutorImpl.ExecutorType.SERIAL,
                fixedPoolSize,
                fixedPoolSize,
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                new LinkedBlockingQueue<>(),
                new RejectedExecutionHandlerImpl()
        );
    }


    /**
     * Deducts a fixed number from the maximum pool size, falling back to 1.
     *
     * @return The number of <code>corePoolSize</code> that will be used for the parallel executor
     */
    private int getParallelThreadPoolSize() {
        final int MAGIC_NUMBER = 2;

        //if the max pool minus the magic number is still positive use it, else use 1.
        if ((MAXIMUM_POOL_SIZE - MAGIC_NUMBER) > 0) {
            CORE_POOL_SIZE = (MAXIMUM_POOL_SIZE - MAGIC_NUMBER);
        } else {
            CORE_POOL_SIZE = 1;
        }
        int finalNumberOfCores = CORE_POOL_SIZE;
        String msg = String.format("getParallelThreadPoolSize() CORE_POOL_SIZE = %s", finalNumberOfCores);
        JalbeNexLogger.addLog(TAG, msg);

        return finalNumberOfCores;
    }

    public void addAction(Action action) {
        JalbeNexLogger.addLog(TAG, String.format("addAction() called. %s", action.toString()));
        if (action.inputs.isSerialAction()) {
            //Serial action - SCAN action to satisfy ordering.

            if (scanSerialExecutor.isShutdown()) {
                // Rebuilding also replaces the tracking container, so entries left in the old one
                // are no longer seen by isActionFoundInQueue.
                initScanSerialExecutor();
            }

            //Add the action to the container before executing
            scanSerialExecutorContainer.add(action);
            // Adding after execute could let afterExecute run on the worker first and leave a
            // stale entry behind.
            scanSerialExecutor.execute(action);
        } else {
            //Serial action   - NO SCAN action.
            if (mainSerialExecutor.isShutdown()) {
                initMainSerialExecutor();
            }

            //Add the action to the container before executing
            mainSerialExecutorContainer.add(action);
            mainSerialExecutor.execute(action);
        }
    }


    /**
     * Stops new submissions, while already queued actions still run. The next addAction rebuilds
     * the stopped executor.
     */
    public void shutdown() {
        mainSerialExecutor.shutdown();
        scanSerialExecutor.shutdown();
    }

    public void cancelAll() {
    }

    /**
     * Matching uses Action's equals through BlockingQueue.contains. Only the non-serial branch
     * logs the result.
     */
    public boolean isActionFoundInQueue(Action action) {
        boolean isContains = false;
        if (action.getActionInputs().isSerialAction()) {
            isContains = ThreadPoolManager.getInstance().scanSerialExecutorContainer.contains(action);
        } else {
            isContains = ThreadPoolManager.getInstance().mainSerialExecutorContainer.contains(action);
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                    "Action: %s, is %s mainSerialExecutorContainer",
                    action.toString(), isContains ? "in" : "NOT in"));
        }
        return isContains;
    }
}
