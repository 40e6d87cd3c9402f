/*
 * Parcelable holder of a video's url, cover url and view size, written and read in one fixed
 * order.
 */
package com.fenrevex.intelligentmusic.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a shared-element transition hands to the next screen for a video: its url, cover url and
 * the size of the view it played in.
 */
public class VideoData implements Parcelable {
    public String url;
    public String coverUrl;
    public int width;
    public int height;

    public VideoData(String url, String coverUrl, int width, int height) {
        this.url = url;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads url, coverUrl, width and height in the same order writeToParcel writes them. The order
     * must stay matched in both methods, or fields swap values.
     */
    protected VideoData(Parcel in) {
        url = in.readString();
        coverUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object on the receiving side through this CREATOR.
     */
    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
