/*
 * Extends BaseModel with a single added field, data, of type UserAboutModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.UserAboutModel;

public class GetUserAboutResponse  extends BaseModel {
    public UserAboutModel data;
}
