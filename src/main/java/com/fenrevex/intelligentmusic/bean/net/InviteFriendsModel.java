/*
 * Extends BaseModel; data nests a total award, banner entries and tiered award settings.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class InviteFriendsModel extends BaseModel {
    /**
     * Inside this class DataBean names the nested class below, not the top-level DataBean in this
     * package.
     */
    public DataBean data;

    public static class DataBean {
        public int awardAll;
        public List<BannerBean> banner;
        public List<InviteFriendsConfigBean> inviteFriendsConfig;

        public static class InviteFriendsConfigBean {
            public int times;
            public int award;
        }

        public static class BannerBean {
            public String content;
            public String image;
        }
    }
}
