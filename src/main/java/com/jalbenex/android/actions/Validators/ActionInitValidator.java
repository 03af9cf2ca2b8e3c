/*
 * Lets an init action pass only once the device is registered, and keeps init actions out of the
 * database.
 */
package com.jalbenex.android.actions.Validators;

import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.ActionInit;

public class ActionInitValidator extends Validator<ActionInit>
{
    @Override
    public boolean isValid(ActionInit action)
    {
        return super.isValid(action) && ApplicationState.isDeviceRegistered();
    }

    /**
     * Always false, whatever the action holds and whatever the base class would decide.
     */
    @Override
    public boolean shouldSaveActionToDb(ActionInit action)
    {
        return false;
    }
}
