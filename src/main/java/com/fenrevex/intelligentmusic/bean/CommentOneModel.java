/*
 * Top-level comment record with author fields, content, time, like data and a list of
 * CommentTwoModel replies.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.io.Serializable;
import java.util.List;

public class CommentOneModel implements Serializable {
    public String customerId;
    public String nickName;
    public String icon;

    public String commentsOneId;
    public String content;
    public long time;
    public String like;//点赞数
    public String isLike;//是否点过赞  1：点过赞
    public int countTwo;//评论回复数量

    public List<CommentTwoModel> commentsTwo;

    /**
     * Fills author id, nick and icon from SharedPrefsHelper.getMyUserInfo and stamps the current
     * time in milliseconds; like and isLike start at "0", countTwo stays 0 and commentsTwo null. A
     * null user info throws here.
     */
    public CommentOneModel(String content, String commentsOneId) {
        UserInfoModel userInfoModel = SharedPrefsHelper.getMyUserInfo();
        this.customerId = userInfoModel.userId;
        this.nickName = userInfoModel.nick;
        this.icon = userInfoModel.icon;

        this.commentsOneId = commentsOneId;
        this.content = content;
        this.time = System.currentTimeMillis();
        this.like = "0";
        this.isLike = "0";
    }
}
