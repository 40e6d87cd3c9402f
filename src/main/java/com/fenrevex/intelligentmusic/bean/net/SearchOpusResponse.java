/*
 * Search body with a data list of OpusModel entries, an int total, and a second OpusModel list in
 * recommendData.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

public class SearchOpusResponse extends BaseModel {


    public List<OpusModel> data;

    public int total;


    public List<OpusModel> recommendData;
}
