/*
 * Decides whether a MITM detection action may run from configuration flags, Wi-Fi availability and
 * the base validator, logging all inputs with the result.
 */
package com.jalbenex.android.actions.Validators;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.security.ActionMitmDetector;

import java.util.Locale;

public class ActionMitmDetectorValidator extends Validator<ActionMitmDetector>
{
    private final String TAG = "ActionMitmDetectorValidator";

    @Override
    public boolean isValid(ActionMitmDetector action)
    {
        // All four values are read before they are combined, so each appears in the log and the
        // base check always runs.
        boolean isActionValid = super.isValid(action);
        boolean isMitmEnabled = ConfigurationHelper.getInstance().isMitmEnabled();
        boolean isWiFiAvailable = NetworkHelper.isWifiAvailable();
        boolean isMitmAttack = ConfigurationHelper.getInstance().isMitmAttack();

        // A reported attack alone makes the action valid. Otherwise it needs the feature enabled,
        // base validity and Wi-Fi. Example: attack false, enabled true and Wi-Fi off gives false.
        boolean isValid = isMitmAttack || (isMitmEnabled && isActionValid && isWiFiAvailable);
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Validation Result %b, isMitmEnabled: %b, isMitmAttack: %b, isActionValid: %b, isWiFiAvailable: %b", isValid, isMitmEnabled, isMitmAttack, isActionValid, isWiFiAvailable));

        return isValid;
    }
}
