/*
 * Extends BaseModel; data is a list of MoodModel, the same element type MoodModelConveter stores.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.MoodModel;

import java.util.List;

/**
 * 情绪
 */

public class MoodResponse extends BaseModel {

    public List<MoodModel> data;
}
