/*
 * Plain stand-in for the Aliyun short-video editor SDK: the encoder an edited video is made with.
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
