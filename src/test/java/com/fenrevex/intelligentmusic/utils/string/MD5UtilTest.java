/*
 * Checks MD5Util.getMD5String against fixed digests: the output is uppercase hex, null hashes like
 * the empty string, and non-ASCII text is hashed as well.
 */
package com.fenrevex.intelligentmusic.utils.string;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void knownDigests() {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.getMD5String(""));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.getMD5String(null));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.getMD5String("abc"));
        assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", MD5Util.getMD5String("\u4e2d\u6587"));
        // The password form that SetPswActivity sends.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456").toLowerCase());
    }
}
