/*
 * A single static helper turning text into its MD5 hex digest; nothing is cached between calls.
 */
package com.callavel.hzyjkd.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff maps a negative byte into 0–255, so %02x always prints two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both MD5 and UTF-8 must exist on every Java platform, so these are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
