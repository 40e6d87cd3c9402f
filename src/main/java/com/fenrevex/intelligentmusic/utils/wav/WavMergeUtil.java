/*
 * Joins WAV files end to end, and mixes decoded audio tracks into one stream. mergeWav and
 * mergeWavInputStream copy the first input whole, append only the sample bytes of each later input
 * once resolveHeader has read past its header, and then patch the RIFF and data size fields of the
 * result in place. The mixWav and mixWavFile variants build per-track lists of ByteCache chunks
 * and hand them to a MultiAudioMixer. They relay its progress, error and completion callbacks to
 * an OnWavMixListener while collecting every mixed chunk. Every listener-taking method except
 * mixWav(models, listener) runs its work on a new thread.
 */
package com.fenrevex.intelligentmusic.utils.wav;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.InstrumentModel;
import com.fenrevex.intelligentmusic.bean.InstrumentStructure;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.music.MediaUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no instance state, so each call works on its own buffers and
 * streams.
 */
public class WavMergeUtil {

    /**
     * 将多个wav文件合成为一个wav文件
     *
     * @param files       待合并的多个wav文件列表
     * @param mergedFile  合并后的目标文件
     * @throws IOException
     */
    public static void mergeWav(List<File> files, File mergedFile) throws IOException {

        // An empty list returns before the output file is opened, so mergedFile is neither created
        // nor truncated.
        if (files.size() < 1) {
            return;
        }

        // The first file is copied byte for byte, header included, so its fmt settings become
        // those of the result; later files contribute only their samples, so their own fmt
        // settings are not carried over.
        FileInputStream fileInputStream = new FileInputStream(files.get(0));
        FileOutputStream fileOutPutStream = new FileOutputStream(mergedFile);

        // Counts every byte written to mergedFile, so it equals the final file length once the
        // loops end; both patched header fields are derived from it.
        int dataTotalSize = 0;
        byte[] data = new byte[2048];
        int len;

        // 写入第一个wav的全部数据（包括头部）
        while ((len = fileInputStream.read(data)) > -1) {
            fileOutPutStream.write(data, 0, len);
            dataTotalSize += len;
        }

        fileInputStream.close();

        // 将剩余的wav文件的实际音频数据写到目标文件中
        for (int i = 1; i < files.size(); i++) {

            // 解析header
            Header header = resolveHeader(files.get(i));

            // 写入实际的音频数据
            fileInputStream = (FileInputStream) header.dataInputStream;
            // resolveHeader returns the stream already positioned at the first sample byte, so
            // this loop copies the data chunk and everything after it to end of file.
            while ((len = fileInputStream.read(data)) > -1) {
                fileOutPutStream.write(data, 0, len);
                dataTotalSize += len;
            }

            // 关闭流
            fileInputStream.close();

        }

        // The output must be flushed and closed before resolveHeader reopens the same file,
        // otherwise the re-read could miss buffered bytes.
        fileOutPutStream.flush();
        fileOutPutStream.close();

        // 重新写匹wave文件的header
        Header newHeader = resolveHeader(mergedFile);
        // Only the offsets are needed from this parse, so its stream is closed at once and
        // RandomAccessFile is the only open handle while patching.
        newHeader.dataInputStream.close();
        RandomAccessFile randomAccessFile = new RandomAccessFile(mergedFile, "rw");

        // 写文件的大小数据块
        randomAccessFile.seek(4);
        // The RIFF size field at byte 4 counts everything after itself and the RIFF id, hence
        // minus 8. Example: two files, each with a 44-byte header and 1000 sample bytes, give 1044
        // + 1000 = 2044 bytes in total, so 2036 is written.
        byte[] riffSize = intToByteArray(dataTotalSize - 8); // file size - (8 bytes)
        randomAccessFile.write(riffSize, 0, 4);

        // 写数据块的大小
        randomAccessFile.seek(newHeader.dataSizeOffset);
        // The data size is everything from dataOffset to the end; in the same example dataOffset
        // is 44, so 2044 - 44 = 2000, the combined sample bytes of both inputs.
        byte[] dataSize = intToByteArray(dataTotalSize - newHeader.dataOffset);
        randomAccessFile.write(dataSize, 0, 4);

        randomAccessFile.close();
    }

