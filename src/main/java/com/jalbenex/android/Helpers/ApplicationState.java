package com.jalbenex.android.Helpers;

import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;

public class ApplicationState {

    /**
     * A device counts as registered once the appliance has given it a registration ID.
     */
    public static boolean isDeviceRegistered() {
        return !TextUtils.isEmpty(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID));
    }
}
