/*
 * Single-field holder for a hash value in a certificate white list.
 */
package com.jalbenex.android.Database.entities;

public class CertWhiteListItem {
    public String hash;
}
