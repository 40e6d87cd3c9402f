/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 upper-case hex digits.
 */
package com.fenrevex.intelligentmusic.utils.string;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * The MD5 of the UTF-8 bytes of s as 32 upper-case hex digits; callers that need lower case
     * convert it. A null s is digested as "".
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes("UTF-8"));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first: the byte 0xA7, which is -89 as a Java byte, becomes 'A' then
                // '7'; the mask drops the sign bits that the shift brings in.
                chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Neither failure happens on a standard Java platform, where MD5 and UTF-8 are
            // required.
            throw new IllegalStateException(e);
        }
    }
}
