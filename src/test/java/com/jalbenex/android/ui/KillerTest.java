package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.HashUtils;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.services.killer.PreventionHelper;
import com.jalbenex.android.ui.activities.killer.KillerActivity;
import com.jalbenex.android.ui.activities.killer.KillerDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class KillerTest extends ScreenTest {
    @Test
    public void showsTheMalwareFoundByTheScanAndUninstallsIt() throws Exception {
        startAppliance();
        File apk = installApk("com.example.dropper", "the dropper's package".getBytes(StandardCharsets.UTF_8));
        appliance.setFile("D", String.format("%s 0.99\n", HashUtils.getHashForFile(apk.getAbsolutePath())).getBytes(StandardCharsets.UTF_8));
        setUpDevice();

        Intent shown = startedActivity(KillerActivity.class);
        KillerActivity killer = Robolectric.buildActivity(KillerActivity.class, shown).setup().get();
        TextView name = killer.findViewById(R.id.killer_app_details).findViewById(R.id.tvOneLineIconTitle);
        waitFor("the malware's name", () -> PackageHelper.getAppName("com.example.dropper").equals(name.getText().toString()));
        assertEquals("Stand-in Administrator", ((TextView) killer.findViewById(R.id.admin_name).findViewById(R.id.tvTwoLineIconTitle)).getText().toString());

        killer.findViewById(R.id.btnKillerUninstall).performClick();
        Intent uninstall = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.dropper"), uninstall.getData());
    }

    @Test
    public void holdsAnAppFromUnknownSourcesUntilTheScanClearsIt() throws Exception {
        setUpDevice();
        installApk("com.example.notes", "a notes app".getBytes(StandardCharsets.UTF_8));
        ConfigurationHelper.getInstance().addConfiguration("silentRegistration", "false");
        PreventionHelper.displayKiller("com.example.notes", true, System.currentTimeMillis());
        KillerDialogActivity dialog = Robolectric.buildActivity(KillerDialogActivity.class, startedActivity(KillerDialogActivity.class)).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tvKillerDialogText)).getText().toString().contains(dialog.getString(R.string.app_name)));

        // The scan of the new app finds nothing: the dialog lets the app go.
        com.jalbenex.android.Helpers.ActionHelper.initiateFullSystemScan();
        waitFor("the dialog to close", dialog::isFinishing);
    }

    /** The next activity that the app started from its own context with this class. */
    private static Intent startedActivity(Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(App.getInstance()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activityClass.getSimpleName() + " was not started");
    }
}
