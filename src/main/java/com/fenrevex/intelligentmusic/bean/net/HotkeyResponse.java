/*
 * Extends BaseModel; data is a list of inner HotkeyModel objects, each holding one name string.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 热门搜索词
 */

public class HotkeyResponse extends BaseModel {
    public List<HotkeyModel> data;

    public class HotkeyModel implements Serializable {
        public String name;
    }
}
