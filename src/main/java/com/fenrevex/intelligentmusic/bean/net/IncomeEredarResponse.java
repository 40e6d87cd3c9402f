/*
 * Extends BaseModel; data is a list of IncomeEredarModel entries rather than one object.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.IncomeEredarModel;

import java.util.List;

/**
 * 收益记录
 */

public class IncomeEredarResponse extends BaseModel {
    public List<IncomeEredarModel> data;
}
