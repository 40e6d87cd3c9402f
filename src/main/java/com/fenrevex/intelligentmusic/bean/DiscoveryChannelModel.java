/*
 * Response with discovery channels, followed and topic mood lists, and the index of the selected
 * channel that getTitles computes.
 */
package com.fenrevex.intelligentmusic.bean;

import android.text.TextUtils;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryChannelModel extends BaseModel {
    public ArrayList<ChannelData> data;
    public ArrayList<MoodModel> follow;
    public ArrayList<MoodModel> topics;
    public int index = 0;

    /**
     * Collects non-empty channel names in order and sets index to the data position of the last
     * named channel whose isSelect is "1". With data [null, A, B selected], the titles are [A, B]
     * but index is 2. If no channel is selected, index keeps its old value.
     */
    public List<String> getTitles() {
        List<String> list = new ArrayList<>();
        if (data == null || data.size() <= 0) return list;
        for (int i = 0; i < data.size(); i++) {
            ChannelData channelData = data.get(i);
            if (channelData == null || TextUtils.isEmpty(channelData.name)) continue;
            list.add(channelData.name);
            if ("1".equals(channelData.isSelect)) {
                index = i;
            }
        }
        return list;
    }

    /**
     * topics is left out of this text.
     */
    @Override
    public String toString() {
        return "DiscoveryChannelModel{" +
                "data=" + data +
                ", follow=" + follow +
                ", index=" + index +
                "} " + super.toString();
    }
}
