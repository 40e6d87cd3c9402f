/*
 * Holds the details of one media file (paths, MIME type, title, duration, id, add time,
 * square-cover flag and type) and carries them across Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体文件信息
 */
public class MediaInfo implements Parcelable {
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

    public MediaInfo() {
    }

    /**
     * Reads must match writeToParcel exactly in order and type; swapping two reads would shift
     * every later field.
     */
    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        thumbnailPath = in.readString();
        mimeType = in.readString();
        title = in.readString();
        duration = in.readInt();
        id = in.readInt();
        addTime = in.readLong();
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        isSquare = in.readByte() != 0;
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeInt(id);
        dest.writeLong(addTime);
        // Writes 1 for true and 0 for false, matching the read in the Parcel constructor.
        dest.writeByte((byte) (isSquare ? 1 : 0));
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when it rebuilds instances
     * from a Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new MediaInfo[size];
        }
    };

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
