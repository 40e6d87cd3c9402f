/*
 * Converts a wav file to an mp3. WavFileReader parses the header and supplies the sample stream,
 * and a jump3r LameEncoder is built from the header's sample rate, bit depth and channel count.
 * Blocks of PCM are encoded into one output file, and encodeFinish flushes the encoder before the
 * file closes. IO and runtime failures end as false, and the encoder and reader are closed once
 * the encoding try block is entered.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes a 16-bit PCM wav as an mp3 with the LAME encoder of the jump3r library.
 */
public class Wav2Mp3Util {

    /**
     * Bit rate in kbit/s handed to LameEncoder; WavFilesTest checks that the first frame header
     * carries 128 kbit/s.
     */
    private static final int BIT_RATE = 128;

    /**
     * Returns whether the mp3 was written.
     */
    public static boolean wav2Mp3(String wavPath, String mp3Path) {
        WavFileReader reader = new WavFileReader();
        // A file that openFile cannot parse as a wav returns false here, before any encoder or
        // output file exists.
        if (!reader.openFile(new File(wavPath))) {
            LogUtil.e("wav2Mp3, not a wav: " + wavPath);
            return false;
        }
        WavFileReader.WavFileHeader header = reader.getWavFileHeader();
        // Signed and little-endian (the last two arguments), which is how wav stores 16-bit PCM
        // samples.
        AudioFormat format = new AudioFormat(header.mSampleRate, header.mBitsPerSample, header.mNumChannel, true, false);
        LameEncoder encoder = null;
        try {
            encoder = new LameEncoder(format, BIT_RATE, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
            InputStream in = reader.getInputStream();
            OutputStream os = new BufferedOutputStream(new FileOutputStream(mp3Path));
            try {
                // The encoder decides both sizes: one PCM block per call, and room for the mp3
                // bytes that block can produce.
                byte[] pcm = new byte[encoder.getPCMBufferSize()];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                // Only the data chunk is audio; chunks after it (LIST, ...) are left out.
                long left = header.mDataSize & 0xffffffffL;
                int read;
                // Each read is capped by the bytes left in the data chunk. For example, with a
                // 4608-byte buffer and 44100 bytes left, nine full blocks are read and then 2628
                // bytes. The loop also stops early if the stream ends.
                while (left > 0 && (read = readFully(in, pcm, (int) Math.min(pcm.length, left))) > 0) {
                    left -= read;
                    // encodeBuffer returns how many mp3 bytes it wrote, which can be 0 while the
                    // encoder is still buffering frames.
                    os.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                }
                // Flushes the frames still held by the encoder; without this the tail of the audio
                // would be lost.
                os.write(mp3, 0, encoder.encodeFinish(mp3));
            } finally {
                os.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (encoder != null) {
                encoder.close();
            }
            reader.closeFile();
        }
    }

    /**
     * A single read may return fewer bytes than asked, so reads repeat until length is reached.
     * Fewer bytes come back only at end of stream, and 0 when length is 0 or the stream is
     * exhausted.
     */
    private static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int total = 0;
        int read;
        while (total < length && (read = in.read(buffer, total, length - total)) > 0) {
            total += read;
        }
        return total;
    }
}
