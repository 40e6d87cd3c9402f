/*
 * Holds one feed or recommendation entry for a musical work and turns it into a SongInfo for the
 * player. canPlayMusic filters entries by type and url suffix. toSongInfo picks a track by its
 * model argument: for works that MusicModel.isLocalOpus reports as local it uses a file path only
 * if that file exists, and otherwise it builds a remote address with OssUtils.getRealUrl.
 * toLocaltionSongInfo copies the stored paths as they are. Both converters fill the same header
 * fields and return null when no song url was found.
 */
package com.fenrevex.intelligentmusic.bean;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.io.File;
import java.io.Serializable;

public class RecommendModel implements Serializable {

    public String opus_id, type, name;
    public String style;
    public UserInfoModel userInfo;
    public String mood, isLike;
    public String cover_image_url, background_url;
    /**
     * Starts as an empty string rather than null; canPlayMusic checks it with TextUtils.isEmpty
     * before calling endsWith, so endsWith is never reached with null.
     */
    public String url = "";
    public TitleModel opus_title;
    public TitleModel user_title;
    public String lyric_id;
    public String melody_id;
    public String speed;
    public long playPosition;
    public String caption, publish_time;
    public String feed_id, feed_type;
    public String key_sign;
    public String lyricCoop, melodyCoop;
    public String music_name, mv_music_id;

    @Override
    public String toString() {
        return "RecommendModel{" +
                "opus_id='" + opus_id + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", style='" + style + '\'' +
                ", userInfo=" + userInfo +
                ", mood='" + mood + '\'' +
                ", isLike='" + isLike + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", background_url='" + background_url + '\'' +
                ", url='" + url + '\'' +
                ", lyric_id='" + lyric_id + '\'' +
                ", melody_id='" + melody_id + '\'' +
                ", time=" + time +
                ", melody_customer_id='" + melody_customer_id + '\'' +
                ", melody_customer_name='" + melody_customer_name + '\'' +
                ", lyric_customer_name='" + lyric_customer_name + '\'' +
                ", lyric_customer_id='" + lyric_customer_id + '\'' +
                ", lyric='" + lyric + '\'' +
                ", melody_url='" + melody_url + '\'' +
                ", accompany_url='" + accompany_url + '\'' +
                ", accompany_structure='" + accompany_structure + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", likeNum='" + likeNum + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", viewNum='" + viewNum + '\'' +
                ", status='" + status + '\'' +
                ", allowAdaptMelody='" + allowAdaptMelody + '\'' +
                ", allowAdaptLyric='" + allowAdaptLyric + '\'' +
                ", melodyCopyright='" + melodyCopyright + '\'' +
                ", lyricCopyright='" + lyricCopyright + '\'' +
                ", genre='" + genre + '\'' +
                ", speed='" + speed + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", lyric_type='" + lyric_type + '\'' +
                ", melody_skip='" + melody_skip + '\'' +
                '}';
    }

    /**
     * Both converters parse this with Long.parseLong, so it must hold a whole number; null or
     * other text throws NumberFormatException out of the converter.
     */
    public String time;

    public String melody_customer_id, melody_customer_name, lyric_customer_name, lyric_customer_id;// 对应的id和name

    public String lyric, melody_url, accompany_url, accompany_structure;

    public String shareNum, likeNum, commentNum, viewNum, status;


    public String allowAdaptMelody, allowAdaptLyric, melodyCopyright, lyricCopyright, genre;

    public String customer_id, lyric_type, melody_skip;

    public String oldLike;

    /**
     * When set, this is preferred over accompany_url as the default track in toSongInfo and for
     * type "2" in toLocaltionSongInfo.
     */
    public String melody_synth_url;

