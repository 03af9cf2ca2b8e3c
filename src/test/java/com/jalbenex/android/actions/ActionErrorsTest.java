package com.jalbenex.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.ActionToExecuteHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.ScheduledActionDbHelper;
import com.jalbenex.android.Database.entities.ScheduledAction;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.RegistrationHelper;
import com.jalbenex.android.Managers.actionManager.ActionManager;
import com.jalbenex.android.R;
import com.jalbenex.android.actions.Factory.ActionsFactory;
import com.jalbenex.android.actions.actionInputs.ActionRegistrationInputs;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.actions.actions.ActionRegistration;
import com.jalbenex.android.actions.actions.ActionSendToken;
import com.jalbenex.android.actions.actions.keepAlive.ActionKeepAlive;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventRegistration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import stubs.ApplianceStub;

public class ActionErrorsTest extends AppTest {

    /** A server error (a device the appliance does not know) schedules a retry in a minute. */
    @Test
    public void serverErrorRetriesInAMinute() throws Exception {
        startAppliance();
        registerDevice();
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID, "unknown-device");
        long start = System.currentTimeMillis();
        ActionHelper.runActionKeepAlive();
        ActionKeepAlive keepAlive = new ActionKeepAlive();
        waitFor("a keep-alive retry", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(keepAlive)));
        ScheduledAction retry = onIoThread(() -> ScheduledActionDbHelper.getInstance().getAllScheduledActionsByIdAndInputs(keepAlive).get(0));
        assertTrue(retry.scheduledTime >= start + 60_000L && retry.scheduledTime < start + 90_000L);
        assertEquals(1, (int) onIoThread(() -> DbHelper.getInstance().getNumOfRetriesForActionToExecute(keepAlive)));
    }

    public static class Outcome {
        volatile EventRegistration event;
        final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

        @Subscribe
        public void onMessageEvent(EventRegistration event) {
            this.event = event;
            count.incrementAndGet();
        }
    }

    /** The appliance's refusals of a registration reach the screen with their reason. */
    @Test
    public void registrationRefusalsGiveTheirReason() throws Exception {
        startAppliance();
        Outcome outcome = new Outcome();
        EventBus.getDefault().register(outcome);
        new RegistrationHelper().register(APPLIANCE_URL, "00000000-0000-0000-0000-000000000000", MOBILE_ID);
        waitFor("the refusal of an unknown token", () -> outcome.event != null);
        assertEquals(App.getInstance().getString(R.string.one_time_password_not_found_token), outcome.event.errorMessage);
        outcome.event = null;
        new RegistrationHelper().register(APPLIANCE_URL, TOKEN, "another-mobile");
        waitFor("the refusal of another device's token", () -> outcome.event != null);
        assertEquals(App.getInstance().getString(R.string.general_registration_error), outcome.event.errorMessage);
        assertFalse(outcome.event.success);
        outcome.event = null;
        new RegistrationHelper().register("htps://appliance.test", TOKEN, MOBILE_ID);
        waitFor("the refusal of an address that is no URL", () -> outcome.event != null);
        assertEquals(App.getInstance().getString(R.string.registration_url_invalid), outcome.event.errorMessage);
    }

    /** An appliance whose certificate is not the pinned one fails the registration once, with a network error. */
    @Test
    public void aFailedHandshakeIsReportedOnce() throws Exception {
        startAppliance();
        ApplianceStub other = ApplianceStub.start(0);
        other.stop();
        ConfigurationHelper.getInstance().addConfiguration("pem_Appliance", other.certificateBase64());
        Outcome outcome = new Outcome();
        EventBus.getDefault().register(outcome);
        new RegistrationHelper().register(APPLIANCE_URL, TOKEN, MOBILE_ID);
        waitFor("the registration outcome", () -> outcome.event != null);
        waitFor("the registration's end", AppTest::actionsIdle);
        assertEquals(App.getInstance().getString(R.string.network_error), outcome.event.errorMessage);
        assertEquals(1, outcome.count.get());
    }

    /** With the appliance down, registration tries the alternate port, then reports a network error and retries later. */
    @Test
    public void networkErrorReportsAndRetries() throws Exception {
        startAppliance().stop();
        Outcome outcome = new Outcome();
        EventBus.getDefault().register(outcome);
        new RegistrationHelper().register(APPLIANCE_URL, TOKEN, MOBILE_ID);
        waitFor("the registration outcome", () -> outcome.event != null);
        assertFalse(outcome.event.success);
        assertEquals(App.getInstance().getString(R.string.network_error), outcome.event.errorMessage);
        assertEquals(APPLIANCE_URL + ":4339", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.APPLIANCE_URL));
        ActionRegistrationInputs inputs = new ActionRegistrationInputs();
        inputs.setApplianceUrl(APPLIANCE_URL);
        ActionRegistration registration = new ActionRegistration();
        registration.setActionInputs(inputs);
        waitFor("a registration retry", () -> onIoThread(() -> ScheduledActionDbHelper.getInstance().isAlreadyScheduled(registration)));
    }

    /** Validators refuse what may not run, and drop a stored action that never will. */
    @Test
    public void validatorsRefuseActionsThatMayNotRun() throws Exception {
        startAppliance();
        ActionManager manager = App.getInstance().getActionManager();
        assertFalse("init before registration", manager.addAction(new ActionInit()));
        // Without a push token a stored send-token action is dropped, on the threads that queue it.
        assertFalse("a push token that was never received", onIoThread(() -> {
            DbHelper.getInstance().insertActionToActionsToExecuteTable(new ActionSendToken(), 0);
            return manager.addAction(new ActionSendToken());
        }));
        assertTrue(onIoThread(() -> ActionToExecuteHelper.getInstance().getActionToExecuteByActionID(ActionsFactory.Actions.ACTION_SEND_TOKEN)).isEmpty());
        registerDevice();
        ActionRegistrationInputs inputs = new ActionRegistrationInputs();
        inputs.setApplianceUrl(APPLIANCE_URL);
        ActionRegistration again = new ActionRegistration();
        again.setActionInputs(inputs);
        assertFalse("a second registration", onIoThread(() -> manager.addAction(again)));
        assertEquals(1, appliance.received().stream().filter("GET /device/register"::equals).count());
    }
}
