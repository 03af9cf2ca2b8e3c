package com.jalbenex.android.actions;

import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.actions.Factory.ActionsFactory;

import org.junit.Test;

public class SendEventsTest extends AppTest {
    @Test
    public void storedEventsReachTheApplianceAndAreCleared() throws Exception {
        startAppliance();
        registerDevice();
        ActionHelper.createActionSendEvents(EventsHelper.createEvent(22, 23));
        waitFor("the event at the appliance", () -> appliance.events().stream().anyMatch(e -> e.contains("\"type\":22")));
        waitFor("the stored action cleared", () -> onIoThread(() -> ActionToExecuteHelper.getInstance()
                .getActionToExecuteByActionID(ActionsFactory.Actions.ACTION_SEND_EVENTS).isEmpty()));
        assertTrue(appliance.events().stream().anyMatch(e -> e.contains("\"cause\":23")));
    }
}
