/*
 * Keeps the agent's settings as strings in one private SharedPreferences file behind a lazily
 * created singleton. Every read goes through getConfiguration and every write through
 * addConfiguration. The one-argument getConfiguration supplies a built-in default for a fixed set
 * of keys, and the boolean helpers turn stored "true"/"false" strings into booleans.
 * addPoliciesConfigurations copies a PolicyConfiguration into many keys at once, after which those
 * stored values win over the built-in defaults. A package monitor list is kept as a Gson JSON
 * array under one key and rewritten whole on each change, while the attack-state methods forward
 * to ComplianceHelper instead of storing here.
 */
package com.jalbenex.android.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalbenex.android.DataModel.JSON.model.PolicyConfiguration;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.PackageHelper;
import com.jalbenex.android.application.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Only getInstance can create an object because the constructor is private, so all callers share
 * one SharedPreferences handle.
 */
public class ConfigurationHelper {

    /**
     * Opened once in the constructor and used by every read and write; every value in it is a
     * string, including numbers, booleans and JSON.
     */
    private SharedPreferences prefs;

    /**
     * Declared volatile so that a thread that sees a non-null reference in the unlocked first
     * check also sees a fully built object.
     */
    private static volatile ConfigurationHelper instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static ConfigurationHelper getInstance() {
        if(instance == null) {
            synchronized (ConfigurationHelper.class) {
                if(instance == null) {
                    instance = new ConfigurationHelper();
                }
            }
        }
        return instance;
    }

    private ConfigurationHelper(){
        // Needs App.getInstance() to return the running application before the first getInstance
        // call; MODE_PRIVATE limits the "configurations_sp" file to this app.
        prefs = App.getInstance().getSharedPreferences("configurations_sp", Context.MODE_PRIVATE);
    }

    //<editor-fold desc="Constants">

