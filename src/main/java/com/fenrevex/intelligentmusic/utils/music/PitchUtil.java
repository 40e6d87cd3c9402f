/*
 * Turns mono 16-bit PCM into lists of Pitch slots and back into audio files. readPitchFromFile
 * sizes slots from the tempo, cuts the file and runs detectPitch on each slot; getPitch then turns
 * each slot's frequency into a MIDI number, note and octave. getNote, computePitchNote and
 * pitchToBytes work on these lists, while combineRecord splices takes at slot boundaries and
 * pcmc1ToWavc2 exports a stereo wav. Slot boundaries in both lists and files are multiples of
 * pitchByteCount, so one recording needs the same value in every call.
 */
package com.fenrevex.intelligentmusic.utils.music;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.wav.WavFileReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pitches of sung or recorded melodies. A melody is mono 16-bit PCM at 44100 Hz, cut into slots of
 * half a beat (pitchByteCount bytes each); each slot becomes one Pitch with its note, octave and
 * MIDI number (index), or a silent Pitch (index 0) when nothing is sung.
 */
public class PitchUtil {

    /**
     * Indexed by MIDI number modulo 12, since MIDI 60 (middle C) is a multiple of 12.
     */
    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final int SAMPLE_RATE = DecodeConstants.ExportSampleRate;
    /**
     * Mono 16-bit bytes per millisecond.
     */
    private static final double BYTES_PER_MS = SAMPLE_RATE * 2 / 1000.0;
    /**
     * Slots quieter than this RMS (of 32768) count as silence.
     */
    private static final double SILENCE_RMS = 500;
    /**
     * With the sample rate these bound the lags that detectPitch searches: 44100 / 1100 truncates
     * to 40 samples and 44100 / 70 to 630.
     */
    private static final double MIN_FREQUENCY = 70;
    private static final double MAX_FREQUENCY = 1100;
    private static final int DETECT_WINDOW = 2048;
    private static final double YIN_THRESHOLD = 0.15;

    /**
     * Krumhansl-Kessler key profiles, tonic first.
     */
    private static final double[] MAJOR_PROFILE = {6.35, 2.23, 3.48, 2.33, 4.38, 4.09, 2.52, 5.19, 2.39, 3.66, 2.29, 2.88};
    private static final double[] MINOR_PROFILE = {6.33, 2.68, 3.52, 5.38, 2.60, 3.53, 2.54, 4.75, 3.98, 2.69, 3.34, 3.17};

    /**
     * Gets the path of the new pcm file; it is not called when combining throws.
     */
    public interface OnCombineRecordListener {
        void onCombineRecord(String res);
    }

    /**
     * Name of a key or note number: 0 to 11 are C to B, and 12 to 23 the same names again.
     */
    public static String getNoteString(int note) {
        return NOTE_NAMES[(note % 12 + 12) % 12];
    }

    /**
     * Key sign of a key number: 0 to 11 are the major keys C to B, 12 to 23 the minor keys Cm to Bm.
     */
    public static String getNoteEN(int note) {
        return note >= 12 ? getNoteString(note) + "m" : getNoteString(note);
    }

    /**
     * Nearest MIDI note number of a frequency in Hz (A4 = 440 Hz = 69), or 0 for no frequency.
     */
    public static int getMIDINumber(double frequency) {
        if (frequency <= 0) {
            return 0;
        }
        // Twelve semitones per doubling: 261.63 Hz gives 69 + 12 * log2(0.5946), which is about 69
        // - 9 = 60.
        long midi = Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
        // A frequency that rounds to 0 or below gives 0, which getPitch treats as silence.
        return (int) Math.max(0, Math.min(127, midi));
    }

    /**
     * A Pitch for a frequency: note 0 to 11, octave (middle C is octave 4) and the MIDI number as
     * index. No frequency gives the silent Pitch.
     */
    public static Pitch getPitch(double frequency) {
        int midi = getMIDINumber(frequency);
        // MIDI 60 gives note 0 and octave 60 / 12 - 1 = 4; MIDI 69 gives note 9 and octave 4.
        Pitch pitch = midi > 0 ? new Pitch(midi % 12, midi / 12 - 1, frequency) : new Pitch();
        // Set on the silent Pitch too, so index 0 is how the other methods recognise silence.
        pitch.index = midi;
        return pitch;
    }

