/*
 * Plain stand-in for the Aliyun VOD player SDK: a video source given as a local file or url.
 */
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
}