    //Agent
    public static final String NO_CONFIGURATION_EXISTS                   = "";
    /**
     * The boolean readers compare stored values against these exact lowercase strings with equals,
     * so any other spelling such as "TRUE" reads as false.
     */
    public static final String CONFIGURATION_TRUE                        = "true";
    public static final String CONFIGURATION_FALSE                       = "false";
    public static final String NEW_BRAIN                                 = "NEW_BRAIN";
    public static final String LAST_DB_UPDATE                            = "last_db_update";
    public static final String BRAIN                                     = "D";
    public static final String INTERVALS_CONFIG                          = "P401";
    public static final String POLICIES                                  = "P001";
    public static final String WHITE_LIST                                = "P002";
    public static final String TIME_DIFF_CONSTANT                        = "TIME_DIFF_CONSTANT";
    public static final String OS_BUILD_VERSION                          = "OS_BUILD_VERSION";
    public static final String GLOBAL_HASH                               = "GlobalHash";
    public static final String CERTIFICATES_ANALYZER_INTERVAL_IN_SECONDS = "certificatesAnalyzerIntervalInSeconds";
    /**
     * Being private, this key is not visible to other classes; it is written by
     * addPoliciesConfigurations and read by isCertEnabled.
     */
    private static final String CERTIFICATES_ANALYZER_ENABLED            = "CERT_ATTACK";
    private static final String HOSTS_FILE_OBSERVER_ENABLED              = "HOSTS_FILE_ATTACK";
    /**
     * Besides being stored by addPoliciesConfigurations and read by isArpEnabled, this same string
     * is handed to ComplianceHelper.setNetworkStatus by setArpAttack.
     */
    public static final String ARP_ANALYZER_ENABLED                      = "ARP_ATTACK";
    public static final String ARP_ANALYZER_MAX_INTERVAL_IN_SECONDS      = "arpAnalyzerMaxIntervalInSeconds";
    private static final String REPORT_USER_ACCOUNTS                     = "reportUserAccounts";  //Boolean flag for whether or not we want to report all the user accounts of the current user
    public static final String D_CLOUD_URL                               = "dcloudURL";
    public static final String KNOWN_THREATS_SERVER_URL                  = "knownthreatsserverURL";
    public static final String SHOULD_SEND_LOGGED_IN_USERS               = "shouldSendLoggedInUsers";
    public static final String A_ID                                      = "a_id";
    public static final String MOBILE_ID                                 = "mobile_id";
    public static final String A_ID_CHANGED                              = "a_id_changed";
    public static final String MOBILE_ID_CHANGED                         = "mobile_id_changed";
    public static final String CHECK_KNOWN_THREATS                       = "checkknownthreats";  //Boolean flag to enable/disable scan against Known threats
    private static final String QUERY_D_CLOUD                            = "queryAppDb";  //Boolean flag to enable/disable querying the app database
    private static final String SEND_APP_TO_WEB_CENTER                   = "sendAppToWebCenter";
    public static final String SHOULD_UPDATE_PLUGIN                      = "shouldUpdatePlugin";
    public static final String IS_MITM_ATTACK_REPORTED                   = "MITM_ATTACK_REPORTED";
    public static final String HP_UUID                                   = "hp_uuid";
    public static final String ADMIN_CONTACT_NAME                        = "adminName";
    public static final String ADMIN_CONTACT_JOB_TITLE                   = "adminJobTitle";
    public static final String ADMIN_CONTACT_PHONE                       = "adminPhone";
    public static final String ADMIN_CONTACT_EMAIL                       = "adminEmail";
    public static final String CERT_FALLBACK_TIMESTAMP                   = "certFallbackTimestamp";
    public static final String LOGS_KEY                                  = "LK";
    public static final String SHOULD_SEND_EVENTS                        = "shouldSendEvents";
    public static final String TOKEN                                     = "token";
    public static final String OTP                                       = "otp";
    public static final String CERT_WHITE_LIST                           = "cert_white_list";
    public static final String SERVICE_START_TIME                        = "SERVICE_START_TIME";
    public static final String APPLIANCE_ID                              = "AeD";
    public static final String REPETITIVE_EVENTS_ENABLE                  = "repetitiveEventsEnable";
    public static final String REPETITIVE_EVENTS_INTERVAL                = "repetitiveEventsInterval";
    public static final String REPETITIVE_EVENTS_EXCLUDED_EVENTS         = "repetitiveEventsExcludedEvents";
    public static final String REPETITIVE_EVENTS_TO_SEND                 = "repetitiveEventsToSend";
    public static final String REPETITIVE_EVENTS_STATISTIC_INTERVAL      = "repetitiveEventsStatisticInterval";
    public static final String SEND_MALWARE_TO_APPLIANCE                 = "sendMalwareToAppliance";
    public static final String ABUP                                      = "abup";
    public static final String DISABLE_AGENT_IN_MINUTES                  = "disableAgentInMinutes";
    public static final String REGISTRATION_AND_PERMISSION_DONE          = "registrationAndPermissionsDone";
    private static final String APK_OBSERVER_ENABLED                     = "apkObserverEnabled";
    public static final String MINIMUM_OS_VERSION                        = "minVersion";
    public static final String APPLIANCE_URL                             = "appliance_url";
    public static final String BRAIN_PACKAGE_VERSION                     = "brainPackageVersion";
    public static final String SILENT_REGISTRATION                       = "silentRegistration";
    public static final String INSTALL_TOKEN                             = "installation_token";
    public static final String SCAN_INTERVAL_IN_HOURS                    = "scanIntervalInHours";
    public static final String MAXIMUM_FILE_SIZE_TO_UPLOAD_IN_BYTES      = "maximumFileSizeToUploadInBytes";
    public static final String UPLOAD_LOGS_INTERVAL_IN_MINUTES           = "uploadLogsIntervalInMinutes";
    public static final String ENFORCE_POLICY_IN_MINUTES                 = "complianceAnalyzerInMinutes";
    public static final String KEEP_ALIVE_IN_MINUTES                     = "keepAliveInMinutes";
    public static final String KEEP_ALIVE_IN_SECONDS                     = "keepAliveInSeconds";
    public static final String CHECK_PERMISSIONS_INTERVAL_IN_MINUTES     = "checkPermissionsIntervalInMinutes";
    /**
     * Stored by addPoliciesConfigurations and read by isMitmEnabled, and also passed as a name to
     * ComplianceHelper.setNetworkStatus by setMitmAttack.
     */
    public static final String MITM_DETECTOR_ENABLED                     = "MITM_ATTACK";
    public static final String MITM_DETECTOR_MAX_INTERVAL_IN_SECONDS     = "mitmDetectorMaxIntervalInSeconds";
    public static final String KEEP_ALIVE_INTERVAL_SECONDS               = "keepAliveIntervalSeconds";
    public static final String WEB_CENTER_URL                            = "webCenterUrl";
    public static final String DEACTIVATION_PASSWORD                     = "deactivationPassword";
    public static final String MAINTENANCE_INTERVAL_IN_HOURS             = "maintenanceIntervalInHours";
    private static final String D_CLOUD_CONNECTION_TIME_OUT              = "cloudConnectionTimeOutInSeconds";
    public static final String KT_TOKEN                                  = "KT-Token";
    public static final String DEVICE_REGISTRATION_ID                    = "device_registration_id";
    public static final String DEVICE_UNIQUE_ID                          = "deviceUniqueID";
    public static final String USE_CERT_FALLBACK                         = "certFallback";
    public static final String DEVINFO_FILE_NAME                      = "devInfo.json";
    public static final String DEVINFO_FILE_PATH                  = "/sdcard/UPRR";


