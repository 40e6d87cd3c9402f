/*
 * Response whose data wraps a list of OrderListModel entries one level down, inside the inner
 * OrderListBean.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OrderListModel;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse extends BaseModel {

    public OrderListBean data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing OrderListResponse.
     */
    public class OrderListBean implements Serializable {

        public List<OrderListModel> list;
    }

}
