package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class StatusTest extends ScreenTest {
    @Test
    public void splashLeadsToStatusWithNoThreats() throws Exception {
        setUpDevice();
        launch();
        TextView main = waitForView("status screen", R.id.tvMainText);
        assertEquals(activity.getString(R.string.status_screen_protection_enabled), main.getText().toString());
        assertEquals(activity.getString(R.string.status_screen_no_threats_found), ((TextView) activity.findViewById(R.id.tvSubMain)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.status_view_issues).getVisibility());
    }

    @Test
    public void showsTheMalwareFoundByTheScanInTheIssuesSheet() throws Exception {
        startAppliance();
        File apk = installApk("com.example.dropper", "the dropper's package".getBytes(StandardCharsets.UTF_8));
        appliance.setFile("D", String.format("%s 0.99\n", HashUtils.getHashForFile(apk.getAbsolutePath())).getBytes(StandardCharsets.UTF_8));
        setUpDevice();
        launch();
        TextView main = waitForView("issues view", R.id.tvMainText_issues);
        assertEquals(activity.getString(R.string.status_screen_malicious_issues_found), main.getText().toString());
        assertEquals("01", ((TextView) activity.findViewById(R.id.tvLottieAlertsCount)).getText().toString());
        assertEquals(activity.getString(R.string.status_screen_alert), ((TextView) activity.findViewById(R.id.tvLottieAlertsTxt)).getText().toString());
        RecyclerView sheet = activity.findViewById(R.id.bottom_sheet).findViewById(R.id.rvItemsRecyclerView);
        waitFor("the threat in the sheet", () -> sheet.getAdapter() != null && sheet.getChildCount() == 1);
        TextView title = sheet.getChildAt(0).findViewById(R.id.tvTwoLineIconTitle);
        assertTrue(title.getText().toString(), title.getText().toString().contains("dropper"));
    }
}
