/*
 * Writes and rewrites the app's audio files. Stereo ByteCache buffers are written as a wav with a
 * header sized up front, a 16-bit wav is down-mixed to raw mono pcm, and silence is written for a
 * song without a melody. The melody pcm is edited section by section, where one section is
 * pitchCount pitch slots of pitchByteCount bytes. The copy, writeSilence and readFully helpers do
 * the byte work, and each method opens and closes its own streams.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.music.DecodeConstants;
import com.fenrevex.intelligentmusic.utils.music.MediaUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of 16-bit PCM at 44100 Hz: melodies as raw mono .pcm, mixes as stereo .wav.
 */
public class PcmUtils {

    private static final int SAMPLE_RATE = DecodeConstants.ExportSampleRate;
    private static final int CHANNELS = DecodeConstants.ExportChannelNumber;
    /**
     * Bits per sample, derived from the export byte count.
     */
    private static final int BITS = DecodeConstants.ExportByteNumber * 8;

    /**
     * Saves stereo buffers as a wav: type 1 among the sung works, any other type as a cache file.
     * Returns its path, or null when it can't be written.
     */
    public static String saveToFile(List<ByteCache> data, int type) {
        String path = type == 1 ? FileUtils.getSingPath(FileUtils.getTimeName() + "." + FileUtils.END_WAV)
                : FileUtils.getCacheTimeFile(FileUtils.END_WAV);
        // A maxSeconds of 0 means no limit, so every buffer is written.
        return saveToFile(data, 0, path);
    }

