/*
 * Writes lyric lines to a text file in lrc form, with each line prefixed by a [mm:ss.xx] tag built
 * from its start time in milliseconds. A single shared instance is created on the first
 * getInstance call.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.LrcModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class LrcWriter {
    private static LrcWriter lrcWriter;

    public static LrcWriter getInstance() {
        if (lrcWriter == null) {
            lrcWriter = new LrcWriter();
        }
        return lrcWriter;
    }


    /**
     * Overwrites any existing file, keeps the list order, and skips null entries and entries with
     * empty text.
     */
    public void writeLrc(List<LrcModel> lrcModels, String fileName) throws IOException {
        if (!new File(fileName).getParentFile().exists()) {
            new File(fileName).getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
        if (lrcModels != null && lrcModels.size() > 0) {
            for (int i = 0; i < lrcModels.size(); i++) {
                LrcModel lrcModel = lrcModels.get(i);
                if(lrcModel == null || TextUtils.isEmpty(lrcModel.lrc)){
                    continue;
                }
                bufferedWriter.write(toTime(lrcModel.leftTime) + lrcModel.lrc);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
        }
        bufferedWriter.close();
        fileOutputStream.close();
    }

    /**
     * Formats a time in milliseconds as an lrc tag [mm:ss.xx].
     */
    public String toTime(double time) {
        time = time / 1000.0d;
        int minute = (int) (time / 60.0d);
        int second = (int) (time % 60.0d);
        // Hundredths of a second are truncated: 75,250 ms gives minute 1, second 15 and hundredths
        // 25, so the tag is "[01:15.25]".
        int millisecond = (int) (((time - ((double) (minute * 60))) - ((double) second)) * 100.0d);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // Values from 1 to 9 get a leading zero and 0 becomes "00". Minutes above 99 print all
        // their digits.
        if (minute > 9) {
            stringBuilder.append(minute);
        } else if (minute > 0) {
            stringBuilder.append("0");
            stringBuilder.append(minute);
        } else {
            stringBuilder.append("00");
        }
        stringBuilder.append(":");
        if (second > 9) {
            stringBuilder.append(second);
        } else if (second > 0) {
            stringBuilder.append("0");
            stringBuilder.append(second);
        } else {
            stringBuilder.append("00");
        }
        stringBuilder.append(".");
        if (millisecond > 9) {
            stringBuilder.append(millisecond);
        } else if (millisecond > 0) {
            stringBuilder.append("0");
            stringBuilder.append(millisecond);
        } else {
            stringBuilder.append("00");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
