package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Managers.FirebaseMessagingSrvc;
import com.jalbenex.android.actions.Factory.ActionsFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SendTokenTest extends AppTest {
    @Test
    public void sendsTheNewPushTokenToTheAppliance() throws Exception {
        startAppliance();
        registerDevice();
        Robolectric.buildService(FirebaseMessagingSrvc.class).create().get().onNewToken("push-token-1");
        String deviceId = ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID);
        waitFor("the token at the appliance", () -> "push-token-1".equals(appliance.tokens().get(deviceId)));
        waitFor("the sent action cleared", () -> onIoThread(() -> ActionToExecuteHelper.getInstance()
                .getActionToExecuteByActionID(ActionsFactory.Actions.ACTION_SEND_TOKEN).isEmpty()));
        assertEquals("push-token-1", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.TOKEN));
    }
}
