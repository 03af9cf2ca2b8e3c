package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.fragments.FragmentQR;

import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivationTest extends ScreenTest {
    @Test
    public void splashLeadsToActivationWhenNotRegistered() throws Exception {
        launch();
        TextView bottom = waitForView("activation screen", R.id.tvActivationBottomText);
        assertTrue(bottom.getText().toString().contains(activity.getString(R.string.about_screen_privacy_policy)));
    }

    @Test
    public void registersByTheLink() throws Exception {
        startAppliance();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                "https://www.jalbenex.com/register?appurl=%s&token=%s&mobileid=%s", APPLIANCE_URL, TOKEN, MOBILE_ID))));
        waitForView("activation screen", R.id.btnActivation).performClick();
        waitForView("permissions screen", R.id.btnPermission);
        assertTrue(ApplicationState.isDeviceRegistered());
        assertEquals(MOBILE_ID, appliance.devices().values().iterator().next());
    }

    @Test
    public void registersByTypedFieldsAndRefusesAnEmptyOne() throws Exception {
        startAppliance();
        launch();
        waitForView("activation screen", R.id.btnActivation).performClick();
        TextView url = waitForView("registration screen", R.id.etRegistrationUrl);
        TextView token = activity.findViewById(R.id.etInstallationToken);
        TextView mobileId = activity.findViewById(R.id.etMobileId);

        activity.findViewById(R.id.btnRegistration).performClick();
        assertEquals(activity.getString(R.string.registration_url_invalid),
                ((TextInputLayout) activity.findViewById(R.id.tilRegistrationServerAddr)).getError().toString());
        url.setText(APPLIANCE_URL);
        activity.findViewById(R.id.btnRegistration).performClick();
        assertEquals(activity.getString(R.string.registration_otp_invalid_token),
                ((TextInputLayout) activity.findViewById(R.id.tilInstallationToken)).getError().toString());
        assertTrue(appliance.devices().isEmpty());

        token.setText(TOKEN);
        mobileId.setText(MOBILE_ID);
        activity.findViewById(R.id.btnRegistration).performClick();
        waitForView("permissions screen", R.id.btnPermission);
        assertEquals(MOBILE_ID, appliance.devices().values().iterator().next());
    }

    @Test
    public void registersByTheQrCode() throws Exception {
        startAppliance();
        String qrToken = "0d1e2f30-4152-4637-8899-aabbccddeeff";
        appliance.addToken(qrToken, null);
        shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        launch();
        waitForView("activation screen", R.id.btnActivation).performClick();
        waitForView("registration screen", R.id.tvScanQR).performClick();
        waitFor("QR screen", () -> currentFragment() instanceof FragmentQR);

        // The camera's analysis hands each decoded code to onScanned.
        String text = String.format("{\"ipAddress\":\"%s\",\"token\":\"%s\"}", APPLIANCE_URL, qrToken);
        Barcode barcode = new Barcode((BarcodeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BarcodeSource.class}, (p, m, a) -> m.getName().equals("getDisplayValue") ? text
                        : m.getReturnType() == int.class ? Barcode.FORMAT_QR_CODE : null));
        Method onScanned = FragmentQR.class.getDeclaredMethod("onScanned", Barcode.class);
        onScanned.setAccessible(true);
        onScanned.invoke(currentFragment(), barcode);

        waitForView("permissions screen", R.id.btnPermission);
        assertEquals(1, appliance.devices().size());
        assertEquals(qrToken, ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.INSTALL_TOKEN));
    }

    @Test
    public void registersSilentlyFromTheManagedConfiguration() throws Exception {
        startAppliance();
        RestrictionsManager restrictionsManager = App.getInstance().getSystemService(RestrictionsManager.class);
        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        restrictions.putString("appliance_url", APPLIANCE_URL);
        restrictions.putString("installation_token", TOKEN);
        restrictions.putString("mobile_id", MOBILE_ID);
        shadowOf(restrictionsManager).setApplicationRestrictions(restrictions);
        grantPermissions();

        launch(new Intent(Intent.ACTION_MAIN).putExtra("silent_registration", true));
        assertTrue(activity.isFinishing());
        waitFor("silent registration", ApplicationState::isDeviceRegistered);
        waitFor("first download", () -> appliance.received().contains("GET /device/update"));
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration("silentRegistration"));
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE));
        assertEquals(MOBILE_ID, appliance.devices().values().iterator().next());
    }

    private Fragment currentFragment() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