    //ARP
    public final String ARP_FILE_PATH                                    = "proc/net/arp";
    public static final String ARP_WIFI_INFO                             = "ARP_WIFI_INFO";
    public static final String ARP_ATTACKER_WIFI_INFO                    = "ARP_ATTACKER_WIFI_INFO";

    public static final String NUMBER_OF_FILES_IN_EXTERNAL_STORAGE       = "numberOfFilesInExternalStorage";

    private static final String FILES_SIZES_TO_DOWNLOAD                  = "filesSizesToDownload";
    private static final String TOTAL_FILE_SCANNED                       = "totalFileScanned";

    //system certificates
    public static final String OS_VERSION_CERTIFICATE                 = "OS_VERSION_CERTIFICATE";
    public static final String SYSTEM_CERTIFICATES_BASE               = "SYSTEM_CERTIFICATES_BASE";
    public static final String USER_CERTIFICATES_BASE                 = "USER_CERTIFICATES_BASE";


    public static final String UPDATE_INTERVAL_IN_MINUTES            = "updateIntervalInMinutes";
    public static final String UPDATE_INTERVAL_SECONDS               = "updateIntervalSeconds";
    public static final String UPDATE_INTERVAL_IN_SECONDS            = "updateIntervalInSeconds";

    private static final String MONITOR_LIST                         = "MONITOR_LIST";

    /**
     * Package-private, unlike the other keys, so other classes in this package can read the
     * threshold keys that addPoliciesConfigurations stores.
     */
    static final String DETECTION_THRESHOLD                          = "detectionLevel";
    static final String PREVENTION_THRESHOLD                         = "preventionLevel";
    //</editor-fold>

    public final String TAG = "DB_LOG_ConfigurationHelper";

