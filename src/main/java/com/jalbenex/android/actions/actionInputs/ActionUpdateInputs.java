/*
 * Two public flags: shouldResetHash starts false, and isTriggeredByUser is false until assigned.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionUpdateInputs extends ActionInputs {

    public boolean shouldResetHash = false;
    public boolean isTriggeredByUser;
}
