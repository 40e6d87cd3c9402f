/*
 * Serializable user profile made only of public fields: identity data such as login id, nickname
 * and linked account ids, balances and counters, and many int settings flags. With no methods of
 * its own, it leaves the meaning of each flag value, such as which int means on for push_switch or
 * search_by_mobile, to the code that reads it.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class PersonInfoModel implements Serializable {

    public int gift_count;

    public int after_award;
    public String auth_status;
    public String login_id;
    public String qq_unionid;
    public String auth_type;
    public String nick_name;
    public String wx_unionid;
    public String country_code;
    public int follow_num;
    public String email;
    public String sign;
    public String facebook_unionid;
    public String country_id;
    public int today_yinzuan;
    public String inviter_info;
    public int sex;
    public String security_country_code;
    public int sign_status;
    public String invite_code;
    public String handbook;
    /**
     * Balances and counters here are ints, while zing_balance and profit further down are Strings,
     * so they cannot be combined with these without parsing.
     */
    public int undelivered_balance;
    public String appIntroduce;
    public String is_buy_set;
    public String birthday;
    public int total_balance;
    public int balance;
    public String mobile;
    public String security_mobile;
    public int total_sign;
    public String icon;
    public String city_id;
    public int level;
    public String line_unionid;
    public int share_yinzuan;
    public int follower_num;
    public int total_yinzuan;
    public List<PhotoModel> photos_urls;
    public int opus_num;
    public String zing_balance;
    public int invite_yinzuan;
    public int inviter_status;
    public int now_award;
    public int is_pre_reg_user;

    /**
     * 发现页是否播放
     */
    public int discover_wifi_auto;
    /**
     * Int flag set separately from discover_wifi_auto; the two are not linked here.
     */
    public int discover_4G_auto;
    /**
     * 自己是否开启被@相关推送
     */
    public int push_detail_msg;
    public int open_money;
    public int open_personal_msg;
    public int open_receive_msg;
    public String profit;
    public int favor_setting;
    /**
     * 是否开启推送
     */
    public int push_switch;
    /**
     * 用户能不能通过手机号搜到自己
     */
    public int search_by_mobile;
    /**
     * 用户能不能通过登录Id搜到自己
     */
    public int search_by_login_id;
    /**
     * 点赞总数
     */
    public int like_count;

    public int user_type;

    /**
     * An int rather than a boolean, like the other flags in this model, so unset reads as 0.
     */
    public int haveSetPwd;

}
