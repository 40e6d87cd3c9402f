/*
 * Holds one byte array; the copying constructors use Arrays.copyOf and copyOfRange, while the
 * others keep the given array as is.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.Arrays;

public class ByteCache {
    private byte[] buffer;

    public ByteCache() {
    }

    public ByteCache(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * A shorter newLength truncates, a longer one pads with zeros.
     */
    public ByteCache(byte[] original, int newLength) {
        this.buffer = Arrays.copyOf(original, newLength);
    }

    /**
     * from is inclusive, to exclusive; a to past the end pads with zeros.
     */
    public ByteCache(byte[] original, int from, int to) {
        this.buffer = Arrays.copyOfRange(original, from, to);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }
}
