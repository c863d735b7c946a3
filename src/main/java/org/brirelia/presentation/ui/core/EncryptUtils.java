/*
 * Turns the MD5 digest of a string's UTF-8 bytes into 32 lowercase hex digits in two ways that
 * give the same text for the same input.
 */
package org.brirelia.presentation.ui.core;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashes for the signatures and passwords the API expects (32 lower-case hex digits).
 */
public class EncryptUtils {

    public static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(text)) {
            // Masking with 0xff turns the signed byte into 0 to 255, so -1 gives "ff" rather than
            // "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String md5Custom(String text) {
        // BigInteger drops leading zeros, so the loop pads back to 32 digits: a 30-digit result
        // gets two zeros in front.
        String hex = new BigInteger(1, digest(text)).toString(16);
        StringBuilder padded = new StringBuilder();
        for (int i = hex.length(); i < 32; i++) {
            padded.append('0');
        }
        return padded.append(hex).toString();
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
