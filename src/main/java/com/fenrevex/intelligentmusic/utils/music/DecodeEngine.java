/*
 * convertMusicFileToWaveFile starts a thread that runs decode. There MediaExtractor feeds the
 * first audio track to a MediaCodec decoder, and each PCM output buffer goes to a Resampler that
 * writes stereo frames at the export rate to the wav. A flush and a rewritten header finish the
 * file. Progress comes from each buffer's presentation time measured against the track duration.
 * Every decode owns its extractor, codec, stream and Resampler, so the singleton shares no state
 * between runs.
 */
package com.fenrevex.intelligentmusic.utils.music;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Decodes a music file (mp3, aac, ...) with the platform's MediaCodec into a wav in the export
 * format of DecodeConstants: 44100 Hz, stereo, 16-bit little-endian. Other sample rates are
 * resampled with a Kaiser-windowed sinc filter.
 */
public class DecodeEngine implements DecodeConstants {

    /**
     * Each dequeue waits at most 10 ms, so one loop pass can both feed input and drain output
     * without blocking on either.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Filter taps on each side of a resampled point, table steps per input sample, Kaiser beta.
     */
    private static final int HALF_TAPS = 16;
    /**
     * The table thus holds 16 × 256 + 1 = 4097 kernel values, for distances of 0 to 16 input
     * samples in steps of 1/256.
     */
    private static final int TABLE_STEPS = 256;
    private static final double KAISER_BETA = 8.0;

    private static DecodeEngine sInstance;

    public static synchronized DecodeEngine getInstance() {
        if (sInstance == null) {
            sInstance = new DecodeEngine();
        }
        return sInstance;
    }

