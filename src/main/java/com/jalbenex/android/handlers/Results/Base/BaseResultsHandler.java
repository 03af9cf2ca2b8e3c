/*
 * Base class for per-action result handlers that reschedules failed actions. handle runs on
 * IOExecutor. For a failed action with error code 2136, it records network type 1 for the action
 * in DbHelper, and it retries after 30 seconds if a network is available now. Any other failed
 * code retries after one minute. retryActionIfPossible keeps the retry count in the database and
 * hands the rescheduling to Scheduler.
 */
package com.jalbenex.android.handlers.Results.Base;

import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseResultsHandler<TAction extends Action>
{
    private final String TAG = BaseResultsHandler.class.getSimpleName();
    public BaseResultsHandler()
    {

    }

    /**
     * A status other than "failed" does nothing here. For code 2136 with no network, this method
     * schedules no retry at all.
     */
    public void handle(TAction action)
    {
        JalbeNexLogger.addLog(TAG, "handle()");

        IOExecutor.getInstance().execute(() ->
        {
            if (action.getActionResults().getStatus().equals("failed")) {

                // If the error was no connection we should wait for a network.
                if (action.getActionResults().getErrorCode() == 2136)
                {
                    DbHelper.getInstance ().updateNetworkTypeForActionToExecute (action, 1);

                    // If we are connected - retry shortly.
                    if (NetworkHelper.isNetworkAvailable())
                    {
                        retryActionIfPossible(action, 30, Calendar.SECOND, false);
                    }
                }
                // For all other error codes - retry in a minute
                else
                {
                    retryActionIfPossible(action, 1, Calendar.MINUTE, false);
                }
            }
        });
    }

    /**
     * Returns whether a retry was scheduled. For example, with a max of 3 and a stored count of 2,
     * it increments the count to 3, logs currentNumOfRetries=2 and schedules the action. The next
     * failure reads 3, and since 3 >= 3 it stops. A count of -1 means the database does not know
     * the action, and that is treated as exhausted.
     */
    protected boolean retryActionIfPossible(Action action, int retryInterval, int retryTimeUnit, boolean deleteActionWhenReachedMaxRetries)
    {
        boolean willRetry = true;
        DbHelper dbHelper = DbHelper.getInstance();
        int currentNumOfRetries = dbHelper.getNumOfRetriesForActionToExecute (action);

        // if the action is unknown or the number of retries reached the max
        if (currentNumOfRetries == -1 || currentNumOfRetries >= action.getActionInputs().getMaxNumOfRetries()) {
            willRetry = false;
            if (deleteActionWhenReachedMaxRetries)
            {
                JalbeNexLogger.addLog(TAG, String.format("Action reached the max number of retries. Not rescheduling and deleting this action.%s", action.toString()));
                DbHelper.getInstance().deleteActionToExecute(action);
            }
            else
            {
                // If the action is kept rather than deleted, its count is reset on a separate
                // IOExecutor task, so the method returns before the reset is done.
                IOExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DbHelper.getInstance().resetNumOfRetriesForActionToExecute(action);
                    }
                });
            }
        }
        else
        {
            dbHelper.incrementNumOfRetriesForActionToExecute(action);

            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Action failed - currentNumOfRetries=%d ,rescheduling. %s", currentNumOfRetries, action.toString()));
            Scheduler.scheduleAction(action, retryInterval, retryTimeUnit, false);
        }
        return willRetry;
    }

    /**
     * Records network type 2 for the action, whereas handle records 1 for the 2136 error code.
     */
    protected void waitForNetwork (Action action)
    {
        DbHelper.getInstance ().updateNetworkTypeForActionToExecute (action, 2);
    }
}
