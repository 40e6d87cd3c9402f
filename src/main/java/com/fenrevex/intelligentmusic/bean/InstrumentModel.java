/*
 * Describes one chord slot and the instrument chosen for it, identified by ids, names and a path.
 * Each instance is stamped with its creation time. That stamp takes part in equals and hashCode,
 * so two models with identical strings are equal only if they were built in the same millisecond.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class InstrumentModel implements Serializable {
    public String chordId;
    public String chordName;
    public String instrumentId;
    public String instrumentName;
    public String instrumentPath;
    /**
     * Creation time in milliseconds, set only by the two-argument constructor and left out of
     * toString.
     */
    private long time;

    /**
     * Both constructors end up here, so every instance, copies included, gets a fresh timestamp.
     */
    public InstrumentModel(String chordId, String chordName) {
        this.chordId = chordId;
        this.chordName = chordName;
        this.time = System.currentTimeMillis();
    }

    public InstrumentModel(String chordId, String chordName, String instrumentId, String instrumentName, String instrumentPath) {
        this(chordId, chordName);
        this.instrumentId = instrumentId;
        this.instrumentName = instrumentName;
        this.instrumentPath = instrumentPath;
    }

    @Override
    public String toString() {
        return "InstrumentModel{" +
                "chordId='" + chordId + '\'' +
                ", chordName='" + chordName + '\'' +
                ", instrumentId='" + instrumentId + '\'' +
                ", instrumentName='" + instrumentName + '\'' +
                ", instrumentPath='" + instrumentPath + '\'' +
                '}';
    }

    /**
     * Builds a new object through the five-argument constructor, so the copy gets a new time. It
     * is usually not equal to this model even though every string field matches.
     */
    public InstrumentModel copy() {
        return new InstrumentModel(chordId, chordName, instrumentId, instrumentName, instrumentPath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InstrumentModel that = (InstrumentModel) o;

        // Checks the timestamp first, then compares each string field. Two null values count as
        // equal for every field.
        if (time != that.time) return false;
        if (chordId != null ? !chordId.equals(that.chordId) : that.chordId != null) return false;
        if (chordName != null ? !chordName.equals(that.chordName) : that.chordName != null)
            return false;
        if (instrumentId != null ? !instrumentId.equals(that.instrumentId) : that.instrumentId != null)
            return false;
        if (instrumentName != null ? !instrumentName.equals(that.instrumentName) : that.instrumentName != null)
            return false;
        return instrumentPath != null ? instrumentPath.equals(that.instrumentPath) : that.instrumentPath == null;

    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, using the 31-multiplier pattern. The
        // long time is folded into an int by XOR-ing its high and low 32 bits.
        int result = chordId != null ? chordId.hashCode() : 0;
        result = 31 * result + (chordName != null ? chordName.hashCode() : 0);
        result = 31 * result + (instrumentId != null ? instrumentId.hashCode() : 0);
        result = 31 * result + (instrumentName != null ? instrumentName.hashCode() : 0);
        result = 31 * result + (instrumentPath != null ? instrumentPath.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }
}