    /**
     * Does the same merge as mergeWav, but the inputs are open streams; on normal completion every
     * stream in the list has been read to its end and closed here, so callers must not reuse them.
     */
    public static void mergeWavInputStream(List<InputStream> inputStreams, File mergedFile) throws IOException {
        if (inputStreams.size() < 1) {
            return;
        }

        // The first stream is copied whole, header included, just like the first file in mergeWav.
        InputStream closeInputStream = inputStreams.get(0);
        FileOutputStream fileOutPutStream = new FileOutputStream(mergedFile);

        int dataTotalSize = 0;
        byte[] data = new byte[2048];
        int len;

        // 写入第一个wav的全部数据（包括头部）
        while ((len = closeInputStream.read(data)) > -1) {
            fileOutPutStream.write(data, 0, len);
            dataTotalSize += len;
        }

        closeInputStream.close();

        // 将剩余的wav文件的实际音频数据写到目标文件中
        for (int i = 1; i < inputStreams.size(); i++) {

            // 解析header
            Header header = resolveHeader(inputStreams.get(i));

            // 写入实际的音频数据
            InputStream dataInputStream = header.dataInputStream;
            // resolveHeader(InputStream) has already consumed this stream's header, so only sample
            // bytes reach the output.
            while ((len = dataInputStream.read(data)) > -1) {
                fileOutPutStream.write(data, 0, len);
                dataTotalSize += len;
            }

            // 关闭流
            dataInputStream.close();

        }

        fileOutPutStream.flush();
        fileOutPutStream.close();

        // 重新写匹wave文件的header
        Header newHeader = resolveHeader(mergedFile);
        // As in mergeWav, the written file is re-parsed only to find where its size fields sit,
        // and that parse stream is closed before patching.
        newHeader.dataInputStream.close();
        RandomAccessFile randomAccessFile = new RandomAccessFile(mergedFile, "rw");

        // 写文件的大小数据块
        randomAccessFile.seek(4);
        byte[] riffSize = intToByteArray(dataTotalSize - 8); // file size - (8 bytes)
        randomAccessFile.write(riffSize, 0, 4);

        // 写数据块的大小
        randomAccessFile.seek(newHeader.dataSizeOffset);
        byte[] dataSize = intToByteArray(dataTotalSize - newHeader.dataOffset);
        randomAccessFile.write(dataSize, 0, 4);

        randomAccessFile.close();
    }

    /**
     * Reads a WAV header field by field and returns its layout plus an open stream left at the
     * first sample byte; the caller owns Header.dataInputStream and must close it. The fields are
     * read in this order: RIFF id at bytes 0-3, RIFF size at 4-7, WAVE at 8-11, fmt id at 12-15,
     * fmt size at 16-19, and the fmt payload from byte 20.
     */
    private static Header resolveHeader(File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);

        int readLength = 4;
        byte[] offset = new byte[readLength];
        byte[] dataBuffer = new byte[44100];

        Header header = new Header();

        // RIFF-chunksize [1:4]
        fileInputStream.read(offset);
        // The previous read dropped the RIFF id; this one holds the 4-byte little-endian RIFF
        // size.
        fileInputStream.read(offset);
        header.fileSizeOffset = 4;
        header.fileSize = byteArrayToInt(offset);

        // Format [1:4]
        fileInputStream.read(offset);
        // subchunk1 id [1:4]
        fileInputStream.read(offset);
        // subchunk1 size [1:4]
        fileInputStream.read(offset);
        // The fmt payload length decides where the next chunk starts; the payload itself is read
        // into a 44100-byte scratch buffer and discarded.
        int subchunk1size = byteArrayToInt(offset);
        // subchunk1 data
        fileInputStream.read(dataBuffer, 0, subchunk1size);

        // sub chunk id [1:4]
        fileInputStream.read(offset);
        // This is the byte position of the size field of the chunk that follows fmt: 20 bytes
        // before the fmt payload, then the payload, then the 4-byte chunk id. For a 16-byte fmt
        // payload this is 20 + 16 + 4 = 40.
        int offset_cur = 20 + subchunk1size + 4;

        // skip one further "fmt " chunk if present
        if (isFmt(offset, 0)) {
            // sub chunk size
            fileInputStream.read(offset);
            // A second fmt chunk moves every later position by its 4-byte id, its 4-byte size and
            // its payload. Any other chunk id is treated as the data chunk. Example: a further
            // 16-byte fmt chunk shifts position 40 to 64.
            int subchunksize = byteArrayToInt(offset);
            // sub chunk data
            fileInputStream.read(dataBuffer, 0, subchunksize);
            // read next sub chunk id
            fileInputStream.read(offset);
            // id 4 + size 4 + dataSize
            offset_cur += (8 + subchunksize);
        }

