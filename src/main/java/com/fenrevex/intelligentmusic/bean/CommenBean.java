/*
 * Serializable record tying an opus id to the commenting user, the new comment and the user's own
 * comment. UserBean and NewComment are non-static inner classes, so building them in code needs an
 * enclosing CommenBean.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class CommenBean implements Serializable {
    public String opus_id;
    public UserBean comment_user;
    public NewComment new_comment;
    public NewComment self_comment;
    public int opus_type;//1:创作',
    public String type;//0:互动  1:通知'

    public class UserBean implements Serializable {
        public String userId;
        public String nick_name;
        public String icon;
    }

    public class NewComment implements Serializable {
        public String content;
        public String id;
        public long timestamp;
    }
}
