/*
 * Two static digest helpers sharing hex for formatting; any failure, including a null text or an
 * unreadable file, yields "" instead of an exception.
 */
package com.app.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests as lower-case hex strings.
 */
public class RSAUtil {

    public static String getMd5(String text) {
        try {
            // The text is encoded as UTF-8 and the result is 32 hex characters.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** SHA-1 of the file's contents, or "" when it cannot be read. */
    public static String getSha1ByFileName(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes in 0..255: byte -1 becomes "ff" and 10
            // becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
