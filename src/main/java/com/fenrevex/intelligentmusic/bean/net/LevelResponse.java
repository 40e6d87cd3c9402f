/*
 * Extends BaseModel; data is a list of LevelModel entries, not one object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.LevelModel;

import java.util.List;

/**
 * 等级规则
 */

public class LevelResponse extends BaseModel {
    public List<LevelModel> data;
}
