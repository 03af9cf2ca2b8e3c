/*
 * Shows live progress of an app scan driven by EventScanProgress events. When the view is created
 * it binds and hides the detail widgets and starts the main animation. It then renders the current
 * progress kept in App's process variables and subscribes to the event bus, so each later event is
 * rendered on the main thread through setData. setData chooses among three states: finished,
 * started with nothing counted yet, and counting. The host learns the scan is over through
 * mListener, by onDone from onResume when no scan is running or by onScanDone from setData after a
 * short delay. The bus subscription is dropped in that onResume case and in onDestroyView.
 */
package com.jalbenex.android.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;
import com.jalbenex.android.events.EventScanProgress;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentScan extends BaseFragment {
    public static String TAG = "FragmentScan";
    private TextView tvNumberOfScannedApps;
    private TextView tvTotalNumberOfApps;
    private TextView tvScanSep;
    private TextView tvScannedAppName;
    private ProgressBar pbScanningProgress;
    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieAppView;
    private TextView tvScanSubTitle;
    /**
     * Delay in milliseconds between a finished-scan event and clearing the UI plus calling
     * onScanDone; the last shown progress stays on screen for these 750 ms.
     */
    private final int DELAY_OPERATION_TIME_IN_MSEC = 750;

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

    /**
     * Empty body: no back action on this screen.
     */
    @Override
    void onBackPressed() {

    }

    @Override
    boolean showBottomNavigation() {
        // Unlike the registration screen, the bottom navigation stays visible here.
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        initUI(view);
        registerEventBus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the scan has already ended while this screen was away, it unsubscribes and hands
        // control back to the host at once; nothing happens when no listener is attached.
        if (!App.getInstance().processVariables.eventScanProgress.isScanning && mListener != null) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onResume():: isScanning = %b calling onDone()", App.getInstance().processVariables.eventScanProgress.isScanning));
            unregisterEventBus();
            mListener.onDone();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerEventBus() in initView so a destroyed view receives no further
        // events.
        unregisterEventBus();
    }

    public void setData(EventScanProgress eventScanProgress) {
        // isScanning false is the finished state. The posted task runs later on the main looper
        // and checks the listener at that time, not when the event arrives.
        if (!eventScanProgress.isScanning) {
            // Clear the UI and report the finished scan after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                clearData();
                if (mListener != null) {
                    mListener.onScanDone();
                }
            }, DELAY_OPERATION_TIME_IN_MSEC);
        } else {
            // Zero or negative progress means the scan has started but no app has been counted
            // yet, so an indeterminate bar and the subtitle are shown instead of counts.
            if (eventScanProgress.progress <= 0) {
                pbScanningProgress.setVisibility(View.VISIBLE);
                pbScanningProgress.setIndeterminate(true);
                tvScanSubTitle.setVisibility(View.VISIBLE);
            } else {
                // The event's four fields are copied into a new EventScanProgress, and that copy
                // is what gets rendered below.
                EventScanProgress scanProgress = new EventScanProgress();
                scanProgress.packageName = eventScanProgress.packageName;
                scanProgress.progress = eventScanProgress.progress;
                scanProgress.total = eventScanProgress.total;
                scanProgress.isScanning = eventScanProgress.isScanning;
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "setData(): fileCount=%d, progress=%d, packageName=%s",
                        scanProgress.total,
                        scanProgress.progress,
                        scanProgress.packageName));
                tvTotalNumberOfApps.setVisibility(View.VISIBLE);
                tvNumberOfScannedApps.setVisibility(View.VISIBLE);
                tvScanSep.setVisibility(View.VISIBLE);
                tvScannedAppName.setVisibility(View.VISIBLE);
                pbScanningProgress.setVisibility(View.VISIBLE);
                pbScanningProgress.setIndeterminate(false);
                tvScanSubTitle.setVisibility(View.INVISIBLE);
                // Example: total 40 and progress 10 show "40" and "10" in the two counters, and
                // the bar below gets max 40 and progress 10, a quarter full.
                tvTotalNumberOfApps.setText(String.valueOf(scanProgress.total));
                tvNumberOfScannedApps.setText(String.valueOf(scanProgress.progress));

                tvScanSep.setText(getText(R.string.scanning_sep));
                tvScannedAppName.setText(PackageHelper.getAppName(scanProgress.packageName));

                // Starts the main animation only if it is not already running, so repeated events
                // do not restart it.
                if (!lottieAnimationView.isAnimating()) {
                    lottieAnimationView.playAnimation();
                }

                // Only the INVISIBLE state is checked; the app view becomes visible with the first
                // counted event.
                if (lottieAppView.getVisibility() == View.INVISIBLE) {
                    lottieAppView.setVisibility(View.VISIBLE);
                }

                Drawable appIcon = PackageHelper.getAppIcon(scanProgress.packageName);
                // When no icon is found, the previous icon stays in place.
                if (appIcon != null) {
                    lottieAppView.setImageDrawable(appIcon);
                }

                pbScanningProgress.setMax(scanProgress.total);
                pbScanningProgress.setProgress(scanProgress.progress);
            }
        }
    }

    /**
     * Hides the counters, app name, bar and subtitle; both animation views keep their state.
     */
    public void clearData() {
        tvTotalNumberOfApps.setVisibility(View.INVISIBLE);
        tvNumberOfScannedApps.setVisibility(View.INVISIBLE);
        tvScanSep.setVisibility(View.INVISIBLE);
        tvScannedAppName.setVisibility(View.INVISIBLE);
        pbScanningProgress.setVisibility(View.INVISIBLE);
        tvScanSubTitle.setVisibility(View.INVISIBLE);
    }

    private void initUI(View view) {
        JalbeNexLogger.addLog(TAG, "initUI()");
        tvNumberOfScannedApps = view.findViewById(R.id.tvNumberOfScannedApps);
        tvTotalNumberOfApps = view.findViewById(R.id.tvTotalNumberOfApps);
        tvScannedAppName = view.findViewById(R.id.tvScannedAppName);
        pbScanningProgress = view.findViewById(R.id.pbScanningProgress);
        tvScanSep = view.findViewById(R.id.tvScanSep);
        lottieAnimationView = view.findViewById(R.id.animation_view);
        lottieAppView = view.findViewById(R.id.app_view);
        tvScanSubTitle = view.findViewById(R.id.tvSubMain);
        // Detail widgets start hidden; setData below shows the ones the current state needs.
        tvTotalNumberOfApps.setVisibility(View.INVISIBLE);
        tvNumberOfScannedApps.setVisibility(View.INVISIBLE);
        tvScanSep.setVisibility(View.INVISIBLE);
        tvScannedAppName.setVisibility(View.INVISIBLE);
        tvScanSubTitle.setVisibility(View.INVISIBLE);
        lottieAnimationView.playAnimation();
        // Renders the stored progress at once so a screen opened mid-scan does not wait for the
        // next event; this runs before registerEventBus() in initView.
        setData(App.getInstance().processVariables.eventScanProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventScanProgress eventScanProgress) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "onMessageEvent():: progress = %d, total = %d, isScanning = %b",
                eventScanProgress.progress,
                eventScanProgress.total,
                eventScanProgress.isScanning));
        // Every event, including the final one, is rendered through setData.
        setData(eventScanProgress);
    }
}
