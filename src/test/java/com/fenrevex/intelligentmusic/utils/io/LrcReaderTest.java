/*
 * Writes lyric lines with LrcWriter and reads them back with LrcReader. It then parses a
 * hand-written file to pin down the tag forms the reader accepts: repeated tags, short and long
 * fractions, a third colon field, and the lines it drops.
 */
package com.fenrevex.intelligentmusic.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrevex.intelligentmusic.bean.LrcModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LrcReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void lyricsWrittenByCreateLyricsReadBackInTimeOrder() throws Exception {
        // CreateLyricsActivity writes the adapter's lines; SingActivity reads them back.
        List<LrcModel> lines = Arrays.asList(new LrcModel("third", 605000), new LrcModel("first", 750),
                null, new LrcModel("", 3000), new LrcModel("second", 61500));
        // The parent directories do not exist yet, so writeLrc has to create them.
        String path = new File(tmp.getRoot(), "new/dir/song.lrc").getPath();
        // The lines are out of time order and include a null and an empty line; only the three
        // with text come back, sorted by time.
        LrcWriter.getInstance().writeLrc(lines, path);

        // 605000 ms is 10 minutes 5 seconds, written as minutes, seconds and hundredths.
        assertEquals("[10:05.00]", LrcWriter.getInstance().toTime(605000));
        ArrayList<LrcModel> read = LrcReader.getInstance().getLrc(path);
        assertEquals(3, read.size());
        assertEquals("first", read.get(0).lrc);
        assertEquals(750, read.get(0).leftTime, 0);
        assertEquals(61500, read.get(1).leftTime, 0);
        assertEquals(605000, read.get(2).leftTime, 0);
        assertEquals("first\r\nsecond\r\nthird", LrcReader.getInstance().getLrcString(path));

        // After a null list is written, getLrc finds no lines and returns an empty list.
        LrcWriter.getInstance().writeLrc(null, path);
        assertTrue(LrcReader.getInstance().getLrc(path).isEmpty());
    }

    @Test
    public void readsRepeatedTagsFractionsAndSkipsOtherTags() throws Exception {
        File file = tmp.newFile("other.lrc");
        FileOutputStream out = new FileOutputStream(file);
        // The ti line and the untagged line are dropped, the two-tag line yields two entries, and
        // text is trimmed. 01.5 reads as 1500 ms, 02.005 as 2005 ms, and 01:02:05 as 62 s plus 5
        // hundredths, which is 62050 ms.
        out.write(("[ti:Title]\n[00:03.00][00:01.5] chorus \n[01:02:05]colon\n[00:02.005]ms\n[00:04.00]\nplain\n")
                .getBytes("UTF-8"));
        out.close();

        ArrayList<LrcModel> read = LrcReader.getInstance().getLrc(file.getPath());
        double[] times = {1500, 2005, 3000, 4000, 62050};
        String[] texts = {"chorus", "ms", "chorus", "", "colon"};
        assertEquals(times.length, read.size());
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], read.get(i).leftTime, 0);
            assertEquals(texts[i], read.get(i).lrc);
        }
        // Entries with empty text, like the one at 4000 ms, are left out of the joined string.
        assertEquals("chorus\r\nms\r\nchorus\r\ncolon", LrcReader.getInstance().modelsToString(read));
    }
}
