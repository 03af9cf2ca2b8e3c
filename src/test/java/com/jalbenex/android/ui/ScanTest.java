package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventScanProgress;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class ScanTest extends ScreenTest {
    @Test
    public void showsTheProgressOfTheRunningScan() throws Exception {
        setUpDevice();
        installApk("com.example.notes", "a notes app".getBytes(StandardCharsets.UTF_8));
        installApk("com.example.maps", "a maps app".getBytes(StandardCharsets.UTF_8));
        launch();
        View scanButton = waitForView("status screen", R.id.btnScanDevice);

        // A scan is under way (ActionScanFiles keeps its state in the process and posts it at each app).
        EventScanProgress state = App.getInstance().processVariables.eventScanProgress;
        state.isScanning = true;
        state.total = 2;
        state.progress = 1;
        state.packageName = "com.example.notes";
        scanButton.performClick();
        TextView appName = waitForView("scan progress", R.id.tvScannedAppName);
        assertEquals(PackageHelper.getAppName("com.example.notes"), appName.getText().toString());
        assertEquals("1", text(R.id.tvNumberOfScannedApps));
        assertEquals("2", text(R.id.tvTotalNumberOfApps));

        state.progress = 2;
        state.packageName = "com.example.maps";
        new Thread(() -> EventBus.getDefault().post(state)).start();
        waitFor("the second app", () -> PackageHelper.getAppName("com.example.maps").equals(appName.getText().toString()));
        assertEquals("2", text(R.id.tvNumberOfScannedApps));
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.pbScanningProgress)).getProgress());

        // The scan ends: the screen clears after a moment and the status returns.
        state.reset();
        new Thread(() -> EventBus.getDefault().post(state)).start();
        waitFor("the status again", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
            return destination() == R.id.navigation_status;
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
