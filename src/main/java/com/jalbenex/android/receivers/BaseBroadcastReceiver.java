package com.jalbenex.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import java.util.Locale;

/**
 * Moves each broadcast's work onto a new plain thread so that onReceive returns at once; the
 * broadcast is kept pending (goAsync) until that work ends, so the process is not dropped first.
 * Subclasses override performOnReceiveWork and call super to log the action.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PendingResult pendingResult = goAsync();
        new Thread(() -> {

           final String TAG = BaseBroadcastReceiver.class.getSimpleName();
            JalbeNexLogger.addLog(TAG, "Thread starts....");
            try {
                performOnReceiveWork(context, intent, TAG);
            } finally {
                pendingResult.finish();
            }
            JalbeNexLogger.addLog(TAG, "Thread ends...");



        }).start();

    }

    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "performOnReceiveWork() %s", intent.getAction()));
    }

}
