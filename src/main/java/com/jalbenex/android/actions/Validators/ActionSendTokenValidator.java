/*
 * Rejects a send-token action while the stored token is empty, deleting that queued action, and
 * otherwise defers to the base validator.
 */
package com.jalbenex.android.actions.Validators;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.ActionSendToken;

public class ActionSendTokenValidator extends Validator<ActionSendToken>
{
    @Override
    public boolean isValid(ActionSendToken action)
    {
        boolean isValid;

        if (ConfigurationHelper.getInstance().getConfiguration("token").equals(""))
        {
            isValid = false;
            // In this branch super.isValid is never consulted.
            DbHelper.getInstance().deleteActionToExecute(action);
        }
        else
        {
            isValid = super.isValid(action);
        }

        return isValid;
    }
}
