/*
 * getLrc reads the whole file as UTF-8 lines, takes the time tags that open each line, makes one
 * LrcModel per tag and sorts them all by time. getLrcString and modelsToString flatten those
 * models back into plain text. The shared instance holds no state between calls.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.bean.LrcModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the lrc files that LrcWriter writes: lines of "[mm:ss.xx]text", times in milliseconds
 * in LrcModel.leftTime. Tags that are no time, such as [ti:...], are skipped.
 */
public class LrcReader {
    /**
     * The groups are minutes, seconds and an optional fraction after '.' or ':'. "[01:02]" and
     * "[01:02:50]" both match, while "[ti:Song]" does not.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final String LINE_SEPARATOR = "\r\n";
    private static LrcReader lrcReader;

    public static LrcReader getInstance() {
        if (lrcReader == null) {
            lrcReader = new LrcReader();
        }
        return lrcReader;
    }

    /**
     * The timed lines of the file, in time order. A line with several time tags gives one model
     * per tag.
     */
    public ArrayList<LrcModel> getLrc(String path) throws IOException {
        ArrayList<LrcModel> models = new ArrayList<>();
        for (String line : readLines(path)) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<Double> times = new ArrayList<>();
            int textStart = 0;
            // Only tags packed at the very start count as times: "[00:01.00][00:05.00]Hi" gives
            // 1000 and 5000 ms. A tag later in the line stops the loop and stays in the text, and
            // a line that does not open with a time tag adds nothing.
            while (matcher.find() && matcher.start() == textStart) {
                times.add(toMillis(matcher));
                textStart = matcher.end();
            }
            // Trimming drops the spaces between the last tag and the words.
            String text = line.substring(textStart).trim();
            for (Double time : times) {
                models.add(new LrcModel(text, time));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(models, new Comparator<LrcModel>() {
            @Override
            public int compare(LrcModel o1, LrcModel o2) {
                return Double.compare(o1.leftTime, o2.leftTime);
            }
        });
        return models;
    }

    /**
     * The lyric text of the file without tags, one line per timed line.
     */
    public String getLrcString(String path) throws IOException {
        return modelsToString(getLrc(path));
    }

    /**
     * Joins the lyric lines with "\r\n", skipping empty ones.
     */
    public String modelsToString(List<LrcModel> models) {
        StringBuilder builder = new StringBuilder();
        if (models != null) {
            for (LrcModel model : models) {
                // Timed lines without text leave no blank line in the result.
                if (model == null || TextUtils.isEmpty(model.lrc)) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(LINE_SEPARATOR);
                }
                builder.append(model.lrc);
            }
        }
        return builder.toString();
    }

    private static double toMillis(Matcher matcher) {
        // "[01:02.50]" gives 60000 + 2000 + 50 × 1000 / 100 = 62500 ms.
        double millis = Integer.parseInt(matcher.group(1)) * 60000d + Integer.parseInt(matcher.group(2)) * 1000d;
        String fraction = matcher.group(3);
        if (fraction != null) {
            // "5" is 500 ms, "05" 50 ms, "005" 5 ms.
            millis += Integer.parseInt(fraction) * 1000d / Math.pow(10, fraction.length());
        }
        return millis;
    }

    private static List<String> readLines(String path) throws IOException {
        List<String> lines = new ArrayList<>();
        // readLine splits on "\n", "\r" or "\r\n", so line endings from any platform read the
        // same.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
