/*
 * Extends BaseModel with a single field, data, typed as AuthInfoModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AuthInfoModel;

public class AuthInfoResponse extends BaseModel {

    public AuthInfoModel data;
}
