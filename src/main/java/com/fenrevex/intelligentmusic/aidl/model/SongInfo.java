/*
 * Carries one song's identity, source URL, cover, artist, length, publish time and description
 * between components as a Parcelable. A Parcel holds values without names, so writeToParcel and
 * the Parcel constructor must keep the same field order. Android rebuilds the object on the
 * receiving side through CREATOR. Because equality ignores every field but the id, a copy with a
 * changed name or URL still matches in List.indexOf or a HashSet.
 */
package com.fenrevex.intelligentmusic.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song for the music player: where to play it from and what to show for it. Two SongInfos
 * are the same song when their ids are equal.
 */
public class SongInfo implements Parcelable {
    private String songId;
    private String songName;
    private String songUrl;
    private String songCover;
    private String artist;
    private String artistId;
    private long duration;
    private String publishTime;
    private String description;

    public SongInfo() {
    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them. A new field must be
     * inserted at the same place in both methods, or every later value is read from the wrong
     * slot.
     */
    protected SongInfo(Parcel in) {
        songId = in.readString();
        songName = in.readString();
        songUrl = in.readString();
        songCover = in.readString();
        artist = in.readString();
        artistId = in.readString();
        duration = in.readLong();
        publishTime = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(songUrl);
        dest.writeString(songCover);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeLong(duration);
        dest.writeString(publishTime);
        dest.writeString(description);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SongInfo)) return false;
        String other = ((SongInfo) o).songId;
        // Two songs whose ids are both null count as equal here, and hashCode gives both of them
        // 0, which keeps the two methods consistent.
        return songId == null ? other == null : songId.equals(other);
    }

    @Override
    public int hashCode() {
        return songId == null ? 0 : songId.hashCode();
    }
}
