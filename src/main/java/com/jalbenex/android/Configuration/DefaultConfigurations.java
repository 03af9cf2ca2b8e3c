/*
 * Holds default values for agent settings: run intervals, feature switches, size and timeout
 * limits and a contact address. Every value is a String holding a number or a boolean as text,
 * except ONE_HOUR and CHECK_PERMISSIONS_FIRST_INTERVAL_IN_MINUTES, which are ints. Each constant's
 * name gives its unit.
 */
package com.jalbenex.android.Configuration;

public class DefaultConfigurations {
    /**
     * Milliseconds in one hour: 1000 * 60 * 60 = 3,600,000.
     */
    public static final int ONE_HOUR = 1000 * 60 * 60;

    //Default configurations
    public static final String ENFORCE_POLICY_IN_MINUTES = "480";
    public static final String CHECK_PERMISSIONS_INTERVAL_IN_MINUTES = "1440";
    /**
     * An int, unlike the String daily interval above it: the first check comes after 30 minutes,
     * and later checks every 1440 minutes (24 hours).
     */
    public static final int CHECK_PERMISSIONS_FIRST_INTERVAL_IN_MINUTES = 30;
    public static final String UPDATE_INTERVAL_IN_SECONDS = "1800";
    /**
     * 336 hours is 14 days, and the maintenance value of 168 hours is 7 days.
     */
    public static final String SCAN_INTERVAL_IN_HOURS = "336";
    public static final String UPLOAD_LOGS_INTERVAL_IN_MINUTES = "1440";
    public static final String MAINTENANCE_INTERVAL_IN_HOURS = "168";
    public static final String DISABLE_AGENT_IN_MINUTES = "-1";
    public static final String ADMIN_CONTACT_EMAIL = "support@vendor.example";
    public static final String KEEP_ALIVE_IN_SECONDS = "1800";
    public static final String QUERY_D_CLOUD = "true";
    public static final String D_CLOUD_CONNECTION_TIME_OUT = "10000";
    public static final String SEND_MALWARE_TO_APPLIANCE = "false";
    public static final String SEND_APP_TO_WEB_CENTER = "false";
    /**
     * 104857600 bytes is 100 * 1024 * 1024, or 100 MiB.
     */
    public static final String MAXIMUM_FILE_SIZE_TO_UPLOAD_IN_BYTES = "104857600";
    public static final String REPORT_USER_ACCOUNTS = "false";
    public static final String MOBILE_ID_CHANGED = "false";
    public static final String AID_CHANGED = "false";
    public static final String APK_OBSERVER_ENABLED = "false";
    public static final String HOSTS_FILE_OBSERVER_ENABLED = "false";
    public static final String ARP_ANALYZER_ENABLED = "false";
    public static final String MITM_DETECTOR_ENABLED = "false";
    public static final String CERTIFICATES_ANALYZER_ENABLED = "false";
    public static final String ARP_ANALYZER_MAX_INTERVAL_IN_SECONDS = "28800";
    public static final String CERTIFICATES_ANALYZER_INTERVAL_IN_SECONDS = "86400";
    public static final String MITM_DETECTOR_MAX_INTERVAL_IN_SECONDS = "1800";
}
