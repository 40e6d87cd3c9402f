/*
 * Extends BaseModel; data groups a max_time string with two lists of BadwordItem.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.BadwordItem;

import java.io.Serializable;
import java.util.List;

public class BadwordsResponse extends BaseModel {

    public BadwordsModel data;

    /**
     * Being non-static, each instance needs an enclosing BadwordsResponse.
     */
    public class BadwordsModel implements Serializable {
        public String max_time;
        public List<BadwordItem> badwords;
        public List<BadwordItem> del_badwords;
    }
}
