/*
 * openFile wraps the stream in a DataInputStream and parses the RIFF chunks with little-endian
 * readers. It keeps the header and leaves the same stream at the first sample of the data chunk. A
 * stream without the RIFF and WAVE ids, or without an accepted fmt chunk before data, is closed
 * and rejected. getInputStream and getWavFileHeader are only meaningful after openFile returned
 * true, and closeFile clears the stream.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the RIFF/WAVE header of a PCM wav and leaves its stream at the first sample of the data
 * chunk, so callers read the samples from getInputStream().
 */
public class WavFileReader {

    private DataInputStream mDataInputStream;
    private WavFileHeader mWavFileHeader;

    /**
     * Returns false when the file can't be read or is no PCM wav.
     */
    public boolean openFile(File file) {
        try {
            // Also covers a file that can't be opened and a header that ends early (EOFException),
            // closing whatever was opened.
            return openFile(new FileInputStream(file));
        } catch (IOException e) {
            closeFile();
            return false;
        }
    }

    /**
     * Returns false, and closes the stream, when it does not hold a PCM wav; throws when it can't be
     * read.
     */
    public boolean openFile(InputStream inputStream) throws IOException {
        // The same DataInputStream reads the header and is returned to callers, so they continue
        // right after it.
        mDataInputStream = new DataInputStream(new BufferedInputStream(inputStream));
        mWavFileHeader = readHeader(mDataInputStream);
        if (mWavFileHeader == null) {
            closeFile();
            return false;
        }
        return true;
    }

    public InputStream getInputStream() {
        return mDataInputStream;
    }

    public WavFileHeader getWavFileHeader() {
        return mWavFileHeader;
    }

    public void closeFile() {
        try {
            if (mDataInputStream != null) {
                mDataInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDataInputStream = null;
    }

    /**
     * Returns null when the ids don't match or no accepted fmt chunk came before data. It throws
     * at end of stream when the data chunk is never reached.
     */
    private static WavFileHeader readHeader(DataInputStream in) throws IOException {
        WavFileHeader header = new WavFileHeader();
        if (!"RIFF".equals(readId(in))) {
            return null;
        }
        header.mChunkSize = readInt(in);
        if (!"WAVE".equals(readId(in))) {
            return null;
        }
        boolean hasFormat = false;
        // Chunks other than "fmt " and "data" (LIST, fact, ...) are skipped.
        while (true) {
            String id = readId(in);
            int size = readInt(in);
            if ("fmt ".equals(id)) {
                // The fmt chunk lists format tag, channels, sample rate, byte rate and block align
                // (both read and dropped), and bits per sample.
                int audioFormat = readShort(in);
                header.mNumChannel = readShort(in);
                header.mSampleRate = readInt(in);
                readInt(in);
                readShort(in);
                header.mBitsPerSample = readShort(in);
                // Bytes past the basic 16 are skipped. For example, an extensible fmt chunk of 40
                // bytes leaves 24 to skip.
                skip(in, size - 16);
                // Tag 1 is plain PCM and 0xFFFE is WAVE_FORMAT_EXTENSIBLE.
                hasFormat = audioFormat == 1 || audioFormat == 0xFFFE;
            } else if ("data".equals(id)) {
                // Returning here leaves the stream at the first sample.
                header.mDataSize = size;
                if (!hasFormat) {
                    LogUtil.e("WavFileReader, not a PCM wav");
                }
                return hasFormat ? header : null;
            } else {
                // RIFF pads odd-sized chunks to an even length, so a chunk of size 7 skips 8
                // bytes.
                skip(in, size + (size & 1));
            }
        }
    }

    private static String readId(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static int readInt(DataInputStream in) throws IOException {
        // DataInputStream reads big-endian, and reversing the bytes gives the file's little-endian
        // value.
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShort(DataInputStream in) throws IOException {
        // The mask keeps 16-bit values unsigned, so a tag of 0xFFFE reads as 65534 and matches the
        // check.
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                // skip returning 0 is taken as the end of the file.
                throw new IOException("truncated wav header");
            }
            n -= skipped;
        }
    }

    /**
     * Header fields, little-endian values as the file stores them. mChunkSize is the RIFF size
     * (file length less 8).
     */
    public static class WavFileHeader {
        public int mChunkSize;
        public int mNumChannel;
        public int mSampleRate;
        public int mBitsPerSample;
        public int mDataSize;
    }
}
