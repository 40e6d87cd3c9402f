/*
 * Response whose data wraps a list of PmItem entries, stored under the name ids inside the inner
 * PmModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.PmItem;

import java.io.Serializable;
import java.util.List;

public class PmListResponse extends BaseModel {

    public PmModel data;

    public class PmModel implements Serializable {
        public List<PmItem> ids;
    }
}
