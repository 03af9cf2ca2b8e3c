/*
 * Maps integer action IDs to action classes in a static table filled once at class load, and
 * builds a new action by reflection for a given ID. The nested Actions class holds the ID
 * constants that both this table and ActionsValidatorsFactory key on, so one ID selects both an
 * action and its validator. Each call to getAction creates a separate instance, so callers do not
 * share action objects.
 */
package com.jalbenex.android.actions.Factory;

import android.util.SparseArray;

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

public class ActionsFactory
{
    /**
     * Keyed by the Actions constants. Values are raw classes so that one table can hold every
     * action type, which is why getAction needs a cast. SparseArray keeps the int keys unboxed.
     */
    private static final SparseArray<Class<?>> SUPPORTED_ACTIONS;

    /**
     * Runs once, when the class is first used. A new action type needs its ID registered here, or
     * getAction cannot build it.
     */
    static
    {
        SUPPORTED_ACTIONS = new SparseArray<>();
        SUPPORTED_ACTIONS.put(Actions.ACTION_INIT, ActionInit.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_KEEP_ALIVE, ActionKeepAlive.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_UPLOAD_FILE, ActionUploadFiles.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_SCAN_FILES, ActionScanFiles.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_DOWNLOAD_FILES, ActionDownloadFiles.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_UPLOAD_LOGS, ActionUploadLogs.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_ENFORCE_POLICY, ActionEnforcePolicy.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_DISABLE_AGENT, ActionDisableAgent.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_REGISTRATION, ActionRegistration.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_ARP_ANALYZER, ActionArpAnalyzer.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_MITM_DETECTOR, ActionMitmDetector.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_CERTIFICATES_ANALYZER, ActionCertificatesAnalyzer.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_SEND_EVENTS, ActionSendEvents.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_UPDATE, ActionUpdate.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_SEND_TOKEN, ActionSendToken.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_CHECK_PERMISSIONS, ActionCheckPermissions.class);
        SUPPORTED_ACTIONS.put(Actions.ACTION_MAINTENANCE, ActionMaintenance.class);


    }

    /**
     * Looks up the class for actionID and calls its no-argument constructor, which each registered
     * class must have and expose. actionID must be non-null, since it is unboxed for the lookup,
     * and it must be registered: for an unknown ID such as 200 the lookup returns the null default
     * and no instance can be created. Example: 40 yields a new ActionScanFiles.
     */
    public static Action getAction(Integer actionID) throws IllegalAccessException, InstantiationException
    {
        return (Action) SUPPORTED_ACTIONS.get(actionID, null).newInstance();
    }

    /**
     * Values must stay unique, because a duplicate key would make the later put replace the
     * earlier class in the table.
     */
    public static class Actions
    {
        public static final int ACTION_INIT = 10;
        public static final int ACTION_KEEP_ALIVE = 20;
        public static final int ACTION_UPLOAD_FILE = 30;
        public static final int ACTION_SCAN_FILES = 40;
        public static final int ACTION_DOWNLOAD_FILES = 50;
        public static final int ACTION_UPLOAD_LOGS = 60;
        public static final int ACTION_ENFORCE_POLICY = 70;
        public static final int ACTION_DISABLE_AGENT = 100;
        public static final int ACTION_REGISTRATION = 110;
        public static final int ACTION_ARP_ANALYZER = 120;
        public static final int ACTION_MITM_DETECTOR = 130;
        public static final int ACTION_CERTIFICATES_ANALYZER = 140;
        public static final int ACTION_SEND_EVENTS = 150;
        public static final int ACTION_UPDATE = 160;
        public static final int ACTION_SEND_TOKEN = 170;
        public static final int ACTION_CHECK_PERMISSIONS = 180;
        public static final int ACTION_MAINTENANCE = 190;
        /**
         * SHARE_LOGS and SAVE_LOGS have no entry in SUPPORTED_ACTIONS, so getAction cannot build
         * them.
         */
        public static final int ACTION_SHARE_LOGS = 200;
        public static final int ACTION_SAVE_LOGS = 210;

    }
}
