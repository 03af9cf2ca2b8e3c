/*
 * Reads package signatures through SigningInfo: the package info is fetched with
 * GET_SIGNING_CERTIFICATES, and getSignaturesFromPackageInfo picks the signer list from it.
 */
package com.jalbenex.android.handlers.Os;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;

import java.util.Locale;

public class PieHandler extends OreoHandler {
    private static final String TAG = "PieHandler";

    /**
     * Same contract as the base version: returns null, after logging, when the package is not
     * found.
     */
    @Override
    public PackageInfo getSignaturePackageInfoForPackageName(String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = App.getInstance().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "NameNotFoundException: %s", packageName));
        }
        return packageInfo;
    }

    @Override
    public Signature[] getSignaturesFromPackageInfo(PackageInfo pi) {
        // With multiple signers, the current APK signers are returned; with one signer, the
        // certificate history, including earlier rotated certificates. Returns null when
        // signingInfo is absent, as when the info was not fetched with GET_SIGNING_CERTIFICATES.
        SigningInfo signingInfo = pi.signingInfo;
        if (signingInfo != null) {
            return signingInfo.hasMultipleSigners()
                    ? signingInfo.getApkContentsSigners()
                    : signingInfo.getSigningCertificateHistory();
        }
        return null;
    }
}
