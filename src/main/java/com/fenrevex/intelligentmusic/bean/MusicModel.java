/*
 * Holds one song being created or published: audio file paths, tempo, key and pitch settings,
 * chord paths, instrument groups, lyrics and publishing state. toRecommendModel and
 * toCoopOpusModel build server-side beans from it, setOneInfo copies server fields back in, and
 * toOpusDetailModel fills only speed and style names. updateLocalOpusId builds a
 * LOCAL_OPUS_ID-prefixed id from the user key and an MD5 digest, which isLocalOpus recognises
 * later. copyWithoutPitches calls it, so copying also rewrites this object's id. equals and
 * hashCode look only at speed, duration and the main melody path.
 */
package com.fenrevex.intelligentmusic.bean;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲模型对象
 */
public class MusicModel extends BaseModel {
    /**
     * 默认音高数
     */
    public static final int DEFAULT_PITCH_COUNT = 8;
    /**
     * 本地状态为草稿
     */
    public static final int STATE_LOCAL_DRAFT = 0;
    /**
     * 歌曲已发布，状态为我的作品
     */
    public static final int STATE_HAS_PUBLISH = 1;
    /**
     * 歌曲已获取，状态为已取得
     */
    public static final int STATE_PUBLISH_OBTAINED = 2;

    /**
     * 歌曲为他人歌曲，
     */
    public static final int STATE_OTHER_USER = 3;
    /**
     * 歌曲本地id
     */
    public String localOpusId;

    /**
     * 本地歌曲id
     */
    private static final String LOCAL_OPUS_ID = "LOCAL_OPUS_ID:";

    /**
     * 歌曲名称
     */
    public String name;

    /**
     * 歌曲本地作品名称
     */
    public String localOpusName;

    /**
     * 风格
     */
    public CreationOptionsModel.CreationOption style;
    /**
     * 速度选项
     */
    public CreationOptionsModel.SpeedOption speedOption;
    /**
     * 自定义速度，直接以每一分钟节数为单位
     */
    public double speed;

    /**
     * 调性枚举中对应的音名
     */
    public int note;
    /**
     * 调号
     */
    public String keySign;
    /**
     * 音高数
     */
    public int pitchCount = 8;
    /**
     * 一个音高占字节数
     * pcmPath中单个文件的一个音高数据量 大小 = pitchByteCount / pitchCount
     */
    public int pitchByteCount;

    /**
     * 总的长度，包含伴奏
     */
    public long duration;

    /**
     * 当涉及录唱时，表示声音的长度，否则为0
     */
    public long singDuration;
    /**
     * 歌曲的pcm文件地址(原始音源)
     */
    public String pcmPath;

    /**
     * 伴奏对应的和弦路径
     */
    public List<String> musicChordPaths;

    /**
     * 这个乐器组结构说明
     * 乐器组结构存贮的是实际的乐器信息
     * 该对象为list，长度为2
     * 第一个元素表示为未进行长按设置对应的乐器结构
     * 第二个元素表示为进行长按设置后对应的乐器结构
     */
    public List<List<InstrumentModel>> instrumentModels;

    /**
     * 主旋律pcm文件地址(总音源)
     */
    public String mainMelodyPath;

    /**
     * 伴奏pcm文件
     */
    public String accompanimentPath;

    /**
     * 伴奏的mp3文件路径
     */
    public String mixPath;

    /**
     * 歌词的lrc文件路径
     */
    public String lrcPath;

    /**
     * 封面
     */
    public String cover;

    /**
     * 和弦组成结构文件，对应music_chord_paths中的和弦，由','分割
     */
    public String chordIdStructure;

    /**
     * 背景图片
     */
    public List<ShowPictureModel> background;

    /**
     * 跳过的乐器id
     */
    public String melodySkip;

    /**
     * 歌手唱歌合成音频文件（wav格式）
     */
    public String singMixWavPath;

    /**
     * 内容类型：
     * 1，中文
     * 2，拼音
     * 3，数字简谱
     */
    public int contentType = 1;

    /**
     * 更新时间
     */
    public long updateTime;
    /**
     * 歌词
     */
    public String lrcString;

    /**
     * 状态，草稿还是以录制歌曲，也可能是未取得
     */
    public int state;

    /**
     * 是否原创
     */
    public int isOrigin = 1;

    /**
     * 作品id
     */
    public String opusId;

    /**
     * 背景图片
     */
    public String backgroundUrl;

    /**
     * 歌词id
     */
    public String oldLrcId;

    /**
     * 旋律id
     */
    public String oldMelodyId;

    /**
     * 原风格
     */
    public String oldGenre;

