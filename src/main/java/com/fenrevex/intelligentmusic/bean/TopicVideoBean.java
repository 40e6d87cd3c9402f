/*
 * Response model whose data carries a list of OpusModel entries.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class TopicVideoBean extends BaseModel{

    public List<OpusModel> data;
}
