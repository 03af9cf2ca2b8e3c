/*
 * Routes a finished action to the results handler for its concrete type. sendToHandler first logs
 * the outcome from the action's status string. It then walks an instanceof chain, casts the action
 * and calls the matching handle overload, which builds a new handler object and passes the action
 * on. Last, it calls onPostExecute on the action. Apart from the log tag, no state is kept between
 * calls, so the same factory can be reused for any number of actions.
 */
package com.jalbenex.android.handlers.Results.Base;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.actions.actions.ActionCheckPermissions;
import com.jalbenex.android.actions.actions.ActionDisableAgent;
import com.jalbenex.android.actions.actions.ActionEnforcePolicy;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.actions.actions.ActionMaintenance;
import com.jalbenex.android.actions.actions.ActionRegistration;
import com.jalbenex.android.actions.actions.ActionSendEvents;
import com.jalbenex.android.actions.actions.ActionSendToken;
import com.jalbenex.android.actions.actions.ActionUpdate;
import com.jalbenex.android.actions.actions.ActionUploadFiles;
import com.jalbenex.android.actions.actions.base.Action;
import com.jalbenex.android.actions.actions.downloadFiles.ActionDownloadFiles;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.actions.actions.logs.ActionUploadLogs;
import com.jalbenex.android.actions.actions.scanning.Action.ActionScanFiles;
import com.jalbenex.android.actions.actions.security.ActionArpAnalyzer;
import com.jalbenex.android.actions.actions.security.ActionMitmDetector;
import com.jalbenex.android.actions.actions.security.Certificates.ActionCertificatesAnalyzer;
import com.jalbenex.android.handlers.Results.ActionArpAnalyzerResultHandler;
import com.jalbenex.android.handlers.Results.ActionCertificatesAnalyzerResultHandler;
import com.jalbenex.android.handlers.Results.ActionCheckPermissionsResultsHandler;
import com.jalbenex.android.handlers.Results.ActionDisableAgentResultsHandler;
import com.jalbenex.android.handlers.Results.ActionDownloadFilesResultsHandler;
import com.jalbenex.android.handlers.Results.ActionEnforcePolicyResultsHandler;
import com.jalbenex.android.handlers.Results.ActionInitResultsHandler;
import com.jalbenex.android.handlers.Results.ActionKeepAliveResultsHandler;
import com.jalbenex.android.handlers.Results.ActionMaintenanceResultsHandler;
import com.jalbenex.android.handlers.Results.ActionMitmDetectorResultsHandler;
import com.jalbenex.android.handlers.Results.ActionRegistrationResultsHandler;
import com.jalbenex.android.handlers.Results.ActionScanFilesResultsHandler;
import com.jalbenex.android.handlers.Results.ActionSendEventsResultsHandler;
import com.jalbenex.android.handlers.Results.ActionSendTokenResultsHandler;
import com.jalbenex.android.handlers.Results.ActionUpdateResultsHandler;
import com.jalbenex.android.handlers.Results.ActionUploadFilesResultsHandler;
import com.jalbenex.android.handlers.Results.ActionUploadLogsResultsHandler;

public class ActionResultsHandlerFactory {
    private final String TAG = ActionResultsHandlerFactory.class.getSimpleName();

