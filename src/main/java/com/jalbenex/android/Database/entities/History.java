/*
 * Event log entry: a key such as one of the label constants, a description, an optional related
 * file id and a timestamp in milliseconds. toString prints every field, quoting only the
 * description.
 */
package com.jalbenex.android.Database.entities;

public class History {

    /**
     * The string value, not the constant name, is what a History carries as its key, so DB_UPDATE
     * gives UPDATE KNOWLEDGE.
     */
    public static final String REGISTRATION = "REGISTRATION";
    public static final String DB_UPDATE = "UPDATE KNOWLEDGE";
    public static final String PACKAGE_ADDED = "PACKAGE ADDED";
    public static final String APP_UPDATED = "DEEP INSTINCT UPDATED";
    public static final String MALWARE_DETECTED = "DETECTED MALWARE";
    public static final String MALWARE_BLOCKED = "BLOCKED MALWARE";
    public static final String ARP_POISONING_DETECTED = "DETECTED ARP POISONING ATTACK";
    public static final String HOST_FILE_HIJACKING_DETECTED = "DETECTED HOST FILE HIJACKING ATTACK";
    public static final String SSL_MITM_DETECTED = "DETECTED MAN IN THE MIDDLE ATTACK";
    public static final String SCAN_COMPLETED = "SCAN COMPLETED";
    public static final String COMPLIANCE_ISSUES = "COMPLIANCE ISSUES FOUND";
    public static final String CERTIFICATE_EVENT_DETECTED = "DETECTED TRUSTED CERTIFICATE CHANGE";


    /**
     * Boxed, so an entry can have no id; toString then prints it as null.
     */
    public Long id;
    public String key;
    public String description;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    public long fileId;
    /**
     * Event time in milliseconds, supplied by the caller rather than read from the clock here.
     */
    public long millis;

    public History() {
    }

    public History(String key, String description, long millis) {
        this.key = key;
        this.description = description;
        this.millis = millis;
    }

    public History(String key, String description, long fileId, long millis) {
        this.key = key;
        this.description = description;
        this.fileId = fileId;
        this.millis = millis;
    }

    @Override
    public String toString() {
        return "History {" +
                "id=" + id +
                ", key=" + key +
                ", description='" + description + '\'' +
                ", fileId=" + fileId +
                ", millis=" + millis +
                '}';
    }
}
