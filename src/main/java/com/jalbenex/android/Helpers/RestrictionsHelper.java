package com.jalbenex.android.Helpers;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalbenex.android.Configuration.ClientConfig;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.application.App;

import java.util.Locale;

/**
 * Applies the managed configuration an administrator sets (declared in res/xml/app_restrictions).
 * The appliance address and installation token feed the silent registration that MainActivity
 * starts; the appliance's and the score service's certificates are the ones ClientConfig pins.
 */
public class RestrictionsHelper {

    private static final String TAG = "RestrictionsHelper";

    private static final String RESTRICTION_APPLIANCE_URL = "appliance_url";
    private static final String RESTRICTION_INSTALLATION_TOKEN = "installation_token";
    private static final String RESTRICTION_MOBILE_ID = "mobile_id";
    private static final String RESTRICTION_APPLIANCE_PEM = "appliance_pem";
    private static final String RESTRICTION_DCLOUD_PEM = "dcloud_pem";

    /**
     * The address and token are taken only while the device still has to register
     * (clientAuthentication); the mobile id and the certificate whenever they are set.
     */
    public void resolveRestrictions(boolean clientAuthentication) {
        RestrictionsManager restrictionsManager = (RestrictionsManager) App.getInstance().getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = restrictionsManager == null ? null : restrictionsManager.getApplicationRestrictions();
        if (restrictions == null || restrictions.isEmpty()) {
            JalbeNexLogger.addLog(TAG, "resolveRestrictions() no restrictions");
            return;
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "resolveRestrictions() keys: %s clientAuthentication: %b", restrictions.keySet(), clientAuthentication));
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();

        if (clientAuthentication) {
            copyRestriction(restrictions, RESTRICTION_APPLIANCE_URL, ConfigurationHelper.APPLIANCE_URL);
            copyRestriction(restrictions, RESTRICTION_INSTALLATION_TOKEN, ConfigurationHelper.INSTALL_TOKEN);
        }

        String mobileId = restrictions.getString(RESTRICTION_MOBILE_ID);
        if (!TextUtils.isEmpty(mobileId) && !TextUtils.equals(mobileId.trim(), configurationHelper.getConfiguration(ConfigurationHelper.MOBILE_ID))) {
            configurationHelper.addConfiguration(ConfigurationHelper.MOBILE_ID, mobileId.trim());
            configurationHelper.setFlag(ConfigurationHelper.MOBILE_ID_CHANGED, true);
        }

        copyRestriction(restrictions, RESTRICTION_APPLIANCE_PEM, ClientConfig.PEM_KEY_PREFIX + "Appliance");
        copyRestriction(restrictions, RESTRICTION_DCLOUD_PEM, ClientConfig.PEM_KEY_PREFIX + ClientConfig.DCLOUD);
    }

    private void copyRestriction(Bundle restrictions, String restrictionKey, String configurationKey) {
        String value = restrictions.getString(restrictionKey);
        if (!TextUtils.isEmpty(value)) {
            ConfigurationHelper.getInstance().addConfiguration(configurationKey, value.trim());
        }
    }
}
