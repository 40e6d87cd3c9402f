/*
 * Static helpers for audio I/O: checking a file's sample rate and channel count, building a
 * 44-byte PCM WAV header, reading WAV data into ByteBuffer chunk lists, widening sample data by
 * repeating each 2-byte group, and reading a media duration. The three readers take their WAV data
 * from an asset, a file path and a stream. They share one pattern: open through WavFileReader,
 * return an empty ByteBuffer if the header is invalid or I/O fails, then read fixed-size chunks
 * until the stream ends. The list-based byteMerger feeds PitchUtil output through the byte-level
 * byteMerger.
 */
package com.fenrevex.intelligentmusic.utils.music;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.ByteBuffer;
import com.fenrevex.intelligentmusic.bean.ByteCache;
import com.fenrevex.intelligentmusic.bean.InstrumentModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.wav.WavFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaUtils {
    
    /***
     * 判断音频文件的格式是否匹配
     * @param file 音频文件路径
     * @param sampleRate 采样率（单位HZ），传 -1 表示不判断采样率
     * @param channels 声道数，传 -1 表示不判断声道数
     */
    public static boolean isMatchAudioFormat(String file,int sampleRate,int channels){
        // Only the first track's format is checked; a source that fails to open gives false after
        // releasing the extractor.
        boolean result = false;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(file);
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            return result;
        }
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
        // -1 acts as a wildcard for either value; both conditions must hold for true.
        if(sampleRate==-1||sampleRate==mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)){
            result = true;
        }
        if(result){
            //采样率符合，需要判断声道数是否符合
            if(channels==-1||channels==mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)){
                result = true;
            }else{
                result = false;
            }
        }
        mediaExtractor.release();
        return result;
    }
    
    public static final byte[] createWaveFileHeader(long captureSize,
                                       int wavChannelCount,
                                       long sampleRate,
                                       int byteRateFact){
        // Canonical 44-byte RIFF header for uncompressed PCM; multi-byte fields are little-endian,
        // and byteRateFact is used as the bits per sample.
        byte[] header = new byte[44];
        // RIFF chunk descriptor/identifier
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // RIFF chunk size
        long dataSize = captureSize + 44 - 8;
        // The RIFF size counts everything after its own 8-byte preamble, captureSize + 36; only
        // the low 32 bits are stored.
        header[4] = (byte) (dataSize & 0xff);
        header[5] = (byte) ((dataSize >> 8) & 0xff);
        header[6] = (byte) ((dataSize >> 16) & 0xff);
        header[7] = (byte) ((dataSize >> 24) & 0xff);

        // Format
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // fmt sub-chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // fmt sub-chunk size
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        // AudioFormat (PCM)
        header[20] = 1;
        header[21] = 0;

        // NumChannel
        header[22] = (byte) wavChannelCount;
        header[23] = 0;
        
        //samplerate
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);

        // Byte rate
        long byteRate = sampleRate * wavChannelCount * byteRateFact / 8;
        // Bytes per second; for 44100 Hz stereo at 16 bits, 44100·2·16/8 = 176400, stored as 10 B1
        // 02 00.
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // Block align
        header[32] = (byte) (wavChannelCount * byteRateFact / 8);
        header[33] = 0;

        // Bits per sample
        header[34] = (byte) (byteRateFact);
        header[35] = 0;

        // Data sub-chunk
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // Data sub-chunk size
        header[40] = (byte) (captureSize & 0xff);
        header[41] = (byte) ((captureSize >> 8) & 0xff);
        header[42] = (byte) ((captureSize >> 16) & 0xff);
        header[43] = (byte) ((captureSize >> 24) & 0xff);

        return header;
    }
    
    /**
     * 从wav中读取buffer
     */
    public static ByteBuffer readBufferFromFile(Context context,int sampleRate,int audiobit,InstrumentModel model,int bufSize){
        // Looks up a sample in assets under EDM/<rate folder>/<note folder>/<first file> and reads
        // its PCM data into bufSize chunks; any missing folder, empty listing or invalid WAV
        // yields an empty ByteBuffer.
        ByteBuffer byteBuffer=new ByteBuffer();
        
        WavFileReader reader=null;
        InputStream is=null;
        try{
            // Creates the root directory if absent before any asset lookup.
            File file=new File(FileUtils.getRootDirectory());
            if(!file.exists()){
                file.mkdirs();
            }
            
            String filename="";
            String scoreName="";
            String[] scoreArray=context.getResources().getAssets().list("EDM");
            for(String arrayName:scoreArray){
                if(TextUtils.isEmpty(arrayName)){
                    continue;
                }
                // The first EDM entry whose name contains the decimal sample rate wins, for
                // example 44100 matches any name containing "44100"; listing order decides between
                // candidates.
                if(arrayName.contains(Integer.toString(sampleRate))){
                    scoreName=arrayName;
                    break;
                }
            }
            if(TextUtils.isEmpty(scoreName)){
                return byteBuffer;
            }
            scoreName="EDM"+"/"+scoreName;
            
            String pitchName="";
            String[] assetsArray=context.getResources().getAssets().list(scoreName);
            String audioNoteName=PitchUtil.getNoteString(audiobit);
            for(String name:assetsArray){
                // A name must contain the note string and agree with it on '#': a note without '#'
                // skips every entry with '#', and a sharp note skips every entry without one.
                if((!TextUtils.isEmpty(name)&&name.contains(audioNoteName)&&audioNoteName.contains("#")&&name.contains("#"))||
                        (!TextUtils.isEmpty(name)&&name.contains(audioNoteName)&&!audioNoteName.contains("#")&&!name.contains("#"))){
                    pitchName=name;
                    break;
                }
            }
            if(TextUtils.isEmpty(pitchName)){
                return byteBuffer;
            }
            filename=scoreName+"/"+pitchName;
            String[] filenames=context.getResources().getAssets().list(filename);
            if(filenames.length<=0){
                return byteBuffer;
            }
            // Only the first file in the note folder is used.
            filename=filename+"/"+filenames[0];
            LogUtil.e("player,fileName:"+filename);
            is=context.getResources().getAssets().open(filename);
            
            //读取wav文件
            reader=new WavFileReader();
            boolean vaild=reader.openFile(is);
            if(!vaild){
                return byteBuffer;
            }
            
            int len=0;
            int length=0;
            // Chunk size + 8 − 44 is the data length for a 44-byte header; this value and the
            // summed length below only feed the log lines.
            int totalSize = reader.getWavFileHeader().mChunkSize + 8 - 44;
            LogUtil.e("totalSize,:"+totalSize+", bufferesize:"+bufSize);
            is=reader.getInputStream();
            // bufSize must be positive, since a zero size makes every read return 0 and the loop
            // never reaches -1.
            while(len!=-1){
                try{
                    byte[] buffer=new byte[bufSize];
                    len=is.read(buffer,0,bufSize);
                    LogUtil.e("totalSize,len:"+len+", buffersize:"+bufSize);
                    if(len>0){
                        // Each chunk keeps the full bufSize array even when fewer bytes were read,
                        // so the last chunk is padded with zeros.
                        byteBuffer.addBuffer(new ByteCache(buffer));
                    }
            
                }catch(IOException e){
                    e.printStackTrace();
                    break;
                }
            }
            List<ByteCache> buffer=byteBuffer.getBuffer();
            if(buffer.size()>0){
                for(int i=0;i<buffer.size();i++){
                    ByteCache cache=buffer.get(i);
                    byte[] buf=cache.getBuffer();
                    length+=buf.length;
                }
            }
            LogUtil.e("totalSize,length:"+length+", size:"+byteBuffer.getBuffer().size());
            
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return byteBuffer;
    }

    /**
     * 从本地wav文件中读取buffer
     * @param filename 文件路径
     * @param bufSize 每块buffer的字节数
     */
    public static ByteBuffer readBufferFromFile(String filename,int bufSize){
        // Same chunked read as the asset version but from a file path; a missing file is caught
        // and also yields an empty ByteBuffer.
        ByteBuffer byteBuffer=new ByteBuffer();
        WavFileReader reader=null;
        InputStream is=null;
        try{
            is=new FileInputStream(filename);
            //读取wav文件
            reader=new WavFileReader();
            boolean vaild=reader.openFile(is);
            if(!vaild){
                return byteBuffer;
            }
            
            int len=0;
            int length=0;
            int totalSize = reader.getWavFileHeader().mChunkSize;
            is=reader.getInputStream();
            while(len!=-1){
                try{
                    byte[] buffer=new byte[bufSize];
                    len=is.read(buffer,0,bufSize);
                    if(len>0){
                        // Chunks are full bufSize arrays, so the final one carries zero padding
                        // beyond the bytes actually read.
                        byteBuffer.addBuffer(new ByteCache(buffer));
                    }
                
                }catch(IOException e){
                    e.printStackTrace();
                    break;
                }
            }
            List<ByteCache> buffer=byteBuffer.getBuffer();
            if(buffer.size()>0){
                for(int i=0;i<buffer.size();i++){
                    ByteCache cache=buffer.get(i);
                    byte[] buf=cache.getBuffer();
                    length+=buf.length;
                }
            }
            
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return byteBuffer;
    }
    
    /**
     * 从wav的inputstrem中读取数据
     */
    public static ByteBuffer readBufferFromStream(InputStream inputStream,int bufferSize,int itemSize){
        // Unlike the two file readers, each chunk records the number of bytes actually read, so a
        // short final chunk keeps its true length.
        ByteBuffer byteBuffer=new ByteBuffer();
        try{
            //读取wav文件
            WavFileReader reader=new WavFileReader();
            boolean vaild=reader.openFile(inputStream);
            if(!vaild){
                return byteBuffer;
            }
            int len=0;
            int length=0;
            int totalSize = reader.getWavFileHeader().mChunkSize + 8 - 44;
            // itemSize only divides totalSize for this log line, but it must be nonzero or the
            // division throws before any data is read.
            LogUtil.e("totalSize,:"+totalSize+", itemsize:"+(totalSize/itemSize)+", bufferesize:"+bufferSize);
            inputStream=reader.getInputStream();
            while(len!=-1){
                try{
                    byte[] buffer=new byte[bufferSize];
                    len=inputStream.read(buffer,0,bufferSize);
                    LogUtil.e("totalSize,len:"+len+", buffersize:"+bufferSize);
                    if(len>0){
                        byteBuffer.addBuffer(new ByteCache(buffer,len));
                    }

                }catch(IOException e){
                    e.printStackTrace();
                    break;
                }
            }
            List<ByteCache> buffer=byteBuffer.getBuffer();
            if(buffer.size()>0){
                for(int i=0;i<buffer.size();i++){
                    ByteCache cache=buffer.get(i);
                    byte[] buf=cache.getBuffer();
                    length+=buf.length;
                }
            }
            LogUtil.e("totalSize,length:"+length);

        }catch(IOException e){
            e.printStackTrace();
        }
        return byteBuffer;
    }

    /**
     * Repeats each 2-byte group, so [a, b, c, d] becomes [a, b, a, b, c, d, c, d]. An even index
     * copies the pair starting there, and the next odd index copies the same pair again. The input
     * length must be even, or the last even index reads past the end.
     */
    public static byte[] byteMerger(byte[] bt1){
        byte[] bt3 = new byte[bt1.length*2];
        for(int i=0;i<bt1.length;i+=1){
            if(i%2==0){
                bt3[i*2]=bt1[i];
                bt3[i*2+1]=bt1[i+1];
            }else{
                bt3[i*2]=bt1[i-1];
                bt3[i*2+1]=bt1[i];
            }
        }
        return bt3;
    }

    /**
     * Converts pitches to chunks with PitchUtil.pitchToBytes, doubles each chunk, and adds two
     * entries that share the same doubled array. One entry is built with the original length, the
     * other with the original and doubled lengths. Null chunk buffers are skipped, so the result
     * holds two entries per non-null chunk.
     */
    public static List<ByteCache> byteMerger(List<Pitch> data,int itemSize) {
        List<ByteCache> buffer = PitchUtil.pitchToBytes(data,itemSize);
        List<ByteCache> result=new ArrayList<>();
        for (int i = 0; i < buffer.size(); i++) {
            ByteCache cache = buffer.get(i);
            byte[] buf = cache.getBuffer();
            if(buf!=null) {
                byte[] bt3 = byteMerger(buf);
                result.add(new ByteCache(bt3, buf.length));
                result.add(new ByteCache(bt3, buf.length, buf.length * 2));
            }
        }
        return result;
    }

    /**
     * 获取时长
     * @param file 音频文件
     */
    public static String getMediaDuration(String file){
        // Returns the duration string from MediaMetadataRetriever, or null when extraction fails;
        // a null path skips setDataSource, and any exception is caught.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (file != null)
                mmr.setDataSource(file, new HashMap<String, String>());
            //这里是我们最关注的音频时长
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // release sits in finally so the retriever is freed on both the success and the
                // failure path.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("alex","duration "+duration);
        return duration;
    }

}
