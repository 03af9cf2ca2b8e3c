package com.jalbenex.android.ui;


import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.R;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Base of the screen tests: starts MainActivity as Android does and reads what its screens show. */
public abstract class ScreenTest extends AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClass(App.getInstance(), MainActivity.class)).setup();
        activity = controller.get();
        return activity;
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Waits until the screen shows the view with this id. */
    protected <T extends View> T waitForView(String screen, int id) throws InterruptedException {
        waitFor(screen, () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** The destination of the navigation graph that the activity shows. */
    protected int destination() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    /**
     * A device through its first run: registered with the stand-in, permissions given on the
     * permissions screen, the files downloaded and the installed apps scanned.
     */
    protected void setUpDevice() throws Exception {
        if (appliance == null) {
            startAppliance();
        }
        // A test machine may have su on its PATH (a rooted device to the app): the policy leaves root unreported.
        String policy = new String(Files.readAllBytes(Paths.get("stubs/appliance/data/policy.json")), StandardCharsets.UTF_8);
        appliance.setFile("P001", policy.replace("\"root\": {\"report\": true}", "\"root\": {\"report\": false}").getBytes(StandardCharsets.UTF_8));
        startOperationManager();
        registerDevice();
        grantPermissions();
        App.getInstance().getSharedPreferences("data_deleted", Context.MODE_PRIVATE).edit().putBoolean("data_deleted", false).commit();
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE, "true");
        ActionHelper.runActionKeepAlive();
        waitFor("the score service token", () -> !ConfigurationHelper.getInstance().getConfiguration("KT-Token").isEmpty());
        ActionHelper.runActionUpdate(false);
        waitFor("files downloaded and apps scanned", () -> ActionHelper.isMandatoryFilesDownloadedForScanning()
                && "false".equals(ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.NEW_BRAIN)) && actionsIdle());
    }
}
