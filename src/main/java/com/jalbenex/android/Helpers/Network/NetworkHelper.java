package com.jalbenex.android.Helpers.Network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkHelper {

    /**
     * getNetworkType returns the TYPE_* values, and getCurrentNetworkType maps them to
     * NETWORK_TYPE_*. The two sets overlap: 1 means WIFI in one set and MOBILE in the other, so
     * never compare across them.
     */
    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_MOBILE = 0;
    public final static int TYPE_WIFI = 1;
    public final static int NETWORK_TYPE_MOBILE = 1;
    public final static int NETWORK_TYPE_WIFI = 2;
    public final static int NETWORK_TYPE_DISCONNECTED = 3;

    private final static String IPV6_PREFIX = "fe80";
    public static final String TAG = "NetworkHelper";

    /**
     * @return {@link NetworkHelper#TYPE_MOBILE}, {@link NetworkHelper#TYPE_WIFI} or {@link NetworkHelper#TYPE_UNKNOWN}
     */
    public static int getNetworkType(Context theContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 23 the transports of the active network are read; older releases use
            // NetworkInfo.getType(). Wifi is checked first, so a network that has both wifi and
            // cellular transports counts as wifi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final NetworkCapabilities nwCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nwCapabilities == null) {
                    return TYPE_UNKNOWN;
                }

                if (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return TYPE_WIFI;
                }
                else if (nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return TYPE_MOBILE;
                }
                else {
                    return TYPE_UNKNOWN;
                }

            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return TYPE_WIFI;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return TYPE_MOBILE;
                    }
                }
            }
        }

        return TYPE_UNKNOWN;
    }

    /**
     * @return {@code true} if there is mobile or wifi connection
     */
    public static boolean isNetworkAvailable() {
        return (isMobileAvailable() || isWifiAvailable());
    }

    /**
     * @return {@code true} if the wifi is ON and connected
     */
    public static boolean isWifiAvailable() {
        return (getNetworkType(App.getInstance().getApplicationContext()) == TYPE_WIFI);
    }

    /**
     * @return {@code true} if the mobile is ON and connected
     */
    public static boolean isMobileAvailable() {
        return (getNetworkType(App.getInstance().getApplicationContext()) == TYPE_MOBILE);
    }

    /**
     * @return {@link NetworkHelper#NETWORK_TYPE_MOBILE}, {@link NetworkHelper#NETWORK_TYPE_WIFI} or {@link NetworkHelper#NETWORK_TYPE_DISCONNECTED}
     */
    public static int getCurrentNetworkType() {
        int type = getNetworkType(App.getInstance().getApplicationContext());
        switch (type) {
            case (TYPE_MOBILE):
                return NetworkHelper.NETWORK_TYPE_MOBILE;
            case (TYPE_WIFI):
                return NetworkHelper.NETWORK_TYPE_WIFI;
            default:
                return NetworkHelper.NETWORK_TYPE_DISCONNECTED;
        }
    }

    /**
     * @param urlPath the path to check
     * @return {@code true} if url contains webCenterUrl
     */
    static boolean isWebCenterUrl(String urlPath) {
        // Only the hosts are compared; scheme, port and path are ignored. A malformed urlPath or
        // configured URL gives false without logging.
        String webCenterUrl = getWebCenterUrl();
        try {
            URL url = new URL(urlPath);
            URL jalbenexUrl = new URL(webCenterUrl);
            if (url.getHost().equals(jalbenexUrl.getHost())) {
                return true;
            }
        } catch (MalformedURLException e) {
            return false;
        }
        return false;
    }

    /**
     * @param urlPath the path to check
     * @return {@code true} if url contains applianceUrl
     */
    public static boolean isApplianceUrl(String urlPath) {
        // Unlike isWebCenterUrl, this logs a host mismatch. Any exception, including a malformed
        // URL, is also logged and gives false.
        try {
            URL url = new URL(getApplianceUrl());
            URL jalbenexUrl = new URL(urlPath);
            if (jalbenexUrl.getHost().equals(url.getHost())) {
                return true;
            } else {
                JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isApplianceUrl() returned false for url path: %s", urlPath));
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
        return false;
    }

    public static String getApplianceUrl() {
        return ConfigurationHelper.getInstance().getConfiguration("appliance_url");
    }

    static URL formatURL(String url) throws MalformedURLException {
        URL urlObj = new URL(url);
        return new URL(urlObj.getProtocol() + "://" + urlObj.getHost());
    }

    static String getWebCenterUrl() {
        return ConfigurationHelper.getInstance().getConfiguration("webCenterUrl");
    }

    public static String getDCloudUrl() {
        String dCloudUrl = ConfigurationHelper.getInstance().getConfiguration("dcloudURL");
        try {
            new URL(dCloudUrl);
        } catch (MalformedURLException e) {
            dCloudUrl = String.format("https://%s", dCloudUrl);
        }
        JalbeNexLogger.addLog(TAG, String.format("getDCloudUrl() %s", dCloudUrl));
        return dCloudUrl;
    }

    public static String getIPAddress() {
        return NetworkHelper.getDeviceIPAddress(true);
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order. It returns "" if none is found or if enumeration throws. An address counts as IPv4
     * when its text has no colon.
     */
    private static String getDeviceIPAddress(final boolean isIPv4) {
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface intf : interfaces) {
                final List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
                for (final InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        final String sAddr = inetAddress.getHostAddress();
                        boolean isIPv4Address = sAddr.indexOf(':') < 0;
                        if (isIPv4) {
                            if (isIPv4Address) return sAddr;
                        } else {
                            if (!isIPv4Address) {
                                final int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For example, "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            JalbeNexLogger.addException(e);
        }

        return "";
    }

    /**
     * The gateway comes from the wifi DHCP info. It is null only when no WifiManager is available.
     */
    public static String getDefaultGateway() {
        WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            String gateway = intToInetAddress(dhcp.gateway).getHostAddress();
            return gateway;
        }
        return null;
    }

    public static void gotoWifiSettings(Context theContext) {
        theContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * The int holds the first octet in its lowest byte, so the bytes are taken from low to high.
     * For example, 0x0101A8C0 becomes 192.168.1.1.
     */
    private static InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Accepts six hex pairs joined by ':' or '-', in any mix, for example "AA:bb-CC:dd:EE:ff". The
     * ^ and $ anchors make find() require a match of the whole string.
     */
    public static boolean validate(String mac) {
        Pattern pattern = Pattern.compile("^([a-fA-F0-9]{2}[:-]){5}[a-fA-F0-9]{2}$");
        Matcher matcher = pattern.matcher(mac);

        return matcher.find();
    }

    /**
     * Returns the first three octets with their separators, so "AA:BB:CC:DD:EE:FF" gives
     * "AA:BB:CC". Null input gives null. Any other input must be a full six-octet address (see
     * validate); on a non-match, matcher.group throws IllegalStateException.
     */
    public static String getMacAddressVendor(String mac) {
        if (mac == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("^(([a-fA-F0-9]{2}[:-]){2}[a-fA-F0-9]{2})[:-](([a-fA-F0-9]{2}[:-]){2}[a-fA-F0-9]{2})$");
        Matcher matcher = pattern.matcher(mac);
        matcher.find();
        String vendorId = matcher.group(1);

        return vendorId;
    }

    public static WifiInfo getWiFiConnectionInfo() {
        // Only the no-network case returns early. A cellular connection still reaches the wifi
        // query, where a null info or an empty SSID gives null.
        if (NetworkHelper.getNetworkType(App.getInstance().getApplicationContext()) == TYPE_UNKNOWN) {
            return null;
        }

        WifiManager wifiManager = (WifiManager)App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID())) {
            return null;
        }
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getWiFiConnectionInfo: %s", wifiInfo.toString()));

        return wifiInfo;
    }

    public static boolean isValidInet4Address(String ip)
    {
        final String DECIMAL_BYTE = "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
        final String INET4_ADDRESS = "^(" + DECIMAL_BYTE + "\\." + DECIMAL_BYTE + "\\." + DECIMAL_BYTE + "\\." + DECIMAL_BYTE + ")$";
        final Pattern ACCEPTABLE_IPV4 = Pattern.compile(INET4_ADDRESS);

        if (ip == null) return false;

        return ACCEPTABLE_IPV4.matcher(ip).matches();
    }
}
