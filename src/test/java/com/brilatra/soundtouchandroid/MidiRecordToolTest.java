/*
 * Builds small recordings with MidiRecordTool and compares its buffer byte by byte against a
 * Standard MIDI File. The file has a 14-byte header chunk, then an 8-byte track header whose
 * length field counts everything after byte 22. Inside the track come the name, time signature,
 * pan, instrument and tempo meta events, then the note events, then the closing mFinishBytes. The
 * offsets in the tests are sums of these event sizes, so changing any event's size moves every
 * later assertion.
 */
package com.brilatra.soundtouchandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

public class MidiRecordToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lets byte tables be written as ints, so values above 0x7F need no (byte) cast.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static byte[] range(byte[] buffer, int from, int length) {
        return Arrays.copyOfRange(buffer, from, from + length);
    }

    @Test
    public void recordedNotesMakeAStandardMidiFile() throws Exception {
        // 120 bpm, 480 ticks a quarter: 1041 microseconds a tick, so 500 ms is 480 ticks.
        MidiRecordTool tool = new MidiRecordTool("Melody", 480, 120, 3, 8);
        // Channel 1 note 60 is switched on at 0 ms and off at 500 ms, which is 480 ticks at this
        // tempo.
        tool.writeEvent(1, 60, true, 100, 0);
        tool.writeEvent(1, 60, false, 100, 500);
        tool.finish();
        byte[] midi = tool.getMidiBuffer();
        String path = new File(tmp.getRoot(), "take.mid").getPath();
        // The saved file must hold exactly the same bytes as the buffer.
        tool.saveMidiToFile(path);

        assertArrayEquals(midi, Files.readAllBytes(new File(path).toPath()));
        assertArrayEquals(bytes('M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0), range(midi, 0, 14));
        assertArrayEquals(bytes('M', 'T', 'r', 'k'), range(midi, 14, 4));
        // The track length field is big-endian and counts the bytes after the 22 bytes of headers.
        assertEquals(midi.length - 22, ByteBuffer.wrap(midi, 18, 4).getInt());
        assertArrayEquals(bytes(0, 0xFF, 0x03, 6, 'M', 'e', 'l', 'o', 'd', 'y'), range(midi, 22, 10));
        // Time signature 3/8, then pan on two channels, instrument, tempo 500000 us a quarter.
        assertArrayEquals(bytes(0, 0xFF, 0x58, 4, 3, 3, 0x18, 0x08), range(midi, 32, 8));
        assertArrayEquals(bytes(0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20), range(midi, 53, 7));
        // Events begin at 60: 14 header + 8 track header + 10 name + 8 time signature + 8 pan + 5
        // instrument + 7 tempo. The delta 480 is written as a variable-length quantity, seven bits
        // per byte with the high bit set on all but the last: 480 = 3 * 128 + 96 gives 0x83, 0x60.
        assertArrayEquals(bytes(0, 0x91, 60, 100, 0x83, 0x60, 0x81, 60, 100), range(midi, 60, 9));
        // The closing bytes take the last 8 bytes, so the whole file is 69 + 8 = 77 bytes.
        assertArrayEquals(MidiRecordTool.mFinishBytes, range(midi, 69, 8));
        assertEquals(77, midi.length);
        // Later calls keep the finished buffer.
        tool.finish();
        assertSame(midi, tool.getMidiBuffer());
    }

    @Test
    public void deltaTimesAreVariableLengthAndEventsStayContiguous() {
        // 60 bpm and 1000 ticks a quarter make one tick a millisecond.
        MidiRecordTool tool = new MidiRecordTool("", 1000, 60, 4, 4);
        // Each delta sits at the edge of a byte count: 127 fits in one byte, 128 needs two, 16384
        // needs three, and 0x0FFFFFFF is the largest four-byte value.
        long[] deltas = {127, 128, 16384, 0x0FFFFFFF};
        for (long delta : deltas) {
            tool.writeEvent(0, 64, true, 90, delta);
        }
        // Enough 4-byte events to fill more than one 1024-byte store unit.
        for (int i = 0; i < 300; i++) {
            tool.writeEvent(0, i % 128, i % 2 == 0, 90, 1);
        }
        byte[] midi = tool.getMidiBuffer();
        // With an empty name, the name event is only 4 bytes, so the notes start at 54.
        int start = 14 + 8 + 4 + 8 + 8 + 5 + 7;
        assertArrayEquals(bytes(0x7F, 0x90, 64, 90, 0x81, 0x00, 0x90, 64, 90, 0x81, 0x80, 0x00, 0x90, 64, 90,
                0xFF, 0xFF, 0xFF, 0x7F, 0x90, 64, 90), range(midi, start, 22));
        // The four boundary events take 4 + 5 + 6 + 7 = 22 bytes; after them, 299 events of 4
        // bytes (delta 1 plus three data bytes) come before the last one.
        int last = start + 22 + 299 * 4;
        // Event 299 is odd, so it is the note-off 0x80 for note 299 % 128 = 43.
        assertArrayEquals(bytes(1, 0x80, 299 % 128, 90), range(midi, last, 4));
        // getMidiBuffer is called without finish here, yet the closing 8 bytes are expected at the
        // end.
        assertEquals(last + 4 + 8, midi.length);
        assertEquals(midi.length - 22, ByteBuffer.wrap(midi, 18, 4).getInt());
    }
    @Test
    public void theInstrumentEventHoldsAsManyBytesAsItDeclares() {
        // getMidiBuffer is called right after construction, with no notes written.
        MidiRecordTool tool = new MidiRecordTool("", 480, 120, 4, 4);
        byte[] midi = tool.getMidiBuffer();
        // Name, time signature and pan come first; the tempo event must start right after.
        int instrument = 14 + 8 + 4 + 8 + 8;
        assertArrayEquals(bytes(0, 0xFF, 0x04, 1, 0x37), range(midi, instrument, 5));
        assertArrayEquals(bytes(0, 0xFF, 0x51, 3), range(midi, instrument + 5, 4));
    }
}