    /**
     * Decodes on a worker thread; the listener hears progress and then success or failure from
     * that thread.
     */
    public void convertMusicFileToWaveFile(final String musicFile, final String wavFile, final OnDecodeListener listener) {
        // Callbacks run on this worker thread, so listeners that touch views must post to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // An exception and a false result both end in decodeFail.
                    ok = decode(musicFile, wavFile, listener);
                } catch (Exception e) {
                    LogUtil.e("decode " + musicFile + " failed: " + e);
                    ok = false;
                }
                if (listener != null) {
                    if (ok) {
                        listener.decodeSuccess();
                    } else {
                        listener.decodeFail();
                    }
                }
            }
        }, "DecodeEngine").start();
    }

    private boolean decode(String musicFile, String wavFile, OnDecodeListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        OutputStream os = null;
        try {
            extractor.setDataSource(musicFile);
            MediaFormat format = null;
            // Only the first track with an audio mime type is decoded; other tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            // Without an audio track nothing is written and the call fails.
            if (format == null) {
                return false;
            }
            // With no duration, durationUs stays 0 and no progress is reported.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            os = new BufferedOutputStream(new FileOutputStream(wavFile));
            // The header is written again with the real sizes once the data is known.
            os.write(new byte[44]);
            Resampler resampler = null;
            long dataBytes = 0;
            int lastPercent = -1;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // After end of stream is queued, input stops, but output is drained until the end
                // flag comes back.
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        // readSampleData returns a negative size once the track is exhausted.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // The resampler is built at the first output buffer, so it uses the rate reported
                // here rather than the track's when the decoder reports one first.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat out = codec.getOutputFormat();
                    sampleRate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (outIndex >= 0) {
                    if (resampler == null) {
                        resampler = new Resampler(sampleRate, ExportSampleRate);
                    }
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    // The valid bytes lie between offset and offset + size, and they are read as
                    // 16-bit little-endian samples.
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    ShortBuffer samples = out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    dataBytes += resampler.write(samples, channels, os);
                    // write has already copied the samples into the resampler's arrays, so the
                    // buffer can be returned right away.
                    codec.releaseOutputBuffer(outIndex, false);
                    if (listener != null && durationUs > 0) {
                        // A buffer at 30 s of a 120 s track gives a quarter of NormalMaxProgress.
                        // min caps timestamps past the stated duration, and the listener hears
                        // only changes.
                        int percent = (int) Math.min(NormalMaxProgress, info.presentationTimeUs * NormalMaxProgress / durationUs);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.updateDecodeProgress(percent);
                        }
                    }
                    // The buffer flagged end of stream may still carry samples, so it is written
                    // before the loop ends.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            if (resampler != null) {
                // flush pads silence so the last input samples get their output frames.
                dataBytes += resampler.flush(os);
            }
            // Closing first pushes the buffered bytes to disk before a second handle rewrites the
            // header at offset 0.
            os.close();
            os = null;
            RandomAccessFile raf = new RandomAccessFile(wavFile, "rw");
            try {
                raf.write(MediaUtils.createWaveFileHeader(dataBytes, ExportChannelNumber, ExportSampleRate, ExportByteNumber * 8));
            } finally {
                raf.close();
            }
            return dataBytes > 0;
        } finally {
            if (os != null) {
                os.close();
            }
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Turns interleaved 16-bit frames of any channel count into stereo at the export rate. Mono is
     * copied to both sides; more than two channels keep the first two.
     */
    private static class Resampler {
        /**
         * Input samples advanced per output sample: 48000 Hz to 44100 Hz gives about 1.088, and
         * 22050 Hz gives 0.5.
         */
        private final double mStep;
        /**
         * Cutoff relative to the input's Nyquist frequency. It is 1 when upsampling and 44100 /
         * 48000 ≈ 0.919 when coming down from 48000 Hz, which keeps content above the new Nyquist
         * out.
         */
        private final double mCutoff;
        private final float[] mTable;
        /**
         * Pending input frames, one array per side, grown by ensure.
         */
        private float[] mLeft = new float[8192];
        private float[] mRight = new float[8192];
        /**
         * mCount frames are buffered, and mPosition is the fractional input index of the next
         * output frame within them.
         */
        private int mCount;
        private double mPosition;

        Resampler(int inRate, int outRate) {
            mStep = (double) inRate / outRate;
            mCutoff = Math.min(1.0, (double) outRate / inRate);
            mTable = new float[HALF_TAPS * TABLE_STEPS + 1];
            double i0Beta = I0Bessel.value(KAISER_BETA);
            for (int i = 0; i < mTable.length; i++) {
                double x = (double) i / TABLE_STEPS;
                double ratio = x / HALF_TAPS;
                // The Kaiser window, divided by its centre value so that it is 1 at x = 0 and
                // small at x = HALF_TAPS.
                double window = I0Bessel.value(KAISER_BETA * Math.sqrt(Math.max(0, 1 - ratio * ratio))) / i0Beta;
                double arg = Math.PI * mCutoff * x;
                double sinc = x == 0 ? 1 : Math.sin(arg) / arg;
                // Scaling by the cutoff keeps the filter's gain near 1 when its band is narrowed.
                mTable[i] = (float) (mCutoff * sinc * window);
            }
            // Silence before the first sample, so the filter has history from the start.
            mCount = HALF_TAPS;
            // The first output lands on index 16, the first real frame, behind the 16 zero frames
            // the new arrays already hold.
            mPosition = HALF_TAPS;
        }

        int write(ShortBuffer samples, int channels, OutputStream os) throws IOException {
            // A trailing partial frame is ignored.
            int frames = samples.remaining() / channels;
            ensure(mCount + frames);
            for (int f = 0; f < frames; f++) {
                short left = samples.get(f * channels);
                mLeft[mCount] = left;
                mRight[mCount] = channels > 1 ? samples.get(f * channels + 1) : left;
                mCount++;
            }
            return produce(os);
        }

        int flush(OutputStream os) throws IOException {
            // The region is zeroed because frames shifted down by produce can leave old values
            // past mCount.
            ensure(mCount + HALF_TAPS);
            Arrays.fill(mLeft, mCount, mCount + HALF_TAPS, 0);
            Arrays.fill(mRight, mCount, mCount + HALF_TAPS, 0);
            mCount += HALF_TAPS;
            return produce(os);
        }

        private int produce(OutputStream os) throws IOException {
            int written = 0;
            byte[] frame = new byte[4];
            // A point needs input up to center + 16. With 1040 frames buffered, points are made
            // only while mPosition < 1024, and the rest waits for more input or for flush.
            while (mPosition + HALF_TAPS < mCount) {
                int center = (int) mPosition;
                double frac = mPosition - center;
                double left = 0;
                double right = 0;
                // Equal rates copy each frame without filtering.
                if (mStep == 1) {
                    left = mLeft[center];
                    right = mRight[center];
                } else {
                    // 32 taps run from center - 15 to center + 16. mPosition never drops below 16,
                    // so k never goes negative.
                    for (int k = center - HALF_TAPS + 1; k <= center + HALF_TAPS; k++) {
                        double h = kernel(Math.abs(mPosition - k));
                        left += mLeft[k] * h;
                        right += mRight[k] * h;
                    }
                }
                putSample(frame, 0, left);
                putSample(frame, 2, right);
                os.write(frame);
                written += frame.length;
                mPosition += mStep;
            }
            // Drops the input that no later point reaches.
            int drop = (int) mPosition - HALF_TAPS;
            // With mPosition at 1024.3, drop is 1008, which leaves mPosition at 16.3 with 16
            // frames of history before it.
            if (drop > 0) {
                System.arraycopy(mLeft, drop, mLeft, 0, mCount - drop);
                System.arraycopy(mRight, drop, mRight, 0, mCount - drop);
                mCount -= drop;
                mPosition -= drop;
            }
            return written;
        }

        private double kernel(double distance) {
            // Linear interpolation between table steps: distance 0.5 reads index 128 exactly,
            // while 0.502 blends 128 and 129.
            double index = distance * TABLE_STEPS;
            int i = (int) index;
            // Distances of 16 or more fall outside the window and weigh 0.
            if (i >= mTable.length - 1) {
                return 0;
            }
            double t = index - i;
            return mTable[i] * (1 - t) + mTable[i + 1] * t;
        }

        private static void putSample(byte[] frame, int offset, double value) {
            // Rounds and clamps to the 16-bit range, then stores the low byte first.
            int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
            frame[offset] = (byte) s;
            frame[offset + 1] = (byte) (s >> 8);
        }

        private void ensure(int size) {
            if (size > mLeft.length) {
                // Growth at least doubles the arrays, so repeated writes rarely copy, and only the
                // mCount valid frames are copied.
                int length = Math.max(size, mLeft.length * 2);
                float[] left = new float[length];
                float[] right = new float[length];
                System.arraycopy(mLeft, 0, left, 0, mCount);
                System.arraycopy(mRight, 0, right, 0, mCount);
                mLeft = left;
                mRight = right;
            }
        }
    }
}
