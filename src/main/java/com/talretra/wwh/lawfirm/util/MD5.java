/*
 * Produces lowercase hex MD5 digests; encrypt32 encodes text as UTF-8 and hands the bytes to
 * hexdigest.
 */
package com.talretra.wwh.lawfirm.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes.
     */
    public static String encrypt32(String text) {
        return hexdigest(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of the bytes as lowercase hex, or null if MD5 is unavailable.
     */
    public static String hexdigest(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0-255 and %02x zero-pads it. For example,
                // byte -1 becomes "ff" and 10 becomes "0a", so the 16 digest bytes always give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
