package com.fenrevex.intelligentmusic.utils.notchtools.core;

/**
 * What a full-screen call found out about the screen's notch, handed to OnNotchCallBack.
 */
public class NotchProperty {
}
