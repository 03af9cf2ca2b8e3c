/*
 * Replaces the fragment commit with the commitNow variants, which run just this transaction
 * synchronously instead of scheduling it and then draining the whole pending queue as the base
 * version does.
 */
package com.jalbenex.android.handlers.Os;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NougatHandler extends MarshmallowHandler {
    @Override
    public void commitFragmentTransaction(final FragmentManager parentFragmentManager,
                                          final FragmentTransaction fragmentTransaction,
                                          final boolean allowingStateLoss, boolean executeNow) {
        // Keeps the base null and empty checks; executeNow selects the synchronous commit, and
        // allowingStateLoss selects the variant that tolerates committing after the host state is
        // saved.
        if (parentFragmentManager != null && fragmentTransaction != null && !fragmentTransaction.isEmpty()) {

            if (allowingStateLoss) {
                if (executeNow) {
                    fragmentTransaction.commitNowAllowingStateLoss();
                } else {
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                if (executeNow) {
                    fragmentTransaction.commitNow();
                } else {
                    fragmentTransaction.commit();
                }
            }
        }
    }
}
