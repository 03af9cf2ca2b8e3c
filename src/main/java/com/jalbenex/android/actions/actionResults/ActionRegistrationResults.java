/*
 * Carries one public error message, null until the action sets it.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

public class ActionRegistrationResults extends ActionResults {

    public String errorMessage;
}
