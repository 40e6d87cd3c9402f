/*
 * Turns a list of Pitch values into a text melody and an MP3 file, all inside the constructor. It
 * first walks the pitches to build melodySkip from the first note name and the change of index
 * between neighbours. It then converts the pitches to byte buffers with PitchUtil, passes each
 * buffer through MediaUtils.byteMerger and wraps the result in two ByteCache entries, the second
 * with an extra argument of twice the buffer length. Those entries are written to a WAV via
 * PcmUtils, encoded to a new cache MP3 path, and the WAV is then deleted.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.music.MediaUtils;
import com.fenrevex.intelligentmusic.utils.music.PitchUtil;
import com.fenrevex.intelligentmusic.utils.wav.PcmUtils;
import com.fenrevex.intelligentmusic.utils.wav.Wav2Mp3Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PitchListModel implements Serializable {
    public ArrayList<Pitch> pitchList;
    public String recordMP3Path;
    //音高字节数
    public int pitchByteCount;
    public String melodySkip;

    /**
     * A positive spinTime fixes pitchByteCount and is passed to PitchUtil; otherwise both come
     * from the pitches. With an empty list and spinTime of zero or less, pitchByteCount stays 0,
     * melodySkip stays null and the non-positive spinTime goes to PitchUtil.
     */
    public PitchListModel(ArrayList<Pitch> pitchList, int spinTime) {
        this.pitchList = pitchList;
        if (spinTime > 0) {
            pitchByteCount = spinTime;
        }

        if (pitchList.size() > 0) {

            StringBuilder stringBuilder = new StringBuilder();
            int lastIndex = 0;
            int noteCount = 0;
            for (int i = 0; i < pitchList.size(); i++) {

                Pitch pitch = pitchList.get(i);

                // Once a pitch supplies a positive count this check stops matching; if a pitch
                // supplies zero, the next pitch is tried, and so on down the list.
                if (spinTime <= 0) {
                    spinTime = pitch.pitchByteCount;
                    pitchByteCount = spinTime;
                }

                if (i == 0) {
                    stringBuilder.append(pitch.getNoteText());
                } else {
                    // Each step is the change in index from the previous pitch, written as a sign,
                    // half its absolute size, and "#" when it is odd. Example: index 3 then 8
                    // gives 5, so "+2#"; 8 then 4 gives -4, so "-2"; equal indexes give "+0".
                    noteCount = pitch.index - lastIndex;

                    if (noteCount == 0) {
                        stringBuilder.append("+0");
                    } else {

                        int intTone = Math.abs(noteCount) / 2;
                        int handTone = Math.abs(noteCount) % 2;
                        if (noteCount > 0) {
                            if (handTone > 0) {
                                stringBuilder.append("+")
                                        .append(intTone)
                                        .append("#");
                            } else {
                                stringBuilder.append("+")
                                        .append(intTone);
                            }


                        } else {
                            if (handTone > 0) {
                                stringBuilder.append("-")
                                        .append(intTone)
                                        .append("#");
                            } else {
                                stringBuilder.append("-")
                                        .append(intTone);
                            }
                        }
                    }
                }
                // Tracking the previous index makes each step relative to the note before, not to
                // the first note.
                lastIndex = pitch.index;
            }
            melodySkip = stringBuilder.toString();
        }

        List<ByteCache> byteCacheList = PitchUtil.pitchToBytes(pitchList, spinTime);
        List<ByteCache> temList = new ArrayList<>();
        for (int i = 0; i < byteCacheList.size(); i++) {
            byte[] data = byteCacheList.get(i).getBuffer();
            byte[] data1 = MediaUtils.byteMerger(data);
            temList.add(new ByteCache(data1, data.length));
            temList.add(new ByteCache(data1, data.length, data.length * 2));
        }

        // The MP3 path is taken before encoding; the WAV is deleted after wav2Mp3 returns, and the
        // result of the delete is not checked.
        recordMP3Path = FileUtils.getCacheTimeFile("mp3");
        String wavPath = PcmUtils.saveToFile(temList, 0);
        Wav2Mp3Util.wav2Mp3(wavPath, recordMP3Path);
        new File(wavPath).delete();
    }
}
