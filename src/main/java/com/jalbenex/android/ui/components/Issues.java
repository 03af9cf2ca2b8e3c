/*
 * A mutable holder for three issue counts (malware, compliance and network) with a check for
 * whether any issues exist.
 */
package com.jalbenex.android.ui.components;

public class Issues {

    private int mMalwares;
    private int mComplianceIssues;
    private int mNetworkIssues;

    public Issues() {
    }

    public Issues(int malwares, int compliances, int networkIssues) {
        mMalwares = malwares;
        mComplianceIssues = compliances;
        mNetworkIssues = networkIssues;
    }

    public int getMalwares() {
        return mMalwares;
    }

    public void setMalwares(int malwares) {
        mMalwares = malwares;
    }

    public int getComplianceIssues() {
        return mComplianceIssues;
    }

    public void setComplianceIssues(int complianceIssues) {
        mComplianceIssues = complianceIssues;
    }

    public int getNetworkIssues() {
        return mNetworkIssues;
    }

    public void setNetworkIssues(int networkIssues) {
        mNetworkIssues = networkIssues;
    }

    public boolean isIssuesExists() {
        // Returns true when the three counts sum to more than zero; for example 0, 2, 0 gives true
        // and 0, 0, 0 gives false. Because the counts are summed, a negative value can offset a
        // positive one.
        return ((mMalwares + mComplianceIssues + mNetworkIssues) > 0) ? true : false;
    }
}
