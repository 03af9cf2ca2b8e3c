package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;

import com.jalbenex.android.ui.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Map;

public class PermissionsTest extends ScreenTest {
    @Test
    public void asksEachPermissionInTurnThenDownloads() throws Exception {
        startAppliance();
        registerDevice();
        // A new install has no usage access yet.
        shadowOf(App.getInstance().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), App.getInstance().getPackageName(), AppOpsManager.MODE_DEFAULT);
        launch();
        asks(R.string.permissions_usage_access_title, Settings.ACTION_USAGE_ACCESS_SETTINGS);
        grantUsageAccess();
        controller.pause().resume();
        asks(R.string.permissions_battery_optimizations_title, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        grantBatteryExemption();
        controller.pause().resume();
        asks(R.string.permissions_stay_on_top_title, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();

        waitFor("downloading screen", () -> destination() == R.id.fragmentDownload);
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE));
    }

    @Test
    public void downloadsTheFilesOnTheFirstRunThenShowsTheStatus() throws Exception {
        startAppliance();
        registerDevice();
        grantPermissions();
        startOperationManager();
        launch();
        waitFor("downloading screen", () -> destination() == R.id.fragmentDownload);
        waitFor("status screen", () -> destination() == R.id.navigation_status);
        assertEquals(true, ActionHelper.isMandatoryFilesDownloadedForScanning());
    }

    /** A screen recreated while the files download (the device turned) leaves one listener for the download's end. */
    @Test
    public void aRecreatedScreenWaitsOnceForTheDownload() throws Exception {
        startAppliance();
        registerDevice();
        grantPermissions();
        // The appliance is gone: the download does not end.
        appliance.stop();
        launch();
        waitFor("downloading screen", () -> destination() == R.id.fragmentDownload);
        activity = controller.recreate().get();
        waitFor("downloading screen again", () -> destination() == R.id.fragmentDownload);
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        assertEquals(1, ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().stream()
                .filter(s -> s instanceof MainActivity.UpdateProgress).count());
    }

    private void asks(int title, String settingsAction) throws InterruptedException {
        TextView shown = waitForView("permission " + activity.getString(title), R.id.tvPermissionTitle);
        waitFor(activity.getString(title), () -> activity.getString(title).equals(shown.getText().toString()));
        activity.findViewById(R.id.btnPermission).performClick();
        assertEquals(settingsAction, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