    /**
     * The pitch moved by value semitones, or null when there is no sung note to move.
     */
    public static Pitch computePitchNote(int value, Pitch pitch) {
        if (pitch == null || pitch.index <= 0 || pitch.pitch <= 0) {
            return null;
        }
        // A value of 12 doubles the frequency, one octave up, and -1 lowers it by a semitone;
        // getPitch then rebuilds note, octave and index from the new frequency.
        Pitch moved = getPitch(pitch.pitch * Math.pow(2, value / 12.0));
        // getPitch fills only the note fields, so timing, volume and positions are copied over to
        // keep the slot in place.
        moved.time = pitch.time;
        moved.startTime = pitch.startTime;
        moved.endTime = pitch.endTime;
        moved.volume = pitch.volume;
        moved.showTime = pitch.showTime;
        moved.position = pitch.position;
        moved.oldPosition = pitch.oldPosition;
        // The same sound bytes are passed on, so the audio is not shifted; only the note labels
        // change.
        if (pitch.getData() != null) {
            moved.setData(pitch.getData(), pitch.pitchByteCount);
        }
        return moved;
    }

    /**
     * Moves every sung pitch by value semitones; silent ones stay as they are.
     */
    public static List<Pitch> computePitchNote(int value, List<Pitch> pitches) {
        if (pitches == null) {
            return null;
        }
        List<Pitch> result = new ArrayList<>();
        for (Pitch pitch : pitches) {
            Pitch moved = computePitchNote(value, pitch);
            result.add(moved != null ? moved : pitch);
        }
        return result;
    }

    /**
     * Keeps the old take up to and including index (nothing for index 0) and puts the new take
     * after it.
     */
    public static List<Pitch> combineMidiFile(List<Pitch> oldPitches, ArrayList<Pitch> newPitches, int index) {
        List<Pitch> result = new ArrayList<>();
        if (oldPitches != null && index > 0) {
            // An index of 3 keeps old slots 0 to 3; an index past the end keeps the whole old
            // list.
            result.addAll(oldPitches.subList(0, Math.min(index + 1, oldPitches.size())));
        }
        if (newPitches != null) {
            result.addAll(newPitches);
        }
        return result;
    }

    /**
     * The key of a melody, found by matching how long each note sounds against the major and minor
     * key profiles: 0 to 11 for a major key, 12 to 23 for a minor one, 0 when nothing is sung.
     */
    public static int getNote(List<Pitch> pitches) {
        double[] histogram = new double[12];
        boolean sung = false;
        if (pitches != null) {
            for (Pitch pitch : pitches) {
                if (pitch != null && pitch.index > 0) {
                    // Weighted by showTime with a floor of 1, so a sung slot with no show time
                    // still counts.
                    histogram[pitch.note % 12] += Math.max(pitch.showTime, 1);
                    sung = true;
                }
            }
        }
        if (!sung) {
            return 0;
        }
        int best = 0;
        // This starts below the lowest possible correlation of -1, so some key always wins; a flat
        // histogram scores -1 for every key and gives 0.
        double bestScore = -2;
        for (int tonic = 0; tonic < 12; tonic++) {
            double major = correlation(histogram, MAJOR_PROFILE, tonic);
            double minor = correlation(histogram, MINOR_PROFILE, tonic);
            if (major > bestScore) {
                bestScore = major;
                best = tonic;
            }
            if (minor > bestScore) {
                bestScore = minor;
                best = 12 + tonic;
            }
        }
        return best;
    }

    /**
     * Pearson correlation, from -1 to 1, between the profile and the histogram rotated so that
     * tonic sits at index 0.
     */
    private static double correlation(double[] histogram, double[] profile, int tonic) {
        double meanH = 0;
        double meanP = 0;
        for (int i = 0; i < 12; i++) {
            meanH += histogram[i] / 12;
            meanP += profile[i] / 12;
        }
        double cov = 0;
        double varH = 0;
        double varP = 0;
        for (int i = 0; i < 12; i++) {
            // For tonic 7 (G), i = 0 reads histogram[7] against the tonic weight, and i = 7 reads
            // histogram[2] (D), the fifth.
            double h = histogram[(i + tonic) % 12] - meanH;
            double p = profile[i] - meanP;
            cov += h * p;
            varH += h * h;
            varP += p * p;
        }
        // Equal bins have no variance, so they score -1 instead of dividing by zero.
        return varH == 0 ? -1 : cov / Math.sqrt(varH * varP);
    }

