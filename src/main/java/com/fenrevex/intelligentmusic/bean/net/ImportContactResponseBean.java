/*
 * Extends BaseModel; its single added field, data, holds an ImportContactModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ImportContactModel;

/**
 * 导入联系人返回内容
 */

public class ImportContactResponseBean extends BaseModel {
    public ImportContactModel data;
}
