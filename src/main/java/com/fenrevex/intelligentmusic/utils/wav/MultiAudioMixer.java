/*
 * Mixes several audio sources into one PCM stream by reading them in lockstep and combining each
 * round of buffers through mixRawAudioBytes. Each round's result goes to the OnAudioMixListener.
 * Sources are either files or lists of pre-chunked ByteCache buffers. On both paths a source that
 * runs out contributes zeroed silence until every source is exhausted. createAudioMixer returns a
 * mixer that averages 16-bit little-endian samples. Set the listener before mixing: it receives
 * onMixing for each round, then onMixComplete, or onMixError(1) on an IOException.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import android.util.Log;

import com.fenrevex.intelligentmusic.bean.ByteCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public abstract class MultiAudioMixer {

    /**
     * When null, mixing still runs but every mixed buffer and status is discarded.
     */
    private OnAudioMixListener mOnAudioMixListener;

    /**
     * 创建一个音频混合器
     */
    public static MultiAudioMixer createAudioMixer() {
        return new AverageAudioMixer();
    }

    /**
     * 设置监听器
     */
    public void setOnAudioMixListener(OnAudioMixListener onAudioMixListener) {
        mOnAudioMixListener = onAudioMixListener;
    }

    /**
     * 混合多个音频
     */
    public void mixAudios(final File[] audios) {
        // 创建多个音频数据输入流
        InputStream[] audioInputList = new InputStream[audios.length];
        // One buffer and one end flag per input, indexed the same as audios.
        byte[][] audioBuffers = new byte[audioInputList.length][];
        boolean[] audioEofs = new boolean[audioInputList.length];
        // 2048 bytes per round, which is 1024 16-bit samples.
        final int AUDIO_FRAME_SIZE = 2048;
        byte[] buffer = new byte[AUDIO_FRAME_SIZE];
        try {
            try {
                // 创建多个数据获取流
                long size = 0;
                for (int i = 0; i < audioInputList.length; i++) {
                    File file = audios[i];
                    // The suffix check is case-sensitive; a WAV file that WavFileReader cannot
                    // open is read raw from its first byte.
                    if (file.getAbsolutePath().endsWith("wav")) {
                        WavFileReader reader = new WavFileReader();
                        if (reader.openFile(file)) {
                            audioInputList[i] = reader.getInputStream();
                        } else {
                            audioInputList[i] = new FileInputStream(file);
                        }
                    } else {
                        audioInputList[i] = new FileInputStream(file);
                    }
                    // size becomes the largest available() count among the inputs and is passed as
                    // the total in every onMixing call.
                    if (file.exists() && size < audioInputList[i].available()) {
                        size = audioInputList[i].available();
                    }
                }
                boolean eof = false;
                long index = 0;
                do {
                    for (int i = 0; i < audioInputList.length; i++) {
                        InputStream is = audioInputList[i];
                        // A short last read must not keep bytes of an earlier read past its end.
                        Arrays.fill(buffer, (byte) 0);
                        if (audioEofs[i] == false && is.read(buffer) != -1) {
                            // The copy is needed because buffer is reused and the averaging mixer
                            // writes its result into the first input array.
                            audioBuffers[i] = Arrays.copyOf(buffer, AUDIO_FRAME_SIZE);
                        } else {
                            audioEofs[i] = true;
                            audioBuffers[i] = new byte[AUDIO_FRAME_SIZE];
                        }
                    }
                    byte[] mixedAudioBytes = mixRawAudioBytes(audioBuffers);
                    // index counts rounds, so after 3 rounds readedsize is 6144, which can exceed
                    // size when the last read was short.
                    index++;
                    if (mixedAudioBytes != null) {
                        if (null != mOnAudioMixListener) {
                            mOnAudioMixListener.onMixing(mixedAudioBytes, index * AUDIO_FRAME_SIZE, size);
                        }
                    }
                    // The loop ends only after a round in which every input already reported end
                    // of stream, and that all-zero round is still mixed and delivered.
                    eof = true;
                    for (int i = 0; i < audioInputList.length; i++) {
                        eof = eof && audioEofs[i];
                    }
                } while (!eof);
                // 混合完毕
                if (null != mOnAudioMixListener) {
                    mOnAudioMixListener.onMixComplete();
                }
            } catch (IOException e) {
                // Reached on a failed open, available or read, or when onMixing itself throws; the
                // streams are still closed in the finally block.
                e.printStackTrace();
                if (null != mOnAudioMixListener) {
                    mOnAudioMixListener.onMixError(1);
                }
            }
        } finally {
            // 关闭所有输入流
            for (int i = 0; i < audioInputList.length; i++) {
                try {
                    // Entries stay null for inputs after the one whose opening failed.
                    InputStream inputStream = audioInputList[i];
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * 混合多个音频
     */
    public void mixAudios(List<File> audios) {
        // A null or empty list returns without any listener callback.
        if (audios != null && audios.size() > 0) {
            File[] files = new File[audios.size()];
            for (int i = 0; i < audios.size(); i++) {
                files[i] = audios.get(i);
            }
            mixAudios(files);
        }
    }

    /**
     * 混合多个音频
     */
    public void mixAudios(List<List<ByteCache>> mChunks, int SAMPLES_PER_FRAME) {
        // Each inner list holds one track's chunks, and round index takes the chunk at that
        // position from every track.
        int size = mChunks.size();
        byte[][] audioBuffers = new byte[size][];
        boolean[] audioEofs = new boolean[size];
        try {
            int index = 0;
            boolean eof = false;
            do {
                for (int i = 0; i < size; i++) {
                    if (audioEofs[i] == false && index < mChunks.get(i).size()) {
                        byte[] buffer = mChunks.get(i).get(index).getBuffer();
                        if (null != buffer) {
                            audioBuffers[i] = Arrays.copyOf(buffer, buffer.length);
                        } else {
                            // A null chunk, or a track with no chunk at this index, contributes
                            // SAMPLES_PER_FRAME zero bytes. All buffers in a round must have the
                            // same length, or the mixer returns null and the round sends nothing.
                            audioBuffers[i] = new byte[SAMPLES_PER_FRAME];
                        }
                    } else {
                        audioEofs[i] = true;
                        audioBuffers[i] = new byte[SAMPLES_PER_FRAME];
                    }
                }
                byte[] mixedAudioBytes = mixRawAudioBytes(audioBuffers);
                if (mixedAudioBytes != null) {
                    if (null != mOnAudioMixListener) {
                        // Progress assumes 2048 bytes per round whatever the chunk size, and the
                        // total is always 0 here.
                        mOnAudioMixListener.onMixing(mixedAudioBytes, (index + 1) * 2048, 0);
                    }
                }
                eof = true;
                for (boolean bo : audioEofs) {
                    eof = eof && bo;
                }
                // Incremented after the end check, so as in the file path one final all-silence
                // round is delivered.
                index++;
            } while (!eof);
            // 混合完毕
            if (null != mOnAudioMixListener) {
                mOnAudioMixListener.onMixComplete();
            }
        } catch (IOException e) {
            // Only onMixing can throw IOException on this path.
            e.printStackTrace();
            if (null != mOnAudioMixListener) {
                mOnAudioMixListener.onMixError(1);
            }
        }
    }

    /**
     * 混合多个音频数据的字节数组
     */
    abstract byte[] mixRawAudioBytes(byte[][] rawBytes);

    /**
     * 平均混合：所有音频的采样点值求和后取平均值
     */
    private static class AverageAudioMixer extends MultiAudioMixer {

        @Override
        byte[] mixRawAudioBytes(byte[][] rawBytes) {
            // A null result makes both callers skip the round without calling onMixing.
            if (rawBytes == null || rawBytes.length == 0) {
                return null;
            }
            // The result aliases the first input and is overwritten in place; a single input is
            // returned unchanged.
            byte[] result = rawBytes[0];
            if (rawBytes.length == 1) {
                return result;
            }
            for (int i = 0; i < rawBytes.length; i++) {
                // Every buffer must match the first one's length, otherwise the round yields null.
                if (rawBytes[i].length != result.length) {
                    Log.e("app", "column of the road of audio + " + i
                            + " is diffrent.");
                    return null;
                }
            }

            int row = rawBytes.length;
            // Number of 16-bit samples; an odd trailing byte keeps the first input's value.
            int column = result.length / 2;
            short[][] sourceShorts = (short[][]) Array.newInstance(short.class, row, column);
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    // Little-endian: bytes 0x34, 0x12 give 0x1234 = 4660, and bytes 0x00, 0x80
                    // give -32768.
                    sourceShorts[i][j] = (short) ((rawBytes[i][j * 2] & 0xff) | (rawBytes[i][j * 2 + 1] & 0xff) << 8);
                }
            }
            short[] resultShorts = new short[column];
            int value = 0;
            for (int j = 0; j < sourceShorts[0].length; j++) {
                value = 0;
                for (int i = 0; i < sourceShorts.length; i++) {
                    // Summing in an int keeps the total from wrapping at short range: 30000 +
                    // 20000 = 50000, then divided by 2 gives 25000.
                    value += sourceShorts[i][j];
                }
                // Integer division truncates toward zero, so a sum of -3 over 2 inputs gives -1.
                value = value / row;
                resultShorts[j] = (short) value;
            }
            for (int i = 0; i < column; i++) {
                // Written back low byte first, matching the decoding order.
                result[i * 2] = (byte) (resultShorts[i] & 0x00FF);
                result[i * 2 + 1] = (byte) ((resultShorts[i] & 0xFF00) >> 8);
            }
            return result;
        }

    }

    /**
     * 音频混合异常
     */
    public static class AudioMixException extends IOException {

        private static final long serialVersionUID = -1344782236320621800L;

        public AudioMixException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * 音频混合监听
     */
    public static interface OnAudioMixListener {
        /**
         * 混音进行中
         *
         * @param mixedBytes  混合后的音频字节数组数据
         * @param readedsize  已读取的原始音频数据的字节长度
         * @param totalsize   多个音频的字节数最长的那个的字节数组长度
         * @throws IOException
         */
        void onMixing(byte[] mixedBytes, long readedsize, long totalsize)
                throws IOException;

        /**
         * 混音完毕
         */
        void onMixComplete();

        /**
         * The mixing methods here only ever pass code 1, meaning an IOException stopped the mix.
         */
        void onMixError(int code);
    }
}