    /**
     * Dispatch comes before onPostExecute. The base handler submits its retry work to IOExecutor,
     * so onPostExecute can run while that work is still pending or in progress.
     */
    public void sendToHandler(Action action) {
        // Only "failed" and "success" produce a log line. Any other status string is not logged,
        // but the action is still dispatched and onPostExecute still runs.
        if (action.getActionResults().getStatus().equals("failed"))
        {
            JalbeNexLogger.addLog(TAG, String.format("Action did NOT finish successfully %s", action.toString()));
        }
        else if (action.getActionResults().getStatus().equals("success") )
        {
            JalbeNexLogger.addLog(TAG, String.format("Action has finished successfully %s", action.toString()));
        }

        // The first matching type wins. If a listed class extends another one that appears higher
        // in the chain, the earlier type's handler receives the action, so a subtype must be
        // placed above its supertype. An action that matches no type gets no handler at all and
        // goes straight to onPostExecute.
        if (action instanceof ActionInit) {
            handle(((ActionInit) action));
        } else if (action instanceof ActionKeepAlive) {
            handle(((ActionKeepAlive) action));
        } else if (action instanceof ActionUpdate) {
            handle(((ActionUpdate) action));
        } else if (action instanceof ActionDownloadFiles) {
            handle(((ActionDownloadFiles) action));
        } else if (action instanceof ActionScanFiles) {
            handle(((ActionScanFiles) action));
        } else if (action instanceof ActionUploadFiles) {
            handle(((ActionUploadFiles) action));
        } else if (action instanceof ActionUploadLogs) {
            handle(((ActionUploadLogs) action));
        } else if (action instanceof ActionDisableAgent) {
            handle(((ActionDisableAgent) action));
        } else if (action instanceof ActionEnforcePolicy) {
            handle(((ActionEnforcePolicy) action));
        }
        else if (action instanceof ActionRegistration) {
            handle(((ActionRegistration) action));
        }
        else if (action instanceof ActionSendEvents) {
            handle(((ActionSendEvents) action));
        }
        else if (action instanceof ActionSendToken) {
            handle(((ActionSendToken) action));
        }
        else if (action instanceof ActionCheckPermissions) {
            handle(((ActionCheckPermissions) action));
        }
        else if (action instanceof ActionMaintenance) {
            handle(((ActionMaintenance) action));
        }
        else if (action instanceof ActionMitmDetector) {
            handle(((ActionMitmDetector) action));
        }
        else if (action instanceof ActionArpAnalyzer) {
            handle(((ActionArpAnalyzer) action));
        }
        else if (action instanceof ActionCertificatesAnalyzer) {
            handle(((ActionCertificatesAnalyzer) action));
        }

        // Runs on every path, whether or not a handler matched and whatever the status was.
        action.onPostExecute();
    }


    /**
     * Each overload creates a fresh handler per call, so a handler never carries state from one
     * action to the next. Overload resolution uses the cast made in sendToHandler; calling handle
     * with a plain Action reference would not compile.
     */
    private void handle(ActionSendEvents action) {
        new ActionSendEventsResultsHandler().handle(action);
    }

    private void handle(ActionUploadLogs action) {
        new ActionUploadLogsResultsHandler().handle(action);
    }

    public void handle(ActionInit action) {
        new ActionInitResultsHandler().handle(action);
    }

    public void handle(ActionKeepAlive action) {
        new ActionKeepAliveResultsHandler().handle(action);
    }

    public void handle(ActionUpdate action) {
        new ActionUpdateResultsHandler().handle(action);
    }

    public void handle(ActionScanFiles action) {
        new ActionScanFilesResultsHandler().handle(action);
    }

    public void handle(ActionDownloadFiles action) {
       new ActionDownloadFilesResultsHandler().handle(action);
    }

    public void handle(ActionUploadFiles action) {
        new ActionUploadFilesResultsHandler().handle(action);
    }

    public void handle(ActionDisableAgent action) {
        new ActionDisableAgentResultsHandler().handle(action);
    }

    private void handle(ActionEnforcePolicy action) { new ActionEnforcePolicyResultsHandler().handle(action); }

    private void handle(ActionRegistration action) { new ActionRegistrationResultsHandler().handle(action); }

    private void handle(ActionSendToken action) { new ActionSendTokenResultsHandler().handle(action); }

    private void handle(ActionCheckPermissions action) { new ActionCheckPermissionsResultsHandler().handle(action); }

    private void handle(ActionMaintenance action) { new ActionMaintenanceResultsHandler().handle(action); }

    private void handle(ActionMitmDetector action) { new ActionMitmDetectorResultsHandler().handle(action); }

    private void handle(ActionArpAnalyzer action) { new ActionArpAnalyzerResultHandler().handle(action); }

    private void handle(ActionCertificatesAnalyzer action) {  new ActionCertificatesAnalyzerResultHandler().handle(action); }
}
