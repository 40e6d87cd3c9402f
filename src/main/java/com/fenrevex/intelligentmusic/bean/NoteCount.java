/*
 * Pairs a note value with a count, where only the note decides identity.
 */
package com.fenrevex.intelligentmusic.bean;

public final class NoteCount {
    public int note;
    public int count;

    public NoteCount(int note) {
        this.note = note;
    }

    public NoteCount(int note, int count) {
        this.note = note;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoteCount noteCount = (NoteCount) o;
        // Count is ignored, so NoteCount(5, 1) equals NoteCount(5, 9); a set or map key therefore
        // holds one entry per note.
        return note == noteCount.note;
    }

    @Override
    public int hashCode() {
        return note;
    }

    @Override
    public String toString() {
        return "NoteCount{" +
                "note=" + note +
                ", count=" + count +
                '}';
    }
}
