/*
 * A base class for screens hosted by an activity that implements OnFragmentInteractionListener. On
 * attach it keeps the host as its listener. When the view is created it delegates to the
 * subclass's initView, and on every start it passes the subclass's action bar, bottom navigation,
 * up-button and title choices to the host through setupUI. It also offers guarded EventBus
 * registration, which onDetach undoes, and a back-press hook that calls the subclass's
 * onBackPressed.
 */
package com.jalbenex.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.ui.activities.base.OnFragmentInteractionListener;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach only when the host implements the listener interface; otherwise it stays
     * null and the setupUI call in onStart throws NullPointerException.
     */
    OnFragmentInteractionListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        JalbeNexLogger.addLog(getLogTag(), "onCreateView()");

        JalbeNexLogger.addLog(getLogTag(), "calling initView()");
        // The layout is left entirely to the subclass; the base class adds only the log lines.
        return initView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();

        JalbeNexLogger.addLog(getLogTag(), "onStart()");

        // Runs on every start, including a return from the back stack, so the host's chrome is set
        // again from this fragment's answers each time it becomes visible.
        mListener.setupUI(showActionBar(),
                showBottomNavigation(),
                displayHomeAsUpEnabled(),
                getActionBarTitle());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        JalbeNexLogger.addLog(getLogTag(), "onAttach()");

        // A host that does not implement the interface is only logged here, not rejected.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;

            JalbeNexLogger.addLog(getLogTag(), "onAttach() mListener = " +  mListener.toString());
        } else {
            JalbeNexLogger.addLog(getLogTag(), "must implement OnFragmentInteractionListener");
        }
    }


    void registerEventBus() {
        // EventBus rejects a second registration of the same subscriber, so the check lets this be
        // called more than once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    void registerOnBackPressed() {
        // The callback is created enabled, so once registered it handles every back press and
        // sends it to the subclass.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };

        // The fragment is the lifecycle owner, so the dispatcher removes the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        JalbeNexLogger.addLog(getLogTag(), "onDetach()");

        // Makes sure a fragment that registered with EventBus stops receiving events once it
        // leaves its activity; the guard makes this a no-op otherwise.
        unregisterEventBus();
    }

    /**
     * These hooks are the subclass's contract: its view, its back handling, and the values passed
     * to setupUI in onStart.
     */
    abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    abstract void onBackPressed();

    abstract boolean showActionBar();

    abstract boolean showBottomNavigation();

    abstract boolean displayHomeAsUpEnabled();

    abstract int getActionBarTitle();

    public abstract String getLogTag();
}
