/*
 * Reply record aimed at toNickName, with author fields, content, time and like data.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.io.Serializable;

public class CommentTwoModel implements Serializable {
    public String customerId;
    public String nickName;
    public String icon;

    public String toNickName;
    public String commentsTwoId;
    public String content;
    public long time;
    public String like;//点赞数
    public String isLike;//是否点过赞  1：点过赞

    /**
     * As in CommentOneModel, author id, nick and icon come from SharedPrefsHelper.getMyUserInfo,
     * time is System.currentTimeMillis, and like and isLike start at "0"; the argument order is
     * target nick, reply id, then content.
     */
    public CommentTwoModel(String toNickName, String commentsTwoId, String content) {
        UserInfoModel userInfoModel = SharedPrefsHelper.getMyUserInfo();
        this.customerId = userInfoModel.userId;
        this.nickName = userInfoModel.nick;
        this.icon = userInfoModel.icon;

        this.toNickName = toNickName;
        this.commentsTwoId = commentsTwoId;
        this.content = content;
        this.time = System.currentTimeMillis();
        this.like = "0";
        this.isLike = "0";
    }
}
