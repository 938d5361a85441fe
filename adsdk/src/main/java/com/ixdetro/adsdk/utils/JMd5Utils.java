/*
 * Hashes text as UTF-8 with MD5 and writes the 16-byte digest as 32 lower-case hex digits.
 * encode16MD5 keeps characters 8 to 23 of that string.
 */
package com.ixdetro.adsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: 32 characters, or the middle 16.
 */
public class JMd5Utils {

    public static String encodeMD5(String text) {
        try {
            // A null text is hashed as the four characters "null" rather than rejected.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode16MD5(String text) {
        return encodeMD5(text).substring(8, 24);
    }
}
