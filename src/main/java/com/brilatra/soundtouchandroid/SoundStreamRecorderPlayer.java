/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone into a timestamp-named .pcm file in the
 * external storage root, and plays such raw PCM files back through a streaming AudioTrack.
 * startRecord sets up an AudioRecord and starts a RecordThread that reads chunks, passes them
 * through SoundRecorder.scaleVolume, appends them to the file and reports them to the record
 * listener. stopRecord clears the shared flag, waits for the thread and returns the file path.
 * startPlay and stopPlay do the same for a PlayThread that feeds file chunks into the track. The
 * recording and playing flags are plain fields shared between the caller and the worker threads,
 * and each start method returns without action while either worker thread is alive.
 */
package com.brilatra.soundtouchandroid;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoundStreamRecorderPlayer {
    //采样率
    public final static int SAMPLE_RATE_IN_HZ = 44100;
    //Log信息TAG
    private static final String TAG = SoundStreamRecorderPlayer.class.getSimpleName();
    //设置音频采样精度
    public static int mChannel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Read only by startPlay; startRecord passes ENCODING_PCM_16BIT directly, so both must agree
     * for a recording to play back correctly.
     */
    public static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //音量大小
    private double mVolume = 1;
    //音频录制器
    private AudioRecord mAudioRecorder = null;
    //音频播放器
    private AudioTrack mAudioTrack;
    //最小录音缓冲区大小
    private int minRecBuffSize = 0;
    private int minPlayBufferSize = 0;
    //通知录音回调标志位
    private boolean recordingstart = false;
    //通知播放回调标志位
    private boolean playingstart = false;
    //录音线程
    private RecordThread recordThread = null;
    //播放线程
    private PlayThread playThread = null;
    /**
     * Sized at three times the recorder minimum, the same size given to AudioRecord as its
     * internal buffer.
     */
    private byte[] recorderBuffer;
    private byte[] playerBuffer;
    private OnRecordListener mOnRecordListener;
    private Context context;
    private OnPlayListener mOnPlayListener;


    public SoundStreamRecorderPlayer(Context context) {
        this.context = context;
    }


    /**
     * 设置音量大小
     *
     * @param mVolume 录音采样的缩放系数，0为静音
     */
    public void setVolume(float mVolume) {
        this.mVolume = mVolume;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // 有播放正在进行，提示并返回
        if ((playThread != null) && playThread.isAlive()) {
            Log.w(TAG, "AudioPlayer is running, please stop Player!");
            return;
        }
        // 已经在工作了，提示并返回
        if ((recordThread != null) && recordThread.isAlive()) {
            Log.w(TAG, "AudioRecorder is already start!");
            return;
        }

        //配置AudioRecord
        //计算最小缓冲区
        minRecBuffSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        //audioBuffer的大小为minBufferSize的倍数，
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minRecBuffSize * 3);

        mAudioRecorder.startRecording();
        // When the minimum is zero, no buffer or thread is created and onRecordStart is not
        // called.
        if (minRecBuffSize != 0) {
            recorderBuffer = new byte[minRecBuffSize * 3];
            recordingstart = true;
            recordThread = new RecordThread();
            recordThread.start();
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordStart();
            }
        }

    }

    /**
     * 录音结束，返回原始录音PCM文件路径
     *
     * @return 原始录音PCM文件路径，未在录音时为null
     */
    public String stopRecord() {
        // Stays null when no record thread exists; onRecordFinish is still called in that case.
        String filename = null;
        // Clearing the flag ends the loop after the current read; the join then waits until the
        // thread has stopped the recorder and closed the file.
        recordingstart = false;
        if (recordThread != null) {
            filename = Environment.getExternalStorageDirectory() + "/" + recordThread.fullFileName;
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
        }
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordFinish();
        }
        return filename;
    }


    /**
     * 播放音频
     *
     * @param path PCM文件路径
     * @param cof  播放缓冲区大小（字节）
     */
    public void startPlay(String path, int cof) {
        if ((recordThread != null) && recordThread.isAlive()) {
            return;
        }
        if ((playThread != null) && playThread.isAlive()) {
            return;
        }

        // cof serves as both the track's buffer size and the chunk size read from the file; the
        // minimum only decides whether playback starts, while onStart is called either way.
        minPlayBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_OUT_MONO, mAudioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_OUT_MONO, mAudioFormat, cof,
                AudioTrack.MODE_STREAM);
        if (minPlayBufferSize != 0) {
            playerBuffer = new byte[cof];
            mAudioTrack.play();
            playingstart = true;
            playThread = new PlayThread(path);
            playThread.start();
        }
        if (mOnPlayListener != null) {
            mOnPlayListener.onStart();
        }
    }

    /**
     * 结束播放
     */
    public void stopPlay(boolean sync) {
        // With sync the caller blocks until the thread finishes; otherwise setInterrupt makes the
        // loop exit at its next check and this method returns at once.
        playingstart = false;
        if (sync) {
            if (playThread != null) {
                try {
                    playThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (playThread != null) {
                playThread.setInterrupt(true);
            }
        }
        // Clearing the reference lets startPlay begin a new playback even while an asynchronously
        // stopped thread is still finishing.
        playThread = null;
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayComplete();
        }
    }

    /**
     * Blocks until the play thread has ended.
     */
    public void stopPlay() {
        stopPlay(true);
    }

    /**
     * 录音线程
     */
    class RecordThread extends Thread {
        private String fullFileName;
        private FileOutputStream recordOutputStream = null;

        RecordThread() {
            // The name is the current time down to milliseconds plus .pcm; stopRecord rebuilds the
            // same path from fullFileName.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

            String timeString = sdf.format(new Date(System.currentTimeMillis()));
            Log.d(TAG, "recordfile name:" + timeString);
            fullFileName = timeString + ".pcm";
            try {
                recordOutputStream = new FileOutputStream(
                        Environment.getExternalStorageDirectory().toString() + "/" + fullFileName);
            } catch (Exception e) {
                // If the file can't be opened, recordOutputStream stays null, so run skips the
                // loop and goes straight to stopping and releasing the recorder.
                e.printStackTrace();
            }
        }

        /**
         * Sound recording, apply volume, write data to PCM file
         */
        public void run() {
            int readSize = 0;
            int inPcmCount = 0; //total pcm audio data input
            int totalReceiveOutPcmCount = 0; //total recevie out pcm audio data
            while (recordingstart && recordOutputStream != null) {
                readSize = mAudioRecorder.read(recorderBuffer, 0, recorderBuffer.length);
                // read returns a byte count, and halving turns it into 16-bit samples: 12288 bytes
                // become 6144 samples, and readSize * 2 and readSize * 16 / 8 turn that back into
                // 12288 bytes. Negative error codes stay non-positive after halving, so that chunk
                // is skipped.
                readSize = readSize / 2;
                inPcmCount += readSize;
                if (readSize > 0) {
                    // mVolume is 1 until setVolume is called.
                    SoundRecorder.scaleVolume(recorderBuffer, readSize * 2, mVolume);
                    try {
                        recordOutputStream.write(recorderBuffer, 0, readSize * 2);
                        // Flushing after each chunk pushes the data to the file while recording is
                        // still in progress.
                        recordOutputStream.flush();
                        if (mOnRecordListener != null) {
                            // The listener gets the shared buffer, which the next read overwrites,
                            // so any data it keeps must be copied.
                            mOnRecordListener.onRecordProgress(recorderBuffer, readSize * 16 / 8);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            Log.d(TAG, "Total input pcm samples:" + inPcmCount);
            Log.d(TAG, "total receive ST samoles:" + totalReceiveOutPcmCount);

            // release and finalize audioRecord
            mAudioRecorder.stop();
            mAudioRecorder.release();
            recordingstart = false;
            if (recordOutputStream != null) {
                try {
                    recordOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放线程
     */
    class PlayThread extends Thread {
        private boolean interrupt;
        private FileInputStream playInputStream = null;
        /**
         * Captured at construction, so this thread stops and releases its own track even if a
         * later startPlay replaces mAudioTrack.
         */
        private final AudioTrack track = mAudioTrack;
        public static final String TUNED = "tuned";

        PlayThread(String path) {
            // A null path or a missing file leaves the stream null, so run skips the loop and only
            // stops the track and reports completion.
            if (path != null) {
                try {
                    playInputStream = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                }
            }
        }

        public void setInterrupt(boolean interrupt) {
            this.interrupt = interrupt;
        }

        /**
         * audio play function, receive tuned pcm file or normal pcm file,
         * and playback
         */
        public void run() {
            int readSize = 0;
            int progress = 0;
            // The loop ends when the stop flag is cleared, when read reports end of file with -1,
            // or when setInterrupt is called.
            while (playingstart && playInputStream != null && readSize != -1 && !interrupt) {
                try {
                    readSize = playInputStream.read(playerBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                track.write(playerBuffer, 0, readSize);
                if (mOnPlayListener != null) {
                    // progress is a chunk index from 0, not bytes: with cof at 8820 bytes each
                    // chunk holds 4410 samples, or 0.1 s, so index 10 is about one second in.
                    mOnPlayListener.onProgress(playerBuffer, progress);
                }
                progress++;
            }

            track.stop();
            track.release();
            // A newer playback started after an asynchronous stop may already have set
            // playingstart, and this check keeps the old thread from clearing it.
            if (playThread == this) {
                playingstart = false;
            }
            if (playInputStream != null) {
                try {
                    playInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Also reached when playback ends at end of file without stopPlay being called.
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlayComplete();
            }
        }
    }

    /**
     * 录音监听
     */
    public interface OnRecordListener {
        void onRecordStart();
        /**
         * readSize is a byte count, not a sample count.
         */
        void onRecordProgress(byte[] data, int readSize);
        void onRecordFinish();
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    /**
     * 播放监听
     */
    public interface OnPlayListener {
        void onStart();
        /**
         * progress is the index of the chunk just written to the track.
         */
        void onProgress(byte[] data, int progress);
        void onPlayComplete();
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }
}
