package com.jalbenex.android.Database;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import java.util.Locale;

/**
 * Reads the detection and prevention thresholds that addPoliciesConfigurations stores from the
 * policy, and formats app scores for the logs.
 */
public class AppsScoreDbHelper {
    private static final String TAG = "DB_LOG_AppsScoreDbHelper";

    /**
     * Used while no policy has stored a number (the key is missing, or the policy's level was null
     * and "null" was stored). It is above any score, so nothing is flagged, and PreventionHelper
     * reads a prevention threshold above 1.0 as detection mode.
     */
    private static final float NO_THRESHOLD = 100f;

    private AppsScoreDbHelper() {
    }

    public static float getDetectionThreshold() {
        return getThreshold(ConfigurationHelper.DETECTION_THRESHOLD);
    }

    public static float getPreventionThreshold() {
        return getThreshold(ConfigurationHelper.PREVENTION_THRESHOLD);
    }

    public static String getAppScoreFormatted(float score) {
        return String.format(Locale.ENGLISH, "%.2f", score);
    }

    private static float getThreshold(String key) {
        String value = ConfigurationHelper.getInstance().getConfiguration(key);
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.ENGLISH, "getThreshold() %s is not a number: '%s', using %s", key, value, NO_THRESHOLD));
            return NO_THRESHOLD;
        }
    }
}