    /**
     * Reuses the existing list when there is one and clears it first, so no old paths survive. The
     * strings are copied in, so later changes to the caller's list do not reach this model. A null
     * argument makes addAll throw after the list has already been cleared.
     */
    public void setChordPaths(List<String> chordPaths) {
        if (musicChordPaths == null) {
            musicChordPaths = new ArrayList<>();
        } else {
            musicChordPaths.clear();
        }
        musicChordPaths.addAll(chordPaths);
    }

    /**
     * 获取和弦信息路径列表
     *
     * @return 和弦信息列表
     */
    public List<String> getChordPaths() {
        // Returns a new list every call, and an empty one rather than null when nothing is stored.
        // Editing the result does not change this model.
        List<String> savedChordPaths = new ArrayList<>();
        if (musicChordPaths != null && musicChordPaths.size() > 0) {
            savedChordPaths.addAll(musicChordPaths);
        }
        return savedChordPaths;
    }

    /**
     * Same clear-then-add pattern as setChordPaths. Only the outer list is new: the inner
     * instrument lists are the caller's own objects, so changing them later changes this model
     * too.
     */
    public void setInstrumentModels(List<List<InstrumentModel>> instrumentModelList) {
        if (instrumentModels == null) {
            instrumentModels = new ArrayList<>();
        } else {
            instrumentModels.clear();
        }
        this.instrumentModels.addAll(instrumentModelList);
    }

    public List<List<InstrumentModel>> getInstrumentModels() {
        // Copies only the outer list. The inner lists are shared, so adding to or removing from
        // one of them alters this model's instrument groups.
        List<List<InstrumentModel>> savedInstrumentModels = new ArrayList<>();
        if (instrumentModels != null && instrumentModels.size() > 0) {
            savedInstrumentModels.addAll(instrumentModels);
        }
        return savedInstrumentModels;
    }

    @Override
    public String toString() {
        // Lists every field of this class and then appends the BaseModel text via super.toString.
        return "MusicModel{" +
                "localOpusId='" + localOpusId + '\'' +
                ", name='" + name + '\'' +
                ", style=" + style +
                ", speedOption=" + speedOption +
                ", speed=" + speed +
                ", note=" + note +
                ", keySign='" + keySign + '\'' +
                ", pitchCount=" + pitchCount +
                ", pitchByteCount=" + pitchByteCount +
                ", duration=" + duration +
                ", singDuration=" + singDuration +
                ", pcmPath='" + pcmPath + '\'' +
                ", musicChordPaths=" + musicChordPaths +
                ", instrumentModels=" + instrumentModels +
                ", mainMelodyPath='" + mainMelodyPath + '\'' +
                ", accompanimentPath='" + accompanimentPath + '\'' +
                ", mixPath='" + mixPath + '\'' +
                ", lrcPath='" + lrcPath + '\'' +
                ", cover='" + cover + '\'' +
                ", chordIdStructure='" + chordIdStructure + '\'' +
                ", background=" + background +
                ", melodySkip='" + melodySkip + '\'' +
                ", singMixWavPath='" + singMixWavPath + '\'' +
                ", contentType='" + contentType + '\'' +
                ", updateTime=" + updateTime +
                ", lrcString='" + lrcString + '\'' +
                ", state=" + state +
                ", isOrigin=" + isOrigin +
                ", opusId='" + opusId + '\'' +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                ", oldLrcId='" + oldLrcId + '\'' +
                ", oldMelodyId='" + oldMelodyId + '\'' +
                ", oldGenre='" + oldGenre + '\'' +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MusicModel that = (MusicModel) o;

        // Only speed, duration and mainMelodyPath decide equality, so two drafts with different
        // names or lyrics but the same three values are equal. Double.compare treats NaN as equal
        // to NaN and 0.0 as different from -0.0.
        if (Double.compare(that.speed, speed) != 0) return false;
        if (duration != that.duration) return false;
        return mainMelodyPath != null ? mainMelodyPath.equals(that.mainMelodyPath) : that.mainMelodyPath == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same three fields equals uses. doubleToLongBits matches Double.compare's view
        // of NaN and signed zero, and each long is folded to an int by XOR-ing its halves.
        temp = Double.doubleToLongBits(speed);
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (mainMelodyPath != null ? mainMelodyPath.hashCode() : 0);
        return result;
    }

