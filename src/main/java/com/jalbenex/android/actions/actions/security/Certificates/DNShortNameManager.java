/*
 * Turns certificate distinguished-name strings into short display labels. getShortName takes a
 * name value from getShortNameNoNumber (O=, else OU=, else CN=), numbers repeats through a
 * per-instance counter map, and appends the two characters after C= when present. Labels depend on
 * call order, since the counter map is never cleared.
 */
package com.jalbenex.android.actions.actions.security.Certificates;

import java.util.HashMap;

public class DNShortNameManager {
    /**
     * Holds how many times this instance has issued each short name; a name seen first gets 1.
     */
    private final HashMap<String, Integer> shortNameHashMap;

    public DNShortNameManager() {
        shortNameHashMap = new HashMap<>();
    }

    public String getShortName(String fullDN) {
        String shortName = getShortNameNoNumber(fullDN);
        int number = getNextNumber(shortName);
        // Example: for "CN=Hub, O=Ex Org, C=DE" issued twice by one instance, the second call
        // gives "Ex Org (2), DE".
        if (number > 1) {
            shortName += " (" + number + ")";
        }

        String country = dnValue(fullDN, "C=");
        if (country != null) {
            shortName += ", " + country;
        }
        return shortName;
    }

    private int getNextNumber(String shortName) {
        if (shortNameHashMap.containsKey(shortName)) {
            int newNumber = shortNameHashMap.get(shortName) + 1;
            shortNameHashMap.put(shortName, newNumber);
            return newNumber;
        } else {
            shortNameHashMap.put(shortName, 1);
            return 1;
        }
    }

    public String getShortNameNoNumber(String fullDN) {
        // Stays null when none of the three keys appears in fullDN.
        String shortDN = null;
        if (fullDN.contains("O=")) {
            shortDN = dnValue(fullDN, "O=");
        } else if (fullDN.contains("OU=")) {
            shortDN = dnValue(fullDN, "OU=");
        } else if (fullDN.contains("CN=")) {
            shortDN = dnValue(fullDN, "CN=");
        }
        return shortDN;
    }

    private String dnValue(String dn, String field) {
        // Field positions below are found in the string after this replacement, not in the
        // caller's dn.
        dn = deleteBSEscapedChars(dn);
        if (field.equals("C=")) {
            int index = dn.indexOf("C=");
            if (index == -1) {
                return null;
            }
            // Takes exactly two characters after C=; if fewer remain, substring throws
            // StringIndexOutOfBoundsException.
            return dn.substring(index + 2, index + 4);
        } else {
            int index = dn.indexOf(field) + field.length();
            // A quoted value runs to the next quote, so commas inside it are kept; an unquoted
            // value ends at the next comma or the string end and is not trimmed.
            if (dn.charAt(index) == '"') {
                index++;
                return dn.substring(index, dn.indexOf('"', index));
            }

            int end = dn.indexOf(',', index);
            if (end == -1) {
                return dn.substring(index);
            } else {
                return dn.substring(index, end);
            }
        }
    }

    private String deleteBSEscapedChars(String str) {
        String regExp = "\\[,\"]";
        str = str.replaceAll(regExp, "");
        return str;
    }
}
