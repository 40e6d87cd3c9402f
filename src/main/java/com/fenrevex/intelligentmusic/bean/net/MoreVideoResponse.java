/*
 * Extends BaseModel; its one added field, data, holds a MoreVideoBean.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MoreVideoBean;

/**
 * 名人名录中更多视频
 */

public class MoreVideoResponse extends BaseModel {
    public MoreVideoBean data;
}
