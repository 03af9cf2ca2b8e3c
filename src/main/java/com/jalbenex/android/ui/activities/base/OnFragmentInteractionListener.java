/*
 * Callbacks a fragment uses to report activation, QR scanning, splash and scan steps to its host
 * activity.
 */
package com.jalbenex.android.ui.activities.base;

public interface OnFragmentInteractionListener {
    void onActivate();
    void onQrScanRequest();
    void onQrScanned();
    void setupUI(boolean gradient, boolean progress, boolean drawer, int titleResId);
    void onSplashDone();
    void onScanDone();
    void onDone();
    void onScanButtonClick();
}
