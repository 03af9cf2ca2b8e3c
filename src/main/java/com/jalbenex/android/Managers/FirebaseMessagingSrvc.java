package com.jalbenex.android.Managers;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.actions.actions.ActionSendToken;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handles push messages and token refreshes. The "code" field of a data payload selects the action
 * to run.
 */
public class FirebaseMessagingSrvc extends FirebaseMessagingService {

    public static final String ACTION_CODE_KEY = "code";
    private final static String TAG = "FirebaseMessagingSrvc";

    private static final String ACTION_CODE_UPDATES_AVAILABLE = "1";
    private static final String ACTION_CODE_ADMIN_ACTION = "2";

    @Override
    public void onNewToken(String s) {
        JalbeNexLogger.addLog(TAG, "onNewToken");
        // The token is saved under "token" before ActionSendToken is queued.
        ConfigurationHelper.getInstance().addConfiguration("token", s);

        ActionManager.getInstance().addAction(new ActionSendToken());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        JalbeNexLogger.addLog(TAG, "onMessageReceived() From: " + remoteMessage.getFrom());

        // Check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            JalbeNexLogger.addLog(TAG, "onMessageReceived() Message data payload: " + data);

            // accepted codes
            String code = data.get(ACTION_CODE_KEY);

            // "1" runs an update and "2" runs a keep-alive. Other codes and a missing code are
            // ignored. A notification payload below is only logged, never acted on.
            if (code != null) {
                switch (code) {
                    case ACTION_CODE_UPDATES_AVAILABLE:
                        ActionHelper.runActionUpdate(true);
                        break;
                    case ACTION_CODE_ADMIN_ACTION:
                        ActionHelper.runActionKeepAlive();
                }
            }
        }

        // Check if message contains a notification payload
        if (remoteMessage.getNotification() != null) {
            JalbeNexLogger.addLog(TAG, "onMessageReceived() Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
