package com.jalbenex.android.DataModel.JSON.model;

/**
 * The policy file "P001", as read by DevicePolicyReader.
 */
public class PolicyModel {
    public PolicyConfiguration policyConfiguration;
    public Detection detection;

    public static class Detection {
        public DetectionItem root;
        public MinimumLevelItem apiMinimumLevel;
        public DetectionItem usb_debugging;
        public DetectionItem unknown_sources;
    }

    public static class DetectionItem {
        public boolean report;
    }

    public static class MinimumLevelItem extends DetectionItem {
        public String minVersion;
    }
}
