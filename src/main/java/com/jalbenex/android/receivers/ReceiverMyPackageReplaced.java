/*
 * When this app's own package is replaced, calls DeviceStateEventHandler.handleMyPackageReplaced
 * off the main thread. Other actions are logged and otherwise ignored.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.handlers.DeviceStateEventHandler;

public class ReceiverMyPackageReplaced extends BaseBroadcastReceiver {

    private final String TAG = ReceiverMyPackageReplaced.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            new DeviceStateEventHandler().handleMyPackageReplaced();
        }
    }

}
