/*
 * Groups the app's database operations behind one singleton. The queued-action table is reached
 * through ActionToExecuteHelper, history through HistoryHelper, scheduled actions through
 * ScheduledActionDbHelper, and the whitelist and cert whitelist tables through their own helpers.
 * Most queued-action methods find rows by the action ID together with the action's inputs
 * serialized to JSON, so an Action must produce the same JSON between calls to match its stored
 * row. Inserts are checked with ConfigurationHelper.validateRowID, and the result only picks the
 * log wording and is not retried. The issue-count query is the one method here that runs on
 * IOExecutor and answers through a listener.
 */
package com.jalbenex.android.Database;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.entities.ActionToExecute;
import com.jalbenex.android.Database.entities.CertWhiteListItem;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Database.entities.WhiteListItem;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.components.Issues;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Locale;

public class DbHelper {

    private static final String TAG = "DbHelper";
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile DbHelper instance = null;

    private DbHelper() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each creating an instance.
     */
    public static DbHelper getInstance() {
        if (instance == null)
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        return instance;
    }

    // Check whether an action counted as in progress (action IDs 40 and 50) is queued.
    public boolean isActionInProgress() {
        boolean isActionInProgress = false;
        List<ActionToExecute> actionsToExecute = ActionToExecuteHelper.getInstance().getActionsToExecute();
        for (ActionToExecute actionItem : actionsToExecute) {
            switch (actionItem.actionId) {
                case 40:
                case 50:
                    isActionInProgress = true;
                    break;
            }
            // A break inside the switch only leaves the switch, so this second check is what stops
            // the loop at the first match. An empty queue returns false.
            if (isActionInProgress) {
                break;
            }
        }
        return isActionInProgress;
    }

    public long insertActionToActionsToExecuteTable(Action action, int isWaitingForNetwork) {
        ActionToExecute actionToExecute = new ActionToExecute(action, isWaitingForNetwork, 0);
        // The row ID goes back to the caller as is, without the validateRowID check that
        // addHistoryItem applies.
        long actionToExecuteRowID = ActionToExecuteHelper.getInstance().insertActionToExecute(actionToExecute);
        return actionToExecuteRowID;
    }

    public void deleteActionToExecute(Action action) {
        ActionToExecuteHelper actionToExecuteHelper = ActionToExecuteHelper.getInstance();
        // Every row whose action ID and serialized inputs both match is deleted and logged once,
        // so duplicates queued for the same action all go. Nothing is logged when none match.
        List<ActionToExecute> actionToExecuteList = actionToExecuteHelper.getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        for (ActionToExecute actionToExecute : actionToExecuteList) {
            actionToExecuteHelper.deleteActionToExecute(actionToExecute);
            JalbeNexLogger.addLog(TAG, String.format("Action deleted from the ActionToExecuteTable. %s", action.toString()));
        }
    }

    public boolean isActionExistsInActionsToExecuteTable(Action action) {
        ActionToExecuteHelper actionToExecuteHelper = ActionToExecuteHelper.getInstance();
        List<ActionToExecute> actionToExecuteList = actionToExecuteHelper.getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        // Any matching row counts. A row stored for the same action ID but with different inputs
        // JSON does not match, and false is returned.
        if (actionToExecuteList.size() > 0 ) {
            JalbeNexLogger.addLog(TAG, String.format("isActionExistsInActionsToExecuteTable() Action EXISTS in the DB %s", action.toString()));
            return true;
        }
        JalbeNexLogger.addLog(TAG, String.format("isActionExistsInActionsToExecuteTable() Action does NOT exist in the DB %s", action.toString()));
        return false;
    }

    public boolean isActionExistsInActionsToExecuteTable(int actionID) {
        ActionToExecuteHelper actionToExecuteHelper = ActionToExecuteHelper.getInstance();
        // Unlike the Action overload, this matches on the ID alone, so rows with any inputs count.
        List<ActionToExecute> actionToExecuteList = actionToExecuteHelper.getActionToExecuteByActionID(actionID);
        if (actionToExecuteList.size() > 0 ) {
            JalbeNexLogger.addLog(TAG, String.format("isActionExistsInActionsToExecuteTable() Action ID EXISTS in the DB %s", actionID));
            return true;
        }
        JalbeNexLogger.addLog(TAG, String.format("isActionExistsInActionsToExecuteTable() Action ID does NOT exist in the DB %s", actionID));
        return false;
    }

