/*
 * Extends BaseModel; its single added field, data, holds a MusicLibModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MusicLibModel;

/**
 * 获取卡带内的歌曲
 */

public class MusicLibResponse extends BaseModel {
    public MusicLibModel data;
}
