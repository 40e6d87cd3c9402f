/*
 * Response whose data field holds one DiscoveryItemListModel.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class DiscoveryItemModel extends BaseModel {
    public DiscoveryItemListModel data;
}
