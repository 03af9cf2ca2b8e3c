/*
 * Handles uninstalled packages. It parses the package name from the intent's data, skips this app
 * itself and passes any other package to PackageEventHandler.handlePackageRemovedAsync. Removals
 * that belong to a replace are ignored.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.handlers.PackageEventHandler;

public class ReceiverPackageRemoved extends BaseBroadcastReceiver {

    private final String TAG = ReceiverPackageRemoved.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        // There is no else branch: unlike the added receiver, a wrong action or a missing data
        // string is silently ignored and no scan is started.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED) && intent.getDataString() != null) {

            // check if the package is not replaced
            boolean isReplacing = (intent.getExtras() != null) && (intent.getExtras().getBoolean(Intent.EXTRA_REPLACING));

            // A removal flagged EXTRA_REPLACING is the first half of an update, so it is skipped
            // here.
            if (isReplacing) {
                // do nothing
            } else {
                handlePackage(context, intent);
            }
        }
    }


    private void handlePackage(Context context, Intent intent) {

        String encodedSSID = intent.getDataString();
        String nameSsid = PackageHelper.parsePackageName(encodedSSID);
        // skip our own package
        if (!nameSsid.equals(context.getPackageName()))
        {
            JalbeNexLogger.addLog(TAG, String.format("package = %s", nameSsid));
            new PackageEventHandler().handlePackageRemovedAsync(nameSsid, null);
        }
    }
}
