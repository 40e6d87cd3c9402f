/*
 * Response model holding one page of records. There are no setters, so the fields are set only by
 * whatever fills the object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

/**
 * One page of the user's zing score records.
 */
public class ZingListModel extends BaseModel {
    /**
     * Has no initializer, so getData returns null until the object is filled in.
     */
    private List<ZingItemBean> data;

    public List<ZingItemBean> getData() {
        return data;
    }

    /**
     * One record. action 1 adds amount, 2 takes it away; create_time is in milliseconds.
     */
    public static class ZingItemBean {
        private int type;
        private int action;
        /**
         * amount is kept as text, so it must be parsed before any sum.
         */
        private String amount;
        private String create_time;

        public int getType() {
            return type;
        }

        public int getAction() {
            return action;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
