/*
 * Detects changes to the device's trusted CA certificates. It reads the AndroidCAStore, splits
 * entries into user and system sets by alias prefix, and compares them with JSON baselines kept in
 * configuration. execute first clears both baselines when the SDK level changed, then clears any
 * baseline whose parsing hits a NullPointerException, then builds the current sets and analyzes
 * user before system. Any user certificate counts as a detection, while for system certificates
 * only those added since the baseline do. A detection raises a compliance flag, sends an event,
 * adds a history entry and shows a notification, but only while CERT_ATTACK is not yet reported.
 */
package com.jalbenex.android.actions.actions.security.Certificates;

import android.os.Build;
import android.text.TextUtils;

import com.jalbenex.android.Database.ComplianceHelper;
import com.jalbenex.android.Database.ConfigurationHelper;
import com.jalbenex.android.Database.DbHelper;
import com.jalbenex.android.Database.entities.History;
import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.EventsHelper;
import com.jalbenex.android.Helpers.StringsHelper;
import com.jalbenex.android.Managers.notification.NotificationManager;
import com.jalbenex.android.R;
import com.jalbenex.android.actions.actionInputs.ActionCertificatesAnalyzerInputs;
import com.jalbenex.android.actions.actionResults.ActionCertificatesAnalyzerResults;
import com.jalbenex.android.actions.actions.base.Action;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Enumeration;

public class ActionCertificatesAnalyzer extends Action<ActionCertificatesAnalyzerInputs, ActionCertificatesAnalyzerResults> {

    public final String TAG = "ActionCertificatesAnalyzer";
    ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
    private final ActionCertificatesAnalyzerResults mResults = new ActionCertificatesAnalyzerResults();
    /**
     * Rebuilt on each execute by getCurrentCertificateSets; analyzeCertificates may remove
     * baseline entries from them in place.
     */
    private THashSet<X509CertificateInfo> mUserCertificates;
    private THashSet<X509CertificateInfo> mSystemCertificates;

    private enum CertificateType{
        USER,
        SYSTEM
    }

    @Override
    public ActionCertificatesAnalyzerResults getActionResults() {
        return mResults;
    }

    @Override
    public void execute() {
        JalbeNexLogger.addLog(TAG, "execute()");

        //check that os version not changed
        initOsVersion();
        //recover cert from db for backcheck
        validateStoredCertificate();
        getCurrentCertificateSets();

        // Each status is true when that set triggered a detection on this run, even if the
        // compliance check suppressed a repeat notification.
        getActionResults().statusUserCerts = analyzeCertificates("USER_CERTIFICATES_BASE", mUserCertificates, CertificateType.USER);
        getActionResults().statusSystemCerts = analyzeCertificates("SYSTEM_CERTIFICATES_BASE", mSystemCertificates, CertificateType.SYSTEM);

        mResults.setStatus("success");
    }

    private boolean analyzeCertificates(String configurationName, THashSet<X509CertificateInfo> currentCertificateSet, CertificateType certificateType) {
        boolean didUserModifyCerts = false;
        String certSetDb = configurationHelper.getConfiguration(configurationName);
        if (TextUtils.equals(certSetDb, "")) {
            // With no baseline, user certificates alone count as a detection; for system
            // certificates a first run only records the baseline.
            if (certificateType == CertificateType.USER && currentCertificateSet.size() > 0)
            {
                handleDetected(certificateType);
                didUserModifyCerts = true;
            }
            // The current set becomes the baseline here, and the other branch never rewrites it.
            String json = new Gson().toJson(currentCertificateSet);
            configurationHelper.addConfiguration(configurationName, json);
        } else {
            Type authoritiesType = new TypeToken<THashSet<X509CertificateInfo>>() {
            }.getType();
            Gson gson = new Gson();

            THashSet<X509CertificateInfo> storedCertificateSet = gson.fromJson(certSetDb, authoritiesType);

            // With a baseline, any user certificate is reported and the method returns without
            // touching the baseline; with none, verifyUserCerts clears the baseline so the next
            // run re-enters the first branch.
            if (certificateType == CertificateType.USER && verifyUserCerts(currentCertificateSet)) {
                handleDetected(certificateType);
                return true;
            }

            if (!storedCertificateSet.equals(currentCertificateSet) ) {
                // Leaves only certificates absent from the baseline, modifying the field set
                // passed in. For example, baseline {A, B} with current {A, B, C} leaves {C}, which
                // is a detection, while current {A} leaves nothing, so removals are not reported.
                currentCertificateSet.removeAll(storedCertificateSet);
                // A user set only reaches here when empty, so this check concerns system
                // certificates.
                if (certificateType == CertificateType.SYSTEM && currentCertificateSet.size() > 0)
                {
                    didUserModifyCerts = true;
                    handleDetected(certificateType);
                }
            } else {
                JalbeNexLogger.addLog(TAG, String.format("analyzeCertificates() Certificates set: %s hasn't changed since last check.", certificateType.toString()));
            }
        }
        return didUserModifyCerts;
    }

