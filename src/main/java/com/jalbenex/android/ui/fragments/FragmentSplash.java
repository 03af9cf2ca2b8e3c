/*
 * Shows a splash layout only while the shared shouldDisplaySplash flag is set, then hands control
 * back to the listener through onSplashDone. When the flag is already cleared, initView calls the
 * listener at once and returns no view. onResume clears the flag and, if it was still set, starts
 * a background thread. That thread waits two seconds, then on the UI thread restores the action
 * bar elevation and calls onSplashDone. The overrides keep the action bar, bottom navigation and
 * up button hidden during the splash.
 */
package com.jalbenex.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.GeneralUtils;
import com.jalbenex.android.R;
import com.jalbenex.android.application.App;

public class FragmentSplash extends BaseFragment {
    //region Parameters
    private final String TAG = "FragmentSplash";
    private ActionBar actionBar;
    //endregion

    public FragmentSplash() {
        super();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        if (App.getInstance().processVariables.shouldDisplaySplash) {
            return inflater.inflate(R.layout.fragment_splash, container, false);
        } else{
            // With the splash no longer due, the listener is told right away, and returning null
            // leaves this fragment without a view.
            mListener.onSplashDone();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        JalbeNexLogger.addLog(getLogTag(),"onResume()...");

        // The timer starts only while the splash is still due, so a later resume does not start
        // another. Clearing the flag makes any later creation of this fragment skip the splash.
        if (App.getInstance().processVariables.shouldDisplaySplash) {
            startTimer();
        }

        //Update variables
        App.getInstance().processVariables.shouldDisplaySplash = false;
    }

    private void startTimer() {
        JalbeNexLogger.addLog(getLogTag(),"startTimer()");
        // The action bar is fetched here, still on the UI thread, and requireActivity throws if
        // the fragment is not attached.
        actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        new Thread(()-> {
            sleep();
            JalbeNexLogger.addLog(getLogTag(),"sleep() done");
            //Navigate
            JalbeNexLogger.addLog(getLogTag(),"mListener = " + mListener);
            // The fragment may have been detached during the wait, so both the listener and the
            // activity are checked before anything is posted back.
            if (mListener != null && getActivity()!= null) {
                getActivity().runOnUiThread(()-> {
                    if (actionBar != null) {
                        // The elevation is set on the UI thread from a dimension resource, just
                        // before the listener moves on.
                        actionBar.setElevation(getResources().getDimension(R.dimen.dimens_actionbar_elevation));
                    }
                    mListener.onSplashDone();
                });
            }
        }).start();
    }

    private void sleep() {
        // 2*1000 gives a 2000 ms pause, which blocks only the background thread started in
        // startTimer.
        GeneralUtils.sleep(2*1000);
    }

    @Override
    boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    void onBackPressed() {

    }

    @Override
    boolean showBottomNavigation() {
        return false;
    }

    @Override
    int getActionBarTitle() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    boolean showActionBar() {
        return false;
    }
}