    /**
     * Returns false whenever url ends with "mp4". Otherwise type "3" needs a non-empty url and
     * every other type is accepted. For example, type "3" with url "" gives false, type "1" with
     * url "" gives true, and type "3" with url "a.mp3" gives true.
     */
    public boolean canPlayMusic(){
        if(TextUtils.isEmpty(url) || !url.endsWith("mp4")){
            if("3".equals(type)){
              return !TextUtils.isEmpty(url) && !url.endsWith("mp4");
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    /**
     * Builds the player entry for one track of the work, chosen by model (codes listed below), and
     * returns null when no usable url results.
     */
    public SongInfo toSongInfo(int model) {
        SongInfo info = new SongInfo();
        // The model code is appended so each track of a work gets its own id, e.g. opus_id "abc"
        // with model 2 gives "abc_2"; because of the "_", the id is never empty.
        info.setSongId(opus_id + "_" + model);
        info.setSongName(name);
        info.setArtistId(customer_id);
        if (userInfo != null) {
            info.setArtist(userInfo.nick);
        }

        info.setDuration(Long.parseLong(time));
        info.setPublishTime(publish_time);
        info.setDescription(caption);

        if (MusicModel.isLocalOpus(opus_id)) {

            // This local shadows the url field, so the type-3 branch reads the field through
            // this.url.
            String url = "";

            if ("3".equals(type)) {
                url = this.url;
            } else {

                if (TextUtils.isEmpty(melody_synth_url)) {
                    url = accompany_url;
                } else {
                    url = melody_synth_url;
                }

                // 1: melody, 2: accompaniment, 3: synthesized melody
                try {
                    // The default chosen above stays only for model values other than 1, 2 and 3.
                    // Model 3 with an empty melody_synth_url leaves url empty, so the method
                    // returns null.
                    switch (model) {
                        case 2:
                            url = accompany_url;
                            break;
                        case 1:
                            url = melody_url;
                            break;
                        case 3:
                            url = melody_synth_url;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(melody_synth_url)) {
                        url = accompany_url;
                    } else {
                        url = melody_synth_url;
                    }
                }
            }

            // A local path is used only when the file is present; otherwise no song url is set and
            // the method returns null.
            if (!TextUtils.isEmpty(url)) {
                File file = new File(url);
                if (file.exists()) {
                    info.setSongUrl(url);
                    if (!TextUtils.isEmpty(cover_image_url)) {
                        info.setSongCover(cover_image_url);
                    } else {
                        // The cover falls back from the work's own image to the uploader's icon,
                        // then to the signed-in user's icon; if none of these is set, the cover
                        // stays unset.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.icon)) {
                            info.setSongCover(userInfo.icon);
                        } else {
                            if (SharedPrefsHelper.getMyUserInfo() != null) {
                                UserInfoModel model1 = SharedPrefsHelper.getMyUserInfo();
                                if (!TextUtils.isEmpty(model1.icon)) {
                                    info.setSongCover(model1.icon);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if ("3".equals(type)) {
                info.setSongUrl(OssUtils.getRealUrl(url, 0));
                info.setSongCover(OssUtils.getRealUrl(cover_image_url, 2));
            } else {

                String url = "";

                if (TextUtils.isEmpty(melody_synth_url)) {
                    url = OssUtils.getRealUrl(accompany_url, 0);
                } else {
                    url = OssUtils.getRealUrl(melody_synth_url, 0);
                }

                try {
                    // Uses the same selection as the local branch: the synthesized track, else the
                    // accompaniment, overridden by model 1, 2 or 3.
                    switch (model) {
                        case 2:
                            url = OssUtils.getRealUrl(accompany_url, 0);
                            break;
                        case 1:
                            url = OssUtils.getRealUrl(melody_url, 0);
                            break;
                        case 3:
                            url = OssUtils.getRealUrl(melody_synth_url, 0);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(melody_synth_url)) {
                        url = OssUtils.getRealUrl(accompany_url, 0);
                    } else {
                        url = OssUtils.getRealUrl(melody_synth_url, 0);
                    }
                }

                info.setSongUrl(url);
                // For remote works that are not type 3, the cover comes only from the uploader's
                // icon; cover_image_url is not consulted.
                if (userInfo != null) {
                    info.setSongCover(OssUtils.getRealUrl(userInfo.icon, 2));
                }
            }
        }

        LogUtil.d(" id:" + info.getSongId() + ", url :" + info.getSongUrl() + ", singtype:" + model + ", islocal:" + MusicModel.isLocalOpus(opus_id));

        // Since the id always contains "_", in practice this check only rejects an empty song url.
        if (!TextUtils.isEmpty(info.getSongUrl()) && !TextUtils.isEmpty(info.getSongId())) {
            return info;
        }
        return null;
    }

    /**
     * Builds a player entry from the stored paths without converting the media url through
     * OssUtils and without checking that a file exists. The id is the bare opus_id, so it differs
     * from the "_model" ids that toSongInfo produces.
     */
    public SongInfo toLocaltionSongInfo() {
        SongInfo info = new SongInfo();
        info.setSongId(opus_id);
        info.setSongName(name);
        info.setArtistId(customer_id);
        if (userInfo != null) {
            info.setArtist(userInfo.nick);
        }

        info.setDuration(Long.parseLong(time));
        info.setPublishTime(publish_time);
        info.setDescription(caption);

        if ("3".equals(type)) {
            info.setSongUrl(url);
            info.setSongCover(cover_image_url);
        } else {
            // Type "2" prefers melody_synth_url and falls back to accompany_url.
            if ("2".equals(type)) {
                if (TextUtils.isEmpty(melody_synth_url)) {
                    info.setSongUrl(accompany_url);
                } else {
                    info.setSongUrl(melody_synth_url);
                }

                if (userInfo != null) {
                    info.setSongCover(OssUtils.getRealUrl(userInfo.icon, 2));
                }
            } else {
                // All other types use melody_url in both branches, whatever melody_synth_url
                // holds.
                if (TextUtils.isEmpty(melody_synth_url)) {
                    info.setSongUrl(melody_url);
                } else {
                    info.setSongUrl(melody_url);
                }
                if (userInfo != null) {
                    info.setSongCover(OssUtils.getRealUrl(userInfo.icon, 2));
                }
            }
        }

        // A null or empty opus_id, or no path for the chosen type, yields null.
        if (!TextUtils.isEmpty(info.getSongUrl()) && !TextUtils.isEmpty(info.getSongId())) {
            LogUtil.d("info,id:" + info.getSongId() + ", url:" + info.getSongUrl());
            return info;
        }

        return null;
    }

}
