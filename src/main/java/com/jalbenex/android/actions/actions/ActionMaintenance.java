/*
 * Trims stored history items to a count taken from the inputs. It reports success when no trim was
 * needed or when the trim deleted exactly the expected number of items. performMaintenance chains
 * steps with &&, so a failed step would skip any later one; history is the only step.
 */
package com.jalbenex.android.actions.actions;

import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actionInputs.ActionMaintenanceInputs;
import com.jalbenex.android.actions.actionResults.ActionMaintenanceResults;
import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.Locale;

public class ActionMaintenance extends Action<ActionMaintenanceInputs, ActionMaintenanceResults> {

    public final String TAG = "ActionMaintenance";

    private final ActionMaintenanceResults mResults;

    public ActionMaintenance() {

        this.mResults = new ActionMaintenanceResults();
    }

    @Override
    public ActionMaintenanceResults getActionResults() {

        return mResults;
    }

    @Override
    public void execute() {

        if (performMaintenance()) {
            mResults.setStatus(ActionResults.ACTION_SUCCEEDED);
        } else {
            mResults.setStatus(ActionResults.ACTION_FAILED);
        }
    }

    private boolean performMaintenance() {

        boolean ret = true;

        ret = ret && this.performHistoryMaintenance();

        return ret;
    }

    /**
     * Perform maintenance of history events
     *
     * @return true on result success
     */
    private boolean performHistoryMaintenance() {

        boolean ret = true;
        // inputs must be set before execute runs; this value is the largest number of items kept.
        int keep = this.inputs.numberOfHistoryEventsToKeep;
        HistoryHelper historyHelper = HistoryHelper.getInstance();
        int count = historyHelper.countHistoryItems();

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "performHistoryMaintenance() historyItems contains %d items", count));

        // For example, count 120 and keep 100 expect deleteHistoryItems(100) to report 20. Any
        // other result, including 0, is a failure. When count is at most keep, nothing is deleted
        // and the result stays true.
        if (count > keep) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "performHistoryMaintenance() deleting %d items", count - keep));
            int modified = historyHelper.deleteHistoryItems(keep);
            ret = ret && modified > 0 && modified == (count - keep);
        }

        return ret;
    }

    @Override
    public int getActionID() {
        return 190;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
