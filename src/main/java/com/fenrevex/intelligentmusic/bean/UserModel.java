/*
 * Serializable user profile: relation, type and count integers, text attributes, a blacklist flag,
 * a list of photos and several money and gift integers.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {

    public int relation, user_type, follow_num, follower_num, opus_num;
    public String nick_name, sex, birthday, icon, login_id, city_id,level,remarks,sign;
    public int isInMyBlacklist;
    public int like_count;
    public List<PhotoModel> photos;
    public int video_num;
    public int music_num;
    public int open_money;
    public int balance;
    public int giftCount;
}