    /**
     * Saves stereo buffers as a wav at path, only the first maxSeconds of them when that is
     * positive. Returns the path, or null when it can't be written.
     */
    public static String saveToFile(List<ByteCache> data, double maxSeconds, String path) {
        // The limit counts 2 bytes per sample. For example, 2.5 s with CHANNELS of 2 is 110250
        // frames × 2 × 2 = 441000 bytes.
        long limit = maxSeconds > 0 ? ((long) (maxSeconds * SAMPLE_RATE)) * CHANNELS * 2 : Long.MAX_VALUE;
        long total = 0;
        for (ByteCache cache : data) {
            if (cache != null && cache.getBuffer() != null) {
                total += cache.getBuffer().length;
            }
        }
        // The wav header needs the data size before any sample is written, so all buffers are
        // counted first and the sum is clipped to the limit.
        total = Math.min(total, limit);
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
            try {
                os.write(MediaUtils.createWaveFileHeader(total, CHANNELS, SAMPLE_RATE, BITS));
                long left = total;
                for (ByteCache cache : data) {
                    if (left <= 0) {
                        break;
                    }
                    if (cache != null && cache.getBuffer() != null) {
                        // The last buffer written may be cut short to hit the limit exactly. n
                        // fits in an int because it is never more than one buffer's length.
                        int n = (int) Math.min(cache.getBuffer().length, left);
                        os.write(cache.getBuffer(), 0, n);
                        left -= n;
                    }
                }
            } finally {
                os.close();
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns a 16-bit wav into a raw mono pcm, averaging its channels. Returns whether it worked.
     */
    public static boolean wavToPcm(String wavPath, String pcmPath) {
        WavFileReader reader = new WavFileReader();
        // An empty path or a file that isn't a PCM wav gives false before any output file is
        // created.
        if (TextUtils.isEmpty(wavPath) || !reader.openFile(new File(wavPath))) {
            return false;
        }
        WavFileReader.WavFileHeader header = reader.getWavFileHeader();
        int channels = header.mNumChannel;
        // Only 16-bit samples can be averaged by the loop below.
        if (header.mBitsPerSample != 16 || channels < 1) {
            reader.closeFile();
            return false;
        }
        InputStream in = reader.getInputStream();
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(pcmPath));
            try {
                // One frame holds one little-endian sample per channel.
                byte[] frame = new byte[2 * channels];
                // A trailing partial frame is dropped.
                while (readFully(in, frame) == frame.length) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) {
                        // The signed high byte shifted left, then cast to short, restores the
                        // sign. For example, bytes 0x00, 0xFF give -256.
                        sum += (short) ((frame[2 * c] & 0xff) | (frame[2 * c + 1] << 8));
                    }
                    // Integer division truncates towards zero. For example, samples -3 and 2 sum
                    // to -1, and -1 / 2 gives 0.
                    int mono = sum / channels;
                    os.write(mono & 0xff);
                    os.write((mono >> 8) & 0xff);
                }
            } finally {
                os.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The reader is closed on every path once it has been opened.
            reader.closeFile();
        }
    }

    /**
     * Writes duration ms of silence as a mono pcm and as a stereo wav, for a song without a melody.
     * Returns the bytes of one pitch slot at speed bpm.
     */
    public static int getEmptyFile(double speed, long duration, String pcmPath, String wavPath) {
        // Clearing the lowest bit keeps whole 16-bit samples. For example, 1500 ms gives 132300
        // bytes, and 1 ms gives 88.2, which truncates to 88.
        long monoBytes = ((long) (duration * SAMPLE_RATE * 2 / 1000.0)) & ~1L;
        try {
            writeSilence(pcmPath, null, monoBytes);
            // The wav holds CHANNELS times the mono byte count, and its header states that size.
            writeSilence(wavPath, MediaUtils.createWaveFileHeader(monoBytes * CHANNELS, CHANNELS, SAMPLE_RATE, BITS), monoBytes * CHANNELS);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The slot size is still computed when writing failed, because the exception is only
        // logged.
        return PitchUtil.readPitchByteCountFromFile(pcmPath, duration, speed);
    }

    /**
     * Writes the model's melody pcm without its section at position (one line of pitchCount
     * pitches) to newPcmPath.
     */
    public static void removeItemBytes(MusicModel musicModel, String newPcmPath, int position) {
        long section = sectionBytes(musicModel);
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(newPcmPath));
            try {
                // For example, with position 2 and section S, bytes [0, 2S) and then [3S, end) are
                // copied.
                copy(musicModel.pcmPath, 0, position * section, os);
                copy(musicModel.pcmPath, (position + 1) * section, Long.MAX_VALUE, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the model's melody pcm to newPcmPath with one silent section (one line of pitchCount
     * pitches) inserted before the section at position, or at the end for -1.
     */
    public static void addEmptyBytes(MusicModel musicModel, String newPcmPath, int position) {
        long section = sectionBytes(musicModel);
        // A negative position makes at Long.MAX_VALUE, so the whole file is copied first and the
        // silence lands at the end.
        long at = position < 0 ? Long.MAX_VALUE : position * section;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(newPcmPath));
            try {
                copy(musicModel.pcmPath, 0, at, os);
                // The section size is cast to int for the zero-filled array.
                os.write(new byte[(int) section]);
                if (at != Long.MAX_VALUE) {
                    copy(musicModel.pcmPath, at, Long.MAX_VALUE, os);
                }
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long sectionBytes(MusicModel musicModel) {
        // A non-positive pitchByteCount is derived from the pcm file, the duration and the speed.
        int pitchByteCount = musicModel.pitchByteCount > 0 ? musicModel.pitchByteCount
                : PitchUtil.readPitchByteCountFromFile(musicModel.pcmPath, musicModel.duration, musicModel.speed);
        int pitchCount = musicModel.pitchCount > 0 ? musicModel.pitchCount : MusicModel.DEFAULT_PITCH_COUNT;
        return (long) pitchByteCount * pitchCount;
    }

    private static void writeSilence(String path, byte[] header, long bytes) throws IOException {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(path));
        try {
            if (header != null) {
                os.write(header);
            }
            byte[] zeros = new byte[8192];
            // Zeros are written in 8192-byte chunks, and the last chunk is cut to what is left.
            for (long left = bytes; left > 0; left -= zeros.length) {
                os.write(zeros, 0, (int) Math.min(zeros.length, left));
            }
        } finally {
            os.close();
        }
    }

    /**
     * Copies bytes [from, to) of a file, as far as it has them.
     */
    private static void copy(String path, long from, long to, OutputStream os) throws IOException {
        // A missing file or an empty range writes nothing and raises no error.
        if (TextUtils.isEmpty(path) || !new File(path).exists() || from >= to) {
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            long skipped = 0;
            while (skipped < from) {
                long n = in.skip(from - skipped);
                // skip returning 0 means the file is shorter than from, so nothing is copied.
                if (n <= 0) {
                    return;
                }
                skipped += n;
            }
            byte[] buffer = new byte[8192];
            long left = to - from;
            int read;
            // The loop stops at the end of the range or at the end of the file, whichever comes
            // first.
            while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                os.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns less than buffer.length only when the stream has ended.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int read;
        while (total < buffer.length && (read = in.read(buffer, total, buffer.length - total)) > 0) {
            total += read;
        }
        return total;
    }
}
