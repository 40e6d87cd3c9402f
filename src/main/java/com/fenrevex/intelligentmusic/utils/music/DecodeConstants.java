/*
 * Shared audio constants: one second in milliseconds, a full progress value of 100, and PCM export
 * format.
 */
package com.fenrevex.intelligentmusic.utils.music;

public interface DecodeConstants {
    int OneSecond = 1000;
    int NormalMaxProgress = 100;

    //输出采样率
    int ExportSampleRate = 44100;
    //输出每个样点的字节数
    int ExportByteNumber = 2;
    //输出声道数
    int ExportChannelNumber = 2;
    //是否大端
    boolean isBigEnding = false;
}
