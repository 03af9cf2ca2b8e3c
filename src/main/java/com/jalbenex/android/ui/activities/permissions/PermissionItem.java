/*
 * Holds one permission name with mutable flags for whether it is granted and whether its row is
 * expanded.
 */
package com.jalbenex.android.ui.activities.permissions;

/**
 * represent each required permission
 */
public class PermissionItem {
    public String permission;
    public boolean isGranted = false;
    public boolean isExpanded = false;

    public PermissionItem(String permission){
        this.permission = permission;
    }

}
