package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbenex.android.BuildConfig;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;

import org.junit.Test;

public class AboutTest extends ScreenTest {
    @Test
    public void showsVersionIdsAndTheAdministratorFromThePolicyAndSendsTheLogs() throws Exception {
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_about).performClick();
        TextView version = waitForView("about screen", R.id.tvAppVersionValue);
        assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());
        String registrationId = ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID);
        assertEquals(registrationId.split("_")[0], text(R.id.tvClientidValue));
        assertEquals(MOBILE_ID, text(R.id.tvMobileIdValue));
        assertEquals("Stand-in Administrator", ((TextView) activity.findViewById(R.id.admin_name).findViewById(R.id.tvTwoLineIconTitle)).getText().toString());
        assertEquals("admin@appliance.test", ((TextView) activity.findViewById(R.id.admin_email).findViewById(R.id.tvOneLineIconTitle)).getText().toString());

        activity.findViewById(R.id.clPrivacyPolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(StringsHelper.getStringFromResources(R.string.company_privacy_policy_link)), privacy.getData());

        activity.findViewById(R.id.logsCollectionSection).performClick();
        waitFor("the logs offered for sending", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An id that starts with an underscore is shown whole.
        ConfigurationHelper.getInstance().addConfiguration(ConfigurationHelper.DEVICE_REGISTRATION_ID, "_" + registrationId);
        activity.findViewById(R.id.navigation_status).performClick();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_about).performClick();
        waitForView("about screen", R.id.tvClientidValue);
        assertEquals("_" + registrationId, text(R.id.tvClientidValue));
    }

    @Test
    public void historyListsWhatTheAppDid() throws Exception {
        setUpDevice();
        launch();
        waitForView("status screen", R.id.btnScanDevice);
        activity.findViewById(R.id.navigation_about).performClick();
        waitForView("about screen", R.id.clViewActivityHistory).performClick();
        RecyclerView history = waitForView("history screen", R.id.rvActivityHistory);
        String registered = StringsHelper.getStringFromResources(R.string.history_app_activated_registered, R.string.app_name);
        waitFor("the registration in the history", () -> {
            for (int i = 0; i < history.getChildCount(); i++) {
                TextView title = history.getChildAt(i).findViewById(R.id.tvTwoLineTitle);
                if (title != null && registered.equals(title.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(history.getAdapter().getItemCount() >= 2);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
