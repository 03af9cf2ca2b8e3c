/*
 * A mutable record of one detected threat. It holds an int threat type code, a package name, a
 * time in milliseconds and a flag for whether the threat is present, each with its own getter and
 * setter.
 */
package com.jalbenex.android.ui.fragments;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThreatsItem {


    /**
     * Source-retained IntDef, so lint checks that ints annotated with it are assigned one of the
     * listed constants. It has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNKNOWN,MALWARE, ARP, MITM, CERT})
    public @interface ThreatsTypes {
    }

    public static final int ARP = 1;
    public static final int MITM = 2;
    public static final int CERT = 3;
    public static final int MALWARE = 0;
    public static final int UNKNOWN = -1;
    public static final int HOSTS = 4;


    @ThreatsTypes
    int type;
    String package_name;
    long millis;
    boolean isThreatExist;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setThreatExist(boolean isThreatExist) {
        this.isThreatExist = isThreatExist;
    }

    public boolean getIsThreatExist() {
        return isThreatExist;
    }

}
