/*
 * Extends BaseModel; data is a list of LabModel entries.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.LabModel;

import java.util.List;

/**
 * 实验室
 */

public class LabResponse extends BaseModel {
    public List<LabModel> data;
}
