/*
 * Serializable record of one detected pitch: a note number, octave, pitch value, volume, several
 * position and timing fields, and an optional private byte buffer. getNoteText turns the note
 * number into a name, and setData stores a copy of the buffer together with its byte count, which
 * PitchListModel later reads through index and pitchByteCount.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class Pitch implements Serializable {
    public static final int OCTAVE_BASELINE = 4;
    public int index;
    private byte[] data;
    public int showTime;
    public int note;
    public int octave;
    public double pitch;
    public int volume;
    public int pitchByteCount;
    public int position;
    public int oldPosition;
    public long time;
    public long startTime;
    public long endTime;

    public Pitch() {

    }

    public Pitch(int note, int octave, double pitch) {
        this.note = note;
        this.octave = octave;
        this.pitch = pitch;
    }

    /**
     * Notes 1 to 11 map to C# through B; 0 and any value outside 1 to 11 fall to the default, so
     * an out-of-range note also reads as "C".
     */
    public String getNoteText() {
        switch (note) {
            case 1:
                return "C#";

            case 2:
                return "D";

            case 3:
                return "D#";

            case 4:
                return "E";

            case 5:
                return "F";

            case 6:
                return "F#";

            case 7:
                return "G";

            case 8:
                return "G#";

            case 9:
                return "A";

            case 10:
                return "A#";

            case 11:
                return "B";

            default:
                return "C";
        }
    }

    /**
     * Returns the stored array itself, not a copy, so changes by the caller alter this Pitch's
     * data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * A count of -1 clears the buffer and keeps the earlier pitchByteCount; any other count clones
     * the array, so later edits to the caller's array do not reach this Pitch, and a null array
     * throws NullPointerException on clone.
     */
    public void setData(byte[] data, int pitchByteCount) {
        if (pitchByteCount == -1) {
            this.data = null;
        } else {
            this.data = data.clone();
            this.pitchByteCount = pitchByteCount;
        }

    }

    @Override
    public String toString() {
        return "Pitch{" +
                "note=" + note +
                ", octave=" + octave +
                ", pitch=" + pitch +
                ", time=" + time +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", showTime=" + showTime +
                ", volume=" + volume +
                ", pitchByteCount=" + pitchByteCount +
                ", position=" + position +
                '}';
    }
}
