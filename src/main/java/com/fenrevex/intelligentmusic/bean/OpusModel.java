/*
 * Serializable model of one work with many public fields, some present twice under two naming
 * styles, such as view_num and viewNum or allow_adapt_melody and allowAdaptMelody. Equality and
 * hashing depend only on opus_id and url, so two instances with matching values of both count as
 * the same item in sets, maps and list lookups. getViewNum merges the two view-count fields into
 * one string, while getName and setNameView pick the display title by the same rule, which changes
 * when type is 4.
 */
package com.fenrevex.intelligentmusic.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class OpusModel implements Serializable {

    public String time;
    public int type;
    public String url;
    public String background_url;
    public String cover_image_url;
    public String music_name;
    public String melody_synth_url;
    public String melody_skip;
    public String feed_id;
    public int status;

    public String is_seed;
    public String customer_id;
    public String id;
    public String create_time;
    /**
     * ---------------------------------歌曲标题----------------------------------
     */
    public String opus_id;
    public String name;

    /**
     * ---------------------------------MV实体----------------------------------
     */
    public String caption;
    public String mv_opus_name;
    public String mv_music_id;
    /**
     * String permission values, kept apart from the int allowAdaptLyric and allowAdaptMelody
     * fields further down; nothing here copies one into the other.
     */
    public String allow_adapt_melody;
    public String allow_adapt_lyric;
    public String view_num;

    /**
     * Second view count alongside view_num; read both through getViewNum rather than directly.
     */
    public String viewNum;
    public int boostNum;

    public String video_size;
    public String video_space;
    public String mood;
    public String publish_time;
    public String style;

    public String lyric;
    public String lyric_id;
    public String melody_id;
    public String melody_url;
    public String accompany_url;
    public String bit_rate;

    public String accompany_structure;
    public int isLike;

    public String skip_url;
    public int from_type;
    public String lyric_customer_id;
    public String melody_customer_id;

    /*
    内容标签
     */
    public List<OpusTopicModel> topics;

    public TitleModel user_title;
    public TitleModel opus_title;

    public UserInfoModel userInfo;

    public int allowAdaptLyric;
    public int allowAdaptMelody;
    public int melodyCopyright;
    public int lyricCopyright;

    public int commentNum; //评论数量
    public int likeNum;  //喜欢数量
    public int shareNum; //分享数量

    public String coopCount;

    public int promote;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OpusModel that = (OpusModel) o;
        // Objects.equals treats two nulls as equal, so two instances with neither opus_id nor url
        // set are equal to each other.
        return Objects.equals(opus_id, that.opus_id) &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(opus_id, url);
    }


    /**
     * Returns "0" when both fields are empty or null, the single non-empty field unchanged when
     * only one is set (with no check that it is numeric), and otherwise the larger of the two
     * parsed values. Example: viewNum "12" and view_num "30" give "30".
     */
    public String getViewNum() {

        if (TextUtils.isEmpty(viewNum) && TextUtils.isEmpty(view_num)) {
            return "0";
        } else if (!TextUtils.isEmpty(viewNum) && TextUtils.isEmpty(view_num)) {
            return viewNum;
        } else if (TextUtils.isEmpty(viewNum) && !TextUtils.isEmpty(view_num)) {
            return view_num;
        } else {

            // Each parse is guarded on its own so one bad string only zeroes its own side: viewNum
            // "abc" with view_num "7" gives "7", and two unparseable strings give "0".
            int view1 = 0;
            int view2 = 0;
            try {
                view1 = Integer.parseInt(viewNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                view2 = Integer.parseInt(view_num);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Integer.toString(Math.max(view1, view2));
        }
    }

    /**
     * For type 4 the title is mv_opus_name, then music_name, then an empty string; every other
     * type returns name directly, which is null when unset.
     */
    public String getName() {
        if (type == 4) {
            if (!TextUtils.isEmpty(mv_opus_name)) {
                return mv_opus_name;
            } else if (!TextUtils.isEmpty(music_name)) {
                return music_name;
            } else {
                return "";
            }
        } else {
            return name;
        }
    }

    /**
     * Applies the getName rule to a TextView, but when type 4 has no title at all it hides the
     * view instead of clearing it.
     */
    public void setNameView(TextView textView) {
        if (type == 4) {
            if (!TextUtils.isEmpty(mv_opus_name)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(mv_opus_name);
            } else if (!TextUtils.isEmpty(music_name)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(music_name);
            } else {
                // INVISIBLE keeps the view's layout space, and the text it already had is left in
                // place.
                textView.setVisibility(View.INVISIBLE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(name);
        }
    }
}
