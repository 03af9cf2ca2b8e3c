/*
 * Turns a change to the system clock into an EventTimeChange posted on the default EventBus from
 * the base class's worker thread. Subscribers decide how to react to it. Other actions are only
 * logged.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalbenex.android.events.EventTimeChange;

import org.greenrobot.eventbus.EventBus;

public class TimeChangeReceiver extends BaseBroadcastReceiver {

    private final String TAG = TimeChangeReceiver.class.getSimpleName();

    @Override
    public void performOnReceiveWork(Context context, Intent intent, String TAG) {
        super.performOnReceiveWork(context, intent, this.TAG);

        if(TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_CHANGED)) {
            EventBus.getDefault().post(new EventTimeChange());
        }

    }
}
