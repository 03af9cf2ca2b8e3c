/*
 * Handles newly installed packages. It reads the package name from the intent's data, skips this
 * app itself and hands any other package to PackageEventHandler.handlePackageAddedAsync. Installs
 * that are part of a replace (EXTRA_REPLACING true) are ignored here. If the intent is null,
 * carries another action or has no data string, it falls back to a full system scan through
 * ActionHelper.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.handlers.PackageEventHandler;

import java.util.Locale;

public class ReceiverPackageAdded extends BaseBroadcastReceiver {

    private final String TAG = ReceiverPackageAdded.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) && intent.getDataString() != null) {

            // check if the package is not replaced
            boolean isReplacing = (intent.getExtras() != null) && (intent.getExtras().getBoolean(Intent.EXTRA_REPLACING));

            if (isReplacing) {
                // do nothing
            } else {
                handlePackage(context, intent);
            }
        } else {

            // This branch also catches intents with a different action, so any such broadcast
            // delivered here starts a full system scan.
            JalbeNexLogger.addLog(this.TAG, "onReceive(): The intent has no info in it, so we will do a full system scan.");
            ActionHelper.initiateFullSystemScan();
        }
    }


    private void handlePackage(Context context, Intent intent) {

        String encodedSSID = intent.getDataString();
        String nameSsid = PackageHelper.parsePackageName(encodedSSID);
        JalbeNexLogger.addLog(TAG, String.format("onReceive() intent: %s", intent));
        // skip our own package
        if (!nameSsid.equals(context.getPackageName()))
        {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "package = %s, time=%d", nameSsid, System.currentTimeMillis()));
            new PackageEventHandler().handlePackageAddedAsync(nameSsid, null);
        }

    }


}
