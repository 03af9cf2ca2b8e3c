package com.jalbenex.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalbenex.android.AppTest;
import com.jalbenex.android.Helpers.Crypt;
import com.jalbenex.android.Helpers.JalbeNexLogger;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoggerTest extends AppTest {

    /**
     * The log file holds only cipher text; whoever receives the uploaded logs reads them with the
     * key that the log itself carries in plain text, and long messages come back in pieces.
     */
    @Test
    public void logsAreWrittenEncryptedAndReadBackWithTheKey() throws Exception {
        waitFor("startup actions", AppTest::actionsIdle);
        JalbeNexLogger.addLog("LoggerTest", "secret line");
        char[] longText = new char[7000];
        Arrays.fill(longText, 'x');
        JalbeNexLogger.addLog("LoggerTest", new String(longText));
        Crypt.printCurrentAesKey();

        List<File> files = JalbeNexLogger.getLogFiles();
        assertEquals("debug.log", files.get(0).getName());
        List<String> lines = Files.readAllLines(files.get(0).toPath());
        assertFalse(String.join("\n", lines).contains("secret line"));

        byte[] key = null;
        for (String line : lines) {
            int i = line.indexOf("Crypt/AES key: ");
            if (i >= 0) {
                key = Base64.getDecoder().decode(line.substring(i + "Crypt/AES key: ".length()).trim());
            }
        }
        assertNotNull(key);
        List<String> plain = new ArrayList<>();
        for (String line : lines) {
            if (!line.contains("Crypt/AES key: ")) {
                plain.add(decrypt(key, line.substring(line.lastIndexOf(' ') + 1)));
            }
        }
        assertTrue(plain.contains("LoggerTest/secret line"));
        int first = plain.indexOf("LoggerTest/" + new String(longText, 0, 3000));
        assertTrue(first >= 0);
        assertEquals("--->" + new String(longText, 0, 3000), plain.get(first + 1));
        assertEquals("--->" + new String(longText, 0, 1000), plain.get(first + 2));
    }

    private static String decrypt(byte[] key, String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }
}