    public void updateInputsForActionToExecute(Action action, String oldJsonInputs) {
        JalbeNexLogger.addLog(TAG, String.format("updateInputsForActionToExecute() \noldInputsJson=\n%s \nAction:%s", StringsHelper.formatJsonToReadableString(oldJsonInputs), action.toString()));
        ActionToExecuteHelper actionToExecuteHelper = ActionToExecuteHelper.getInstance();
        // Rows are found with the old JSON, because after the inputs change the action's current
        // JSON no longer equals what is stored. Each match is then rewritten with the new JSON.
        List<ActionToExecute> actionToExecuteList = actionToExecuteHelper.getActionsToExecuteByIdAndInputs(action.getActionID(), oldJsonInputs);
        for (ActionToExecute actionToExecute : actionToExecuteList) {
            actionToExecute.actionInputsJson = action.getActionInputs().toJson();
            actionToExecuteHelper.updateActionToExecute(actionToExecute);
        }
    }

    public void updateNetworkTypeForActionToExecute(Action action, int networkType) {
        JalbeNexLogger.addLog(TAG, String.format("updateNetworkTypeForActionToExecute() networkType=%s Action:%s", networkType, action.toString()));
        // A negative network type is logged and then ignored, leaving the rows unchanged.
        if (networkType < 0) {
            return;
        }
        List<ActionToExecute> actionToExecuteList = ActionToExecuteHelper.getInstance().getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        for (ActionToExecute actionToExecute : actionToExecuteList) {
            actionToExecute.isWaitingForNetwork = networkType;
            ActionToExecuteHelper.getInstance().updateActionToExecute(actionToExecute);
        }
    }

    public int getNumOfRetriesForActionToExecute(Action action) {
        List<ActionToExecute> actionToExecuteList = ActionToExecuteHelper.getInstance().getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        // With several matching rows only the first one's count is returned. -1 means no queued
        // row, which keeps it apart from a row with 0 retries.
        if (actionToExecuteList.size() > 0) {
            return actionToExecuteList.get(0).numOfRetries;
        }
        return -1;
    }

    public void incrementNumOfRetriesForActionToExecute(Action action) {
        List<ActionToExecute> actionToExecuteList = ActionToExecuteHelper.getInstance().getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
        // Each matching row is incremented and saved on its own, so duplicates keep separate
        // counts. With no match nothing changes.
        for (ActionToExecute actionToExecute : actionToExecuteList) {
            actionToExecute.numOfRetries++;
            ActionToExecuteHelper.getInstance().updateActionToExecute(actionToExecute);
        }
    }

    public void resetNumOfRetriesForActionToExecute(Action action) {
        ActionToExecuteHelper actionToExecuteHelper = ActionToExecuteHelper.getInstance();
        List<ActionToExecute> actionToExecuteList = actionToExecuteHelper.getActionsToExecuteByIdAndInputs(action.getActionID(), action.getActionInputs().toJson());
          for (ActionToExecute actionToExecute : actionToExecuteList) {
            actionToExecute.numOfRetries = 0;
            actionToExecuteHelper.updateActionToExecute(actionToExecute);
        }
    }

