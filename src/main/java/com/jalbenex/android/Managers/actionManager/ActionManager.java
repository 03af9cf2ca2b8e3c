package com.jalbenex.android.Managers.actionManager;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.Factory.ActionsValidatorsFactory;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.base.Action;

import java.util.Locale;

/**
 * Eagerly created singleton. It validates actions, then saves and dispatches the valid ones off
 * the calling thread.
 */
public class ActionManager {
    private static ActionManager mInstance;

    static {
        mInstance = new ActionManager();
    }

    private final String TAG = ActionManager.class.getSimpleName();

    private final DbHelper mDbHelper;

    private ActionManager() {
        mDbHelper = DbHelper.getInstance();
    }

    public static ActionManager getInstance() {
        return mInstance;
    }


    /**
     * Returns true only when the action passed validation and was handed to IOExecutor. It does
     * not mean the action was saved or has run. Any exception is logged and gives false.
     */
    public synchronized boolean addAction(Action action) {
        boolean actionAdded = false;

        try {

            if (action.inputs == null) {
                JalbeNexLogger.addLog(TAG, String.format("addAction() called. Action to execute -WITH DEFAULT INPUTS- is: %s",
                        action.getTag()));
            } else {
                JalbeNexLogger.addLog(TAG, String.format("addAction() called. Action to execute is:%s", action.toString()));
            }

            int actionID = action.getActionID();
            Validator validator = ActionsValidatorsFactory.getValidator(actionID);
            if (!validator.isValid(action)) {
                JalbeNexLogger.addLog(TAG, String.format("Action Is not valid for execution %s", action.getTag()));
            } else {
                // The database insert runs off the calling thread. Dispatch to ThreadPoolManager
                // follows the insert attempt, even when validateRowID reports that the insert
                // failed.
                IOExecutor.getInstance().execute(() -> {
                    if (validator.shouldSaveActionToDb(action)) {
                        long rowID = mDbHelper.insertActionToActionsToExecuteTable(action, 0);
                        boolean addedSuccessfully = ConfigurationHelper.getInstance().validateRowID(rowID);
                        String isOrIsNot = addedSuccessfully ? "has" : "HASN't";
                        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(),
                                "Action %s been saved to the ActionToExecute table. Action: %s RowID: %d",
                                isOrIsNot, action.toString(), rowID));
                    }

                    ThreadPoolManager.getInstance().addAction(action);
                });
                actionAdded = true;
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }

        return actionAdded;
    }


}
