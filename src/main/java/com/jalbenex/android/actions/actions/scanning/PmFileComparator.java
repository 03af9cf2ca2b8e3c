package com.jalbenex.android.actions.actions.scanning;

import com.jalbenex.android.Database.entities.PmFile;

/**
 * Chooses a cause code for why a file's status changed, by comparing current and previous data.
 */
public class PmFileComparator {

    /**
     * Returns -1 when the status did not change. Otherwise the checks run in this fixed order and
     * the first result other than -1 wins, so reordering them changes the outcome when several
     * match. Classification 3 can never end as -1, because the last check returns 1 for it.
     */
    public static int getCause(PmFile pmFile) {
        if (pmFile.getStatus() == pmFile.getPreviousStatus()) {
            return -1;
        }

        int cause = validateWhiteList(pmFile);
        if (cause != -1) {
            return cause;
        }

        cause = validateCertWhiteList(pmFile);
        if (cause != -1) {
            return cause;
        }

        cause = validateDCloud(pmFile);
        if (cause != -1) {
            return cause;
        }

        cause = validateThresholds(pmFile);
        if (cause != -1) {
            return cause;
        }

        cause = validateBrainVersion(pmFile);
        return cause;
    }

    /**
     * Get and validate the white-list cause.
     *
     * @param pmFile The PM file which should be compared to it's previous data
     * @return -1 if the white-list classification did not change, else the correct cause.
     */
    private static int validateWhiteList(PmFile pmFile) {
        // Returns 3 when the file newly has classification 1. Returns 4 when it moved away from 1,
        // unless the status is 3.
        if (pmFile.getClassification() == 1) {
            if (pmFile.getPreviousClassification() != 1) {
                return 3;
            }
        }
        else if (pmFile.getStatus() != 3) {
            if (pmFile.getClassification() != 1) {
                if (pmFile.getPreviousClassification() == 1) {
                    return 4;
                }
            }
        }
        return -1;
    }

    /**
     * Get and validate the certificate white-list cause.
     *
     * @param pmFile The PM file which should be compared to it's previous data
     * @return If the Pm file dont have certificate white-list classification it will return -1
     * else the correct cause.
     */
    private static int validateCertWhiteList (PmFile pmFile){
        if (pmFile.getClassification() == 4) {
            if (pmFile.getStatus() == 3) {
                if (pmFile.getPreviousStatus() != 3) {
                    return 37;
                }
            }
        }
        return -1;
    }

    /**
     * Get and validate the D-Cloud cause.
     * the cause can be either
     * 1. DCloud
     * 2. DCloudWhiteList
     *
     * @param pmFile The PM file which should be compared to it's previous data
     * @return If the Pm file dont have D-Cloud classification it will return -1 else the correct
     * cause.
     */
    private static int validateDCloud(PmFile pmFile) {
        if (pmFile.getClassification() == 2) {
            if (pmFile.getDCloudClassification() == 1) {
                return 47;

            } else if (pmFile.getDCloudClassification() >= 3) {
                return 46;
            }
        }
        return -1;
    }

    /**
     * Get and validate the threshold cause, comparing the detection and prevention
     * thresholds with the previous ones according to the file status.
     *
     * @param pmFile The PM file which should be compared to it's previous data
     * @return If the Pm file dont have threshold classification it will return -1 else the correct cause.
     */
    private static int validateThresholds(PmFile pmFile) {
        if (pmFile.getClassification() != 3) {
            return -1;
        }

        float newSuspiciousThreshold = pmFile.getDetectionThreshold();
        float newMaliciousThreshold = pmFile.getPreventionThreshold();

        // Status 3 compares only the detection threshold, and status 1 only the prevention
        // threshold. Status 2 checks prevention first: prevention 0.8 -> 0.9 returns 14 even if
        // detection also dropped. Other statuses fall to -1 here and then to 1. The floats are
        // compared exactly.
        switch (pmFile.getStatus()) {
            case 3:
                if (newSuspiciousThreshold > pmFile.getPreviousDetectionThreshold()) {
                    return 12;
                }
                break;
            case 1:
                if (newMaliciousThreshold < pmFile.getPreviousPreventionThreshold()) {
                    return 13;
                }
                break;
            case 2:
                if (newMaliciousThreshold > pmFile.getPreviousPreventionThreshold()) {
                    return 14;
                } else if (newSuspiciousThreshold < pmFile.getPreviousDetectionThreshold()) {
                    return 11;
                }
                break;
        }
        return -1;
    }

    /**
     * Get and validate the brain version update cause.
     *
     * @param pmFile The PM file which should be compared to it's previous data
     * @return If the Pm file dont have Brain version classification it will return -1 else the correct cause.
     */
    private static int validateBrainVersion(PmFile pmFile) {
        if (pmFile.getClassification() == 3) {
            return 1;
        }
        return -1;
    }
}
