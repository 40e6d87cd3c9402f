/*
 * Extends BaseModel; data wraps a list of MoneyContactItem inside an extra inner object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MoneyContactItem;

import java.io.Serializable;
import java.util.List;

public class MoneyResponse extends BaseModel {

    public MoneyContact data;

    /**
     * Non-static, so it needs an outer MoneyResponse.
     */
    public class MoneyContact implements Serializable {
        public List<MoneyContactItem> list;
    }
}
