package com.fenrevex.intelligentmusic.utils.aliyuncrop.media;

/**
 * 媒体文件信息
 */
public class MediaInfo {
    /**
     * 文件地址
     */
    public String filePath;
    /**
     * 封面文件地址
     */
    public String thumbnailPath;
    /**
     * mime类型
     */
    public String mimeType;
    /**
     * 展示的名称
     */
    public String title;
    /**
     * 时长
     */
    public int duration;
    /**
     * 文件id
     */
    public int id;
    /**
     * 添加时间
     */
    public long addTime;
    /**
     * 封面是不是1：1
     */
    public boolean isSquare;
    /**
     * 类型
     */
    public int type;

    @Override
    public boolean equals(Object info) {
        // Only id decides equality, so entries with different paths but the same id count as
        // equal. This affects List.contains, indexOf and remove.
        return (info instanceof MediaInfo) && this.id  == (((MediaInfo) info).id);
    }

    @Override
    public String toString() {
        // Every field is listed. Null strings print as "null".
        return "MediaInfo{" +
                "filePath='" + filePath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", id=" + id +
                ", addTime=" + addTime +
                ", isSquare=" + isSquare +
                ", type=" + type +
                '}';
    }
}
