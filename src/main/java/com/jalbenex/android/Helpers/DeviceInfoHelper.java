/*
 * Reports device facts as strings or small integer codes: the CPU ABI, the screen density bucket,
 * a device name, the screen orientation and a stored random id. Architecture and density names map
 * to Integer codes declared as constants, and the architecture codes reuse the density values.
 * getDeviceUniqueId reads the id from ConfigurationHelper, and on first use it creates a random
 * UUID, stores it and reads it back. The architecture and id lookups log their result through
 * JalbeNexLogger.
 */
package com.jalbenex.android.Helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Managers.PermissionsManager;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfoHelper {

    public static final String TAG = "DeviceInfoHelper";

    /**
     * These match the ABI strings returned by Build.SUPPORTED_ABIS or Build.CPU_ABI, and
     * getArchitectureCode compares against them exactly.
     */
    public static final String ARMEABI = "armeabi";
    public static final String ARMEABI_V7A = "armeabi-v7a";
    public static final String MIPS = "mips";
    public static final String MIPS64 = "mips64";
    public static final String X86 = "x86";
    public static final String X86_64 = "x86_64";
    public static final String ARM64_V8A = "arm64-v8a";

    // Densities
    public static final Integer xxxhdpi = 7;
    public static final Integer xxhdpi = 6;
    public static final Integer xhdpi = 5;
    public static final Integer hdpi = 4;
    public static final Integer mdpi = 3;
    public static final Integer ldpi = 2;

    /**
     * getArchitectureCode returns this for any ABI not listed; 1 is below every density and
     * architecture code.
     */
    public static final Integer all = 1;
    /**
     * Architecture codes alias density codes: arm64-v8a is 2 like ldpi, armeabi 3, armeabi-v7a 4,
     * mips 5, mips64 6 and x86 7. x86_64 is 7 + 1 = 8, the only code with no density counterpart.
     */
    public static final Integer arm64_v8a = ldpi;
    public static final Integer armeabi = mdpi;
    public static final Integer armeabi_v7a = hdpi;
    public static final Integer mips = xhdpi;
    public static final Integer mips64 = xxhdpi;
    public static final Integer x86 = xxxhdpi;
    public static final Integer x86_64 = x86 + 1;

    public static String getArchitectureName() {
        String architecture = "";
        // From Lollipop on, the first entry of SUPPORTED_ABIS is the most preferred ABI; older
        // releases expose only the single CPU_ABI field.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            architecture = Build.SUPPORTED_ABIS[0];
        } else {
            architecture = Build.CPU_ABI;
        }
        JalbeNexLogger.addLog(TAG, String.format("getArchitectureName()= %s", architecture));
        return architecture;
    }

    public static Integer getArchitectureCode() {
        String deviceArchitecture = getArchitectureName();
        // The string switch needs an exact, case-sensitive match: "arm64-v8a" gives 2, and an
        // unlisted ABI such as "riscv64" falls through to all.
        switch (deviceArchitecture) {
            case ARMEABI: { return armeabi; }
            case ARMEABI_V7A: { return armeabi_v7a; }
            case MIPS: { return mips; }
            case MIPS64: { return mips64; }
            case X86: { return x86; }
            case X86_64: { return x86_64; }
            case ARM64_V8A: { return arm64_v8a; }
        }
        return all;
    }

    public static String getDensityName() {
        float deviceDisplay = App.getInstance().getResources().getDisplayMetrics().density;
        // Buckets are tested from the top down by lower bound: a density of 2.625 fails 4.0 and
        // 3.0 and returns "xhdpi", while 0.75 passes none and returns "ldpi".
        if (deviceDisplay>= 4.0) { return "xxxhdpi"; }
        else if (deviceDisplay >= 3.0) { return "xxhdpi"; }
        else if (deviceDisplay >= 2.0) { return "xhdpi"; }
        else if (deviceDisplay >= 1.5) { return "hdpi"; }
        else if (deviceDisplay >= 1.0) { return "mdpi"; }
        else{ return "ldpi"; }
    }

    public static Integer getDensityCode() {
        // Uses the same thresholds as getDensityName, so a density of 2.625 gives xhdpi, code 5.
        double deviceDisplay = App.getInstance().getResources().getDisplayMetrics().density;
        if (deviceDisplay>= 4.0) { return xxxhdpi; }
        else if (deviceDisplay >= 3.0) { return xxhdpi; }
        else if (deviceDisplay >= 2.0) { return xhdpi; }
        else if (deviceDisplay >= 1.5) { return hdpi; }
        else if (deviceDisplay >= 1.0) { return mdpi; }
        else{ return ldpi; }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceName(String manufacturer, String model) {
        String deviceName = "";
        // The Bluetooth adapter name is read only below API 31 and only with Bluetooth admin
        // permission granted. In every other case, and when the adapter or its name is null, the
        // fallback below is used.
        if (Build.VERSION.SDK_INT < 31 && PermissionsManager.getInstance().isBluetoothAdminGranted()) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null && btAdapter.getName() != null) {
                try {
                    // URL encoding escapes the name, so "My Phone" becomes "My+Phone". If encoding
                    // fails, the exception is logged and deviceName stays empty.
                    deviceName = URLEncoder.encode(btAdapter.getName(), StandardCharsets.UTF_8.displayName());
                } catch (UnsupportedEncodingException e) {
                    JalbeNexLogger.addException(e);
                }
            }
        }
        // An empty adapter name also ends up here, so manufacturer "Acme" and model "X1" give
        // "Acme_X1".
        if (deviceName.isEmpty()) {
            deviceName = manufacturer+"_"+model;
        }

        return deviceName;
    }

    public static boolean isLandscapeMode() {
        // Reads a boolean resource, so the answer is whichever value the system selects for the
        // current configuration, not the display rotation that isDeviceInLandscapeOrientation
        // checks.
        return App.getInstance().getResources().getBoolean(R.bool.isLandscapeMode);
    }

    /**
     * A null activity gives false. Below API R, a missing WindowManager counts as ROTATION_90. The
     * method returns true only for ROTATION_90 or ROTATION_270, the device turned sideways.
     */
    public static boolean isDeviceInLandscapeOrientation(Activity activity) {
        if (activity == null) { return false; }
        int orientation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            orientation = activity.getDisplay().getRotation();
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                orientation = windowManager.getDefaultDisplay().getRotation();
            } else {
                orientation = Surface.ROTATION_90;
            }
        }

        return orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;
    }

    public static String getDeviceUniqueId() {
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        String deviceUniqueId = configurationHelper.getConfiguration("deviceUniqueID");
        // Creation runs only when no id is stored or the stored id is empty. If storing fails, the
        // null or empty value read above is returned.
        if(TextUtils.isEmpty(deviceUniqueId)) {
            if(createDeviceUniqueId()) {
                // The id is read back from storage rather than taken from the generated UUID, so
                // the caller gets whatever ConfigurationHelper holds.
                deviceUniqueId = configurationHelper.getConfiguration("deviceUniqueID");
            }
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Device Unique ID: %s", deviceUniqueId));
        return deviceUniqueId;
    }

    private static boolean createDeviceUniqueId() {
        // Stores a random version 4 UUID in its 36-character text form and returns whether
        // addConfiguration reported success.
        return ConfigurationHelper.getInstance().addConfiguration("deviceUniqueID", UUID.randomUUID().toString());
    }

}
