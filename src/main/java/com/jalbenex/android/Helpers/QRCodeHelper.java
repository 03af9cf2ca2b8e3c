package com.jalbenex.android.Helpers;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalbenex.android.application.App;

public class QRCodeHelper {

    private static final String TAG = "QRCodeHelper";

    /**
     * A QR code can be scanned when there is an activity to show the scanner in and a back camera.
     */
    public boolean canScanQR(Activity activity) {
        boolean canScan = activity != null && !activity.isFinishing() && hasBackCamera();
        JalbeNexLogger.addLog(TAG, String.format("canScanQR() %b", canScan));
        return canScan;
    }

    /**
     * FEATURE_CAMERA is the camera facing away from the screen.
     */
    public boolean hasBackCamera() {
        return App.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
