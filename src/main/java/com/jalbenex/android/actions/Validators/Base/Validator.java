/*
 * Gates an action in three checks: isValid rejects one already in the ThreadPoolManager queue,
 * isValidToExecute passes any action, and shouldSaveActionToDb decides on storage.
 */
package com.jalbenex.android.actions.Validators.Base;

import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Managers.actionManager.ThreadPoolManager;
import com.jalbenex.android.actions.actions.base.Action;

public class Validator<T extends Action> {

    public boolean isValid(T action) {
        return !ThreadPoolManager.getInstance().isActionFoundInQueue(action);
    }

    public boolean isValidToExecute(T action) {
        return true;
    }

    public boolean shouldSaveActionToDb(T action) {
        DbHelper dbHelper = DbHelper.getInstance();
        // Both conditions must hold, and the action's own flag is checked first, so the table
        // lookup runs only when the action asks to be saved.
        return action.shouldBeSavedToDB() && !dbHelper.isActionExistsInActionsToExecuteTable(action);
    }
}
