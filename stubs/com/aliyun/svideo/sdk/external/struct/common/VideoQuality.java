/*
 * Plain stand-in for the Aliyun short-video editor SDK: the quality an edited video is encoded at.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