    public void deleteActionToExecuteById(Action action) {
        // This matches on action ID only, so rows for that action are deleted whatever their
        // inputs.
        int rowsDeleted = ActionToExecuteHelper.getInstance().deleteActionToExecuteByActionID(action.getActionID());
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "deleteAllActions()  Rows deleted: %d", rowsDeleted));
    }

    public void addPmFileToHistory(History history) {
        HistoryHelper historyHelper = HistoryHelper.getInstance();
        List<History> existingHistoryList = historyHelper.getHistoryItemByFileID(history.fileId);
        // The item is inserted only when no history row exists for this fileId. The success flag
        // from addHistoryItem is dropped.
        if (existingHistoryList.size() == 0) {
            addHistoryItem(history);
        }
    }

    public boolean addHistoryItem(History history) {
        HistoryHelper historyHelper = HistoryHelper.getInstance();
        long rowID = historyHelper.insertHistory(history);
        // The returned flag comes only from validateRowID on the inserted row ID. The same flag
        // picks "has" or "HASN't" in the log.
        boolean isRowIdActual = ConfigurationHelper.getInstance().validateRowID(rowID);
        String actionOutcome = isRowIdActual ? "has" : "HASN't";
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "History %s been saved to the History table. History: %s RowID: %d", actionOutcome, history.toString(), rowID));
        return isRowIdActual;
    }

    public long getRegistrationTimestamp() {
        HistoryHelper historyHelper = HistoryHelper.getInstance();
        List<History> registrationHistory = historyHelper.getHistoryItemByKey("REGISTRATION");
        // The first row under the REGISTRATION key is used. 0 is returned when there is none, so
        // callers cannot tell that apart from a stored value of 0.
        if (registrationHistory.size() > 0) {
            return registrationHistory.get(0).millis;
        }
        return 0;
    }

    public static void deleteDatabase() {
        // The shared DB handle is closed before the database file is deleted, so the deletion does
        // not run under an open connection.
        DB.getDB().close();
        App.getInstance().deleteDatabase("deep");
    }

    public void deleteAllActions(Action action) {
        JalbeNexLogger.addLog(TAG, "deleteAllActions()");
        // Queued rows for the action ID are removed first, then the scheduled entry for the same
        // action.
        deleteActionToExecuteById(action);
        ScheduledActionDbHelper.getInstance().deleteScheduledAction(action);
    }

    public void populateOrgWhiteListTable(THashSet<WhiteListItem> whiteListFromServer) {
        // The table is cleared before inserting, so the server set fully replaces it. An empty set
        // leaves the table empty, and rows that fail to insert are only logged.
        WhiteListHelper.getInstance().deleteAllWhiteLists();
        addWhiteListItems(whiteListFromServer);
    }

    private void addWhiteListItems(THashSet<WhiteListItem> whiteListFromServer) {
        WhiteListHelper whiteListHelper = WhiteListHelper.getInstance();
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        // A hash set has no defined iteration order, so rows are inserted in hash order rather
        // than in the order the server sent them.
        for (WhiteListItem wl : whiteListFromServer) {
            long rowID = whiteListHelper.insertWhiteList(wl);
            boolean isRowIdActual = configurationHelper.validateRowID(rowID);
            String actionOutcome = isRowIdActual ? "has" : "HASN't";
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "WhiteListItem %s been saved to the WhiteListItem table. Hash: %s RowID: %d", actionOutcome, wl.hash, rowID));
        }
    }

    public void populateCertsTable(THashSet<CertWhiteListItem> certsFromServer) {
        // Same replace-all pattern as the whitelist: clear, then insert each cert and log the
        // validateRowID outcome.
        CertWhiteListHelper.getInstance().deleteAllCertWhiteLists();
        addCertWhiteListItems(certsFromServer);
    }

    private void addCertWhiteListItems(THashSet<CertWhiteListItem> certsFromServer) {
        CertWhiteListHelper certWhiteListHelper = CertWhiteListHelper.getInstance();
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        for (CertWhiteListItem cert : certsFromServer) {
            long rowID = certWhiteListHelper.insertCertWhiteList(cert);
            boolean isRowIdActual = configurationHelper.validateRowID(rowID);
            String actionOutcome = isRowIdActual ? "has" : "HASN't";
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "CertWhiteListItem %s been saved to the CertWhiteListItem table. Hash: %s RowID: %d", actionOutcome, cert.hash, rowID));
        }
    }

    public void getNumberOfIssuesExistsAsync(IOCallListener<Issues> getNumberOfIssuesExistsListener) {
        // The three count queries run inside the IO task. Only the finished Issues object is
        // posted through the executor's handler, so the listener runs where that handler delivers
        // and not inside the IO task.
        IOExecutor.getInstance().execute(() -> {
            int suspiciousFilesCount = PmFileHelper.getInstance().getNumberOfMalwares();
            int networkIssuesCount = ComplianceHelper.getInstance().getNetworkIssuesCount();
            int complianceIssuesCount = ComplianceHelper.getInstance().getComplianceIssuesCount();

            // The Issues constructor takes the compliance count before the network count, the
            // reverse of the query order above.
            Issues numberOfIssuesExists = new Issues(suspiciousFilesCount, complianceIssuesCount, networkIssuesCount);
            IOExecutor.getInstance().getHandler().post(() -> getNumberOfIssuesExistsListener.onResult(numberOfIssuesExists));
        });
    }
}
