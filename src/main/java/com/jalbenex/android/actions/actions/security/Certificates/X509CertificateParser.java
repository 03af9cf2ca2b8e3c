/*
 * Wraps one X509Certificate to give a readable subject name and hex fingerprints. The constructor
 * rewrites the subject DN once through dnFilter and stores it under "Subject Name", the only key
 * getField can return non-null for. getFingerPrint digests the certificate's encoded bytes on each
 * call and formats them through bytesToHex.
 */
package com.jalbenex.android.actions.actions.security.Certificates;

import com.jalbenex.android.Helpers.JalbeNexLogger;

import gnu.trove.map.hash.THashMap;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X509CertificateParser {
    public static final String SHA256 = "SHA256";
    public static final String SHA1 = "SHA1";


    private final THashMap<String, String> hashMap;
    private final X509Certificate cert;

    public X509CertificateParser(X509Certificate cert) {
        hashMap = new THashMap<>();
        this.cert = cert;

        hashMap.put("Subject Name", dnFilter(cert.getSubjectDN().toString()));
    }

    public String getField(String field) {
        return hashMap.get(field);
    }


    public String getFingerPrint(String algorithm) {
        // Any failure, such as an unknown algorithm name or an encoding error, is logged and the
        // method returns null.
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            byte[] digest = md.digest(cert.getEncoded());
            return bytesToHex(digest);
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        int length = bytes.length;

        // Needed because substring(1) below would throw on an empty builder.
        if (length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder(length * 3);

        for (byte currByte : bytes) {
            int currByteVal = currByte & 0xFF;
            result.append(':');
            if (currByteVal < 0x10)
                result.append('0');
            result.append(Integer.toHexString(currByteVal));
        }

        // Each byte was prefixed with ':', so dropping the first character leaves lowercase pairs,
        // e.g. {0x0A, 0xFF} gives "0a:ff".
        String subString = result.toString().substring(1);
        return subString;
    }

    private static String dnFilter(String SubjectDN) {
        // The serial-number OID is renamed first, and this rename is kept even when the email step
        // below fails or finds nothing.
        String afterRegex1 = SubjectDN.replaceFirst("OID.2.5.4.5=", "serialNumber=");
        // OID 1.2.840.113549.1.9.1 is the PKCS#9 emailAddress attribute; its value is expected as
        // uppercase hex after '#', and the first four hex digits (two bytes) are skipped before
        // decoding.
        String regexPattern = "OID.1.2.840.113549.1.9.1=#[0-9A-F]{4}([0-9A-F]+)";
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(afterRegex1);
        try {
            if (matcher.find()) {
                String group = matcher.group(1);
                BigInteger bi = new BigInteger(group, 16);
                // BigInteger drops leading zero bytes and adds a sign byte when the top bit is
                // set; hex "4142" gives bytes 0x41 0x42 and the text "AB".
                String email = new String(bi.toByteArray(), StandardCharsets.UTF_8);
                String formattedEmail = "E=" + email;
                // This pattern also covers the four skipped digits, so the whole hex run is
                // replaced by "E=" plus the decoded text.
                return afterRegex1.replaceFirst("OID.1.2.840.113549.1.9.1=#([0-9A-F]+)", formattedEmail);
            }
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
        return afterRegex1;
    }
}
