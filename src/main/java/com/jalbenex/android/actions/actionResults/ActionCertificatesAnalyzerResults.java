/*
 * Two public status flags, statusUserCerts and statusSystemCerts, both false until the action
 * records them.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;

@SuppressWarnings("unused")
public class ActionCertificatesAnalyzerResults extends ActionResults{
    public boolean statusUserCerts = false;
    public boolean statusSystemCerts = false;
}
