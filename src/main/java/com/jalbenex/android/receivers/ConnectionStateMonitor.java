/*
 * Watches the device's network coming and going, then passes the current Wi-Fi and mobile
 * availability to DeviceStateEventHandler. register chooses the callback API by SDK level and must
 * be called before any callbacks arrive. Both onAvailable and onLost start a new thread, which
 * reads availability from NetworkHelper and calls handleConnectivityChange, so the
 * ConnectivityManager callback thread is not held up.
 */
package com.jalbenex.android.receivers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.handlers.DeviceStateEventHandler;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

    private final String TAG = ConnectionStateMonitor.class.getSimpleName();
    private final NetworkRequest networkRequest;
    private final ConnectivityManager connectivityManager;

    public ConnectionStateMonitor(Context context) {

        // The request matches cellular or Wi-Fi transports. It is used only below API 24, where
        // registerDefaultNetworkCallback is not available.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        if (connectivityManager != null)
        {
            // From N on, the callback follows the system default network instead of the request
            // built above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(this);
            } else {
                connectivityManager.registerNetworkCallback(networkRequest, this);
            }
        }
    }


    public void unRegister() {
        connectivityManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {

        handleInternetConnection(true);
    }

    /**
     * The flag is only written to the log. The handler receives values freshly read from
     * NetworkHelper, so what it sees depends on those reads and not on which callback fired.
     */
    private void handleInternetConnection(boolean isDisconnected) {

        new Thread(()->{

            boolean isWiFiAvailable = NetworkHelper.isWifiAvailable();
            boolean isMobileAvailable = NetworkHelper.isMobileAvailable();
            JalbeNexLogger.addLog(TAG, String.format("Wifi = %b mobile = %b isDisconnected = %b", isWiFiAvailable, isMobileAvailable, isDisconnected));

            new DeviceStateEventHandler().handleConnectivityChange(isWiFiAvailable, isMobileAvailable)

                ;
        }).start();

    }

    @Override
    public void onLost(Network network) {

        handleInternetConnection(false);
    }
}
