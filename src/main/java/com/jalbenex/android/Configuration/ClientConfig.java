package com.jalbenex.android.Configuration;

import android.content.Context;
import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;

/**
 * The pinned certificates (base64 of the DER X.509) that Communicator trusts. Each is stored in
 * the configuration under PEM_KEY_PREFIX + name: "Appliance" for the appliance, "DCloud" for the score service, the URL of the
 * host (protocol://host) for any other server.
 */
public class ClientConfig {
    private static final String TAG = "ClientConfig";
    public static final String PEM_KEY_PREFIX = "pem_";
    private static final String APPLIANCE = "Appliance";
    public static final String DCLOUD = "DCloud";

    public static void initClientConfig() {
        JalbeNexLogger.addLog(TAG, String.format("initClientConfig() appliance certificate pinned: %b", getPemBase64(APPLIANCE) != null));
    }

    /**
     * Stetho is a debug tool that this build does not include.
     */
    public static void initStetho(Context context) {
        JalbeNexLogger.addLog(TAG, "initStetho() not available in this build");
    }

    /**
     * @return the pinned certificate for name, or null when none is stored.
     */
    public static String getPemBase64(String name) {
        String pem = ConfigurationHelper.getInstance().getConfiguration(PEM_KEY_PREFIX + name, null);
        return TextUtils.isEmpty(pem) ? null : pem;
    }

    /**
     * The score service has one pinned certificate, whatever its URL.
     */
    public static String getDCloudPemBase64(String url) {
        return getPemBase64(DCLOUD);
    }
}