    /**
     * 复制去除pitch之后的对象
     *
     * @return 精简化的新的对象
     */
    public MusicModel copyWithoutPitches() {
        MusicModel musicModel = new MusicModel();
        // updateLocalOpusId also overwrites this object's localOpusId, so the source and the copy
        // end up with the same freshly built id.
        musicModel.localOpusId = this.updateLocalOpusId();
        musicModel.name = this.name;
        musicModel.localOpusName = this.localOpusName;
        musicModel.style = this.style;
        musicModel.speedOption = this.speedOption;
        musicModel.speed = speed;
        musicModel.note = note;
        musicModel.keySign = keySign;
        musicModel.pitchCount = pitchCount;
        musicModel.pitchByteCount = pitchByteCount;
        musicModel.duration = duration;
        musicModel.singDuration = singDuration;
        musicModel.pcmPath = pcmPath;
        // The chord, instrument and background lists are shared references, not copies, so edits
        // through either object show in both.
        musicModel.musicChordPaths = musicChordPaths;
        musicModel.instrumentModels = instrumentModels;
        musicModel.mainMelodyPath = mainMelodyPath;
        musicModel.accompanimentPath = accompanimentPath;
        musicModel.mixPath = mixPath;
        musicModel.lrcPath = lrcPath;
        musicModel.cover = cover;
        musicModel.chordIdStructure = chordIdStructure;
        musicModel.background = background;
        musicModel.melodySkip = melodySkip;
        musicModel.singMixWavPath = singMixWavPath;
        musicModel.contentType = contentType;
        // The copy is stamped with the current time, while opusId and backgroundUrl are not
        // carried over and stay null.
        musicModel.updateTime = System.currentTimeMillis();
        musicModel.lrcString = lrcString;
        musicModel.state = state;
        musicModel.oldGenre = oldGenre;
        musicModel.oldMelodyId = oldMelodyId;
        musicModel.oldLrcId = oldLrcId;
        musicModel.isOrigin = isOrigin;
        return musicModel;
    }

    /**
     * 转换为协作歌曲bean对象
     *
     * @return 协作歌曲bean对象
     */
    public CoopOpusModel toCoopOpusModel() {
        CoopOpusModel coopOpusModel = new CoopOpusModel();
        // The local id is used as opus_id, and the name prefers localOpusName, falling back to
        // name.
        coopOpusModel.opus_id = localOpusId;
        coopOpusModel.name = !TextUtils.isEmpty(localOpusName) ? localOpusName : name;
        // A sung mix makes type 3, otherwise a lyric file makes type 2, otherwise type 1. Only
        // lrcPath is checked here, while toRecommendModel also accepts lrcString.
        if (!TextUtils.isEmpty(singMixWavPath)) {
            coopOpusModel.type = "3";
        } else if (!TextUtils.isEmpty(lrcPath)) {
            coopOpusModel.type = "2";
        } else {
            coopOpusModel.type = "1";
        }
        // Milliseconds to whole seconds by integer division, so 65432 ms becomes "65".
        // publish_time stays in raw milliseconds.
        coopOpusModel.time = Long.toString(duration / 1000);
        coopOpusModel.publish_time = Long.toString(updateTime);
        coopOpusModel.userInfo = SharedPrefsHelper.getMyUserInfo();
        return coopOpusModel;
    }

    /**
     * 更新作品id，采用用户key + MD5的方式
     *
     * @return 新的id
     */
    public String updateLocalOpusId() {
        // The id is the prefix, the user's stored key, then an MD5 hex digest.
        StringBuilder id = new StringBuilder(LOCAL_OPUS_ID);
        id.append(SharedPrefsHelper.getUserKey("KEY_LOCAL_OPUS_ID"));
        String fromString;
        // With a style set, the digest depends only on styleId, so two drafts of the same style
        // for the same user get the same id unless a time is appended with the long overload.
        if (style != null) {
            fromString = style.styleId;
        } else {
            // Fallback input is plain concatenation. For example, speed 120.0, duration 65000,
            // pitchCount 8 and null paths give "120.0650008nullnull".
            fromString = "" + speed + duration + pitchCount + mainMelodyPath + pcmPath;
        }
        id.append(MD5Util.getMD5String(fromString));
        localOpusId = id.toString();
        return localOpusId;
    }

    /**
     * 判断此id是否是本地创建的作品
     *
     * @param localOpusId 未发布的作品id
     * @return 如果是本地作品则返回true，否则返回false
     */
    public static boolean isLocalOpus(String localOpusId) {
        // A null or empty id is not local. Otherwise only the prefix written by updateLocalOpusId
        // is checked.
        return !TextUtils.isEmpty(localOpusId) && localOpusId.startsWith(LOCAL_OPUS_ID);
    }

