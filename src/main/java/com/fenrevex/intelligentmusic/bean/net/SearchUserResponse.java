/*
 * Search body with a data list of UserInfoModel entries, an int total, and a second UserInfoModel
 * list in recommendUser.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;

import java.util.List;

public class SearchUserResponse extends BaseModel {


    public List<UserInfoModel> data;

    public int total;


    public List<UserInfoModel> recommendUser;
}
