/*
 * Reports one public outcome, isArpPoisoned, which stays false unless the action sets it.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

@SuppressWarnings("unused")
public class ActionArpAnalyzerResults extends ActionResults {
    public boolean isArpPoisoned = false;
}