        // data chunk size [1:4]
        fileInputStream.read(offset);
        // Holds the size field of whichever chunk id was read last, which the code treats as the
        // data chunk.
        header.dataSize = byteArrayToInt(offset);

        // dataSizeOffset is where the merge methods overwrite the data size. dataOffset, 4 bytes
        // further on, is the first sample byte (44 for a plain 16-byte fmt header).
        header.dataSizeOffset = offset_cur;
        header.dataOffset = offset_cur + readLength;

        // The stream is not closed here; it stays right after the data size field so callers can
        // copy samples straight from it.
        header.dataInputStream = fileInputStream;

        return header;
    }

    /**
     * Runs the same parse as the File version, but on a caller-supplied stream that is returned
     * inside the Header. The fmt payload scratch buffer here is 2048 bytes, and read throws
     * IndexOutOfBoundsException if a chunk size exceeds that.
     */
    public static Header resolveHeader(InputStream inputStream) throws IOException {
        int readLength = 4;
        byte[] offset = new byte[readLength];
        byte[] dataBuffer = new byte[2048];

        Header header = new Header();

        // RIFF-chunksize [1:4]
        inputStream.read(offset);
        inputStream.read(offset);
        header.fileSizeOffset = 4;
        header.fileSize = byteArrayToInt(offset);

        // Format [1:4]
        inputStream.read(offset);
        // subchunk1 id [1:4]
        inputStream.read(offset);
        // subchunk1 size [1:4]
        inputStream.read(offset);
        int subchunk1size = byteArrayToInt(offset);
        // subchunk1 data
        inputStream.read(dataBuffer, 0, subchunk1size);

        // sub chunk id [1:4]
        inputStream.read(offset);
        // Uses the same position arithmetic as the File version: 24 plus the fmt payload length
        // gives the size field of the chunk after fmt.
        int offset_cur = 20 + subchunk1size + 4;

        // skip one further "fmt " chunk if present
        if (isFmt(offset, 0)) {
            // sub chunk size
            inputStream.read(offset);
            int subchunksize = byteArrayToInt(offset);
            // sub chunk data
            inputStream.read(dataBuffer, 0, subchunksize);
            // read next sub chunk id
            inputStream.read(offset);
            // id 4 + size 4 + dataSize
            offset_cur += (8 + subchunksize);
        }

        // data chunk size [1:4]
        inputStream.read(offset);
        header.dataSize = byteArrayToInt(offset);

        header.dataSizeOffset = offset_cur;
        header.dataOffset = offset_cur + readLength;

        // Returns the caller's own stream, now consumed up to the first sample byte, as
        // dataInputStream.
        header.dataInputStream = inputStream;

        return header;
    }

    private static boolean isRiff(byte[] buffer, int i) {
        return buffer[i + 0] == 'R' && buffer[i + 1] == 'I' && buffer[i + 2] == 'F' && buffer[i + 3] == 'F';
    }

    private static boolean isFmt(byte[] buffer, int i) {
        return buffer[i + 0] == 'f' && buffer[i + 1] == 'm' && buffer[i + 2] == 't' && buffer[i + 3] == ' ';
    }

    private static boolean isData(byte[] buffer, int i) {
        return buffer[i + 0] == 'd' && buffer[i + 1] == 'a' && buffer[i + 2] == 't' && buffer[i + 3] == 'a';
    }

    /**
     * WAV size fields are little-endian, so 2036 (0x7F4) becomes the bytes F4 07 00 00.
     */
    private static byte[] intToByteArray(int i) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
    }

    private static byte[] shortToByteArray(short s) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(s).array();
    }

    private static short byteArrayToShort(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     * Reverses intToByteArray: the first 4 bytes of the array are read as a little-endian int, so
     * the array must hold at least 4 bytes.
     */
    private static int byteArrayToInt(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Is the result of resolveHeader: the byte positions of the two size fields, the values read
     * there, and the still-open stream positioned at the samples.
     */
    static class Header {
        /**
         * RIFF size as stored at byte 4, that is the file length minus 8.
         */
        public int  fileSize;
        /**
         * Size read from the data chunk header; the merge methods read only the offsets and
         * recompute the size from the bytes actually written.
         */
        public int  dataSize;
        /**
         * Set to 4 by both resolveHeader methods, the position of the RIFF size field.
         */
        public int  fileSizeOffset;
        public int  dataSizeOffset;
        /**
         * Position of the first sample byte, dataSizeOffset + 4.
         */
        public int  dataOffset;
        /**
         * Belongs to the caller once resolveHeader returns, and the caller must close it.
         */
        public InputStream dataInputStream;
    }

    /**
     * Receives callbacks forwarded unchanged from the MultiAudioMixer listener, with no switch of
     * thread in between.
     */
    public interface OnWavMixListener {

        public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer);

        public void onMixError(int error);

        /**
         * mixResult holds every chunk passed to onMixing, in order. chordPaths is null from
         * mixWavFile, and structure is empty except from mixWav(models, musicModel, listener).
         */
        public void onMixComplete(List<ByteCache> mixResult, List<String> chordPaths, String structure);
    }

    /**
     * 混音合成
     * @param models                模型
     * @param musicModel            音乐模型
     * @param onWavMixListener      混音回调
     */
    public static void mixWav(List<List<InstrumentModel>> models, MusicModel musicModel, OnWavMixListener onWavMixListener) {
        // For null or empty models nothing happens and the listener is never called.
        if (models != null && models.size() > 0) {
            // All file reading, saving and mixing run on this new thread, so the method returns
            // before any of it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<ByteCache> mixResult = new ArrayList<>();
                    final InstrumentStructure structure = new InstrumentStructure();
                    List<List<ByteCache>> audios = new ArrayList<>();

                    // When a pitch recording path is set, its data becomes the first track in
                    // audios, ahead of the chord columns; musicModel is dereferenced here, so it
                    // must be non-null.
                    if (!TextUtils.isEmpty(musicModel.pcmPath)) {
                        // 混音可能需要加入音高
                        List<ByteCache> caches = PitchUtil.pitchToBytes(PitchUtil.readPitchFromFile(musicModel.pcmPath,
                                musicModel.pitchByteCount), musicModel.pitchByteCount);
                        // Each pitch buffer yields two consecutive entries that share the same
                        // array from MediaUtils.byteMerger, the second also given buffer.length *
                        // 2.
                        List<ByteCache> tempData = new ArrayList<>();
                        for (int x = 0; x < caches.size(); x++) {
                            byte[] buffer = caches.get(x).getBuffer();
                            byte[] channelOne = MediaUtils.byteMerger(buffer);
                            tempData.add(new ByteCache(channelOne, buffer.length));
                            tempData.add(new ByteCache(channelOne, buffer.length, buffer.length * 2));
                        }
                        audios.add(tempData);
                    }

                    // 获取每一列的数据
                    List<String> chordPaths = new ArrayList<>();
                    // Transposes models so that each entry is one column holding the i-th element
                    // of every row; for example [[a,b,c],[d,e,f]] becomes [[a,d],[b,e],[c,f]]. The
                    // column count comes from the first row, so a shorter row makes get throw
                    // IndexOutOfBoundsException.
                    List<List<InstrumentModel>> newModels = new ArrayList<>();
                    for (int i = 0; i < models.get(0).size(); i++) {
                        List<InstrumentModel> item = new ArrayList<>();
                        for (int j = 0; j < models.size(); j++) {
                            item.add(models.get(j).get(i));
                        }
                        newModels.add(item);
                    }

                    // 音高字节数不为0时，取第一个有效乐器文件的缓冲数量
                    int demoListSize = 0;
                    // With a pitch chunk size set, the first non-null model with a path whose file
                    // reads back a non-null buffer list sets demoListSize to that list's length,
                    // and the labelled break ends both loops. The filler for blank slots below is
                    // built from this count.
                    if (musicModel.pitchByteCount != 0) {
                        label:
                        for (int i = 0; i < newModels.size(); i++) {
                            List<InstrumentModel> model = newModels.get(i);
                            for (int j = 0; j < model.size(); j++) {
                                if (model.get(j) != null && !TextUtils.isEmpty(model.get(j).instrumentPath)) {
                                    com.fenrevex.intelligentmusic.bean.ByteBuffer buffer = MediaUtils.readBufferFromFile(model.get(j).instrumentPath, musicModel.pitchByteCount);
                                    if (buffer != null && buffer.getBuffer() != null && demoListSize == 0) {
                                        demoListSize = buffer.getBuffer().size();
                                        break label;
                                    }
                                }
                                if (demoListSize > 0) {
                                    break label;
                                }
                            }
                        }
                    }

                    LogUtil.e("demoListSize:" + demoListSize + "， newmodels:" + newModels);
                    // Each column becomes one track: its instruments' files are read in row order
                    // and their chunks appended to one list, so the track is the rows' audio back
                    // to back.
                    for (int i = 0; i < newModels.size(); i++) {
                        List<ByteCache> buffers = new ArrayList<>();
                        List<InstrumentModel> model = newModels.get(i);
                        InstrumentStructure.ItemStructure itemStructure = new InstrumentStructure.ItemStructure();
                        for (int j = 0; j < model.size(); j++) {
                            if (model.get(j) != null && !TextUtils.isEmpty(model.get(j).instrumentPath)) {
                                // The chunk size is pitchByteCount when positive and 2048
                                // otherwise; the same rule picks the size passed to mixAudios
                                // below.
                                buffers.addAll(MediaUtils.readBufferFromFile(model.get(j).instrumentPath,
                                        (musicModel.pitchByteCount > 0 ? musicModel.pitchByteCount : 2048)).getBuffer());
                            } else {
                                // 空数据使用空白缓冲填充
                                if (demoListSize > 0) {
                                    // Missing or pathless slots still add filler, so later rows
                                    // keep their place in the column. The filler is built from
                                    // demoListSize when one was measured, and from the fixed 2048,
                                    // 2048 form otherwise.
                                    buffers.addAll(new com.fenrevex.intelligentmusic.bean.ByteBuffer(demoListSize, (musicModel.pitchByteCount > 0 ? musicModel.pitchByteCount : 2048)).getBuffer());
                                } else {
                                    buffers.addAll(new com.fenrevex.intelligentmusic.bean.ByteBuffer(2048, 2048).getBuffer());
                                }
                            }

                            // Null slots get filler but add nothing to the structure. The chord id
                            // comes only from the first slot, so a null first slot leaves it unset
                            // for this column.
                            if (model.get(j) == null) {
                                continue;
                            }
                            if (j == 0) {
                                itemStructure.setChordId(model.get(j).chordId);
                            }
                            itemStructure.addInstrumentId(model.get(j).instrumentId);
                        }
                        // structure gathers one string per column, and its final toString is what
                        // onMixComplete receives.
                        structure.addItemStructure(itemStructure.toString());

                        // 保存该和弦的数据到文件
                        String saveChordPath = PcmUtils.saveToFile(buffers, 0);
                        chordPaths.add(saveChordPath);
                        audios.add(buffers);

                    }

                    // A fresh mixer is used per call, and each chunk it reports through onMixing
                    // is added to mixResult before being forwarded.
                    MultiAudioMixer multiAudioMixer = MultiAudioMixer.createAudioMixer();
                    multiAudioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                        @Override
                        public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer) {
                            mixResult.add(new ByteCache(mixBytes));
                            if (onWavMixListener != null) {
                                onWavMixListener.onMixing(mixBytes, totalPlayer, currentPlayer);
                            }
                        }

                        @Override
                        public void onMixError(int error) {
                            if (onWavMixListener != null) {
                                onWavMixListener.onMixError(error);
                            }
                        }

                        @Override
                        public void onMixComplete() {
                            if (onWavMixListener != null) {
                                onWavMixListener.onMixComplete(mixResult, chordPaths, structure.toString());
                            }
                        }
                    });

                    List<List<ByteCache>> readyWavFiles = audios;
                    // mixAudios receives the pitch track, if any, followed by one track per
                    // column, with the same chunk size used for reading.
                    multiAudioMixer.mixAudios(readyWavFiles, (musicModel.pitchByteCount > 0  ? musicModel.pitchByteCount : 2048));
                }
            }).start();

        }
    }

    /**
     * Builds the same column-wise tracks as the other mixWav, without pitch data or structure, and
     * all on the calling thread, so it returns only after mixAudios returns.
     */
    public static void mixWav(List<List<InstrumentModel>> models, OnWavMixListener onWavMixListener) {

        if (models != null && models.size() > 0) {
            final List<ByteCache> mixResult = new ArrayList<>();
            List<List<ByteCache>> audios = new ArrayList<>();
            // 获取每一列的数据
            List<String> chordPaths = new ArrayList<>();
            List<List<InstrumentModel>> newModels = new ArrayList<>();
            for (int i = 0; i < models.get(0).size(); i++) {
                List<InstrumentModel> item = new ArrayList<>();
                for (int j = 0; j < models.size(); j++) {
                    item.add(models.get(j).get(i));
                }
                newModels.add(item);
            }
            for (int i = 0; i < newModels.size(); i++) {
                List<ByteCache> buffers = new ArrayList<>();
                List<InstrumentModel> model = newModels.get(i);
                for (int j = 0; j < model.size(); j++) {
                    if (model.get(j) != null && !TextUtils.isEmpty(model.get(j).instrumentPath)) {
                        // The chunk size argument is fixed at 2048 to match mixAudios below, and
                        // empty slots use the no-argument ByteBuffer filler.
                        buffers.addAll(MediaUtils.readBufferFromFile(model.get(j).instrumentPath, 2048).getBuffer());
                    } else {
                        // 空数据使用空白缓冲填充
                        buffers.addAll(new com.fenrevex.intelligentmusic.bean.ByteBuffer().getBuffer());
                    }
                }
                // chordPaths stays index-aligned with the columns; onMixComplete later gets an
                // empty structure string.
                chordPaths.add(PcmUtils.saveToFile(buffers, 0));
                audios.add(buffers);

            }

            MultiAudioMixer multiAudioMixer = MultiAudioMixer.createAudioMixer();
            multiAudioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                @Override
                public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer) {
                    mixResult.add(new ByteCache(mixBytes));
                    if (onWavMixListener != null) {
                        onWavMixListener.onMixing(mixBytes, totalPlayer, currentPlayer);
                    }
                }

                @Override
                public void onMixError(int error) {
                    if (onWavMixListener != null) {
                        onWavMixListener.onMixError(error);
                    }
                }

                @Override
                public void onMixComplete() {
                    if (onWavMixListener != null) {
                        onWavMixListener.onMixComplete(mixResult, chordPaths, "");
                    }
                }
            });

            List<List<ByteCache>> readyWavFiles = audios;
            multiAudioMixer.mixAudios(readyWavFiles, 2048);
        }


    }

    /**
     * 混合生成wav文件
     * @param filePathList          分轨文件
     * @param transcodeMixListener  回调监听
     */
    public static void mixWavFile(final List<String> filePathList,
                                  final int pcmBufferSize, final OnWavMixListener transcodeMixListener) {
        // On a new thread, each path becomes one track read with pcmBufferSize, which is also the
        // size passed to mixAudios.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ByteCache> mixResult = new ArrayList<>();
                List<List<ByteCache>> audios = new ArrayList<>();
                for (int i = 0; i < filePathList.size(); i++) {
                    // Track order in audios follows the order of filePathList.
                    audios.add(MediaUtils.readBufferFromFile(filePathList.get(i), pcmBufferSize).getBuffer());
                }
                MultiAudioMixer multiAudioMixer = MultiAudioMixer.createAudioMixer();
                multiAudioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                    @Override
                    public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer) {
                        mixResult.add(new ByteCache(mixBytes));
                        if (transcodeMixListener != null) {
                            transcodeMixListener.onMixing(mixBytes, totalPlayer, currentPlayer);
                        }
                    }

                    @Override
                    public void onMixError(int error) {
                        if (transcodeMixListener != null) {
                            transcodeMixListener.onMixError(error);
                        }
                    }

                    @Override
                    public void onMixComplete() {
                        if (transcodeMixListener != null) {
                            // No chord files are produced on this path, so chordPaths is null.
                            transcodeMixListener.onMixComplete(mixResult, null, "");
                        }
                    }
                });

                List<List<ByteCache>> readyWavFiles = audios;
                multiAudioMixer.mixAudios(readyWavFiles, pcmBufferSize);
            }
        }).start();
    }

    /**
     * Passes the File array straight to MultiAudioMixer on a new thread, leaving the reading of
     * the files to the mixer; callbacks are relayed as in the other variants.
     */
    public static void mixWavFile(final File[] fileList,
                                  final OnWavMixListener transcodeMixListener) {
        new Thread(()-> {
            final List<ByteCache> mixResult = new ArrayList<>();
            MultiAudioMixer multiAudioMixer = MultiAudioMixer.createAudioMixer();
            multiAudioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                @Override
                public void onMixing(byte[] mixBytes, long totalPlayer, long currentPlayer) {
                    mixResult.add(new ByteCache(mixBytes));
                    if (transcodeMixListener != null) {
                        transcodeMixListener.onMixing(mixBytes, totalPlayer, currentPlayer);
                    }
                }

                @Override
                public void onMixError(int error) {
                    if (transcodeMixListener != null) {
                        transcodeMixListener.onMixError(error);
                    }
                }

                @Override
                public void onMixComplete() {
                    if (transcodeMixListener != null) {
                        transcodeMixListener.onMixComplete(mixResult, null, "");
                    }
                }
            });
            multiAudioMixer.mixAudios(fileList);
        }).start();
    }

}
