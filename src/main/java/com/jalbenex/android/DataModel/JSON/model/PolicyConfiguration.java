package com.jalbenex.android.DataModel.JSON.model;

/**
 * The policy values that ConfigurationHelper.addPoliciesConfigurations stores. Boxed, so a value
 * missing from the policy stays null.
 */
public class PolicyConfiguration {
    public Float detectionLevel;
    public Float preventionLevel;
    public Integer uploadLogsIntervalInMinutes;
    public Integer keepAliveInMinutes;
    public Integer keepAliveIntervalSeconds;
    public Integer updateIntervalInMinutes;
    public Integer updateIntervalSeconds;
    public Integer updateIntervalInSeconds;
    public Integer complianceAnalyzerInMinutes;
    public Integer scanIntervalInHours;
    public Long maximumFileSizeToUploadInBytes;
    public Boolean sendMalwareToAppliance;
    public Integer disableAgentInMinutes;
    public String webCenterUrl;
    public String deactivationPassword;
    public String adminName;
    public String adminJobTitle;
    public String adminPhone;
    public String adminEmail;
    public Boolean apkObserverEnabled;
    public Boolean arpAnalyzerEnabled;
    public Integer arpAnalyzerMaxIntervalInSeconds;
    public Boolean mitmDetectorEnabled;
    public Boolean certificatesAnalyzerEnabled;
    public Integer certificatesAnalyzerIntervalInSeconds;
    public Boolean hostsFileObserverEnabled;
    public Boolean reportUserAccounts;
    public Boolean queryAppDb;
    public Boolean sendAppToWebCenter;
    public Boolean shouldUpdatePlugin;
    public Integer mitmDetectorMaxIntervalInSeconds;
    public Integer checkPermissionsIntervalInMinutes;
    public Boolean checkknownthreats;
    public String knownthreatsserverURL;
    public Boolean shouldSendEvents;
    public Boolean shouldSendLoggedInUsers;
    public Boolean repetitiveEventsEnable;
    public Integer repetitiveEventsInterval;
    public String repetitiveEventsExcludedEvents;
    public Integer repetitiveEventsToSend;
    public Integer repetitiveEventsStatisticInterval;
    public Boolean abup;
    public String dcloudURL;
    public Integer maintenanceIntervalInHours;
    public Integer cloudConnectionTimeOutInSeconds;
    public String brainPackageVersion;
}
