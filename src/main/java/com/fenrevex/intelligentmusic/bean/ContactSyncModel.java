/*
 * Synced contact entry: user id, names, phone, an isCheck flag and two int status codes for
 * friendship and registration.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class ContactSyncModel extends BaseModel {
    public String userId;
    public String Pyf;
    public String icon;
    public boolean isCheck;
    public String name;
    public String nickName;
    public String cellphone;
    public int isFriend;//是否是好友 0:否
    public int type;//0:未注册用户 1:已注册好友 2:已注册非好友

}
