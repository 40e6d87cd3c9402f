/*
 * Serializable result of a login. It holds account ids, nickname, password, icon and a
 * registration flag, messaging id and token, third-party union ids, a session token, level, push
 * switch and user type. userType and pushSwitch are strings, not numbers.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class LoginModel implements Serializable {
    public String customer_id;
    public String login_id;
    public String nick_name;
    public String password;
    public String icon;

    public boolean isRegister;

    public String yunxinId;
    public String yunxinToken;

    public String wx_unionid;
    public String line_unionid;
    public String facebook_unionid;
    public String qq_unionid;

    public String token;
    public int level;

    public String pushSwitch;

    /**
     * 用户类型1普通用/2会员用户/3大咖/4点金会员
     */
    public String userType;

}
