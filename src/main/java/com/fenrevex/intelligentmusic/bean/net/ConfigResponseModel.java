/*
 * Extends BaseModel with a flat set of int flags and numbers plus three small non-static nested
 * objects.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

/**
 * 获取配置
 */

public class ConfigResponseModel extends BaseModel {
    /**
     * The *_hiden fields are ints rather than booleans, so more than two values can be held.
     */
    public int alipay_pay_hiden;
    public int wechat_pay_hiden;
    public int wechat_login_hiden;
    public int facebook_login_hiden;
    public int qq_login_hiden;
    public int line_login_hiden;
    public int copyright_hiden;
    public int zingToBoostRate;
    public int boostRewardStatus;
    public BoostRewardInfo boostRewardInfo;
    public int liangsheng;
    public TaskConfigBean taskConfig;
    public VideotImerange videoTimeRange;

    public class TaskConfigBean implements Serializable {
        public int watchVideoTime;
    }

    /**
     * Holds a max and min pair; nothing here checks that min does not exceed max.
     */
    public class VideotImerange implements Serializable {
        public int max;
        public int min;
    }

    public class BoostRewardInfo implements Serializable {
        public String url;
    }
}
