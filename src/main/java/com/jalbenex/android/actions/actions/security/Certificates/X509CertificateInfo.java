package com.jalbenex.android.actions.actions.security.Certificates;

import java.util.Locale;
import java.util.Objects;

/**
 * A CA certificate as stored in the baselines. Equal when short name and SHA-256 fingerprint are.
 */
public class X509CertificateInfo {
    public String shortName;
    public String fingerPrintSha256;

    public X509CertificateInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof X509CertificateInfo)) {
            return false;
        }
        X509CertificateInfo other = (X509CertificateInfo) o;
        return Objects.equals(shortName, other.shortName) && Objects.equals(fingerPrintSha256, other.fingerPrintSha256);
    }

    @Override
    public int hashCode() {
        return Objects.hash(shortName, fingerPrintSha256);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s SHA256: %s", shortName, fingerPrintSha256);
    }
}
