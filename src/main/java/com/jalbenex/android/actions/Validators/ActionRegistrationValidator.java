/*
 * Lets a registration action through only while no device registration ID is stored, after first
 * moving a pending OTP into the installation token slot.
 */
package com.jalbenex.android.actions.Validators;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.ActionRegistration;

public class ActionRegistrationValidator extends Validator<ActionRegistration>
{
    private final ConfigurationHelper configurationHelper;

    public ActionRegistrationValidator()
    {
        configurationHelper = ConfigurationHelper.getInstance();
    }

    @Override
    public boolean isValid(ActionRegistration action)
    {
        this.validateRegistrationValues();
        boolean isValid = true;

        // A non-empty registration ID means registration already happened, so the queued action is
        // deleted. The short-circuit below then skips super.isValid.
        if (!configurationHelper.getConfiguration("device_registration_id").equals(""))
        {
            isValid = false;
            DbHelper.getInstance().deleteActionToExecute(action);
        }

        return isValid && super.isValid(action);
    }

    /**
     * Consumes the OTP. With no installation token, the OTP becomes the token. With an existing
     * token, that token is kept and the OTP is cleared.
     */
    private void validateRegistrationValues()
    {
        String otp = configurationHelper.getConfiguration("otp");
        String installationToken = configurationHelper.getConfiguration("installation_token");

        if (!otp.equals("") && installationToken.equals(""))
        {
            configurationHelper.addConfiguration("installation_token", otp);
            configurationHelper.addConfiguration("otp", "");
        }
        else if (!otp.equals(""))
        {
            configurationHelper.addConfiguration("otp", "");
        }
    }
}
