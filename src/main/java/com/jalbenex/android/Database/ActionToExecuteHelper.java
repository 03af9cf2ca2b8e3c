package com.jalbenex.android.Database;

import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.dao.ActionToExecuteDao;
import com.jalbenex.android.Database.entities.ActionToExecute;

import java.util.List;

/**
 * Process-wide single access point for the queue of actions to execute; it holds no state beyond
 * the instance.
 */
public class ActionToExecuteHelper {
    private static final String TAG = "DB_LOG_ActionToExecuteHelper";

    private static volatile ActionToExecuteHelper instance = null;

    private ActionToExecuteHelper() {}

    public static ActionToExecuteHelper getInstance() {
        if (instance == null) {
            synchronized (ActionToExecuteHelper.class) {
                if (instance == null) {
                    instance = new ActionToExecuteHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Looked up on every call, so a reopened database is picked up.
     */
    private ActionToExecuteDao getActionToExecuteDao() {
        return DB.getDB().actionToExecuteDao();
    }

    public List<ActionToExecute> getActionsToExecute() {
        return getActionToExecuteDao().getActionsToExecute();
    }

    public List<ActionToExecute> getActionsToExecuteByIdAndInputs(int actionID, String actionInputs) {
        return getActionToExecuteDao().getActionsToExecuteByIdAndInputs(actionID, actionInputs);
    }

    public List<ActionToExecute> getActionToExecuteByActionID(int actionID) {
        return getActionToExecuteDao().getActionToExecuteByActionID(actionID);
    }

    public long insertActionToExecute(ActionToExecute actionToExecute) {
        return getActionToExecuteDao().insertActionToExecute(actionToExecute);
    }

    public int deleteActionToExecute(ActionToExecute actionToExecute) {
        return getActionToExecuteDao().deleteActionToExecute(actionToExecute);
    }

    public void updateActionToExecute(ActionToExecute actionToExecute) {
        getActionToExecuteDao().updateActionToExecute(actionToExecute);
    }

    public int deleteActionToExecuteByActionID(int actionID) {
        return getActionToExecuteDao().deleteActionToExecuteByActionID(actionID);
    }
}
