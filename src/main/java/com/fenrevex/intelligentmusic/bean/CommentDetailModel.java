/*
 * Serializable comment notification holding the opus id, the comment and the commenter's nick,
 * icon and id, plus time, opus type and a boolean isRead flag.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class CommentDetailModel implements Serializable {
    public long id;
    public String opus_id;
    public String commentId;//评论id
    public String my_comment;
    public String comment_nick;//评论人昵称
    public String comment_icon;//评论人头像
    public String comment_userId;//评论人id

    public String comment_content;
    public long time;//消息的时间，与客户端时间差>0时表示为未读消息
    public int opus_type;//新闻类型  0：创作，1：月赛
    public boolean isRead;//是否是未读消息
}
