/*
 * Runs device registration without user interaction and then queues the first work action. start()
 * subscribes this object to the default EventBus. It then either calls RegistrationHelper.register
 * with the given url and token or, for a device already registered, goes straight to the download
 * step. A successful EventRegistration with all permissions granted stores the
 * "registrationAndPermissionsDone" flag and queues an ActionInit. The object stays subscribed
 * until a scan-progress event finds the shared scan state idle, or until permissions are found
 * missing.
 */
package com.jalbenex.android.Helpers

import com.jalbenex.android.Database.ConfigurationHelper
import com.jalbenex.android.Managers.PermissionsManager
import com.jalbenex.android.actions.actions.ActionInit
import com.jalbenex.android.application.App
import com.jalbenex.android.events.EventRegistration
import com.jalbenex.android.events.EventScanProgress
import com.jalbenex.android.events.EventUpdateProgress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SilentRegistrationHelper(val url: String, val token: String) {
    /**
     * Built lazily, so a device that is already registered never creates it.
     */
    private val registrationHelper by lazy { RegistrationHelper() }

    fun start() {
        // Subscribing comes first so the object is listening before register() can post its
        // EventRegistration result.
        registerEventBus()
        startRegistration()
    }

    private fun registerEventBus() {
        // The guard lets start() run more than once without registering the same subscriber twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            JalbeNexLogger.addLog(TAG, "Registering EventBus...")
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            JalbeNexLogger.addLog(TAG, "Unregistering EventBus...")
            EventBus.getDefault().unregister(this)
        }
    }

    private fun startRegistration() {
        if (ApplicationState.isDeviceRegistered()) {
            if (!hasGivenAllPermissions()) {
                // Unsubscribing here ends the flow, since no handler of this object will run
                // again.
                unregisterEventBus()
                JalbeNexLogger.addLog(TAG, "Cannot resume silent registration flow due to lack of permissions")
                return
            }

            JalbeNexLogger.addLog(TAG, "Resuming silent registration flow from download files")
            startDownloadFilesFlow()

        } else {
            JalbeNexLogger.addLog(TAG, "Starting registration")

            registrationHelper.register(url,token,null)
        }
    }

    private fun startDownloadFilesFlow() {
        JalbeNexLogger.addLog(TAG, "onMessageEvent():: EventRegistration: Starting to download files")
        // Both routes into the download step, resume and fresh registration, pass through here.
        ConfigurationHelper.getInstance().addConfiguration(
            "registrationAndPermissionsDone",
            "true"
        )
        App.getInstance().actionManager.addAction(ActionInit())
    }

    private fun hasGivenAllPermissions() : Boolean {
        return PermissionsManager.getInstance().areAllPermissionsGranted()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: EventRegistration) {
        val configuration = ConfigurationHelper.getInstance().getConfiguration("appliance_url")
        // A failed registration only logs; the object stays subscribed, so a later
        // EventRegistration can still start the download step.
        if(!event.success){
            JalbeNexLogger.addLog(TAG, "Registration failed for appliance: $configuration")
            return
        }
        JalbeNexLogger.addLog(TAG, "Registration success for appliance: $configuration")
        if(!hasGivenAllPermissions()) {
            JalbeNexLogger.addLog(TAG, "Stopping silent registration due to lack of permissions")
            unregisterEventBus()
            return
        }
        startDownloadFilesFlow()
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(eventUpdateProgress: EventUpdateProgress) {
        // Only a finished download-files update is logged; no state changes and the subscription
        // is kept.
        if (eventUpdateProgress.type == EventUpdateProgress.DOWNLOAD_FILES) {
            if (eventUpdateProgress.isFinished) {
                JalbeNexLogger.addLog(TAG, "onMessageEvent():: EventUpdateProgress: Finished downloading files")
                return
            }
        }
    }

    /**
     * This event tells us when to end the silent registration flow
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(eventScanProgress: EventScanProgress) {
        JalbeNexLogger.addLog(
            TAG,
            "onMessageEvent():: eventScanProgress progress = " + eventScanProgress.progress +
                    ", total = " + eventScanProgress.total + ", isScanning = " + eventScanProgress.isScanning
        )
        // The check reads the shared process-wide scan state rather than the received event, and
        // an idle state is the normal end of this flow.
        if (!App.getInstance().processVariables.eventScanProgress.isScanning) {
            JalbeNexLogger.addLog(TAG, "onMessageEvent():: eventScanProgress finished scanning")
            unregisterEventBus()
        }
    }

    companion object {
        const val TAG = "SilentRegistrationHelper"
    }

}
