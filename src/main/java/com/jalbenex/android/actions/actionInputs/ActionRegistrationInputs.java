/*
 * Carries a single appliance URL through a plain getter and setter; it stays null until
 * setApplianceUrl is called.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

public class ActionRegistrationInputs extends ActionInputs {

    private String applianceUrl;

    public String getApplianceUrl() {
        return applianceUrl;
    }

    public void setApplianceUrl(String applianceUrl) {
        this.applianceUrl = applianceUrl;
    }
}
