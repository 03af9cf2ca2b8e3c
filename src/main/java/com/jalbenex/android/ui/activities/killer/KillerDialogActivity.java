/*
 * Shows an overlay while a held package is blocked: it plays an animation with the package's icon
 * and kills the package's background processes. It closes when the package is uninstalled, when it
 * is still flagged as malware as the overlay stops, or on any click. The package comes from the
 * "hold" extra, with an optional "time" extra, and a new intent to a running instance is handled
 * the same way. Scan progress events arrive through BaseActivity's EventBus registration. Once
 * App's stored scan state shows no scan running, a package found not to be malware is launched and
 * the overlay closes.
 */
package com.jalbenex.android.ui.activities.killer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalbenex.android.Database.PmFileHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.Managers.io.IOCallListener;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventScanProgress;
import com.jalbenex.android.services.killer.PreventionHelper;
import com.jalbenex.android.ui.activities.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KillerDialogActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "KillerDialogActivity";

    public static final String HOLD_PACKAGE = "hold";
    public static final String HOLD_TIME = "time";

    /**
     * Null until an intent carries HOLD_PACKAGE, and each later such intent replaces it.
     */
    private String packageName;

    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieAppView;
    private TextView textViewDialogMessage;

    public KillerDialogActivity() {
        super();
        JalbeNexLogger.addLog(TAG, "KillerDialogActivity() constructor called");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onCreate() -- TASK ID: %d", getTaskId()));
        setContentView(R.layout.activity_dialog);
        setOrientation();
        setupViews();
        // setupViews must run first because handleIntent uses the Lottie views; otherwise those
        // fields would still be null.
        handleIntent(getIntent());
    }

    private void setupViews() {

        lottieAnimationView = findViewById(R.id.animation_view);
        lottieAppView = findViewById(R.id.app_view);

        TextView tvText = findViewById(R.id.tvKillerDialogText);
        tvText.setText(StringsHelper.getStringFromResources(R.string.killer_dialog_text, R.string.app_name));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onNewIntent() New Intent Arrived: intent = %s -- TASK ID: %d", intent.toString(), getTaskId()));
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onResume() -- TASK ID: %d, packageName = %s", getTaskId(), packageName));

        // A null or empty name skips this check. An uninstalled package closes the overlay before
        // any kill is attempted.
        if (!TextUtils.isEmpty(packageName) && !PackageHelper.isAppInstalled(packageName)) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onResume: call finish() -- TASK ID: %d", getTaskId()));
            closeActivity();
            return;
        }

        if (isPackageValid(packageName)) {
            PreventionHelper.killBackgroundProcesses(packageName);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onStop() -- TASK ID: %d, packageName = %s", getTaskId(), packageName));

        // The malware check answers asynchronously. If the package is still flagged as the overlay
        // leaves the screen, it finishes; otherwise it stays.
        isPackageMalware(packageName, isMalware -> {
            if (isMalware) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onStop(): packageName = %s is a Malware -- TASK ID: %d", packageName, getTaskId()));
                closeActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onClick() %d -- TASK ID: %d", System.currentTimeMillis(), getTaskId()));
        closeActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventScanProgress event) {
        if (event == null) {
            return;
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onMessageEvent():: progress = %d, total = %d, isScanning = %b", event.progress, event.total, event.isScanning));
        // The decision reads the scan state stored in App, not the event's own fields, which are
        // only logged.
        if (!App.getInstance().processVariables.eventScanProgress.isScanning) {    // No scan running anymore
            if (isPackageValid(packageName)) {
                isPackageMalware(packageName, isMalware -> {
                    if (!isMalware) {
                        try {
                            // getLaunchIntentForPackage returns null for packages without a
                            // launcher entry. Any exception from starting is logged, and finally
                            // closes the overlay either way.
                            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                        } catch (Exception e) {
                            JalbeNexLogger.addException(e);
                        } finally {
                            closeActivity();
                        }
                    }
                });
            }
        }
    }

    public void handleIntent(Intent intent) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleIntent() %s  -- TASK ID: %d", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis())), getTaskId()));
        // Without extras or HOLD_PACKAGE the intent is ignored and the current package stays.
        if (intent != null && intent.getExtras() != null && intent.hasExtra(HOLD_PACKAGE)) {
            packageName = intent.getStringExtra(HOLD_PACKAGE);
            long holdTime = intent.getLongExtra(HOLD_TIME, System.currentTimeMillis());
            if (!PreventionHelper.isInForeground(packageName, holdTime)) {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "handleIntent() %s is not in the foreground anymore..., going to finish...", packageName));
            }
            // For a package that is not installed, the name is stored but no animation starts.
            // onResume will then close the overlay.
            if (PackageHelper.isAppInstalled(packageName)) {
                PreventionHelper.killBackgroundProcesses(packageName);


                lottieAnimationView.playAnimation();

                // The icon view is revealed once and stays visible for later intents.
                if (lottieAppView.getVisibility() == View.INVISIBLE) {
                    lottieAppView.setVisibility(View.VISIBLE);
                }
                Drawable drawable = PackageHelper.getAppIcon(packageName);
                if (drawable != null) {
                    lottieAppView.setImageDrawable(drawable);
                }
            }
        }
    }

    private void closeActivity() {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "closeActivity() %s -- TASK ID: %d", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSSS").format(new Date(System.currentTimeMillis())), getTaskId()));
        finish();
    }

    private boolean isPackageValid(String packageName) {
        return !TextUtils.isEmpty(packageName) && PackageHelper.isAppInstalled(packageName);
    }

    /**
     * The answer arrives only through the listener, so callers act inside the callback.
     */
    private void isPackageMalware(String packageName, IOCallListener<Boolean> isPackageMalwareListener) {
        PmFileHelper.getInstance().isPackageMalwareAsync(packageName, isPackageMalwareListener);

    }
}
