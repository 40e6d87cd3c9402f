/*
 * Serializable channel entry; DiscoveryChannelModel treats isSelect "1" as the selected channel.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelData implements Serializable {
    public String isSelect;
    public String id;
    public String name;
    public List<MoodModel> banners;
}
