/*
 * Detects ARP poisoning on Wi-Fi by comparing the MAC address that the kernel ARP table maps to
 * the default gateway with a baseline saved as JSON in configuration. execute builds the current
 * gateway/MAC record, loads or creates the baseline, refreshes the baseline when it predates the
 * service start, and then compares MACs. A mismatch marks the result as poisoned and stores the
 * current record as attacker info. Later runs use that record so the attacker's MAC is not adopted
 * as a new baseline. Without Wi-Fi the stored ARP data is reset instead.
 */
package com.jalbenex.android.actions.actions.security;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.actionInputs.ActionArpAnalyzerInputs;
import com.jalbenex.android.actions.actionResults.ActionArpAnalyzerResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class ActionArpAnalyzer extends Action<ActionArpAnalyzerInputs, ActionArpAnalyzerResults> {
    public static final int MINIMAL_ARP_INTERVAL = 15;
    public final String TAG = "ActionArpAnalyzer";
    /**
     * This single results object is returned by getActionResults; isArpPoisoned is only ever set
     * to true here, so it keeps its default unless a check in execute flags it.
     */
    private final ActionArpAnalyzerResults mResults = new ActionArpAnalyzerResults();
    private final ConfigurationHelper mConfigurationHelper = ConfigurationHelper.getInstance();
    /**
     * A gateway with this value counts as no gateway, and createWiFiArpInfo() returns null for it.
     */
    private final String NULL_IP = "0.0.0.0";
    /**
     * An ARP entry with this MAC counts as having no MAC, which leads to an empty record.
     */
    private final String NULL_MAC = "00:00:00:00:00:00";

    @Override
    public ActionArpAnalyzerResults getActionResults() {return mResults;}

    @Override
    public void execute() {

        WiFiArpInfo dbWiFiArpInfo;
        WiFiArpInfo currentWiFiArpInfo;

        if (NetworkHelper.isWifiAvailable()) {
            // Null when there is no default gateway; an empty record, not null, when Wi-Fi info or
            // the gateway MAC is unavailable.
            currentWiFiArpInfo = createWiFiArpInfo();
            // On an empty baseline this call also builds and saves the current record as the
            // baseline, unless it equals the stored attacker record, in which case it returns
            // null.
            dbWiFiArpInfo = getWifiArpInfoFromDB();

            if (dbWiFiArpInfo == null || currentWiFiArpInfo == null) {
                // With no baseline, a current record that matches the saved attacker record means
                // the earlier attack is still in effect; equality covers only MAC and gateway IP.
                if (dbWiFiArpInfo == null && currentWiFiArpInfo != null && currentWiFiArpInfo.equals(getAttackerWifiArpInfoFromDB())) {
                    JalbeNexLogger.addLog(TAG, String.format("ARP Attack is active attacker details: %s", currentWiFiArpInfo.toString()));
                    getActionResults().isArpPoisoned = true;
                }
            } else {    // current and initial wifi data is available

                // Re-baseline when the saved record predates the service start, except when an
                // attack is flagged and the current record is the attacker's, so the attacker's
                // MAC is not taken as the reference.
                if (!isDBWiFiArpInfoValid(dbWiFiArpInfo) &&
                        (!mConfigurationHelper.isArpAttack() || !currentWiFiArpInfo.equals(getAttackerWifiArpInfoFromDB()))) {  // invalid (aka initial) DB params, system restart
                    saveWiFiArpInfoToDB(currentWiFiArpInfo);    // Update the DB with detected values
                    // Re-read so the comparison uses what was stored; saveWiFiArpInfoToDB skips
                    // empty records, and in that case the old baseline comes back.
                    dbWiFiArpInfo = getWifiArpInfoFromDB();
                }

                analyzeArp(dbWiFiArpInfo, currentWiFiArpInfo);      // analyze detected values
            }
        } else {
            JalbeNexLogger.addLog(TAG, "execute() No WiFi, resetting ARP");
            ActionHelper.resetArpData();
        }

        // Reported as success on every path, including no Wi-Fi and skipped analysis.
        mResults.setStatus("success");
    }

    // True If Saved ARP params are still valid
    private boolean isDBWiFiArpInfoValid(WiFiArpInfo dbWiFiArpInfo) {
        // SERVICE_START_TIME must hold a decimal number in the same millisecond units as the
        // record timestamps, otherwise Long.parseLong throws NumberFormatException.
        long serviceTime = Long.parseLong(mConfigurationHelper.getConfiguration("SERVICE_START_TIME"));
        long timeStamp = dbWiFiArpInfo.getTimeStamp();
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isDBWiFiArpInfoValid() timeStamp:-- %d --\t serviceTime:-- %d --", timeStamp, serviceTime));

        // Valid only if the record was made after the service started: timestamp 5000 with start
        // 4000 gives 1000 > 0 and is valid, while an equal or earlier timestamp, or an empty one
        // read as 0, is invalid.
        return (timeStamp - serviceTime) > 0;
    }

    private void saveWiFiArpInfoToDB(WiFiArpInfo initialWiFiArpInfo) {
        // Empty records, with any field missing, are not written, so an existing baseline is kept.
        if(!initialWiFiArpInfo.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(initialWiFiArpInfo);
            mConfigurationHelper.setArpWifiInfo(json);
        }
    }

    private void analyzeArp(WiFiArpInfo dbWiFiArpInfo, WiFiArpInfo currentWiFiArpInfo) {
        if (!currentWiFiArpInfo.isEmpty()) {
            getActionResults().isArpPoisoned = isArpPoisoned(dbWiFiArpInfo, currentWiFiArpInfo);
        } else {
            JalbeNexLogger.addLog(TAG, "analyzeArp() unable to perform ARP analysis since current wifi info is not available.");
        }
    }

    private boolean isArpPoisoned(WiFiArpInfo dbWiFiArpInfo, WiFiArpInfo currentWiFiArpInfo) {
        boolean isArpPoisoned = false;

        String initialMacAdd = dbWiFiArpInfo.mac;
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isArpPoisoned() initialMacAdd: %s", initialMacAdd));
        String currentMacAdd = currentWiFiArpInfo.mac;
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "isArpPoisoned() currentMacAdd: %s", currentMacAdd));

        // Only MACs decide the result, and TextUtils.equals treats two nulls as equal; the gateway
        // IPs are only logged.
        if (!TextUtils.equals(currentMacAdd, initialMacAdd)) {
            JalbeNexLogger.addLog(TAG, String.format("ARP Attack has been found attacker details: %s", currentWiFiArpInfo.toString()));
            // Persisted so later runs can recognise the same gateway/MAC pair through
            // getAttackerWifiArpInfoFromDB.
            mConfigurationHelper.setArpAttackerWifiInfo(new Gson().toJson(currentWiFiArpInfo));
            isArpPoisoned = true;
        }

        JalbeNexLogger.addLog(TAG, String.format("isArpPoisoned=%b  gateway: %s  DOES %s match initial gateway: %s  - initialMac : %s - currentMac: %s", isArpPoisoned, currentWiFiArpInfo.gateWayIP, isArpPoisoned ? "NOT" : "", dbWiFiArpInfo.gateWayIP, initialMacAdd, currentMacAdd));

        return isArpPoisoned;
    }

    private WiFiArpInfo createWiFiArpInfo() {
        String gateWayIP = NetworkHelper.getDefaultGateway();
        if(!TextUtils.equals(gateWayIP, NULL_IP)){
            String mac = getMacAddFromArpTable(gateWayIP);
            return createWiFiArpInfo(gateWayIP, mac);
        }
        return null;
    }

    private WiFiArpInfo createWiFiArpInfo(String gateWayIP, String mac) {

        WifiInfo wifiInfo = NetworkHelper.getWiFiConnectionInfo();
        WiFiArpInfo wiFiArpInfo = new WiFiArpInfo();
        // Fields are filled only when both Wi-Fi info and the MAC exist; otherwise the returned
        // record is empty.
        if (wifiInfo != null && mac != null) {
            wiFiArpInfo.gateWayIP = gateWayIP;
            wiFiArpInfo.mac = mac;
            wiFiArpInfo.setTimeStamp(System.currentTimeMillis());
        }

        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "createWiFiArpInfo() %s", wiFiArpInfo.toString()));

        return wiFiArpInfo;
    }

    private String getMacAddFromArpTable(String gateWayIP) {
        String mac = null;
        // Each line after the header is whitespace-separated, with the IP address in column 0 and
        // the hardware address in column 3.
        File file = new File("proc/net/arp");
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                JalbeNexLogger.addLog(TAG, String.format("ARP line=%s", line));
                final String[] elements = line.split("[ ]+");
                // The header row starts with "IP" and is skipped; if the gateway appears on
                // several lines, the last one wins.
                if (!(elements[0].matches("IP")) && elements[0].equals(gateWayIP)) {
                    mac = elements[3];
                }
            }
        } catch (Exception e) {
            // A read or parse error is logged, and whatever MAC was found so far, possibly null,
            // is returned.
            JalbeNexLogger.addException(e);
        }

        if(TextUtils.equals(mac, NULL_MAC)) mac = null;

        return mac;
    }

    private WiFiArpInfo getWifiArpInfoFromDB() {
        WiFiArpInfo dbWiFiArpInfo;

        String dbArpWifiMap = mConfigurationHelper.getConfiguration("ARP_WIFI_INFO");
        // An empty configuration means there is no baseline yet, so the current record becomes the
        // baseline unless it matches the stored attacker record.
        if (dbArpWifiMap.equals("")) {
            JalbeNexLogger.addLog(TAG, String.format("ConfigurationHelper.ARP_WIFI_INFO is empty"));
            dbWiFiArpInfo = createWiFiArpInfo();
            if(dbWiFiArpInfo!=null) {
                if (dbWiFiArpInfo.equals(getAttackerWifiArpInfoFromDB())) {
                    dbWiFiArpInfo = null;
                } else {
                    saveWiFiArpInfoToDB(dbWiFiArpInfo);
                }
            }
        } else {
            JalbeNexLogger.addLog(TAG, String.format("getWifiArpInfoFromDB() dbMap:%s" , dbArpWifiMap));
            // Parsed from the JSON written by saveWiFiArpInfoToDB.
            dbWiFiArpInfo = new Gson().fromJson(dbArpWifiMap, WiFiArpInfo.class);
        }
        return dbWiFiArpInfo;
    }

    private WiFiArpInfo getAttackerWifiArpInfoFromDB() {
        WiFiArpInfo dbAttackerWiFiArpInfo;

        String dbAttackerArpWifiMap = mConfigurationHelper.getConfiguration("ARP_ATTACKER_WIFI_INFO");
        // Returns null when no attacker has been recorded, and a record's equals(null) is then
        // false.
        if (dbAttackerArpWifiMap.equals("")) {
            JalbeNexLogger.addLog(TAG, String.format("ConfigurationHelper.ARP_ATTACKER_WIFI_INFO is empty"));
            dbAttackerWiFiArpInfo = null;
        } else {
            JalbeNexLogger.addLog(TAG, String.format("getAttackerWifiArpInfoFromDB() dbMap:%s", dbAttackerArpWifiMap));
            dbAttackerWiFiArpInfo = new Gson().fromJson(dbAttackerArpWifiMap, WiFiArpInfo.class);
        }
        return dbAttackerWiFiArpInfo;
    }

    @Override
    public int getActionID() {
        return 120;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private class WiFiArpInfo{
        private String gateWayIP;
        private String mac;
        /**
         * Held as a string that is empty when unset; getTimeStamp reads it as 0 in that case.
         */
        private String timeStamp;       // long


        /**
         * A record counts as empty when any one of its three fields is null or empty.
         */
        boolean isEmpty(){
            return (TextUtils.isEmpty(gateWayIP) || TextUtils.isEmpty(mac) || TextUtils.isEmpty(timeStamp));
        }

        @Override
        public String toString() {
            String emptyMessage = "WiFiArpInfo: empty";
            String informativeMessage = "WiFiArpInfo: IP: %s, MAC: %s, timeStamp: %d";
            return isEmpty() ? emptyMessage: String.format(Locale.getDefault(), informativeMessage, gateWayIP, mac, getTimeStamp());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            WiFiArpInfo oArpInfo = (WiFiArpInfo) o;
            // Timestamps are ignored, so records taken at different times for the same gateway and
            // MAC are equal.
            return TextUtils.equals(mac, oArpInfo.mac) && TextUtils.equals(gateWayIP, oArpInfo.gateWayIP);
        }

        long getTimeStamp() {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "getTimeStamp() timeStamp:--%s--", timeStamp));
            return TextUtils.isEmpty(timeStamp) ? 0 : Long.valueOf(timeStamp);
        }

        void setTimeStamp(long timeStamp) {
            this.timeStamp = Long.toString(timeStamp);
        }
    }
}
