/*
 * Streams a list of 16-bit PCM chunks at 44100 Hz to an AudioTrack on a background thread. Callers
 * fill the chunk list with setData or addEmptyBytes, which needs setPitchByteCount and
 * setPitchCount first. They then call startPlay, which builds a fresh track, hands it to a new
 * PlayThread and notifies the listener. The thread writes chunks in order, reports progress after
 * each one, and releases its track when the data runs out or its interrupt flag is seen. stopPlay
 * either waits for that thread or sets the flag, and playingstart records whether playback is in
 * progress.
 */
package com.fenrevex.intelligentmusic.utils.music;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.fenrevex.intelligentmusic.bean.ByteCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放缓存的音频字节数据
 */
public class InputStreamCachePlayer {
    private static final String TAG = InputStreamCachePlayer.class.getSimpleName();
    /**
     * Replaced on every startPlay; a running PlayThread keeps its own reference, so a new
     * assignment does not affect a thread already started.
     */
    private AudioTrack mAudioTrack;
    /**
     * The player's own list, created lazily by setData or addEmptyBytes and read by index from the
     * play thread.
     */
    private List<ByteCache> mData;
    /**
     * Set true in startPlay and false by stopPlay or when the thread finishes; drives getPlayTime
     * and isPlaying.
     */
    private boolean playingstart = false;
    private PlayThread playThread = null;
    /**
     * Channel mask passed to AudioTrack; a change takes effect at the next startPlay.
     */
    private int mChannel = AudioFormat.CHANNEL_OUT_STEREO;
    private long mStartPlayTime;
    private OnPlayListener mOnPlayListener;
    private Context context;
    /**
     * Byte length of one silent chunk and the number of chunks per bar used by addEmptyBytes; both
     * must be positive or that method adds nothing.
     */
    private int mPitchByteCount;
    private int mPitchCount;
    
    public InputStreamCachePlayer(Context context){
        this.context=context;
    }
    
    /**
     * A null list is ignored and keeps the current data; otherwise the current contents are
     * replaced by the elements of data, so later changes to the caller's list do not reach the
     * player.
     */
    public void setData(List<ByteCache> data){
        if(data==null){
            return;
        }
        if(mData==null){
            mData=new ArrayList<>();
        }else{
            mData.clear();
        }
        mData.addAll(data);
    }
    
    /**
     * Returns a new list, empty when there is no data, so callers can change it without touching
     * the player's list.
     */
    public List<ByteCache> getData(){
        List<ByteCache> data=new ArrayList<>();
        if(mData!=null&&mData.size()>0){
            data.addAll(mData);
        }
        return data;
    }
    
    public int length(){
        if(mData!=null){
            return mData.size();
        }else{
            return 0;
        }
    }

    public void setChannel(int channel){
        this.mChannel=channel;
    }
    
    /**
     * With barIndex -1, appends mPitchCount silent chunks. Otherwise it inserts them at chunk
     * index barIndex·mPitchCount if that index is inside the list, and does nothing if not. With
     * mPitchCount 4 and barIndex 2, the four chunks go in at index 8 and earlier entries from
     * index 8 move to 12.
     */
    public void addEmptyBytes(int barIndex){
        //添加空的字节流
        if(mData==null){
            mData=new ArrayList<>();
        }
        if(mPitchByteCount>0&&mPitchCount>0){
            // A new array is zero-filled, which plays as silence in 16-bit PCM; all chunks added
            // in one call share this one array.
            byte[] buffer=new byte[mPitchByteCount];
            if(barIndex==-1){
                for(int i=0;i<mPitchCount;i++){
                    mData.add(new ByteCache(buffer));
                }
            }else{
                if(barIndex*mPitchCount<mData.size()){
                    for(int i=0;i<mPitchCount;i++){
                        mData.add(barIndex*mPitchCount,new ByteCache(buffer));
                    }
                }
            }
        }
    }
    
    public void setPitchByteCount(int pitchByteCount){
        mPitchByteCount=pitchByteCount;
    }
    
    public void setPitchCount(int pitchCount){
        mPitchCount=pitchCount;
    }
    
    public boolean isEmpty(){
        return mData==null||mData.isEmpty();
    }
    
