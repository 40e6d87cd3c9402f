/*
 * Extends BaseModel with an int count and a list of OpusModel in data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;

import java.util.List;

public class MyStudioResponse extends BaseModel {
    public int count;
    public List<OpusModel> data;
}
