/*
 * Plain stand-in for the Aliyun short-video editor SDK: how a frame is fitted into an output
 * size (FILL: scaled to cover it, the overflow cut off).
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
