/*
 * Shows a full screen for a package flagged as malware: the app's name and icon, the admin's
 * contact details, and buttons to uninstall or close. It kills the package's background processes
 * on every resume. The package comes from the PACKAGE_NAME extra. refresh then asks PmFileHelper
 * how many malware entries remain: with none left it restarts MainActivity in a fresh task, and
 * otherwise it moves on to the next installed flagged package. refresh runs on each resume, on a
 * click after the package is gone, and on EventMalwareRemoved.
 */
package com.jalbenex.android.ui.activities.killer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.R;
import com.jalbenex.android.events.EventMalwareRemoved;
import com.jalbenex.android.services.killer.PreventionHelper;
import com.jalbenex.android.ui.activities.MainActivity;
import com.jalbenex.android.ui.activities.base.BaseActivity;
import com.jalbenex.android.ui.components.Contact;
import com.jalbenex.android.ui.components.ContactView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KillerActivity extends BaseActivity implements View.OnClickListener {


    private final String TAG = "KillerActivity";

    /**
     * Intent extra keys. HOLD_TIME is read as a long and defaults to the current time when absent.
     */
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String HOLD_TIME = "HOLD_TIME";

    private TextView tvAppName;
    private ImageView ivAppIcon;
    /**
     * Stays empty until an intent supplies a name, and refresh may later replace it. Every use is
     * guarded by isPackageValid.
     */
    private String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_killer);
        setOrientation();
        JalbeNexLogger.addLog(TAG, "onCreate() -- TASK ID: " + getTaskId());
        initView();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalbeNexLogger.addLog(TAG, "onResume() -- TASK ID: " + getTaskId() + ", packageName = " + packageName);
        refresh();
        // Android 12 (API 31) stopped letting ordinary apps send this broadcast, so it is sent
        // only on older releases.
        if (Build.VERSION.SDK_INT < 31) {
            sendBroadcast(new Intent (Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        if (isPackageValid(packageName)) {
            PreventionHelper.killBackgroundProcesses(packageName);
        }
    }

    @Override
    public void onClick(View v) {
        // If the package was removed since it was shown, a click does not act on the stale name.
        // It re-runs refresh, which either shows the next flagged package or leaves the screen.
        if (!isPackageValid(packageName)) {
            refresh();
            return;
        }
        int id = v.getId();
        if (id == R.id.btnKillerUninstall) {
            // The activity stays open during uninstall. When the user returns, onResume calls
            // refresh, which notices the removal.
            PackageHelper.uninstall(packageName);
        } else if (id == R.id.btnKillerDialogClose) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        JalbeNexLogger.addLog(TAG, "onBackPressed()");
        finish();
    }

    private void initView() {
        ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
        ContactView cvAdminDetails = findViewById(R.id.cvAdminDetails);
        // The contact card is filled from four configuration values.
        cvAdminDetails.setContact(new Contact(configurationHelper.getConfiguration("adminName"),
                configurationHelper.getConfiguration("adminJobTitle"),
                configurationHelper.getConfiguration("adminPhone"),
                configurationHelper.getConfiguration("adminEmail")));

        View appDetailsView = findViewById(R.id.killer_app_details);
        tvAppName = appDetailsView.findViewById(R.id.tvOneLineIconTitle);
        ivAppIcon = appDetailsView.findViewById(R.id.ivOneLineIcon);

        // The alert icon in the included one-line layout starts hidden and is turned on here.
        appDetailsView.findViewById(R.id.ivOneLineAlert).setVisibility(View.VISIBLE);

        TextView tvDescription = findViewById(R.id.tvKillerDescription);
        tvDescription.setText(StringsHelper.getStringFromResources(R.string.killer_description_default, R.string.app_name));
    }

    private void handleIntent(Intent intent) {

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleIntent  -- TASK ID: %d", getTaskId()));
        if (intent != null) {
            // The name is overwritten only when the extra is present. An intent without it keeps
            // the package already shown.
            getPackageName(intent);
            // The package the intent names is shown at once; refresh only replaces it once gone.
            if (isPackageValid(packageName)) {
                setAppInfo(packageName);
            }
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleIntent  -- TASK ID: %d, packageName = %s",  getTaskId(), packageName));
            // The result of isInForeground is only logged and does not change what the screen
            // does.
            long holdTime = intent.getLongExtra(HOLD_TIME, System.currentTimeMillis());
            if (!PreventionHelper.isInForeground(packageName, holdTime)) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "%s is not in the foreground anymore..., ...", packageName));
            }
        }
    }

    private void refresh() {
        JalbeNexLogger.addLog(TAG, "refresh()");

        // The count arrives in a callback. Zero means no malware entries remain, so MainActivity
        // is started with NEW_TASK|CLEAR_TASK, which drops the existing task, and this screen
        // finishes.
        PmFileHelper.getInstance().getNumberOfMalwaresAsync(count -> {
            if (count == 0) {
                JalbeNexLogger.addLog(TAG, "refresh() no more pm files with PmFile.STATUS_MALWARE returning to MainActivity and finish()");
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            } else {
                // getNextMalware calls back only when the current package is empty or uninstalled.
                // For example, if the package being shown is still installed, the listener never
                // fires and the screen keeps it.
                getNextMalware(pn -> {
                    packageName = pn;
                    setAppInfo(packageName);
                });
            }
        });
    }

    private void getNextMalware(IOCallListener<String> getNextMalwareListener) {
        if (TextUtils.isEmpty(packageName) || !isPackageValid(packageName)) {
            // Status 1 marks a package as malware
            PmFileHelper.getInstance().getPmFilesPackageNameListByStatusAsync(1, result -> {
                String packageName;
                // Entries are tried in list order and the first one still installed is reported.
                // If none are installed, the listener is never called and the screen stays
                // unchanged.
                for (String pn : result) {
                    packageName = pn;
                    if (isPackageValid(packageName)) {
                        getNextMalwareListener.onResult(packageName);
                        break;
                    }
                }
            });
        }
    }

    private void getPackageName(Intent intent) {
        if (intent.hasExtra(PACKAGE_NAME)) {
            packageName = intent.getStringExtra(PACKAGE_NAME);
        }
    }

    /**
     * If the package disappears before this runs, the activity closes instead of showing stale
     * details.
     */
    private void setAppInfo(String packageName) {
        if (isPackageValid(packageName)) {
            String appName = PackageHelper.getAppName(packageName);
            tvAppName.setText(appName);
            Drawable drawable = PackageHelper.getAppIcon(packageName);
            // A null icon leaves the previously shown icon in place.
            if (drawable != null) {
                ivAppIcon.setImageDrawable(drawable);
            }
        } else {
            finish();
        }
    }

    /**
     * A package counts as valid only when its name is non-empty and PackageHelper reports it
     * installed.
     */
    private boolean isPackageValid(String packageName) {
        return !TextUtils.isEmpty(packageName) && PackageHelper.isAppInstalled(packageName);
    }

    /**
     * Delivered on the main thread. Each removal triggers a recount rather than acting on the
     * package named in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMalwareRemoved eventMalwareRemoved) {
        JalbeNexLogger.addLog(TAG, String.format("onEvent() EventMalwareRemoved - package = %s", eventMalwareRemoved.packageName));
        refresh();
    }


}
