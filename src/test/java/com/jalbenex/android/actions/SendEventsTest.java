package com.jalbenex.android.actions;

import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.actions.Factory.ActionsFactory;
import com.jalbenex.android.actions.actionInputs.ActionSendEventsInputs;
import com.jalbenex.android.actions.actions.ActionSendEvents;
import com.jalbenex.android.handlers.PendingActionsRetriever;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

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

    @Test
    public void aRestoredActionLeavesNoRowBehind() throws Exception {
        startAppliance();
        registerDevice();
        // An action stored while waiting, as the app leaves it before a restart.
        ActionSendEventsInputs inputs = new ActionSendEventsInputs();
        inputs.setEvents(new ArrayList<>(Collections.singletonList(EventsHelper.createEvent(22, 24))));
        ActionSendEvents stored = new ActionSendEvents();
        stored.setActionInputs(inputs);
        onIoThread(() -> DbHelper.getInstance().insertActionToActionsToExecuteTable(stored, 0));

        onIoThread(() -> new PendingActionsRetriever(0));
        waitFor("the event at the appliance", () -> appliance.events().stream().anyMatch(e -> e.contains("\"cause\":24")));
        waitFor("the restored row deleted", () -> onIoThread(() -> ActionToExecuteHelper.getInstance()
                .getActionToExecuteByActionID(ActionsFactory.Actions.ACTION_SEND_EVENTS).isEmpty()));
    }
}
