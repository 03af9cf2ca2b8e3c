package com.jalbenex.android.Managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.OsHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Os.BaseOsHandler;
import com.jalbenex.android.handlers.Os.MarshmallowHandler;
import com.jalbenex.android.handlers.Os.StorageCallbackParams;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;

/**
 * Singleton facade over the OS-specific handlers. It also maps the permission type constants below
 * to their UI resources.
 */
public class PermissionsManager {

    public static final int PERMISSIONS_REQUEST_CODE_STORAGE = 2;
    public static final String STORAGE_PERMISSION = "STORAGE_PERMISSION";
    public static final int WRITE_REQUEST_CODE_DT = 42;
    public static final String DRAW_OVERLAYS = "DRAW_OVERLAYS";
    public static final String APP_USAGE_PERMISSION = "APP_USAGE_PERMISSION";
    public static final String DOZE_WHITE_LIST = "DOZE_WHITE_LIST";
    private static final String TAG = PermissionsManager.class.getSimpleName();
    private static PermissionsManager INSTANCE;

    private PermissionsManager() {

    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static PermissionsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PermissionsManager();
        }

        return INSTANCE;
    }

    /**
     * A new OsHelper is built on every call, so the handler is resolved fresh each time. The
     * result can be null, which handlePermissionCallback checks for.
     */
    private BaseOsHandler getPermissionsInterface() {
        OsHelper osHelper = new OsHelper();
        return osHelper.getOsSpecificHandler();
    }

    /**
     * Always goes through MarshmallowHandler, whichever handler getPermissionsInterface would
     * pick.
     */
    public void setPersistentPermissionNeverAskAgain(String permission, boolean value) {
        MarshmallowHandler marshmallowHandler = new MarshmallowHandler();
        marshmallowHandler.setPersistentPermissionNeverAskAgain(permission, value);
    }

    public void handlePermissionCallback(StorageCallbackParams storageCallbackParams) {
        BaseOsHandler osSpecificHandler = getPermissionsInterface();
        // With no OS-specific handler, the callback is dropped without any effect.
        if (osSpecificHandler == null) {
            return;
        }
        osSpecificHandler.handlePermissionCallback(storageCallbackParams);
    }

    /**
     * Returns true while the permission is still missing. Storage is re-checked live through
     * MarshmallowHandler instead of using the item's stored isGranted flag.
     */
    public boolean shouldAddItem(PermissionItem permissionItem) {
        boolean isAccessGranted;

        if (STORAGE_PERMISSION.equals(permissionItem.permission)) {
            MarshmallowHandler marshmallowHandler = new MarshmallowHandler();
            isAccessGranted = marshmallowHandler.isAccessToStorageGranted();
            return !isAccessGranted;
        }

        return !permissionItem.isGranted;
    }

    public boolean isBluetoothAdminGranted() {
        JalbeNexLogger.addLog(TAG, "isBluetoothAdminGranted");

        Context context = App.getInstance();

        int permissionBluetoothAdmin = ContextCompat
                .checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);

        // Checked against the application context, so the answer does not depend on any activity.
        if (permissionBluetoothAdmin != PackageManager.PERMISSION_GRANTED) {
            JalbeNexLogger.addLog(TAG, "No permission for bluetooth admin access");
            return false;
        }
        return true;
    }


    /**
     * Returns -1 for STORAGE_PERMISSION and any unknown type, so callers must check before using
     * the id. A null type throws NullPointerException in the switch.
     */
    @StringRes
    public int getPermissionButtonText(String type) {
        int buttonStringRes;
        switch (type) {
            case APP_USAGE_PERMISSION:
                buttonStringRes = R.string.permissions_usage_access_button_allow;
                break;
            case DRAW_OVERLAYS:
                buttonStringRes = R.string.permissions_stay_on_top_button_allow;
                break;
            case DOZE_WHITE_LIST:
                buttonStringRes = R.string.permissions_battery_optimizations_button_allow;
                break;
            default:
                buttonStringRes = -1;
        }

        return buttonStringRes;
    }

    /**
     * Same -1 rule as getPermissionButtonText for types without an icon.
     */
    @DrawableRes
    public int getPermissionIcon(String type) {
        int iconRes;
        switch (type) {
            case APP_USAGE_PERMISSION:
                iconRes = R.drawable.ic_usage_access;
                break;
            case DRAW_OVERLAYS:
                iconRes = R.drawable.ic_appear_on_top;
                break;
            case DOZE_WHITE_LIST:
                iconRes = R.drawable.ic_battery_optimization;
                break;
            default:
                iconRes = -1;
        }
        return iconRes;
    }

    /**
     * Same -1 rule as getPermissionButtonText for types without a title.
     */
    @StringRes
    public int getPermissionName(String type) {
        int nameRes;
        switch (type) {
            case APP_USAGE_PERMISSION:
                nameRes = R.string.permissions_usage_access_title;
                break;
            case DRAW_OVERLAYS:
                nameRes = R.string.permissions_stay_on_top_title;
                break;
            case DOZE_WHITE_LIST:
                nameRes = R.string.permissions_battery_optimizations_title;
                break;
            default:
                nameRes = -1;
        }
        return nameRes;
    }


    /**
     * Returns an empty string for STORAGE_PERMISSION and unknown types. The other descriptions are
     * built from their resource together with R.string.app_name.
     */
    public String getDescriptionText(String type) {
        String nameRes = "";
        switch (type) {
            case STORAGE_PERMISSION:
                break;
            case APP_USAGE_PERMISSION:
                nameRes = StringsHelper.getStringFromResources(R.string
                        .permissions_usage_access_description, R.string.app_name);
                break;
            case DRAW_OVERLAYS:
                nameRes = StringsHelper.getStringFromResources(R.string
                        .permissions_stay_on_top_description, R.string.app_name);
                break;
            case DOZE_WHITE_LIST:
                nameRes = StringsHelper.getStringFromResources(R.string
                        .permissions_battery_optimizations_description, R.string.app_name);
                break;
            default:
        }
        return nameRes;
    }



    public ArrayList<PermissionItem> getPermissionList() {
        OsHelper osHelper = new OsHelper();
        BaseOsHandler baseOsHandler = osHelper.getOsSpecificHandler();
        return baseOsHandler.getPermissionList();
    }

    /**
     * A null list means the current list from the OS handler is checked instead. An empty list
     * gives true.
     */
    public boolean areAllPermissionsGranted(ArrayList<PermissionItem> permissions) {

        if (permissions == null) {
            permissions = getPermissionList();
        }
        for (PermissionItem permissionItem : permissions) {
            if (!permissionItem.isGranted) {
                return false;
            }
        }


        return true;
    }

    /**
     * Always checks a freshly fetched list from the OS handler.
     */
    public boolean areAllPermissionsGranted() {

        for (PermissionItem permissionItem : getPermissionList()) {
            if (!permissionItem.isGranted) {
                return false;
            }
        }


        return true;
    }


}
