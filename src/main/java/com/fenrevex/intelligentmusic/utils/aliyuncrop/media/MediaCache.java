/*
 * Pairs one MediaDir with the list of MediaInfo entries held for it, as plain public fields.
 */
package com.fenrevex.intelligentmusic.utils.aliyuncrop.media;

import com.aliyun.svideo.base.MediaInfo;

import java.util.List;

public class MediaCache {
    /**
     * 当前的文件夹信息
     */
    public MediaDir dir;
    /**
     * dir中的媒体文件列表
     */
    public List<MediaInfo> list;
}