    /**
     * Returns the stored value or, when the key was never stored, a per-key default chosen here.
     * Keys not listed fall to NO_CONFIGURATION_EXISTS, which callers such as getTotalFilesScanned
     * test for. A String switch compares with equals and throws NullPointerException on a null
     * name.
     */
    public String getConfiguration(String name){
        switch (name) {
            case CERTIFICATES_ANALYZER_INTERVAL_IN_SECONDS:
                // 86400 seconds is 24 hours, so the default interval is one day until a policy
                // stores another value.
                return getConfiguration(name, "86400");

            case ARP_ANALYZER_MAX_INTERVAL_IN_SECONDS:
                // 28800 seconds is 8 hours.
                return getConfiguration(name, "28800");

            case MITM_DETECTOR_MAX_INTERVAL_IN_SECONDS:
                // 1800 seconds is 30 minutes; KEEP_ALIVE_IN_SECONDS and UPDATE_INTERVAL_IN_SECONDS
                // below share this default.
                return getConfiguration(name, "1800");

            case MAXIMUM_FILE_SIZE_TO_UPLOAD_IN_BYTES:
                // 104857600 bytes is 100 × 1024 × 1024, that is 100 MiB.
                return getConfiguration(name, "104857600");

            case SCAN_INTERVAL_IN_HOURS:
                // 336 hours is 14 days.
                return getConfiguration(name, "336");

            case ENFORCE_POLICY_IN_MINUTES:
                // 480 minutes is 8 hours.
                return getConfiguration(name, "480");

            case DISABLE_AGENT_IN_MINUTES:
                return getConfiguration(name, "-1");

            case UPLOAD_LOGS_INTERVAL_IN_MINUTES:
                // 1440 minutes is 24 hours; CHECK_PERMISSIONS_INTERVAL_IN_MINUTES uses the same
                // value.
                return getConfiguration(name, "1440");

            case REPORT_USER_ACCOUNTS:
                return getConfiguration(name, CONFIGURATION_FALSE);

            case MAINTENANCE_INTERVAL_IN_HOURS:
                // 168 hours is 7 days.
                return getConfiguration(name, "168");

            case D_CLOUD_CONNECTION_TIME_OUT:
                return getConfiguration(name, "10000");

            case SILENT_REGISTRATION:
                // Flag keys default to CONFIGURATION_FALSE, so an equals check against
                // CONFIGURATION_TRUE reads an absent key as off.
                return getConfiguration(name, CONFIGURATION_FALSE);

            case CHECK_PERMISSIONS_INTERVAL_IN_MINUTES:
                return getConfiguration(name, "1440");

            case KEEP_ALIVE_IN_SECONDS:
                return getConfiguration(name, "1800");

            case UPDATE_INTERVAL_IN_SECONDS:
                return getConfiguration(name, "1800");

            case REGISTRATION_AND_PERMISSION_DONE:
                return getConfiguration(name, CONFIGURATION_FALSE);

            default:
                return getConfiguration(name, NO_CONFIGURATION_EXISTS); //So we'll know this key doesn't exists
        }
    }

    /**
     * Reads straight from SharedPreferences with the caller's default and bypasses the switch
     * above, so a caller passing its own default replaces the built-in one. getString throws
     * ClassCastException for a key holding a non-string value, and this class writes only strings.
     */
    public String getConfiguration(String name, String defaultValue){
        String configuration =  prefs.getString(name, defaultValue);

        return configuration;
    }

