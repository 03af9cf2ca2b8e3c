/*
 * Singleton wrapper over the ScheduledAction DAO that stores each action with its ID, request
 * code, JSON inputs and scheduled time in milliseconds. An action's identity in the table is its
 * ID plus the JSON of its inputs, and that pair is what the lookup and delete methods match on.
 * updateScheduledActions rebases the stored times against the current clock.
 */
package com.jalbenex.android.Database;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.ScheduledActionDao;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduledActionDbHelper {

    private static volatile ScheduledActionDbHelper instance;
    private static final String TAG = "DB_LOG_ScheduledActionDbHelper";

    private ScheduledActionDbHelper() {
    }

    public static ScheduledActionDbHelper getInstance() {
        if (instance == null) {
            synchronized (ScheduledActionDbHelper.class) {
                if (instance == null) {
                    instance = new ScheduledActionDbHelper();
                }
            }
        }
        return instance;
    }

    private ScheduledActionDao getScheduledActionDao() {
        return DB.getDB().scheduledActionDao();
    }

    /**
     * Serializes the action's inputs to JSON so the row can later be matched by isAlreadyScheduled
     * and deleteScheduledAction, which compare that same JSON.
     */
    public boolean insertScheduledActionsTable(Action action, int requestCode, long scheduledTime) {
        JalbeNexLogger.addLog(TAG, String.format("insertScheduledActionsTable() action: %s\nrequestCode: %s\nscheduledTime : %s", action.toString(), requestCode, new Date(scheduledTime).toString()));
        return insert(new ScheduledAction(action.getActionID(),
                requestCode,
                action.getActionInputs().toJson(),
                scheduledTime));
    }

    public boolean insert(ScheduledAction scheduledAction) {
        long rowID = getScheduledActionDao().insertScheduledAction(scheduledAction);
        // ConfigurationHelper.validateRowID decides success; the result changes only the log
        // wording and the return value.
        boolean res = ConfigurationHelper.getInstance().validateRowID(rowID);
        String status = res ? "has" : "HASN't";
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"ScheduledAction %s been saved to the ScheduledAction table. ScheduledAction: %s RowID: %d",status, scheduledAction.toString(), rowID));
        return res;
    }

    /**
     * True when at least one row has the same action ID and identical input JSON; an action with
     * different inputs counts as a separate one.
     */
    public boolean isAlreadyScheduled(Action action) {
        return getAllScheduledActionsByIdAndInputs(action).size() > 0;
    }

    public List<ScheduledAction> getAllScheduledActionsByIdAndInputs(Action action) {
        return getScheduledActionDao().getAllScheduledActionsByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
    }

    public void deleteScheduledAction(Action action) {
        // Removes every row matching the ID and input JSON, not just one; the count goes only to
        // the log.
        int res = getScheduledActionDao().deleteAllScheduledActionsByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),"deleteScheduledAction() actionID: %s  Rows deleted: %d", action.getActionID(), res));
    }

    public void deleteScheduledActionByObject(ScheduledAction scheduledAction) {
        getScheduledActionDao().deleteScheduledAction(scheduledAction);
    }

    /**
     * Shifts each stored time by the gap between now and endTimestamp, keeping its offset from
     * endTimestamp. Example: endTimestamp 1000, scheduledTime 1600 and now 5000 give 5600, still
     * 600 ms ahead. A time before endTimestamp ends up just as far before now.
     */
    public void updateScheduledActions(long endTimestamp) {
        List<ScheduledAction> scheduledActions = getScheduledActions();
        for (ScheduledAction scheduledAction : scheduledActions) {
            // The clock is read again for each row, so rows handled later shift by slightly more.
            long updatedScheduledTime = System.currentTimeMillis() + scheduledAction.scheduledTime - endTimestamp;

            // One Date is reused for all five log lines by resetting its time.
            Date date = new Date();
            JalbeNexLogger.addLog(TAG, String.format("updateScheduledActions() action:\n %s", scheduledAction.toString()));

            date.setTime(endTimestamp);
            JalbeNexLogger.addLog(TAG, String.format("updateScheduledActions() previous timestamp : %s", date.toString()));

            date.setTime(scheduledAction.scheduledTime);
            JalbeNexLogger.addLog(TAG, String.format("updateScheduledActions() previous scheduling : %s", date.toString()));

            date.setTime(System.currentTimeMillis());
            JalbeNexLogger.addLog(TAG, String.format("updateScheduledActions() current timestamp : %s", date.toString()));

            date.setTime(updatedScheduledTime);
            JalbeNexLogger.addLog(TAG, String.format("updateScheduledActions() actual scheduling : %s", date.toString()));
            scheduledAction.scheduledTime = updatedScheduledTime;
            // Each row is written back on its own, so an exception mid-loop leaves earlier rows
            // shifted and later ones as they were.
            getScheduledActionDao().updateScheduledAction(scheduledAction);
        }
    }

    public List<ScheduledAction> getScheduledActions() {
        return getScheduledActionDao().getScheduledActions();
    }

    public void deleteAllScheduledActions() {
        getScheduledActionDao().deleteAllScheduledActions();
    }
}
