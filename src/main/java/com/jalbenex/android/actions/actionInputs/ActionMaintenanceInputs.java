/*
 * Adds only numberOfHistoryEventsToKeep, which starts at 300; everything else is the ActionInputs
 * default.
 */
package com.jalbenex.android.actions.actionInputs;

import com.jalbenex.android.actions.actionInputs.base.ActionInputs;

@SuppressWarnings("unused")
public class ActionMaintenanceInputs extends ActionInputs {

    public int numberOfHistoryEventsToKeep = 300;
}
