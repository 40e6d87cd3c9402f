/*
 * Response whose data bundles cooperative works and banners; CreationPageData is a non-static
 * inner class.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class CreationPageInfoModel extends BaseModel {
    public CreationPageData data;

    public class CreationPageData {
        public List<CoopOpusModel> coopOpus;//可合作作品
        public List<BannerModel> banners;
    }
}