    /**
     * One buffer per pitch, each itemSize bytes: the pitch's sound, cut or padded with silence, or
     * silence for a pitch without sound.
     */
    public static List<ByteCache> pitchToBytes(List<Pitch> pitches, int itemSize) {
        List<ByteCache> result = new ArrayList<>();
        if (pitches == null) {
            return result;
        }
        for (Pitch pitch : pitches) {
            byte[] data = pitch != null ? pitch.getData() : null;
            // An itemSize of 0 or below falls back to each pitch's own pitchByteCount; a null
            // pitch then has no size and is skipped, so the result can be shorter than the list.
            int size = itemSize > 0 ? itemSize : (pitch != null ? pitch.pitchByteCount : 0);
            if (size <= 0) {
                continue;
            }
            result.add(data != null ? new ByteCache(data, size) : new ByteCache(new byte[size]));
        }
        return result;
    }

    /**
     * Bytes of mono PCM in one pitch slot (half a beat) at the given tempo, or 0 when the file is
     * missing or there is no tempo.
     */
    public static int readPitchByteCountFromFile(String pcmPath, long duration, double speed) {
        if (TextUtils.isEmpty(pcmPath) || !new File(pcmPath).exists() || speed <= 0) {
            return 0;
        }
        // Half a beat lasts 30 / speed seconds at 44100 * 2 bytes per second: 22050 bytes (250 ms)
        // at 120 bpm. Clearing the low bit keeps every slot a whole number of samples.
        return ((int) (SAMPLE_RATE * 2 * 30 / speed)) & ~1;
    }

