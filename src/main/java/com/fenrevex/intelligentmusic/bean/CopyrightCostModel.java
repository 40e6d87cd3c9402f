package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class CopyrightCostModel extends BaseModel {
    public CopyrightCost data;

    /**
     * Prices and balance arrive as strings; parse them before any arithmetic.
     */
    public static class CopyrightCost implements Serializable {
        public String lyric;//购买歌词版权单价，单位：知晶币
        public String melody;//购买旋律版权单价，单位：知晶币
        public String balance;//我的知晶币余额，单位：知晶币
    }
}
