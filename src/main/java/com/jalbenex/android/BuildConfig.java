package com.jalbenex.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.jalbenex.android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "jalbeNex";
    public static final int VERSION_CODE = 10000583;
    public static final String VERSION_NAME = "3.4.2.521";
}
