/*
 * Two public flags: a notification is shown by default, and policyUpdated starts false.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionEnforcePolicyInputs extends ActionInputs {

    public boolean shouldDisplayNotification = true;
    public boolean policyUpdated = false;
}
