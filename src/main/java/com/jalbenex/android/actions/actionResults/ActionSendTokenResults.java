/*
 * Declares no members; only ActionResults applies here.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

public class ActionSendTokenResults extends ActionResults {
}