    /**
     * 转换为上传作品model
     *
     * @return 上传作品model
     */
    public RecommendModel toRecommendModel() {
        RecommendModel recommendModel = new RecommendModel();
        recommendModel.opus_id = localOpusId;
        try {
            // Seconds are derived the same way as in toCoopOpusModel, for example 65432 ms becomes
            // "65".
            recommendModel.time = Long.toString(duration / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            recommendModel.time = "1";
        }
        // type 3 when a sung mix exists, type 1 when there is neither a lyric file nor lyric text,
        // and type 2 otherwise.
        if (!TextUtils.isEmpty(singMixWavPath)) {
            recommendModel.type = "3";
        } else if (TextUtils.isEmpty(lrcPath) && TextUtils.isEmpty(lrcString)) {
            recommendModel.type = "1";
        } else {
            recommendModel.type = "2";
        }
        // Prefers name over localOpusName, the reverse of toCoopOpusModel.
        recommendModel.name = !TextUtils.isEmpty(name) ? name : localOpusName;
        // style is dereferenced without a check, so it must be set before calling, or a
        // NullPointerException is thrown.
        recommendModel.style = style.styleId;
        recommendModel.userInfo = SharedPrefsHelper.getMyUserInfo();

        recommendModel.mood = "";
        recommendModel.cover_image_url = cover;
        recommendModel.background_url = backgroundUrl;
        // The upload url is the sung wav mix, while the melody synth url is the mp3 mixPath.
        recommendModel.url = singMixWavPath;
        recommendModel.melody_synth_url = mixPath;
        recommendModel.lyric = lrcPath;
        recommendModel.melody_url = mainMelodyPath;
        recommendModel.key_sign = keySign;
        recommendModel.accompany_url = accompanimentPath;
        recommendModel.accompany_structure = chordIdStructure;
        recommendModel.lyric_id = oldLrcId;
        recommendModel.melody_id = oldMelodyId;
        recommendModel.genre = oldGenre;
        recommendModel.melody_skip = melodySkip;
        return recommendModel;
    }

    /**
     * 追加歌曲内容
     *
     * @param recommendModel 歌曲bean
     */
    public void setOneInfo(RecommendModel recommendModel) {
        // A null argument leaves the model unchanged.
        if (recommendModel != null) {
            name = recommendModel.name;
            opusId = recommendModel.opus_id;
            // Replaces any existing style with a new option carrying only the style id, so its
            // other fields, such as name, are unset afterwards.
            style = new CreationOptionsModel.CreationOption();
            style.styleId = recommendModel.style;
            try {
                // The server time is in seconds and is scaled to milliseconds, so "65" becomes
                // 65000. A null or non-numeric value falls back to 1000 ms.
                duration = Integer.parseInt(recommendModel.time) * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
                duration = 1000;
            }
            chordIdStructure = recommendModel.accompany_structure;
            cover = recommendModel.cover_image_url;
            keySign = recommendModel.key_sign;
            backgroundUrl = recommendModel.background_url;

            oldMelodyId = recommendModel.melody_id;
            oldLrcId = recommendModel.lyric_id;
            oldGenre = recommendModel.genre;

            melodySkip = recommendModel.melody_skip;
        }
    }

    /**
     * 将当前MusicModel对象转换成OpusDetailModel对象
     *
     * @return 转换后的OpusDetailModel对象
     */
    public OpusDetailModel toOpusDetailModel() {
        // Only speedName and styleName are filled. Each becomes an empty string when its option is
        // null.
        OpusDetailModel opusModel = new OpusDetailModel();
            opusModel.speedName = speedOption != null ? speedOption.name : "";
            opusModel.styleName = style != null ? style.name : "";
        return opusModel;
    }

    /**
     * 更新本地作品id
     *
     * @param time 时间串
     */
    public void updateLocalOpusId(long time) {
        // Appends the number's decimal text to the current id, so an id ending in "abc" with time
        // 42 becomes "...abc42". If the id is still null, the result starts with "null".
        localOpusId += time;
    }


    /**
     * 更新作品名称
     */
    public void updateName() {
        // Without a name, the base is the style name plus the integer part of speed, so style
        // "Rock" at 120.7 gives "Rock120" followed by the date suffix. This branch needs style to
        // be non-null.
        if (TextUtils.isEmpty(name)) {
            localOpusName = style.name + (int) speed + FileUtils.getSingleDateName();
        } else {
            // With a name, only the date suffix is appended to it.
            localOpusName = name + FileUtils.getSingleDateName();
        }
        LogUtil.e("singledata:" + FileUtils.getSingleDateName() + ", localopusname:" + localOpusName);
    }
}
