/*
 * Runs one microphone recording at a time on its own thread, guarded by the volatile sRecording
 * flag. record and stopRecord are synchronized against each other. The thread fills blocks of
 * FRAME_SAMPLES samples, gets a pitch and a MIDI note from PitchUtil, and hands each full block to
 * the listener as TarsosDSP result and event objects. stopRecord clears the flag and joins the
 * thread, which stops and releases the AudioRecord itself.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.pitch.PitchDetectionResult;

/**
 * Listens to the microphone (mono, 16-bit, 44100 Hz) and reports the pitch of each block of
 * FRAME_SAMPLES samples, marking the blocks where a new note begins.
 */
public class RecordUtils {

    private static final int SAMPLE_RATE = 44100;
    /**
     * At 44100 Hz a block of 4096 samples lasts about 92.9 ms.
     */
    private static final int FRAME_SAMPLES = 4096;

    /**
     * Written by the calling thread and read by the recording loop, hence volatile.
     */
    private static volatile boolean sRecording;
    private static Thread sThread;

    public interface OnRecordListener {
        /**
         * Called on the recording thread for block n. pitch is in Hz, 0 when nothing is sung;
         * isPeak is true when the block starts a new note.
         */
        void onRecord(int n, double pitch, boolean isPeak, PitchDetectionResult pitchResult, AudioEvent audioEvent);
    }

    /**
     * Starts listening; a call while already listening is ignored.
     */
    public static synchronized void record(final OnRecordListener listener) {
        if (sRecording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2));
        // The flag is set before the thread starts, so its loop sees true.
        sRecording = true;
        sThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] frame = new short[FRAME_SAMPLES];
                int n = 0;
                int lastNote = 0;
                try {
                    audioRecord.startRecording();
                    while (sRecording) {
                        int filled = 0;
                        // Reading repeats until the block is full. It stops early on a read error
                        // or when stopRecord clears the flag.
                        while (sRecording && filled < frame.length) {
                            int read = audioRecord.read(frame, filled, frame.length - filled);
                            if (read <= 0) {
                                break;
                            }
                            filled += read;
                        }
                        // A partial block is not reported, and the outer loop checks the flag
                        // again.
                        if (filled < frame.length) {
                            continue;
                        }
                        double pitch = PitchUtil.detectPitch(frame, 0, frame.length);
                        int note = PitchUtil.getMIDINumber(pitch);
                        // Only a change to a non-zero note counts as a peak. Silence resets
                        // lastNote, so notes 60, 60, 0, 60 give peaks at blocks 0 and 3.
                        boolean isPeak = note > 0 && note != lastNote;
                        lastNote = note;
                        float[] samples = new float[frame.length];
                        for (int i = 0; i < frame.length; i++) {
                            // Scales 16-bit samples to the range -1 to just under 1.
                            samples[i] = frame[i] / 32768f;
                        }
                        if (listener != null) {
                            // When there is no note, the result carries pitch -1, probability 0
                            // and "not pitched".
                            listener.onRecord(n++, pitch, isPeak,
                                    new PitchDetectionResult(note > 0 ? (float) pitch : -1, note > 0 ? 1 : 0, note > 0),
                                    new AudioEvent(samples, SAMPLE_RATE));
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends recording, and the finally block still runs.
                    LogUtil.e("RecordUtils, recording failed: " + e);
                } finally {
                    try {
                        // stop can throw, for example when recording never started, so release is
                        // kept outside that try.
                        audioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioRecord.release();
                }
            }
        }, "RecordUtils");
        sThread.start();
    }

    /**
     * Stops listening and waits until the recording thread has ended.
     */
    public static synchronized void stopRecord() {
        // The flag is cleared before joining so that the thread's loops exit. The join waits until
        // the AudioRecord has been released.
        sRecording = false;
        if (sThread != null) {
            try {
                sThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sThread = null;
        }
    }
}
