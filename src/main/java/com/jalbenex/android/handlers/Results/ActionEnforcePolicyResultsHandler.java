/*
 * Reacts to a policy enforcement result on the IO executor. A failure goes to
 * retryActionIfPossible, and any other status schedules a new ActionEnforcePolicy. Its interval
 * comes from complianceAnalyzerInMinutes, which defaults to "480". The base handler is not called.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.ActionEnforcePolicy;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionEnforcePolicyResultsHandler extends BaseResultsHandler<ActionEnforcePolicy> {

  private final String TAG = "ActionEnforcePolicyResultsHandler";

  @Override
  public void handle(final ActionEnforcePolicy action) {

    JalbeNexLogger.addLog(TAG, "handle()");

    IOExecutor.getInstance()
            .execute(
                    () -> {
                      // Only the exact status "failed" takes the retry path. Every other status,
                      // including unknown ones, reschedules.
                      if (action.getActionResults().getStatus().equals("failed")) {
                        retryActionIfPossible(
                                action,
                                30,
                                13,
                                true);
                      } else {
                        JalbeNexLogger.addLog(TAG, "Calling ActionEnforcePolicy");
                        int interval =
                                Integer.parseInt(
                                        ConfigurationHelper.getInstance()
                                                .getConfiguration(
                                                        "complianceAnalyzerInMinutes",
                                                        "480"));
                        // A new instance is scheduled instead of the handled action, so its inputs
                        // and results start fresh.
                        ActionEnforcePolicy actionEnforcePolicy = new ActionEnforcePolicy();
                        Scheduler.scheduleAction(
                                actionEnforcePolicy,
                                interval,
                                12,
                                false);
                      }
                    });
  }
}
