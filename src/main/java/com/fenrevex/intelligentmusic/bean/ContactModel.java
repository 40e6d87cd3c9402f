package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class ContactModel implements Serializable {
    /**
     * userId and user_id, nick and nick_name, and opus_num and opusNum are separate fields;
     * nothing here copies one into the other.
     */
    public String userId;
    public String id;
    public String nick;
    public String nick_name;
    public String icon;
    public String relation;//0:无关系 1：我是粉丝  2：我是关注
    public String level;//1:达人 2：大师  3：音姿王者
    public long time;//时间
    public String pyf;//拼音首字母
    public String age;
    public String city_id;
    public String sex;//0,女,1,男

    public String user_id;//价值发现需求字段
    public String opus_num;//作品数
    public String follower_num;//粉丝数
    public int unread;//是否有未看到的新作品0,无新作品1,有新作品
    public int opusNum;//作品数 创作赛
    public int followerNum;//粉丝数 创作赛

    public int isNew;//是否是新关注
    public boolean isMoneyUser;//是否可打赏
    public String mobile;//手机号
    public String money;
    public String sum;//关注
    public int isRegist;//是否是注册用户，0：未注册  1：已注册

    public String mobileName;//手机名称
}
