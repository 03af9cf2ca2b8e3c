package com.jalbenex.android.Managers.actionManager;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.Exceptions.ActionError;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps ThreadPoolManager's tracking containers in step with execution and reports each action's
 * outcome back to the action.
 */
class ThreadPoolExecutorImpl extends ThreadPoolExecutor {

    private final String TAG = ThreadPoolExecutorImpl.class.getSimpleName();
    private final ExecutorType mType;

    ThreadPoolExecutorImpl(
            ExecutorType type,
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        mType = type;
        // Core threads also stop after keepAliveTime idle, so an idle single-thread executor holds
        // no thread.
        allowCoreThreadTimeOut(true);
    }


    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
    }

    /**
     * Removes the finished action from its tracking container and notifies the action of the result.
     *
     * @param runnable the executed action
     * @param t        the exception that ended execution, or null if it finished normally
     */
    @Override
    protected void afterExecute(Runnable runnable, Throwable t) {
        super.afterExecute(runnable, t);
        // Every runnable submitted here must be an Action; anything else throws
        // ClassCastException.
        Action action = (Action) runnable;
        // Must choose the same container that ThreadPoolManager.addAction used, and both choose by
        // isSerialAction.
        if (action.inputs.isSerialAction()) {
            ThreadPoolManager.getInstance().scanSerialExecutorContainer.remove(action);
        } else {
            ThreadPoolManager.getInstance().mainSerialExecutorContainer.remove(action);
        }

        // t is set when run() threw a RuntimeException or Error. An action that finishes normally
        // gets notifyOnFinished instead.
        if (t != null) {
            ActionError actionError = new ActionError();
            actionError.setThrowable(t);
            action.notifyOnError(actionError);
        } else {
            action.notifyOnFinished();
        }
    }


    @Override
    public void shutdown() {
        super.shutdown();
        String msg = String.format("shutdown() called for executor: %s", mType.name());
        JalbeNexLogger.addLog(TAG, msg);
    }

    enum ExecutorType {SERIAL, PARALLEL}
}