    /**
     * Returns true for any non-empty user set; an empty one also resets the stored user baseline
     * to "".
     */
    private boolean verifyUserCerts(THashSet<X509CertificateInfo> currentCertificateSet){
        if(currentCertificateSet.size() > 0) return true;

        configurationHelper.addConfiguration("USER_CERTIFICATES_BASE", "");

        return false;
    }

    private void handleDetected(CertificateType certificateType){
        ComplianceHelper complianceHelper = ComplianceHelper.getInstance();
        String certType = "";

        if(certificateType == CertificateType.USER) certType = StringsHelper.getStringFromResources(R.string.user_certificate_authority);
        else if(certificateType == CertificateType.SYSTEM) certType = StringsHelper.getStringFromResources(R.string.system_certificate_authority);

        // The CERT_ATTACK compliance report gates everything below, so only the first detection
        // produces an event, a history item and a notification.
        if(!complianceHelper.isReported("CERT_ATTACK")){
            JalbeNexLogger.addLog(TAG, String.format("caught certificate event: %s", certType));
            complianceHelper.setCertAttack(true);
            sendEventToServer();
            addHistoryItem(certType);
            new NotificationManager().displayNotification(405, null);
        } else{
            JalbeNexLogger.addLog(TAG, String.format("caught certificate event: %s but no event will be sent as we previously sent one", certType));
        }
    }

    private void sendEventToServer(){
        ActionHelper.createActionSendEvents(EventsHelper.createEvent(23, 23));
    }

    private void addHistoryItem(String certType){
        // Timestamped with the current time in milliseconds; certType holds the resource label for
        // user or system.
        History history = new History("DETECTED TRUSTED CERTIFICATE CHANGE", certType, Calendar.getInstance().getTimeInMillis());
        DbHelper.getInstance().addHistoryItem(history);

    }

    private void getCurrentCertificateSets() {
        //init set add all updated cert and count cert
        mSystemCertificates = new THashSet<>();
        mUserCertificates = new THashSet<>();
        X509CertificateInfo certificateInfo;
        DNShortNameManager dnShortNameManager = new DNShortNameManager();
        try {
            // getKeyStore returns null on failure; the call below then throws, the generic catch
            // logs it, and both sets stay empty.
            KeyStore keyStore = getKeyStore();

            Enumeration<String> aliases = keyStore.aliases();

            while (aliases.hasMoreElements()) {
                certificateInfo = new X509CertificateInfo();
                String alias = aliases.nextElement();
                Certificate certificate = keyStore.getCertificate(alias);
                // The cast expects X.509 entries; any other type ends the loop through the catch,
                // keeping the entries added so far.
                X509CertificateParser x509CertificateParser = new X509CertificateParser((X509Certificate) certificate);
                String fullSubjectName = x509CertificateParser.getField("Subject Name");
                // Only the short subject name and the SHA-256 fingerprint are filled for each
                // entry.
                certificateInfo.shortName = dnShortNameManager.getShortName(fullSubjectName);
                certificateInfo.fingerPrintSha256 = x509CertificateParser.getFingerPrint("SHA256");

                // Aliases without a "system:" or "user:" prefix are ignored.
                if (alias.startsWith("system:")) {
                    mSystemCertificates.add(certificateInfo);
                }else if (alias.startsWith("user:")) {
                    mUserCertificates.add(certificateInfo);
                }
            }
            printCertificatesToLog();

        }catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
    }

