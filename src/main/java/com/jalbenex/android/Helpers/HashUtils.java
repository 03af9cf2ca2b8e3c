/*
 * Produces lowercase hex SHA-256 digests, either of a whole file read in 1 KB chunks or of an
 * in-memory byte array. Both public entry points catch errors, log them and return null, so
 * callers must handle a null hash.
 */
package com.jalbenex.android.Helpers;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Formatter;

public class HashUtils {
    private static final String TAG = "HashUtils";


    /**
     * Computes the SHA-256 hash of the file at the given path.
     * Returns null if the file could not be read.
     */
    public static String getHashForFile(String filePath) {
        String result = null;
        try {
            result = getHash(filePath);
            JalbeNexLogger.addLog(TAG, String.format("getHashForFile() hash for filePath: %s --> %s", filePath, result));
        } catch (Exception e) {
            JalbeNexLogger.addLog(TAG, String.format("getHashForFile() failed for filePath: %s", filePath));
        }

        return result;
    }


    /**
     * Each digest byte becomes two lowercase hex digits via %02x, giving a 64-character string for
     * SHA-256.
     */
    public static String getHashForBytes(byte[] buffer) {
        try {
            final MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            final byte[] byteData = sha256Digest.digest(buffer);

            final Formatter formatter = new Formatter();
            for (byte bytes : byteData) {
                formatter.format("%02x", bytes);
            }

            return formatter.toString();

        } catch (Exception e) {
            JalbeNexLogger.addException(e);
        }
        return null;
    }

    private static String getHash(String path) throws Exception {
        StringBuffer fileDigest = null;
        MessageDigest SHADigest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream inputStream = new FileInputStream(path)) {

            byte[] dataBytes = new byte[1024];

            int nread = 0;
            // Only the nread bytes actually filled are fed to the digest, because the final chunk
            // is usually shorter than the buffer.
            while ((nread = inputStream.read(dataBytes)) != -1) {
                SHADigest.update(dataBytes, 0, nread);
            }
        }

        byte[] SHAdigest = SHADigest.digest();
        fileDigest = new StringBuffer();

        for (int i = 0; i < SHAdigest.length; i++) {
            // Adding 0x100 forces a three-digit hex string and substring(1) drops the leading 1,
            // which keeps a leading zero; for example, 0x0a becomes 0x10a, then "10a", then "0a".
            fileDigest.append(Integer.toString((SHAdigest[i] & 0xff) + 0x100, 16).substring(1));
        }

        return fileDigest.toString();
    }
}
