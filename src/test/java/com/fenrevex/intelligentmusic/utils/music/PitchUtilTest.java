/*
 * Builds sine-tone PCM in memory and writes it to temporary files. It checks how PitchUtil turns a
 * recording into one Pitch per half-beat slot. The same helpers feed key detection, the splicing
 * of a re-recorded range into an earlier take, and the transposing and merging of note lists.
 * Every tone spans whole slots of SLOT bytes, so each slot holds exactly one tone and the expected
 * MIDI numbers follow directly.
 */
package com.fenrevex.intelligentmusic.utils.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrevex.intelligentmusic.bean.Pitch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PitchUtilTest {
    /** One half-beat slot at 120 bpm: 250 ms of mono 16-bit audio at 44100 Hz. */
    private static final int SLOT = 22050;
    /**
     * Equal-tempered frequencies in Hz for MIDI notes 60, 64, 67 and 69, the numbers the tests
     * expect back.
     */
    private static final double C4 = 261.63, E4 = 329.63, G4 = 392.0, A4 = 440.0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Mono 16-bit pcm of sine tones, bytes long each; 0 Hz is silence. */
    static byte[] tones(int bytes, double... hz) {
        // Each tone is bytes / 2 samples of amplitude 8000 at 44100 Hz, written low byte first.
        // write(int) keeps only the low eight bits, so s then s >> 8 form a little-endian short. A
        // frequency of 0 makes every sample zero.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (double f : hz) {
            for (int i = 0; i < bytes / 2; i++) {
                int s = (int) (8000 * Math.sin(2 * Math.PI * f * i / 44100));
                out.write(s);
                out.write(s >> 8);
            }
        }
        return out.toByteArray();
    }

    private String pcm(byte[] data) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getPath();
    }

    /**
     * Maps pitches to their index field, the MIDI note number, which is 0 for a silent slot.
     */
    private static int[] midi(List<Pitch> pitches) {
        int[] result = new int[pitches.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pitches.get(i).index;
        }
        return result;
    }

    @Test
    public void sungMelodyBecomesOneNotePerHalfBeat() throws Exception {
        // Five slots of 250 ms each: three notes, a silent slot, then A4.
        String path = pcm(tones(SLOT, C4, E4, G4, 0, A4));
        final int[] progress = {0, 0};
        // The arguments are the file, a length of 0, which takes the whole recording, 120 bpm and
        // a listener.
        ArrayList<Pitch> pitches = PitchUtil.readPitchFromFile(path, 0, 120, new OnDecodeListener() {
            public void updateDecodeProgress(int percent) {
                progress[0] = percent;
            }

            public void decodeFail() {
            }

            public void decodeSuccess() {
                progress[1]++;
            }
        });

        assertTrue(Arrays.equals(new int[]{60, 64, 67, 0, 69}, midi(pitches)));
        Pitch a = pitches.get(4);
        assertEquals("A", PitchUtil.getNoteString(a.note));
        assertEquals(4, a.octave);
        // The fifth slot starts at 4 × 250 = 1000 ms and spans SLOT bytes.
        assertEquals(1000, a.startTime);
        assertEquals(SLOT, a.pitchByteCount);
        assertEquals(100, progress[0]);
        // The decode ends at 100 percent and succeeds once. The next call passes 600 ms: 600 / 250
        // = 2.4, and the partial slot still counts, giving three pitches.
        assertEquals(1, progress[1]);
        // Only as many slots as the song lasts.
        assertEquals(3, PitchUtil.readPitchFromFile(path, 600, 120, null).size());
    }

    @Test
    public void missingRecordingFailsTheDecode() {
        final boolean[] failed = {false};
        // A path that does not exist gives an empty list and calls decodeFail.
        assertTrue(PitchUtil.readPitchFromFile(new File(tmp.getRoot(), "none.pcm").getPath(), 0, 120,
                new OnDecodeListener() {
                    public void updateDecodeProgress(int percent) {
                    }

                    public void decodeFail() {
                        failed[0] = true;
                    }

                    public void decodeSuccess() {
                    }
                }).isEmpty());
        assertTrue(failed[0]);
    }

    @Test
    public void keyOfAMelody() {
        // Melodies are semitones above C4 with showTime weights. The C major scale gives 0, the A
        // scale with G sharp (8) reads as Am, and the G scale with F sharp gives 7. Pitches
        // holding no data give 0.
        assertEquals(0, PitchUtil.getNote(melody(new double[]{0, 2, 4, 5, 7, 9, 11, 0}, 2, 1, 1, 1, 2, 1, 1, 2)));
        int minor = PitchUtil.getNote(melody(new double[]{9, 11, 0, 2, 4, 5, 8, 9}, 2, 1, 1, 1, 2, 1, 1, 2));
        assertEquals("Am", PitchUtil.getNoteEN(minor));
        assertEquals(7, PitchUtil.getNote(melody(new double[]{7, 9, 11, 0, 2, 4, 6, 7}, 2, 1, 1, 1, 2, 1, 1, 2)));
        assertEquals(0, PitchUtil.getNote(Arrays.asList(new Pitch(), new Pitch())));
    }

    private static List<Pitch> melody(double[] semitones, int... showTimes) {
        List<Pitch> pitches = new ArrayList<>();
        for (int i = 0; i < semitones.length; i++) {
            // C4 × 2^(s/12) is the frequency s semitones above C4.
            Pitch pitch = PitchUtil.getPitch(C4 * Math.pow(2, semitones[i] / 12));
            pitch.showTime = showTimes[i];
            pitches.add(pitch);
        }
        return pitches;
    }

    @Test
    public void reRecordedRangeReplacesItsSlotsOnly() throws Exception {
        String last = pcm(tones(SLOT, C4, C4, C4, C4));
        // The new take runs longer than the range and is cut to it.
        String take = pcm(tones(2 * SLOT, G4));
        final String[] out = new String[1];
        PitchUtil.OnCombineRecordListener listener = new PitchUtil.OnCombineRecordListener() {
            public void onCombineRecord(String res) {
                out[0] = res;
            }
        };

        // Slots are counted in SLOT bytes. Range 1 to 2 replaces slot 1 only, and the take's
        // second slot is dropped, so the file stays four slots long.
        PitchUtil.combineRecord(last, take, SLOT, 1, 2, listener);
        assertEquals(4L * SLOT, new File(out[0]).length());
        assertTrue(Arrays.equals(new int[]{60, 67, 60, 60}, midi(PitchUtil.readPitchFromFile(out[0], 0, 120, null))));

        // A range past the recording's end is reached through silence.
        PitchUtil.combineRecord(last, take, SLOT, 5, 6, listener);
        // Range 5 to 6 on a four-slot file fills slot 4 with silence and puts the take in slot 5.
        assertTrue(Arrays.equals(new int[]{60, 60, 60, 60, 0, 67}, midi(PitchUtil.readPitchFromFile(out[0], 0, 120, null))));

        // Without a range the take is added after the recording.
        PitchUtil.combineRecord(last, take, SLOT, listener);
        // With no range, the whole two-slot take is appended: 4 + 2 = 6 slots.
        assertEquals(6L * SLOT, new File(out[0]).length());
    }

    @Test
    public void transposeAndMergeOfMidiTakes() {
        Pitch c = PitchUtil.getPitch(C4);
        c.time = 40;
        c.position = 3;
        // Transposing by 2 turns 60 into 62 and copies time and position. A shift of -12 drops an
        // octave to 48, and a silent pitch gives null.
        Pitch d = PitchUtil.computePitchNote(2, c);
        assertEquals(62, d.index);
        assertEquals("D", d.getNoteText());
        assertEquals(40, d.time);
        assertEquals(3, d.position);
        assertEquals(48, PitchUtil.computePitchNote(-12, c).index);
        Pitch silent = PitchUtil.getPitch(0);
        assertNull(PitchUtil.computePitchNote(1, silent));
        // The list form transposes each note but passes the silent pitch through as the same
        // object.
        List<Pitch> moved = PitchUtil.computePitchNote(1, Arrays.asList(c, silent));
        assertEquals(61, moved.get(0).index);
        assertSame(silent, moved.get(1));

        List<Pitch> old = Arrays.asList(c, c, c, c, c, c, c, c);
        ArrayList<Pitch> take = new ArrayList<>(Arrays.asList(d, d));
        // RecordMidiActivity re-records from position 1: index 1 * 4 - 1 keeps four old entries.
        List<Pitch> merged = PitchUtil.combineMidiFile(old, take, 3);
        // Position 3 keeps old entries 0 to 3 and appends the two-entry take, 4 + 2 = 6; position
        // 0 keeps none of the old entries.
        assertEquals(6, merged.size());
        assertSame(c, merged.get(3));
        assertSame(d, merged.get(4));
        assertEquals(2, PitchUtil.combineMidiFile(old, take, 0).size());
    }
}
