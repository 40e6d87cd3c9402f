/*
 * Holds a feed id and its list of OpusModel entries; toString prints both.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.List;

public class DiscoveryItemListModel {
    public String feedId;
    public List<OpusModel> data;

    @Override
    public String toString() {
        return "DiscoveryItemListModel{" +
                "feedId='" + feedId + '\'' +
                ", data=" + data +
                '}';
    }
}
