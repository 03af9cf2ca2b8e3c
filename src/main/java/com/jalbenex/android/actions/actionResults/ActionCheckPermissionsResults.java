/*
 * Carries a public list of PermissionItem entries; it is not initialised here, so it stays null
 * until assigned.
 */
package com.jalbenex.android.actions.actionResults;

import com.jalbenex.android.actions.actionResults.base.ActionResults;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ActionCheckPermissionsResults extends ActionResults {

    public ArrayList <PermissionItem> permissionsList;
}
