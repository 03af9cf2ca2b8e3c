/*
 * Setup screen that walks the user through the permissions PermissionsManager reports as not
 * granted, one at a time. initView counts the ungranted ones and shows that many progress dots.
 * Each onResume re-reads the list, including on return from a settings screen the button opened,
 * then shows the first ungranted permission and marks the current step. Once all are granted it
 * runs the permission check, queues ActionInit, records "registrationAndPermissionsDone" in the
 * configuration and reports completion through the listener.
 */
package com.jalbenex.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Managers.PermissionsManager;
import com.jalbenex.android.R;
import com.jalbenex.android.actions.actions.ActionInit;
import com.jalbenex.android.application.App;
import com.jalbenex.android.handlers.Os.MarshmallowHandler;
import com.jalbenex.android.ui.activities.permissions.PermissionItem;

import java.util.ArrayList;

public class FragmentPermissions extends BaseFragment {


    private final String TAG = "FragmentPermissions";

    private TextView tvPermissionTitle;
    private TextView tvPermissionDesc;
    private ImageView ivPermission;
    private ImageView e1;
    private ImageView e2;
    private ImageView e3;
    private Button btnPermission;

    /**
     * Refreshed from PermissionsManager on each onResume, so grants made in system settings are
     * picked up on return.
     */
    private ArrayList<PermissionItem> permissionsList;
    /**
     * One-based step marked by the dots; displayProgress recomputes it.
     */
    private int currentPermission = 1;
    /**
     * Number of permissions that were ungranted when the screen first counted them; it is the
     * total against which progress is measured.
     */
    private int numPermissions;

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        registerOnBackPressed();
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);
        permissionsList = PermissionsManager.getInstance().getPermissionList();
        setNumPermissions(permissionsList);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ivPermission = view.findViewById(R.id.ivPermission);
        tvPermissionTitle = view.findViewById(R.id.tvPermissionTitle);
        tvPermissionDesc = view.findViewById(R.id.tvPermissionDesc);
        btnPermission = view.findViewById(R.id.btnPermission);
        e1 = view.findViewById(R.id.ellipse1);
        e2 = view.findViewById(R.id.ellipse2);
        e3 = view.findViewById(R.id.ellipse3);
        initEllipses();
    }

    @Override
    public void onResume() {
        super.onResume();

            permissionsList = PermissionsManager.getInstance().getPermissionList();
            // Only the first ungranted entry in list order is shown; the break leaves later
            // entries for later resumes.
            if (!PermissionsManager.getInstance().areAllPermissionsGranted(permissionsList)) {
                for (PermissionItem pi : permissionsList) {
                    if (!pi.isGranted) {
                        displayProperPermission(pi);
                        break;
                    }


                }
            } else {
                // Reached whenever nothing is left to grant, including when every permission was
                // already granted before the screen opened.
                ActionHelper.checkPermissions();
                App.getInstance().getActionManager().addAction(new ActionInit());
                ConfigurationHelper.getInstance().addConfiguration("registrationAndPermissionsDone", "true");
                mListener.onDone();
            }



    }


    @Override
    boolean showActionBar() {
        return false;
    }

    @Override
    int getActionBarTitle() {
        return 0;
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    void onBackPressed() {
        //Nothing to do
    }

    @Override
    boolean showBottomNavigation() {
        return false;
    }

    private void setNumPermissions(ArrayList<PermissionItem> permissionsList) {
        // Counts only while the total is still 0, so a recreated view keeps the first total
        // instead of shrinking it as permissions are granted.
        if (numPermissions == 0) {
            for (PermissionItem pi : permissionsList) {
                if (!pi.isGranted) {
                    numPermissions++;
                }
            }
        }

    }

    private int getNumPermissionsLeft() {
        // Reads a fresh list so the count reflects grants made since initView.
        ArrayList<PermissionItem> permissionsList = PermissionsManager.getInstance().getPermissionList();
        int numLeft = 0;
        for (PermissionItem pi : permissionsList) {
            if (!pi.isGranted) {
                numLeft++;
            }
        }

        return numLeft;
    }

    private void displayProperPermission(final PermissionItem permissionItem) {
        // Each known key wires the button to its own settings screen. For any other key the button
        // keeps its previous listener, while the icon and texts below still change.
        switch (permissionItem.permission) {
            case "DOZE_WHITE_LIST":
                btnPermission.setOnClickListener(view -> {
                    JalbeNexLogger.addLog(TAG, String.format("clicked on: %s", permissionItem.permission));
                    new MarshmallowHandler().requestDozeWhiteList(getActivity());
                });
                break;
            case "DRAW_OVERLAYS":
                // Draw Overlays
                btnPermission.setOnClickListener(view -> {
                    JalbeNexLogger.addLog(TAG, String.format("clicked on: %s", permissionItem.permission));
                    // The package URI takes the user to this app's own overlay setting.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + App.getInstance().getPackageName())));
                });
                break;
            case "APP_USAGE_PERMISSION":
                // App Usage
                btnPermission.setOnClickListener(view -> {
                    JalbeNexLogger.addLog(TAG, String.format("clicked on: %s", permissionItem.permission));
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                });
                break;
        }
        ivPermission.setImageResource(PermissionsManager.getInstance().getPermissionIcon(permissionItem.permission));
        tvPermissionTitle.setText(PermissionsManager.getInstance().getPermissionName(permissionItem.permission));
        tvPermissionDesc.setText(PermissionsManager.getInstance().getDescriptionText(permissionItem.permission));
        btnPermission.setText(PermissionsManager.getInstance().getPermissionButtonText(permissionItem.permission));
        displayProgress();
    }

    private void displayProgress() {
        resetEllipses();
        // The step is the total minus the still-ungranted count plus one: with 3 total and 2 left
        // this gives 2, so e2 turns blue. Steps above 3 highlight no dot.
        currentPermission = numPermissions - getNumPermissionsLeft() + 1;
        if (currentPermission == 1) {
            e1.setImageResource(R.drawable.ellipse_blue);
        } else if (currentPermission == 2) {
            e2.setImageResource(R.drawable.ellipse_blue);
        } else if (currentPermission == 3) {
            e3.setImageResource(R.drawable.ellipse_blue);
        }
    }

    private void resetEllipses() {
        // Greys all three dots first so that only the current step is blue.
        e1.setImageResource(R.drawable.ellipse_grey);
        e2.setImageResource(R.drawable.ellipse_grey);
        e3.setImageResource(R.drawable.ellipse_grey);
    }

    private void initEllipses() {
        // Shows one dot per counted permission, up to three; for 0 or more than 3 the visibility
        // set in the layout is left unchanged.
        if (numPermissions == 1) {
            e1.setVisibility(View.VISIBLE);
        }

        if (numPermissions == 2) {
            e1.setVisibility(View.VISIBLE);
            e2.setVisibility(View.VISIBLE);
        }

        if (numPermissions == 3) {
            e1.setVisibility(View.VISIBLE);
            e2.setVisibility(View.VISIBLE);
            e3.setVisibility(View.VISIBLE);
        }
    }
}
