/*
 * Extends BaseModel; a boolean flag plus version, url and force_update, all strings.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 检查更新
 */

public class CheckRespose extends BaseModel {

    public boolean has_new_version;
    public String version;
    public String url;
    public String force_update;
}