    /***
     * Stores the value under the given key in the shared preferences.
     * @param key
     * @param value
     * @return false if the value is null, otherwise whether the commit succeeded
     */
    public boolean addConfiguration(String key, String value) {
        // A null value is rejected before editing, so nothing is written or logged and the
        // previous value stays; this is how addPoliciesConfigurations keeps earlier values when a
        // string field of the policy is null.
        if(value == null) return false;

        // commit writes to disk synchronously and returns whether it succeeded, which is what this
        // method passes back to the caller.
        boolean retVal = prefs.edit().putString(key, value).commit();

        // The log names only the key, never the value, and is written even when the commit failed.
        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "Configuration been saved to the Configuration table. key: %s", key));

        return retVal;
    }

    /**
     * Read, add one, write back: with nothing stored the count goes from 0 to "1"; with "41"
     * stored it becomes "42".
     */
    public void incrementTotalFilesScanned() {
        addConfiguration(TOTAL_FILE_SCANNED, String.valueOf(getTotalFilesScanned()+1));
    }

    /**
     * An absent key returns the default-branch sentinel and counts as 0; any other stored text
     * goes to Integer.parseInt, which throws NumberFormatException if it is not a decimal int.
     */
    public int getTotalFilesScanned() {
        String fileScanned = getConfiguration(TOTAL_FILE_SCANNED);

        if(fileScanned.equals(ConfigurationHelper.NO_CONFIGURATION_EXISTS)) return 0;

        return Integer.parseInt(fileScanned);
    }

    /**
     * Unlike the other flags this one defaults to true, so it stays on until a policy stores
     * "false" under QUERY_D_CLOUD.
     */
    public boolean shouldQueryDcloud() {
        return getConfiguration(QUERY_D_CLOUD, CONFIGURATION_TRUE).equals(CONFIGURATION_TRUE);
    }

    /**
     * Only strictly positive IDs pass: 5 gives true, while 0 and -1 give false. The preferences
     * are not touched.
     */
    public boolean validateRowID(long rowID){
        if(rowID > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the value addPoliciesConfigurations stores from mitmDetectorEnabled; an absent key
     * gives false through the explicit default.
     */
    public boolean isMitmEnabled(){
        return getConfiguration(MITM_DETECTOR_ENABLED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    public boolean isArpEnabled(){
        return getConfiguration(ARP_ANALYZER_ENABLED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    public boolean isCertEnabled(){
        return getConfiguration(CERTIFICATES_ANALYZER_ENABLED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    public boolean isHostFileEnabled(){
        return getConfiguration(HOSTS_FILE_OBSERVER_ENABLED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    public boolean isAidChanged(){
        return getConfiguration(A_ID_CHANGED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    public boolean isMobileIdChanged(){
        return getConfiguration(MOBILE_ID_CHANGED, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    /**
     * addPoliciesConfigurations does not write USE_CERT_FALLBACK, so this reads false unless the
     * key is set through setFlag or addConfiguration.
     */
    public boolean shouldUseFallbackCert(){
        return getConfiguration(USE_CERT_FALLBACK, ConfigurationHelper.CONFIGURATION_FALSE).equals(ConfigurationHelper.CONFIGURATION_TRUE);
    }

    /**
     * A null bssid is dropped by addConfiguration, keeping whatever was stored before.
     */
    public void setArpWifiInfo(String bssid) {
        addConfiguration(ARP_WIFI_INFO, bssid);
    }

    public void setArpAttackerWifiInfo(String bssid) {
        addConfiguration(ARP_ATTACKER_WIFI_INFO, bssid);
    }


    /**
     * Nothing is stored in these preferences; the negated value goes to ComplianceHelper under the
     * ARP_ANALYZER_ENABLED name, so passing true here sends false.
     */
    public void setArpAttack(boolean isArp) {
        ComplianceHelper.getInstance().setNetworkStatus(ARP_ANALYZER_ENABLED, !isArp);
    }


    /**
     * Stores the exact CONFIGURATION_TRUE or CONFIGURATION_FALSE strings that the boolean readers
     * compare against.
     */
    public void setFlag(String name, boolean isFlag) {
        if(isFlag) {
            addConfiguration(name, ConfigurationHelper.CONFIGURATION_TRUE);
        } else {
            addConfiguration(name, ConfigurationHelper.CONFIGURATION_FALSE);
        }
    }

    /**
     * Attack state comes from ComplianceHelper, not from these preferences, so isMitmEnabled and
     * isMitmAttack consult different stores.
     */
    public boolean isMitmAttack(){
        return ComplianceHelper.getInstance().isMitmAttack();
    }

    public boolean isArpAttack(){
        return ComplianceHelper.getInstance().isArpAttack();
    }

    /**
     * As with setArpAttack, the flag is negated before it reaches ComplianceHelper, here under the
     * MITM_DETECTOR_ENABLED name.
     */
    public void setMitmAttack(boolean isMitm) {
        ComplianceHelper.getInstance().setNetworkStatus(MITM_DETECTOR_ENABLED, !isMitm);
    }

    /**
     * Loads the whole list, removes the first matching entry and rewrites the JSON even when
     * nothing matched; a package listed twice keeps its second copy.
     */
    public void removeFromMonitorList(String packageName) {
        ArrayList<String> monitorList =  getMonitorList();
        monitorList.remove(packageName);
        updateMonitorList(monitorList);
    }

    /**
     * Uses the one-argument getConfiguration so the switch default "false" applies when nothing is
     * stored.
     */
    public boolean isRegistrationAndPermissionsDone() {
        return getConfiguration(REGISTRATION_AND_PERMISSION_DONE).equals(CONFIGURATION_TRUE);
    }
    /**
     * Replaces the stored list whole; Gson writes it as a JSON array of strings such as
     * ["pkg.one","pkg.two"].
     */
    private void updateMonitorList(ArrayList<String> monitorList) {
        String json = new Gson().toJson(monitorList);
        addConfiguration(MONITOR_LIST, json);
    }

    /**
     * Callers get the pruned list, and the pruned version is also saved as a side effect of
     * validateMonitorList.
     */
    private ArrayList<String> getMonitorListValidated() {
        return validateMonitorList();
    }

    /**
     * removeIf exists only from API 24, hence the SDK check; on older devices entries for
     * uninstalled packages are kept. The list is rewritten in both cases, so the stored JSON
     * matches what is returned.
     */
    private ArrayList<String> validateMonitorList() {
        ArrayList<String> monitorList = getMonitorList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            monitorList.removeIf(packageName ->
                    !PackageHelper.isAppInstalled(packageName));
        }
        updateMonitorList(monitorList);
        return monitorList;
    }

    /**
     * A never-stored key comes back as the default-branch sentinel and yields a fresh empty list.
     * Otherwise the TypeToken gives Gson the generic ArrayList<String> type, which a plain class
     * literal cannot carry. Each call builds a new list, so changes must be saved through
     * updateMonitorList.
     */
    private ArrayList<String> getMonitorList() {
        Gson gson = new Gson();
        String json = getConfiguration(MONITOR_LIST);
        if (json.equals("")) {
            return new ArrayList<>();
        } else {
            ArrayList<String> monitorList = gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
            return monitorList;
        }
    }

    /**
     * Copies each policy field into its own key with a separate commit, so a reader can briefly
     * see new and old values mixed. Once written, these keys take over from the defaults in
     * getConfiguration(String); for example a stored scanIntervalInHours of 24 replaces the
     * built-in "336".
     */
    public void addPoliciesConfigurations(PolicyConfiguration policyConfiguration) {
        // Numbers and booleans go through String.valueOf, which turns a primitive such as 3 into
        // "3" and never passes null on to addConfiguration.
        addConfiguration(DETECTION_THRESHOLD, String.valueOf(policyConfiguration.detectionLevel));
        addConfiguration(PREVENTION_THRESHOLD, String.valueOf(policyConfiguration.preventionLevel));
        addConfiguration(UPLOAD_LOGS_INTERVAL_IN_MINUTES, String.valueOf(policyConfiguration.uploadLogsIntervalInMinutes));
        addConfiguration(KEEP_ALIVE_IN_MINUTES, String.valueOf(policyConfiguration.keepAliveInMinutes));
        addConfiguration(KEEP_ALIVE_INTERVAL_SECONDS, String.valueOf(policyConfiguration.keepAliveIntervalSeconds));
        addConfiguration(UPDATE_INTERVAL_IN_MINUTES, String.valueOf(policyConfiguration.updateIntervalInMinutes));
        addConfiguration(UPDATE_INTERVAL_SECONDS, String.valueOf(policyConfiguration.updateIntervalSeconds));
        addConfiguration(UPDATE_INTERVAL_IN_SECONDS, String.valueOf(policyConfiguration.updateIntervalInSeconds));
        addConfiguration(ENFORCE_POLICY_IN_MINUTES, String.valueOf(policyConfiguration.complianceAnalyzerInMinutes));
        addConfiguration(SCAN_INTERVAL_IN_HOURS, String.valueOf(policyConfiguration.scanIntervalInHours));
        addConfiguration(MAXIMUM_FILE_SIZE_TO_UPLOAD_IN_BYTES, String.valueOf(policyConfiguration.maximumFileSizeToUploadInBytes));
        addConfiguration(SEND_MALWARE_TO_APPLIANCE, String.valueOf(policyConfiguration.sendMalwareToAppliance));
        addConfiguration(DISABLE_AGENT_IN_MINUTES, String.valueOf(policyConfiguration.disableAgentInMinutes));
        // The URL, password and admin contact fields go in unconverted; a null one makes
        // addConfiguration return false and keeps the earlier value under that key.
        addConfiguration(WEB_CENTER_URL, policyConfiguration.webCenterUrl);
        addConfiguration(DEACTIVATION_PASSWORD, policyConfiguration.deactivationPassword);
        addConfiguration(ADMIN_CONTACT_NAME, policyConfiguration.adminName);
        addConfiguration(ADMIN_CONTACT_JOB_TITLE, policyConfiguration.adminJobTitle);
        addConfiguration(ADMIN_CONTACT_PHONE, policyConfiguration.adminPhone);
        addConfiguration(ADMIN_CONTACT_EMAIL, policyConfiguration.adminEmail);
        addConfiguration(APK_OBSERVER_ENABLED, String.valueOf(policyConfiguration.apkObserverEnabled));
        // These enabled keys feed isArpEnabled, isMitmEnabled, isCertEnabled and
        // isHostFileEnabled, which treat anything other than "true" as off.
        addConfiguration(ARP_ANALYZER_ENABLED, String.valueOf(policyConfiguration.arpAnalyzerEnabled));
        addConfiguration(ARP_ANALYZER_MAX_INTERVAL_IN_SECONDS, String.valueOf(policyConfiguration.arpAnalyzerMaxIntervalInSeconds));
        addConfiguration(MITM_DETECTOR_ENABLED, String.valueOf(policyConfiguration.mitmDetectorEnabled));
        addConfiguration(CERTIFICATES_ANALYZER_ENABLED, String.valueOf(policyConfiguration.certificatesAnalyzerEnabled));
        addConfiguration(CERTIFICATES_ANALYZER_INTERVAL_IN_SECONDS, String.valueOf(policyConfiguration.certificatesAnalyzerIntervalInSeconds));
        addConfiguration(HOSTS_FILE_OBSERVER_ENABLED, String.valueOf(policyConfiguration.hostsFileObserverEnabled));
        addConfiguration(REPORT_USER_ACCOUNTS, String.valueOf(policyConfiguration.reportUserAccounts));
        // A value stored here takes over from the true default that shouldQueryDcloud would
        // otherwise use.
        addConfiguration(QUERY_D_CLOUD, String.valueOf(policyConfiguration.queryAppDb));
        addConfiguration(SEND_APP_TO_WEB_CENTER, String.valueOf(policyConfiguration.sendAppToWebCenter));
        addConfiguration(SHOULD_UPDATE_PLUGIN, String.valueOf(policyConfiguration.shouldUpdatePlugin));
        addConfiguration(MITM_DETECTOR_MAX_INTERVAL_IN_SECONDS, String.valueOf(policyConfiguration.mitmDetectorMaxIntervalInSeconds));
        addConfiguration(CHECK_PERMISSIONS_INTERVAL_IN_MINUTES, String.valueOf(policyConfiguration.checkPermissionsIntervalInMinutes));
        addConfiguration(CHECK_KNOWN_THREATS, String.valueOf(policyConfiguration.checkknownthreats));
        addConfiguration(KNOWN_THREATS_SERVER_URL, policyConfiguration.knownthreatsserverURL);
        addConfiguration(SHOULD_SEND_EVENTS, String.valueOf(policyConfiguration.shouldSendEvents));
        addConfiguration(SHOULD_SEND_LOGGED_IN_USERS, String.valueOf(policyConfiguration.shouldSendLoggedInUsers));
        addConfiguration(REPETITIVE_EVENTS_ENABLE, String.valueOf(policyConfiguration.repetitiveEventsEnable));
        addConfiguration(REPETITIVE_EVENTS_INTERVAL, String.valueOf(policyConfiguration.repetitiveEventsInterval));
        // If this field is an object, String.valueOf stores a null one as the text "null" instead
        // of skipping it like the unconverted string fields.
        addConfiguration(REPETITIVE_EVENTS_EXCLUDED_EVENTS, String.valueOf(policyConfiguration.repetitiveEventsExcludedEvents));
        addConfiguration(REPETITIVE_EVENTS_TO_SEND, String.valueOf(policyConfiguration.repetitiveEventsToSend));
        addConfiguration(REPETITIVE_EVENTS_STATISTIC_INTERVAL, String.valueOf(policyConfiguration.repetitiveEventsStatisticInterval));
        addConfiguration(ABUP, String.valueOf(policyConfiguration.abup));
        addConfiguration(D_CLOUD_URL, policyConfiguration.dcloudURL);
        addConfiguration(MAINTENANCE_INTERVAL_IN_HOURS, String.valueOf(policyConfiguration.maintenanceIntervalInHours));
        addConfiguration(D_CLOUD_CONNECTION_TIME_OUT, String.valueOf(policyConfiguration.cloudConnectionTimeOutInSeconds));
        // BRAIN_PACKAGE_VERSION has no case in the switch, so before the first policy is stored it
        // reads back as the empty default-branch sentinel.
        addConfiguration(BRAIN_PACKAGE_VERSION, String.valueOf(policyConfiguration.brainPackageVersion));
    }
}
