/*
 * Reacts to the charger being plugged in: it logs the action and calls
 * DeviceStateEventHandler.handlePowerConnected on the base class's worker thread. Other actions
 * are only logged.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.handlers.DeviceStateEventHandler;

public class PowerConnectionReceiver extends BaseBroadcastReceiver {

    private static final String TAG = PowerConnectionReceiver.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        // Passes the class's static tag rather than the TAG parameter, so log lines carry this
        // receiver's name.
        super.performOnReceiveWork(context, intent, PowerConnectionReceiver.TAG);

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {

            JalbeNexLogger.addLog(PowerConnectionReceiver.TAG, Intent.ACTION_POWER_CONNECTED);

            new DeviceStateEventHandler().handlePowerConnected();
        }
    }
}