    /**
     * Cuts a pcm or wav file into pitches of pitchByteCount bytes of sound each, without detecting
     * their notes.
     */
    public static ArrayList<Pitch> readPitchFromFile(String path, int pitchByteCount) {
        ArrayList<Pitch> pitches = new ArrayList<>();
        if (TextUtils.isEmpty(path) || pitchByteCount <= 0 || !new File(path).exists()) {
            return pitches;
        }
        InputStream in = null;
        try {
            in = openAudio(path);
            byte[] buffer = new byte[pitchByteCount];
            int read;
            // readFully fills the buffer unless the stream ends, so only the last slot can be
            // short, and a read of 0 ends the loop.
            while ((read = readFully(in, buffer)) > 0) {
                Pitch pitch = new Pitch();
                // A short last read is wrapped with its real length instead of passing the whole
                // buffer.
                pitch.setData(read == buffer.length ? buffer : new ByteCache(buffer, read).getBuffer(), pitchByteCount);
                pitch.position = pitches.size();
                pitches.add(pitch);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return pitches;
    }

    /**
     * Cuts a melody (mono pcm) into half-beat slots at speed bpm, at most duration ms of it when
     * duration is positive, and detects the note sung in each slot. The listener, if any, hears the
     * progress and the outcome.
     */
    public static ArrayList<Pitch> readPitchFromFile(String pcmPath, long duration, double speed, OnDecodeListener listener) {
        int pitchByteCount = readPitchByteCountFromFile(pcmPath, duration, speed);
        ArrayList<Pitch> pitches = readPitchFromFile(pcmPath, pitchByteCount);
        if (pitches.isEmpty()) {
            if (listener != null) {
                listener.decodeFail();
            }
            return pitches;
        }
        // 22050 bytes / 88.2 bytes per ms = 250 ms per slot at 120 bpm.
        double slotMs = pitchByteCount / BYTES_PER_MS;
        if (duration > 0) {
            // With 250 ms slots, a duration of 1100 ms keeps ceil(4.4) = 5 slots; the partly
            // covered last slot stays.
            int count = (int) Math.ceil(duration / slotMs);
            while (pitches.size() > count) {
                pitches.remove(pitches.size() - 1);
            }
        }
        short[] samples = new short[pitchByteCount / 2];
        for (int i = 0; i < pitches.size(); i++) {
            byte[] data = pitches.get(i).getData();
            // The last slot may be shorter than the others.
            int count = data.length / 2;
            for (int j = 0; j < count; j++) {
                // Little-endian: the low byte is masked to unsigned and the high byte keeps its
                // sign, so the bytes 0x00 then 0x80 give -32768.
                samples[j] = (short) ((data[2 * j] & 0xff) | (data[2 * j + 1] << 8));
            }
            Pitch pitch = getPitch(detectPitch(samples, 0, count));
            pitch.setData(data, pitchByteCount);
            pitch.position = i;
            // Slot 3 of 250 ms runs from 750 to 1000 ms.
            pitch.startTime = (long) (i * slotMs);
            pitch.endTime = (long) ((i + 1) * slotMs);
            pitch.time = pitch.startTime;
            pitches.set(i, pitch);
            if (listener != null) {
                // Integer division that reaches NormalMaxProgress at the last slot: 4 slots with a
                // maximum of 100 report 25, 50, 75 and 100.
                listener.updateDecodeProgress((i + 1) * DecodeConstants.NormalMaxProgress / pitches.size());
            }
        }
        if (listener != null) {
            listener.decodeSuccess();
        }
        return pitches;
    }

    /**
     * Frequency in Hz of the note sung in samples[offset, offset + length) of 44100 Hz audio, found
     * with the YIN difference function on a window from the middle; 0 for silence or noise.
     */
    public static double detectPitch(short[] samples, int offset, int length) {
        int tauMin = (int) (SAMPLE_RATE / MAX_FREQUENCY);
        int tauMax = (int) (SAMPLE_RATE / MIN_FREQUENCY);
        // Each compared sample needs a partner tauMax samples later, so the search uses window +
        // tauMax samples. A slot under 1260 samples, about 29 ms, leaves a window below tauMax and
        // returns 0.
        int window = Math.min(DETECT_WINDOW, length - tauMax);
        if (window < tauMax) {
            return 0;
        }
        // Centres the window and its lag span in the slot: for 11025 samples, start = (11025 -
        // 2048 - 630) / 2 = 4173.
        int start = offset + (length - window - tauMax) / 2;
        double energy = 0;
        for (int i = start; i < start + window; i++) {
            energy += (double) samples[i] * samples[i];
        }
        if (Math.sqrt(energy / window) < SILENCE_RMS) {
            return 0;
        }
        // cmnd[tau] is the difference at lag tau divided by the mean difference over lags 1 to
        // tau, so a period shows up as a value near 0.
        double[] cmnd = new double[tauMax + 1];
        cmnd[0] = 1;
        double sum = 0;
        for (int tau = 1; tau <= tauMax; tau++) {
            double d = 0;
            for (int i = start; i < start + window; i++) {
                double diff = samples[i] - samples[i + tau];
                d += diff * diff;
            }
            sum += d;
            cmnd[tau] = sum == 0 ? 1 : d * tau / sum;
        }
        int best = -1;
        // The first lag under the threshold is taken and then followed down to the bottom of its
        // dip; later, longer periods are not considered.
        for (int tau = tauMin; tau <= tauMax; tau++) {
            if (cmnd[tau] < YIN_THRESHOLD) {
                while (tau + 1 <= tauMax && cmnd[tau + 1] < cmnd[tau]) {
                    tau++;
                }
                best = tau;
                break;
            }
        }
        if (best < 0) {
            return 0;
        }
        // A parabola through the neighbours refines the period below one sample.
        double period = best;
        if (best > 1 && best < tauMax) {
            double a = cmnd[best - 1];
            double b = cmnd[best];
            double c = cmnd[best + 1];
            double denominator = a - 2 * b + c;
            if (denominator != 0) {
                // For a = 0.10, b = 0.05 and c = 0.08 the offset is 0.02 / 0.16 = +0.125 sample.
                period += (a - c) / (2 * denominator);
            }
        }
        // A period of 100.23 samples gives 44100 / 100.23, about 440 Hz.
        return SAMPLE_RATE / period;
    }

    /**
     * Adds a new take (mono pcm) after the recording so far, in a new pcm file.
     */
    public static void combineRecord(String lastRecordFile, String newRecordFile, int pitchByteCount, OnCombineRecordListener listener) {
        // The old recording comes first, then the whole take; a missing input adds nothing, since
        // copy returns 0 for it.
        String out = FileUtils.getPcmFile();
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                copy(lastRecordFile, 0, Long.MAX_VALUE, os);
                copy(newRecordFile, 0, Long.MAX_VALUE, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("combine record failed", e);
        }
        if (listener != null) {
            listener.onCombineRecord(out);
        }
    }

    /**
     * Puts a new take in place of the pitch slots left (inclusive) to right (exclusive) of the
     * recording so far, in a new pcm file. The take is cut or padded with silence to fit the slots.
     */
    public static void combineRecord(String lastRecordFile, String newRecordFile, int pitchByteCount, int left, int right, OnCombineRecordListener listener) {
        String out = FileUtils.getPcmFile();
        // With 22050-byte slots, left 2 and right 4 replace bytes 44100 to 88200.
        long from = (long) left * pitchByteCount;
        long to = (long) right * pitchByteCount;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                long written = copy(lastRecordFile, 0, from, os);
                // An old recording that ends before from is padded with silence up to the replaced
                // slots.
                os.write(new byte[(int) (from - written)]);
                written = copy(newRecordFile, 0, to - from, os);
                // copy already cut the take at to - from; a shorter take is padded here so the
                // rest of the old recording starts exactly at byte to.
                os.write(new byte[(int) (to - from - written)]);
                copy(lastRecordFile, to, Long.MAX_VALUE, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("combine record failed", e);
        }
        if (listener != null) {
            listener.onCombineRecord(out);
        }
    }

    /**
     * Writes a mono pcm as a stereo 44100 Hz wav, at most musicDuration ms of it (and at most
     * duration ms, the song's length) when those are positive. Returns the wav path, or null.
     */
    public static String pcmc1ToWavc2(String pcmPath, int pitchByteCount, String wavPath, long musicDuration, long duration) {
        long length = new File(pcmPath).length();
        // When both are positive the smaller one is used; a musicDuration of 0 or below means no
        // limit, even when duration is set.
        long limitMs = musicDuration > 0 ? (duration > 0 ? Math.min(musicDuration, duration) : musicDuration) : 0;
        if (limitMs > 0) {
            // 10000 ms becomes 882000 bytes; clearing the low bit keeps the cut on a sample
            // boundary.
            length = Math.min(length, ((long) (limitMs * BYTES_PER_MS)) & ~1L);
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(pcmPath));
            OutputStream os = new BufferedOutputStream(new FileOutputStream(wavPath));
            try {
                // The header gives length * 2 data bytes in two 16-bit channels, since the stereo
                // output is twice the mono byte count.
                os.write(MediaUtils.createWaveFileHeader(length * 2, 2, SAMPLE_RATE, 16));
                byte[] buffer = new byte[8192];
                long left = length;
                int read;
                while (left > 0 && (read = readFully(in, buffer)) > 0) {
                    // Cut to an even count and to the bytes left, so no more than length mono
                    // bytes are converted.
                    int n = (int) Math.min(read & ~1, left);
                    os.write(MediaUtils.byteMerger(n == buffer.length ? buffer : new ByteCache(buffer, n).getBuffer()));
                    left -= n;
                }
            } finally {
                os.close();
            }
            return wavPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Copies bytes [from, to) of a file, as far as it has them, and returns how many were copied.
     */
    private static long copy(String path, long from, long to, OutputStream os) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        long copied = 0;
        try {
            long skipped = 0;
            // skip may skip fewer bytes than asked, so it loops; a file shorter than from stops
            // the loop and nothing is copied.
            while (skipped < from) {
                long n = in.skip(from - skipped);
                if (n <= 0) {
                    return 0;
                }
                skipped += n;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Each read is capped at the bytes still allowed, so to = Long.MAX_VALUE copies the
            // rest of the file.
            while (copied < to - from && (read = in.read(buffer, 0, (int) Math.min(buffer.length, to - from - copied))) > 0) {
                os.write(buffer, 0, read);
                copied += read;
            }
        } finally {
            in.close();
        }
        return copied;
    }

    /**
     * The sound data of a wav (after its header) or of a raw pcm file.
     */
    private static InputStream openAudio(String path) throws IOException {
        WavFileReader reader = new WavFileReader();
        if (reader.openFile(new File(path))) {
            return reader.getInputStream();
        }
        return new BufferedInputStream(new FileInputStream(path));
    }

    /**
     * Returns the number of bytes read: fewer than the buffer holds only at the end of the stream,
     * and 0 once the stream is exhausted.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int read;
        while (total < buffer.length && (read = in.read(buffer, total, buffer.length - total)) > 0) {
            total += read;
        }
        return total;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
