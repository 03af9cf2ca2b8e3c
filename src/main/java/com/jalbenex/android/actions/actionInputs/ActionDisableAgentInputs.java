/*
 * Keeps the base non-serial behaviour but raises the retry limit from two to ten.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionDisableAgentInputs extends ActionInputs {

    @Override
    public int getMaxNumOfRetries() {
        return 10;
    }
}
