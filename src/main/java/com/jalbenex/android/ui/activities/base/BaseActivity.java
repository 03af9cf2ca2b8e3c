/*
 * Shared base for the app's activities. It subscribes each instance to the default EventBus when
 * created and again after every resume, and unsubscribes it when destroyed, so subclasses only
 * need to declare @Subscribe methods. It also provides setOrientation, which both killer
 * activities call during onCreate.
 */
package com.jalbenex.android.ui.activities.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbenex.android.Helpers.DeviceInfoHelper;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    /**
     * Used only for the isRegistered checks. Registration goes through getDefault() again, which
     * returns this same singleton bus.
     */
    EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-subscribes after each resume. The guard in registerEventBus stops a second register
        // call, which EventBus rejects with an exception.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the framework tears the activity down, so no events reach a
        // destroyed activity.
        unregisterEventBus();
        super.onDestroy();
    }

    private void registerEventBus() {
        if (!eventBus.isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (eventBus.isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Locks the activity to the device's orientation, then lets the sensor flip it within that orientation.
    public void setOrientation() {
        if (DeviceInfoHelper.isLandscapeMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
