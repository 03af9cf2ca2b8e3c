package com.jalbenex.android;


import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.R;
import com.jalbenex.android.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): the app as a device runs it, in Robolectric. It starts the management-server
 * stand-in, opens the launcher activity with the registration link that a user taps, taps activate,
 * allows what the permission screens ask for, and prints each screen and
 * what the stand-in received. Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        startAppliance();
        startOperationManager();
        Uri link = Uri.parse(String.format("https://www.jalbenex.com/register?appurl=%s&token=%s&mobileid=%s", APPLIANCE_URL, TOKEN, MOBILE_ID));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        MainActivity activity = controller.get();
        show(activity);

        waitFor("the activation screen", () -> destination(activity) == R.id.fragmentActivation);
        show(activity);
        activity.findViewById(R.id.btnActivation).performClick();
        waitFor("the registration", ApplicationState::isDeviceRegistered);
        System.out.println("Appliance received: " + appliance.received());

        while (waitForScreenAfterRegistration(activity) == R.id.fragmentPermissions) {
            show(activity);
            activity.findViewById(R.id.btnPermission).performClick();
            grantPermissions();
            controller.pause().resume();
        }
        waitFor("the status screen", () -> destination(activity) == R.id.navigation_status);
        show(activity);
        System.out.println("Appliance received: " + appliance.received());
    }

    private int waitForScreenAfterRegistration(MainActivity activity) throws InterruptedException {
        waitFor("the next screen", () -> destination(activity) == R.id.fragmentPermissions || destination(activity) == R.id.navigation_status);
        return destination(activity);
    }

    private static int destination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static void show(MainActivity activity) {
        StringBuilder sb = new StringBuilder("=== Screen: ")
                .append(Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getLabel()).append('\n');
        collectTexts(activity.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