    private void printCertificatesToLog()
    {
        StringBuilder sb = new StringBuilder();

        for (X509CertificateInfo mUserCertificate : mUserCertificates)
        {
            sb.append(mUserCertificate.toString());
            sb.append("\n");
        }
        JalbeNexLogger.addLogcat(TAG, String.format("user certificate set: %s", sb.toString()));
        JalbeNexLogger.addLog(TAG, String.format("user certificate size: %s", mUserCertificates.size()));

        sb = new StringBuilder();
        for (X509CertificateInfo mSystemCertificate : mSystemCertificates)
        {
            sb.append(mSystemCertificate.toString());
            sb.append("\n");
        }
        JalbeNexLogger.addLogcat(TAG, String.format("system certificate set: %s", sb.toString()));
        JalbeNexLogger.addLog(TAG, String.format("system certificate size: %s", mSystemCertificates.size()));
    }

    private KeyStore getKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidCAStore");
            // This CA store takes no input stream or password, so both load arguments are null.
            keyStore.load(null, null);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            JalbeNexLogger.addException(e);
        }

        return keyStore;
    }

    private void initOsVersion() {

        String osVersion = configurationHelper.getConfiguration("OS_VERSION_CERTIFICATE");

        // The first run stores the current SDK level as the reference.
        if (osVersion.equals("")) {
            configurationHelper.addConfiguration("OS_VERSION_CERTIFICATE", String.valueOf(Build.VERSION.SDK_INT));
        } else {
            int currentSdkVersion = Integer.parseInt(osVersion);

            // On an SDK change both baselines are cleared and the new level saved. The analysis in
            // the same run then re-records system certificates without a detection, while any user
            // certificate is still reported.
            if (Build.VERSION.SDK_INT != currentSdkVersion) {

                configurationHelper.addConfiguration("USER_CERTIFICATES_BASE", "");
                configurationHelper.addConfiguration("SYSTEM_CERTIFICATES_BASE", "");
                configurationHelper.addConfiguration("OS_VERSION_CERTIFICATE", String.valueOf(Build.VERSION.SDK_INT));
            }
        }
    }

    /**
     * The parsed sets are discarded; only a NullPointerException during parsing has an effect,
     * clearing that baseline to "". An empty user baseline ends the method early.
     */
    private void validateStoredCertificate()
    {
        THashSet<X509CertificateInfo> certificateSetFromDB;
        try {
            String certSetDb = configurationHelper.getConfiguration("SYSTEM_CERTIFICATES_BASE");
            if (!TextUtils.equals(certSetDb, "")) {
                Type authoritiesType = new TypeToken<THashSet<X509CertificateInfo>>() {
                }.getType();
                Gson gson = new Gson();
                certificateSetFromDB = gson.fromJson(certSetDb, authoritiesType);
            }
        }catch (NullPointerException exception){
            JalbeNexLogger.addLog(TAG, "validateStoredCertificate: SYSTEM CERT are not junk");
            configurationHelper.addConfiguration("SYSTEM_CERTIFICATES_BASE", "");
        }

        try {
            String certSetDb = configurationHelper.getConfiguration("USER_CERTIFICATES_BASE");
            if (TextUtils.equals(certSetDb, "")) return;
            Type authoritiesType = new TypeToken<THashSet<X509CertificateInfo>>() {
            }.getType();
            Gson gson = new Gson();
            certificateSetFromDB = gson.fromJson(certSetDb, authoritiesType);
        }catch (NullPointerException exception){
            JalbeNexLogger.addLog(TAG, "validateStoredCertificate: USER CERT are not junk");
            configurationHelper.addConfiguration("USER_CERTIFICATES_BASE", "");
        }
    }

    @Override
    public int getActionID() {
        return 140;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
