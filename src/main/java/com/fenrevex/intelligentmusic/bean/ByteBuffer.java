/*
 * Keeps an ordered list of ByteCache blocks that callers can replace wholesale or extend one block
 * at a time.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.ArrayList;
import java.util.List;

public class ByteBuffer {
    private List<ByteCache> buffer;

    public ByteBuffer() {
        buffer = new ArrayList<>();
    }

    /**
     * Keeps the given list reference itself, so later changes the caller makes to that list show
     * here.
     */
    public ByteBuffer(List<ByteCache> buffer) {
        this.buffer = buffer;
    }

    /**
     * Every ByteCache made here wraps the same single array, so size 3 and arrayLength 1024 gives
     * three entries over one shared 1024-byte array.
     */
    public ByteBuffer(int size, int arrayLength) {
        this();
        byte[] bytes = new byte[arrayLength];
        for (int i = 0; i < size; i++) {
            ByteCache byteCache = new ByteCache(bytes);
            buffer.add(byteCache);
        }
    }

    public List<ByteCache> getBuffer() {
        return buffer;
    }

    /**
     * Clears this object's own list and copies the given elements in; a null argument throws from
     * addAll.
     */
    public void setBuffer(List<ByteCache> buffer) {
        if (this.buffer == null) this.buffer = new ArrayList<>();
        else this.buffer.clear();
        this.buffer.addAll(buffer);
    }

    public void addBuffer(ByteCache byteCache) {
        if (buffer == null) {
            buffer = new ArrayList<>();
        }
        buffer.add(byteCache);
    }
}
