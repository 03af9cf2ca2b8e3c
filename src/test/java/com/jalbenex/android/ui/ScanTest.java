package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class ScanTest extends ScreenTest {
    @Test
    public void showsTheProgressOfTheScanStartedFromStatus() throws Exception {
        setUpDevice();
        launch();
        installApk("com.example.notes", "a notes app".getBytes(StandardCharsets.UTF_8));
        waitForView("status screen", R.id.btnScanDevice).performClick();
        TextView appName = waitForView("scan progress", R.id.tvScannedAppName);
        assertEquals(PackageHelper.getAppName("com.example.notes"), appName.getText().toString());
        TextView total = activity.findViewById(R.id.tvTotalNumberOfApps);
        ProgressBar bar = activity.findViewById(R.id.pbScanningProgress);
        assertEquals(String.valueOf(bar.getMax()), total.getText().toString());
        assertEquals(String.valueOf(bar.getProgress()), ((TextView) activity.findViewById(R.id.tvNumberOfScannedApps)).getText().toString());

        // When the scan ends the screen clears after a moment and the status returns.
        waitFor("scan end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
            return activity.findViewById(R.id.tvMainText) != null && activity.findViewById(R.id.tvMainText).isShown();
        });
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbScanningProgress) == null ? View.INVISIBLE : activity.findViewById(R.id.pbScanningProgress).getVisibility());
    }
}
