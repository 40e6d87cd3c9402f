/*
 * Extends BaseModel; its one added field, data, holds a LoginModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.LoginModel;

/**
 * 第三方登录相应
 */

public class LoginResponse extends BaseModel {
    public LoginModel data;
}
