/*
 * On boot completion, runs DeviceStateEventHandler.handleBootCompleted on the base class's worker
 * thread. Any other action delivered here is only logged by the base method.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.handlers.DeviceStateEventHandler;

public class ReceiverBootCompleted extends BaseBroadcastReceiver {

    private final String TAG = ReceiverBootCompleted.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {

            new DeviceStateEventHandler().handleBootCompleted();
        }
    }


}
