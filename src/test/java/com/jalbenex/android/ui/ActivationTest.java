package com.jalbenex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.Tasks;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ApplicationState;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.ui.fragments.FragmentQR;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivationTest extends ScreenTest {
    @Test
    public void splashLeadsToActivationWhenNotRegistered() throws Exception {
        launch();
        // The user leaves and comes back while the splash shows: it still leads on once.
        controller.pause().resume();
        TextView bottom = waitForView("activation screen", R.id.tvActivationBottomText);
        assertTrue(bottom.getText().toString().contains(activity.getString(R.string.about_screen_privacy_policy)));
        long shown = System.currentTimeMillis();
        waitFor("a second splash time", () -> System.currentTimeMillis() > shown + 1000);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(1, host.getNavController().getCurrentBackStack().getValue().stream()
                .filter(entry -> entry.getDestination().getId() == R.id.fragmentActivation).count());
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

        // One camera frame goes to the analysis; the barcode decoder, which needs the device's
        // native code, is handed in and reads the code below from it.
        String text = String.format("{\"ipAddress\":\"%s\",\"token\":\"%s\"}", APPLIANCE_URL, qrToken);
        Barcode barcode = new Barcode((BarcodeSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BarcodeSource.class}, (p, m, a) -> m.getName().equals("getDisplayValue") ? text
                        : m.getReturnType() == int.class ? Barcode.FORMAT_QR_CODE : null));
        BarcodeScanner decoder = (BarcodeScanner) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BarcodeScanner.class},
                (p, m, a) -> m.getName().equals("process") && a[0] instanceof InputImage ? Tasks.forResult(Collections.singletonList(barcode)) : null);
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return 640; }
            @Override public int getHeight() { return 480; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[]{plane(1, 640 * 480), plane(2, 640 * 240 - 1), plane(2, 640 * 240 - 1)}; }
            @Override public void close() { }
        };
        boolean[] closed = new boolean[1];
        ImageProxy frame = (ImageProxy) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> m.getName().equals("getImage") ? image
                        : m.getName().equals("getImageInfo") ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImageInfo.class}, (q, n, b) -> 0)
                        : m.getName().equals("close") ? closed[0] = true : 0);
        Method analyse = FragmentQR.class.getDeclaredMethod("processImageProxy", BarcodeScanner.class, ImageProxy.class);
        analyse.setAccessible(true);
        List<ShadowMediaPlayer> beeps = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
        analyse.invoke(currentFragment(), decoder, frame);

        waitForView("permissions screen", R.id.btnPermission);
        assertEquals(1, appliance.devices().size());
        assertEquals(qrToken, ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.INSTALL_TOKEN));
        assertTrue(closed[0]);
        // The beep's player, which cannot play here, is released.
        assertEquals(1, beeps.size());
        assertEquals(ShadowMediaPlayer.State.END, beeps.get(0).getState());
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
        // The download that follows may already scan while the screen starts; the scan binds to the service.
        startOperationManager();

        launch(new Intent(Intent.ACTION_MAIN).putExtra("silent_registration", true));
        assertTrue(activity.isFinishing());
        waitFor("silent registration", ApplicationState::isDeviceRegistered);
        waitFor("first download", () -> appliance.received().contains("GET /device/update"));
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration("silentRegistration"));
        assertEquals("true", ConfigurationHelper.getInstance().getConfiguration(ConfigurationHelper.REGISTRATION_AND_PERMISSION_DONE));
        assertEquals(MOBILE_ID, appliance.devices().values().iterator().next());
    }

    /** A plane of a YUV_420_888 frame of 640 pixels a row. */
    private static Image.Plane plane(int pixelStride, int size) {
        return new Image.Plane() {
            @Override public int getRowStride() { return 640; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public java.nio.ByteBuffer getBuffer() { return java.nio.ByteBuffer.allocateDirect(size); }
        };
    }

    private Fragment currentFragment() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
