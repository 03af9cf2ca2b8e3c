/*
 * Handles an init result on the calling thread, without the IO executor. Only a failure is handed
 * to the base handler.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionInitResultsHandler extends BaseResultsHandler<ActionInit> {

  private final String TAG = "ActionInitResultsHandler";

  /**
   * Actions Handler
   *
   * @param action The init action
   */
  @Override
  public void handle(ActionInit action) {

    JalbeNexLogger.addLog(TAG, "handle()");

    // A success only logs, so the base handler's handling applies to failures alone.
    if (action.getActionResults().getStatus().equals("failed")) {
      super.handle(action);
    }
    else {
      JalbeNexLogger.addLog(TAG, "ActionInitResults: ACTION_SUCCEEDED");
    }
  }
}
