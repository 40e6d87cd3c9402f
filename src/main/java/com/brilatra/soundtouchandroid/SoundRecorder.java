/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz into a timestamped .pcm file in external
 * storage. startRecord opens an AudioRecord and an AudioTrack, then starts RecordThread. The
 * thread reads blocks, echoes them to the speaker when the headset flag is set, scales them by
 * mVolume, writes them to the file, and reports progress to the listener. The thread loops while
 * recordingstart is true; stopRecord clears it, waits for the thread to release the audio objects
 * and close the file, and returns the file path.
 */
package com.brilatra.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoundRecorder {
    private static final String TAG = SoundRecorder.class.getSimpleName();
    private AudioRecord mAudioRecorder = null;
    public static final int SAMPLE_RATE_IN_HZ = 44100; //采样率
    private int minRecBuffSize = 0;
    private int minPlayBufferSize = 0;
    private byte[] recorderBuffer; //用于录音输入
    /**
     * Written by the caller's thread and read by RecordThread's loop; clearing it is how recording
     * stops.
     */
    private boolean recordingstart = false;
    private RecordThread recordThread = null;
    private  AudioTrack mAudioTrack;

    public boolean isRecording() {
        return recordingstart;
    }

    /**
     * Read on every loop pass, so it decides whether each block is echoed to the speaker.
     */
    private boolean isWiredHeadsetOn;

    /**
     * Read by the recording thread for each block, so changes apply from the next block onward.
     */
    private float mVolume = 1.0f; //音量大小

    public void setVolume(float volume) {
        mVolume = volume;
    }


    public void startRecord(boolean isWiredHeadsetOn) {
        this.isWiredHeadsetOn = isWiredHeadsetOn;
        // A second start while the thread runs only logs a warning and keeps the existing
        // recording.
        if (recordThread != null && recordThread.isAlive()) {
            Log.w(TAG, "AudioRecorder is already start!");
            return;
        }
        minRecBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Create the AudioTrack object

        minPlayBufferSize = android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecBuffSize);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minPlayBufferSize, AudioTrack.MODE_STREAM);
        // Recording and playback are started before the buffer-size check, so both are running
        // even when no thread is started below.
        mAudioRecorder.startRecording();

        mAudioTrack.play();
        // The recording thread, the buffer and the start callback only happen when a nonzero
        // minimum buffer size was reported.
        if (minRecBuffSize != 0) {
            // Each read asks for three times the minimum buffer: a minimum of 3584 bytes gives
            // 10752 bytes per read.
            recorderBuffer = new byte[3 * minRecBuffSize];
            recordingstart = true;
            recordThread = new RecordThread();
            recordThread.start();
            if (mOnRecordListener!=null){
                mOnRecordListener.onRecordStart();
            }
        }
    }

    /**
     * 停止录音
     *
     * @return 录音文件路径
     */
    public String stopRecord() {
        String recordfullfileName=null;
        recordingstart = false;
        if (recordThread != null) {
            if (recordThread.recordOutputStream != null) {
                // The path is returned only if the thread managed to open its output file;
                // otherwise the method returns null.
                recordfullfileName=Environment.getExternalStorageDirectory()+"/"+recordThread.fullFileName;
            }
            try {
                // Waits until run() has left its loop, released the recorder and player, and
                // closed the file, so the path refers to a complete file.
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
            if (mAudioRecorder != null) {
                mAudioRecorder = null;
            }
            if (mAudioTrack != null) {
                mAudioTrack = null;
            }
        }
        if (mAudioRecorder != null) {
            mAudioRecorder = null;
        }
        if (mAudioTrack != null) {
            mAudioTrack = null;
        }
        if (mOnRecordListener!=null){
            mOnRecordListener.onRecordFinish();
        }
        return recordfullfileName;
    }

    class RecordThread extends Thread {

        private String fullFileName; //保存文件名称
        private FileOutputStream recordOutputStream = null;

        RecordThread() {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String sDate = format.format(date);
            Log.d(TAG, "recordfile name:" + sDate);
            // The pattern gives year_month_day_hour_minute_second_millisecond plus .pcm, so starts
            // in different milliseconds get different names.
            fullFileName = sDate + ".pcm";
            try {
                recordOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fullFileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void run() {

            int readSize;
            int totalInSamples = 0;
            // If the file could not be opened, the loop never runs and the thread goes straight to
            // cleanup.
            while (recordingstart && recordOutputStream != null) {
                // Blocks until data arrives; a negative return value leads to a negative sample
                // count and nothing is written.
                readSize = mAudioRecorder.read(recorderBuffer, 0, recorderBuffer.length);
                if (isWiredHeadsetOn) {
                    mAudioTrack.write(recorderBuffer, 0,readSize);
                }
                // Two bytes per 16-bit sample: 10752 bytes read are 5376 samples.
                int samplesread = readSize / 2;
                totalInSamples += samplesread;
                if (samplesread > 0) {
                    try {
                        // The volume is applied after the echo above, so the monitored audio is
                        // not scaled but the file and listener data are.
                        scaleVolume(recorderBuffer, samplesread * 2, mVolume);
                        recordOutputStream.write(recorderBuffer, 0, samplesread * 2);
                        recordOutputStream.flush();
                        if (mOnRecordListener!=null){
                            // samplesread * 16 / 8 is the byte count, the same as samplesread * 2.
                            mOnRecordListener.onRecordProgress(recorderBuffer,samplesread * 16 / 8);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "Total input pcm samples:" + totalInSamples);
            Log.d(TAG, "total receive ST samoles:" + 0);
            // Cleanup runs on this thread after the loop, which is why stopRecord must join before
            // it drops its references.
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioRecorder.stop();
            mAudioRecorder.release();
            recordingstart = false;
            try {
                if (recordOutputStream != null) {
                    recordOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private OnRecordListener mOnRecordListener;

    /**
     * 录音状态监听器
     */
    public void setOnRecordListener(OnRecordListener onRecordListener){
        this.mOnRecordListener=onRecordListener;
    }

    public interface OnRecordListener{
        void onRecordStart();
        void onRecordProgress(byte [] shorts,int bit);
        void onRecordFinish();
    }

    /**
     * Scales the first length bytes of little-endian 16-bit PCM by volume, each sample as a whole,
     * clamped to the 16-bit range.
     */
    static void scaleVolume(byte[] pcm, int length, double volume) {
        // Steps one sample (2 bytes) at a time; i + 1 < length skips a trailing odd byte.
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked and the high byte keeps its sign, so 0x00 0x80 reads as
            // -32768.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int scaled = (int) (sample * volume);
            // Clamping avoids wraparound: 16384 at volume 2.5 is 40960, stored as 32767 (0xFF
            // 0x7F).
            if (scaled > Short.MAX_VALUE) {
                scaled = Short.MAX_VALUE;
            } else if (scaled < Short.MIN_VALUE) {
                scaled = Short.MIN_VALUE;
            }
            pcm[i] = (byte) (scaled & 0xff);
            pcm[i + 1] = (byte) ((scaled >> 8) & 0xff);
        }
    }
}
