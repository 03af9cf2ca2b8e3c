/*
 * Acts on a disable-agent result only when it failed, handing the action to retryActionIfPossible
 * on the IO executor. Unlike most handlers here, it never calls the base handler, and a success
 * leaves no trace beyond the log line.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionDisableAgent;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionDisableAgentResultsHandler extends BaseResultsHandler<ActionDisableAgent> {

  private final String TAG = "ActionDisableAgentResultsHandler";

  @Override
  public void handle(final ActionDisableAgent action) {
    JalbeNexLogger.addLog(TAG, "handle()");
    IOExecutor.getInstance()
            .execute(
                    () -> {
                      // Any status other than "failed" ends the task without further work.
                      if (action.getActionResults().getStatus()
                              .equals("failed")) {

                        retryActionIfPossible(
                                action,
                                30,
                                13,
                                true);
                      }
                    });
  }
}
