/*
 * Groups three callback interfaces: status changes with a song, error, state and source, song
 * switches, and timer ticks with a finish signal.
 */
package com.fenrevex.intelligentmusic.aidl.listener;

import com.fenrevex.intelligentmusic.aidl.model.SongInfo;

public interface NotifyContract {
    interface NotifyStatusChanged{
        void notify(SongInfo songInfo,int error,int state,String from);
    }

    interface NotifyMusicSwitch{
        void notify(SongInfo songInfo);
    }

    interface NotifyTimerTask{
        void onTimerTick(long interval,long period);
        void notifyTimerTasFinish();
    }
}