    /**
     * Does nothing while a previous play thread is still alive.
     */
    public void startPlay(){
        if(playThread!=null&&playThread.isAlive()){
            return;
        }else{
            int minBufferSize = AudioTrack
                    .getMinBufferSize(44100,// 44100表示当前AudioTrack对象所读取的数据采样率都是44100Hz
                            mChannel,
                            AudioFormat.ENCODING_PCM_16BIT);// 表示采样数据格式
            // Sized at three times the reported minimum; MODE_STREAM lets PlayThread push chunks
            // with write as it goes.
            mAudioTrack=new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    44100,// 表示当前AudioTrack对象所读取的数据采样率都是44100Hz
                    mChannel,
                    AudioFormat.ENCODING_PCM_16BIT,
                    3 * minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
            playingstart =true;
            // mAudioTrack must be assigned before the thread is constructed, because PlayThread
            // copies it into its own field at construction.
            playThread=new PlayThread();
            playThread.start();
            // getPlayTime measures from this moment, taken after the thread has started.
            mStartPlayTime=System.currentTimeMillis();
            if(mOnPlayListener!=null){
                mOnPlayListener.onPlayStart();
            }
        }
    }
    
    /**
     * With blocking true, waits for the thread, which does not check playingstart and so plays to
     * the end of the data. With false, sets the thread's interrupt flag and returns at once, and
     * the thread stops before its next write. Either way onPlayComplete is called here as well as
     * at the end of the thread's run.
     */
    public void stopPlay(boolean blocking){
        playingstart=false;
        if(blocking){
            if(playThread!=null){
                try{
                    playThread.join();
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }else{
            if(playThread!=null){
                playThread.setInterrupt(true);
            }
        }
        // Clearing the reference lets the next startPlay create a new thread even if the
        // interrupted one has not yet exited.
        playThread=null;
        if(mOnPlayListener!=null){
            mOnPlayListener.onPlayComplete();
        }
    }
    
    public void stopPlay(){
        stopPlay(true);
    }
    
    /**
     * Writes the chunks to the track captured at construction, then stops and releases that track.
     */
    class PlayThread extends Thread{

        private boolean interrupt;

        /**
         * Captured once, so this thread keeps using its own track even after startPlay creates
         * another.
         */
        private final AudioTrack track = mAudioTrack;

        public void setInterrupt(boolean interrupt){
            this.interrupt=interrupt;
        }

        @Override
        public void run() {
            int len = 0;
            byte[] buffer;
            // The size is read on each pass, so chunks appended to mData during playback are still
            // played.
            if(mData!=null&&mData.size()>0){
                for(int i=0;i<mData.size();i++){
                    ByteCache cache=mData.get(i);
                    if(cache!=null){
                        buffer=cache.getBuffer();
                        if(buffer!=null){
                            // Checked only before each write, so a stop request takes effect once
                            // the current blocking write returns.
                            if(interrupt){
                                break;
                            }
                            len = buffer.length;
                            track.write(buffer, 0, len);
                        }
                    }
                    // Progress is reported for every index, including null entries, and runs on
                    // this playback thread.
                    if(mOnPlayListener!=null){
                        mOnPlayListener.onProgress(i,mData.size());
                    }
                    
                }
            }
            // Stop and release run after the loop ends either way, including on interrupt.
            track.stop();
            track.release();
            playingstart=false;
            if(mOnPlayListener!=null){
                mOnPlayListener.onPlayComplete();
            }
        }
        
    }
    
    public void setOnPlayListener(OnPlayListener listener){
        mOnPlayListener=listener;
    }
    
    /**
     * onPlayStart is called on the thread that calls startPlay; onProgress gets the zero-based
     * chunk index and the current list size.
     */
    public interface OnPlayListener{
        void onPlayComplete();//播放完成

        void onPlayStart();
        
        void onProgress(int current,int total);
    }

    /**
     * Elapsed wall-clock milliseconds since startPlay, or 0 when not playing; it does not follow
     * the track's real playback position.
     */
    public long getPlayTime(){
        long time=0;
        if(playingstart){
            time = System.currentTimeMillis()-mStartPlayTime;
        }
        return time;
    }

    public boolean isPlaying(){
        return playingstart;
    }
    
}
