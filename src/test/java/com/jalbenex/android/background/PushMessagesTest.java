package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalbenex.android.AppTest;
import com.jalbenex.android.Managers.FirebaseMessagingSrvc;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessagesTest extends AppTest {

    /** Code "1" runs an update, "2" a keep-alive; another code is ignored. */
    @Test
    public void pushMessagesRunTheirActions() throws Exception {
        startAppliance();
        registerDevice();
        App.getInstance().getActionManager().addAction(new ActionInit());
        waitFor("started", () -> count("GET /device/keep-alive") > 0 && AppTest.actionsIdle());
        FirebaseMessagingSrvc service = Robolectric.buildService(FirebaseMessagingSrvc.class).create().get();
        int updates = count("GET /device/update");
        int keepAlives = count("GET /device/keep-alive");

        service.onMessageReceived(message("1"));
        waitFor("update", () -> count("GET /device/update") > updates);
        waitFor("actions done", AppTest::actionsIdle);
        int updatesAfter = count("GET /device/update");

        service.onMessageReceived(message("9"));
        service.onMessageReceived(message("2"));
        waitFor("keep-alive", () -> count("GET /device/keep-alive") > keepAlives);
        waitFor("actions done", AppTest::actionsIdle);
        assertEquals(updatesAfter, count("GET /device/update"));
        assertEquals(keepAlives + 1, count("GET /device/keep-alive"));
    }

    private static RemoteMessage message(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "push-sender");
        bundle.putString(FirebaseMessagingSrvc.ACTION_CODE_KEY, code);
        return new RemoteMessage(bundle);
    }
}
