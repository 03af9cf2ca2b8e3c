package com.jalbenex.android.compliance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Database.Base.DB;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.HistoryHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.application.App;

import org.junit.Test;

public class CheckPermissionsTest extends AppTest {

    @Test
    public void reportsPermissionsAsTheyAreRevokedAndGranted() throws Exception {
        startAppliance();
        registerDevice();
        waitFor("the registration in history", () -> !onIoThread(() -> HistoryHelper.getInstance().getHistoryItemByKey(History.REGISTRATION)).isEmpty());
        // Registered two hours ago: permission events are held back in the first hour.
        DB.getDB().getOpenHelper().getWritableDatabase().execSQL("UPDATE History SET millis = ? WHERE key = ?",
                new Object[]{System.currentTimeMillis() - 2 * 3_600_000L, History.REGISTRATION});

        ActionHelper.checkPermissions();
        waitFor("the battery optimisation event", () -> hasEvent(52, 22));
        assertEquals("false", ConfigurationHelper.getInstance().getConfiguration("DOZE_WHITE_LIST"));

        shadowOf(App.getInstance().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(App.getInstance().getPackageName(), true);
        ActionHelper.checkPermissions();
        waitFor("the granted event", () -> hasEvent(52, 17));
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration("DOZE_WHITE_LIST"));
    }

    private boolean hasEvent(int type, int cause) {
        return appliance.events().stream().anyMatch(e -> e.contains(String.format("\"type\":%d,\"cause\":%d,", type, cause)));
    }
}
