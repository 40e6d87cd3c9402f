/*
 * Pins the JVM default zone to UTC before each test and restores it afterwards, because
 * TimeZone.setDefault is global. The second test switches to a half-hour-offset zone to show that
 * duration formatting ignores it.
 */
package com.fenrevex.intelligentmusic.utils.string;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class TimeUtilsTest {
    /**
     * The default zone saved by utc() and put back by restore().
     */
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sheetMusicTimesRoundToTheNearestSecond() {
        assertEquals("00:00", TimeUtils.getSheetMusicTime(999));
        assertEquals("00:02", TimeUtils.getSheetMusicTime(2400));
        // Whole seconds come from rounding: 2400 ms goes down and 2600 ms goes up.
        assertEquals("00:03", TimeUtils.getSheetMusicTime(2600));
        assertEquals("01:32", TimeUtils.getSheetMusicTime(92000));
        assertEquals("01:32", TimeUtils.getSheetMusicTime(92400));
        assertEquals("01:33", TimeUtils.getSheetMusicTime(92600));
        assertEquals("01:00", TimeUtils.getSheetMusicTime("60000"));
        // A string argument is parsed as milliseconds; text that is not a number gives 00:00.
        assertEquals("00:00", TimeUtils.getSheetMusicTime("none"));
    }

    @Test
    public void durationsDoNotTakeTheDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("01:32", TimeUtils.getSheetMusicTime(92000));
        // A full hour, given in milliseconds here or in seconds below, displays as 01:00.
        assertEquals("01:00", TimeUtils.getSheetMusicTime(3600000));
        assertEquals("02:05", TimeUtils.getTime("125"));
        assertEquals("01:00", TimeUtils.getTime("3600"));
    }
}
