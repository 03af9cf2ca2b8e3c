/*
 * Decides whether an ARP analysis action may run by combining configuration flags, Wi-Fi
 * availability and the base validator's verdict, then logs the inputs.
 */
package com.jalbenex.android.actions.Validators;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.Validators.Base.Validator;
import com.jalbenex.android.actions.actions.security.ActionArpAnalyzer;

import java.io.File;
import java.util.Locale;

public class ActionArpAnalyzerValidator extends Validator<ActionArpAnalyzer>
{
    private final String TAG = "ActionArpAnalyzerValidator";

    @Override
    public boolean isValid(ActionArpAnalyzer action)
    {
        // Evaluated before anything can short-circuit, so the base check always runs and each flag
        // is ready for the log line.
        boolean isActionValid = super.isValid(action);

        boolean isArpEnabled = ConfigurationHelper.getInstance().isArpEnabled();
        boolean isWiFiAvailable = NetworkHelper.isWifiAvailable();
        boolean isArpAttack = ConfigurationHelper.getInstance().isArpAttack();
        // The analyzer needs read access to the ARP table
        boolean canReadArpTable = new File("proc/net/arp").canRead();

        // A reported ARP attack bypasses the enabled flag, the base check and the Wi-Fi
        // requirement, but not table access. Example: attack true, Wi-Fi off and table readable
        // gives true. An unreadable table gives false in every case.
        boolean isValid = canReadArpTable && (isArpAttack || (isArpEnabled && isActionValid && isWiFiAvailable));
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Validation Result %b, isArpEnabled: %b, isArpAttack: %b, isActionValid: %b, isWiFiAvailable: %b", isValid, isArpEnabled, isArpAttack, isActionValid, isWiFiAvailable));

        return isValid;
    }
}
