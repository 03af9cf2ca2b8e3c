package com.jalbenex.android.Helpers;

import android.util.Base64;

import com.jalbenex.android.Database.ConfigurationHelper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of the log lines and of the stored download URLs, with the app's own key. The
 * key is made once and kept in the configuration under LOGS_KEY; printCurrentAesKey writes it to
 * the log in plain text, so that whoever receives the uploaded logs can read them.
 */
public class Crypt {
    private static final String TAG = "Crypt";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private static byte[] aesKey;

    public static String encrypt(String text) {
        return encryptText(text);
    }

    /**
     * @return the IV and the cipher text, Base64 encoded on one line; null for a null text.
     */
    public static String encryptText(String text) {
        if (text == null) return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "AES"), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the plain text of what encryptText made; null when it cannot be decrypted.
     */
    public static String decryptText(String encryptedText) {
        if (encryptedText == null) return null;
        try {
            byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(), "AES"), new GCMParameterSpec(TAG_LENGTH_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void printCurrentAesKey() {
        JalbeNexLogger.addLogNotEncrypted(TAG, String.format("AES key: %s", Base64.encodeToString(getKey(), Base64.NO_WRAP)));
    }

    /**
     * The key is cached before it is stored, because storing it writes a log line, which is
     * encrypted with it.
     */
    private static synchronized byte[] getKey() {
        if (aesKey == null) {
            ConfigurationHelper configurationHelper = ConfigurationHelper.getInstance();
            String storedKey = configurationHelper.getConfiguration(ConfigurationHelper.LOGS_KEY);
            if (storedKey == null || storedKey.isEmpty()) {
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                aesKey = key;
                configurationHelper.addConfiguration(ConfigurationHelper.LOGS_KEY, Base64.encodeToString(key, Base64.NO_WRAP));
            } else {
                aesKey = Base64.decode(storedKey, Base64.NO_WRAP);
            }
        }
        return aesKey;
    }
}
