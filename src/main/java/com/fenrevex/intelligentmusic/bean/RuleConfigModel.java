/*
 * BaseModel response holding two RuleConfig entries with amounts stored as strings; both nested
 * classes are inner classes, so their instances need an enclosing RuleConfigModel.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class RuleConfigModel extends BaseModel {


    public RuleConfigData data;

    public class RuleConfigData implements Serializable{
        public RuleConfig config1;
        public RuleConfig config2;
    }


    public class RuleConfig implements Serializable{

        public String min_money;
        public String money;
    }
}
