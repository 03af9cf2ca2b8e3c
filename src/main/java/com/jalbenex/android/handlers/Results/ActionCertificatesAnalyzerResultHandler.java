/*
 * Records whether the certificate analysis flagged a problem and queues the next analysis. The
 * work runs on the IO executor after the base handler has seen the action. The interval comes from
 * configuration and is read on every run.
 */
package com.jalbenex.android.handlers.Results;

import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Scheduler;
import com.jalbenex.android.Managers.io.IOExecutor;
import com.jalbenex.android.actions.actions.security.Certificates.ActionCertificatesAnalyzer;
import com.jalbenex.android.handlers.Results.Base.BaseResultsHandler;

public class ActionCertificatesAnalyzerResultHandler extends BaseResultsHandler<ActionCertificatesAnalyzer> {
    public final String TAG = "ActionCertificatesAnalyzerResultHandler";

    @Override
    public void handle(ActionCertificatesAnalyzer action) {

        JalbeNexLogger.addLog(TAG, "handle()");

        super.handle(action);

        IOExecutor.getInstance().execute(() -> {
            final boolean userCert = action.getActionResults().statusUserCerts;
            final boolean adminCert = action.getActionResults().statusSystemCerts;
            // One attack flag covers both sources, so a flagged user store or a flagged system
            // store is enough to raise it.
            ComplianceHelper.getInstance().setCertAttack(userCert || adminCert);


            // No default is given here, so a missing or non-numeric value makes Integer.parseInt
            // throw NumberFormatException, and scheduling is skipped for that run.
            int interval = Integer.parseInt(ConfigurationHelper.getInstance().getConfiguration("certificatesAnalyzerIntervalInSeconds"));
            Scheduler.scheduleAction(action, interval, 13, false);
        });
    }
}
