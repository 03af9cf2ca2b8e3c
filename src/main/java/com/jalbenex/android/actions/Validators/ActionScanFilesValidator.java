/*
 * Gates scan actions on the base check, a non-system target package, downloaded scan files and
 * completed registration and permissions. It also refuses to store a second full scan. A scan with
 * an empty packageToScan counts as a full scan, and stored rows are parsed back from JSON to tell
 * full scans apart.
 */
package com.jalbenex.android.actions.Validators;

import android.text.TextUtils;

import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.entities.ActionToExecute;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actionInputs.ActionScanFilesInputs;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.google.gson.Gson;

public class ActionScanFilesValidator extends Validator<ActionScanFiles>
{
    private final String TAG = "ActionScanFilesValidator";

    @Override
    public boolean isValid(ActionScanFiles action)
    {
        boolean isValid;
        ActionScanFilesInputs actionInputs = action.getActionInputs();
        boolean isActionValid = super.isValid(action);

        if (!isActionValid)
        {
            JalbeNexLogger.addLog(TAG, "Scan is not valid.");
            return false;
        }

        // Only a package-targeted scan gets the system-app test. A full scan skips it.
        if (!TextUtils.isEmpty(actionInputs.packageToScan) && PackageHelper.isPackageSystemApp(actionInputs.packageToScan))
        {
            JalbeNexLogger.addLog(TAG, "Package is system app");
            return false;
        }

        isValid = ActionHelper.isMandatoryFilesDownloadedForScanning() && ConfigurationHelper.getInstance().isRegistrationAndPermissionsDone();

        return isValid;
    }

    @Override
    public boolean shouldSaveActionToDb(ActionScanFiles action)
    {
        ActionScanFilesInputs actionInputs = action.getActionInputs();

        // Saving is refused only for a full scan when a full scan with the same action ID is
        // already stored. A package scan defers to the base rule without querying the database,
        // because the && short-circuits.
        if (!(TextUtils.isEmpty(actionInputs.packageToScan) && isActionWithFullScanInDB(action)))
        {
            return super.shouldSaveActionToDb(action);
        }

        return false;
    }

    /**
     * Checks only the mandatory scan files, without the registration or system-app checks from
     * isValid.
     */
    @Override
    public boolean isValidToExecute(ActionScanFiles action)
    {
        return  ActionHelper.isMandatoryFilesDownloadedForScanning();
    }

    private boolean isActionWithFullScanInDB(ActionScanFiles action)
    {
        // Each stored inputs JSON is parsed with a new Gson instance, and the first row with an
        // empty packageToScan ends the search.
        for (ActionToExecute actionToExecute : ActionToExecuteHelper.getInstance().getActionToExecuteByActionID(action.getActionID()))
        {
            ActionScanFilesInputs actionInputs = new Gson().fromJson(actionToExecute.actionInputsJson, ActionScanFilesInputs.class);

            if (TextUtils.isEmpty(actionInputs.packageToScan))
            {
                JalbeNexLogger.addLog(TAG, "isActionWithFullScanInDB() true");
                return true;
            }
        }

        return false;
    }
}
