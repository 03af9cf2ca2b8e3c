/*
 * Handles updates to installed packages. It parses the package name from the intent's data and,
 * for any package other than this app, calls PackageEventHandler.handlePackageUpdatedAsync. There
 * is no EXTRA_REPLACING check, because this action itself reports the replacement.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.handlers.PackageEventHandler;

public class ReceiverPackageReplaced extends BaseBroadcastReceiver {

    private final String TAG = ReceiverPackageReplaced.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED) && intent.getDataString() != null) {
            handlePackage(context, intent);
        }
    }


    private void handlePackage(Context context, Intent intent) {

        String encodedSSID = intent.getDataString();
        String nameSsid = PackageHelper.parsePackageName(encodedSSID);

        // Skips this app's own package, as the added and removed receivers also do.
        if (!nameSsid.equals(context.getPackageName())) {
            JalbeNexLogger.addLog(TAG, String.format("package = %s", nameSsid));
            new PackageEventHandler().handlePackageUpdatedAsync(nameSsid, null);
        }
    }

}
